/*
 * Shared database setup for the tests. reset loads schema.sql once per JVM, guarded by the static
 * loaded flag. It then empties the six tables and inserts the given rows in one batch. It ends
 * with reloadParam so the cached dictionary words match the new rows; rows added later through run
 * need their own reload.
 */
package com.tellevik.pds.unioncode;

import com.tellevik.pds.unioncode.db.DBClass;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Loads schema.sql into the pool's database once through DBClass, then empties its tables and
 * inserts the rows that a test gives.
 */
public class TestDb {
	private static final String[] TABLES = { "sys_dict", "bank_address", "address_info", "electron_bank",
			"electron_bank_memory", "info_net_bank_code" };
	private static boolean loaded = false;

	public static void reset(String... rows) throws Exception {
		if (!loaded) {
			run(statements(TestDb.class.getResourceAsStream("/schema.sql")));
			loaded = true;
		}
		List<String> sql = new ArrayList<String>();
		for (String table : TABLES) {
			sql.add("delete from " + table);
		}
		for (String row : rows) {
			sql.add(row);
		}
		run(sql.toArray(new String[0]));
		GetBankNameKey.reloadParam();
	}

	public static void run(String... sql) throws Exception {
		new DBClass().batchExecuteUpdate(sql);
	}

	private static String[] statements(InputStream in) {
		List<String> sql = new ArrayList<String>();
		for (String s : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
			if (s.trim().length() > 0) {
				sql.add(s);
			}
		}
		return sql.toArray(new String[0]);
	}
}
