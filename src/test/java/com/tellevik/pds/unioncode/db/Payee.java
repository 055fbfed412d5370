package com.tellevik.pds.unioncode.db;

/** A row of the test table Payee, mapped by DBClass and SQLHelper through its getters and setters. */
public class Payee {
	private int id;
	private String name;
	private String city;

	public Payee() {
	}

	public Payee(int id, String name, String city) {
		this.id = id;
		this.name = name;
		this.city = city;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
