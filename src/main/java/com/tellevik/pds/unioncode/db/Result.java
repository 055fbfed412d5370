/*
 * Holds a query result as a Vector whose elements are String[] rows, with column name and type
 * arrays sized by the length constructor; getValue finds a cell by comparing an upper-cased field
 * name with the stored names.
 */
package com.tellevik.pds.unioncode.db;

import java.util.Vector;

/**
 * Query result: each element is one row as a String array, with the column
 * names and column type names kept alongside.
 */
@SuppressWarnings("unchecked")
public class Result extends Vector {
	private int[] orderTag = null;
	private String[] columnTypeNames = null;
	private String[] columnNames = null;
	private int length = -1;
	private int totalItems = -1;

	public Result() {

	}

	/**
	 * The no-arg constructor leaves length at -1 and the arrays null, so setters then ignore every
	 * index and getValue finds no column.
	 */
	public Result(int length) {
		this.length = length;
		this.columnTypeNames = new String[this.length];
		this.columnNames = new String[this.length];
		this.orderTag = new int[this.length + 1];
		this.orderTag[this.length] = -1;
	}

	public int getLength() {
		return this.length;
	}

	public void setColumnTypeName(int index, String value) {
		if (index < 0 || index >= this.length) {
			return;
		}
		this.columnTypeNames[index] = value;
	}
	
	public void setColumnName(int index, String value) {
		if (index < 0 || index >= this.length) {
			return;
		}
		this.columnNames[index] = value;
	}

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public String[] getColumnTypeNames() {
		return columnTypeNames;
	}

	/**
	 * Only the argument is upper-cased, so "name" matches a stored "NAME" but not "Name"; the
	 * first match wins, and a bad row or null name is printed and gives null.
	 */
	public String getValue(int row, String fieldName) {
		try {
			String[] temp = (String[]) this.get(row);
			String fieldUpName = fieldName.toUpperCase();
			for (int i = 0; i < this.length; i++) {
				if (fieldUpName.equals(this.columnNames[i]))
					return temp[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
