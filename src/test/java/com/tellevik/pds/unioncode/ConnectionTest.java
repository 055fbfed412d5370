/*
 * Checks how ConnectionFactory's pool and DBClass get, share and release connections, against the
 * database that TestDb resets before each test. The tests cover a plain pooled connection, a
 * failing pool configuration that is tried again, a caller's connection left open, a data source
 * set once and then used by every later DBClass until it is cleared, and commit and rollback of
 * explicit transactions.
 */
package com.tellevik.pds.unioncode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellevik.pds.unioncode.db.DBClass;
import com.tellevik.pds.unioncode.db.Result;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Before;
import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolException;

public class ConnectionTest {
	/**
	 * Each count query reads address_info, which reset leaves empty, so the count starts as the
	 * string "0".
	 */
	private static final String COUNT = "select count(*) as n from address_info";

	@Before
	public void load() throws Exception {
		TestDb.reset();
	}

	@Test
	public void poolHandsOutConnectionsToTheDatabase() throws Exception {
		Connection conn = ConnectionFactory.getConnection();
		assertTrue(conn.createStatement().executeQuery("select count(*) from sys_dict").next());
		conn.close();
	}

	@Test
	public void failedPoolConfigurationIsTriedAgain() throws Exception {
		// Configures the pool in this class loader first, so the alias is already taken when the
		// second copy below tries to configure.
		ConnectionFactory.getConnection().close();
		// a second copy of ConnectionFactory finds the alias dbsource taken, so configuring fails
		URL classes = ConnectionFactory.class.getProtectionDomain().getCodeSource().getLocation();
		// Loads child-first for ConnectionFactory only, so that class is defined again from the
		// same location with its own static state, while every other class still comes from the
		// parent loader.
		ClassLoader fresh = new URLClassLoader(new URL[] { classes }, getClass().getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals(ConnectionFactory.class.getName())) {
					return super.loadClass(name, resolve);
				}
				Class<?> c = findLoadedClass(name);
				return c != null ? c : findClass(name);
			}
		};
		Method getConnection = fresh.loadClass(ConnectionFactory.class.getName()).getMethod("getConnection");
		// Two calls show that a failed configuration is not recorded as done: each call configures
		// again and fails again with ProxoolException.
		for (int call = 0; call < 2; call++) {
			try {
				getConnection.invoke(null);
				fail("configuration skipped");
			} catch (InvocationTargetException expected) {
				assertTrue(expected.getCause() instanceof ProxoolException);
			}
		}
	}

	@Test
	public void callersConnectionStaysOpen() throws Exception {
		Connection conn = ConnectionFactory.getConnection();
		DBClass db = new DBClass();
		db.setConnection(conn);
		// The connection is handed in by the caller, so after the query DBClass must leave it
		// open.
		assertEquals("0", db.query(COUNT).getValue(0, "n"));
		assertFalse(conn.isClosed());
		conn.close();
	}

	@Test
	public void dataSourceHandedInIsUsedByEveryDBClass() throws Exception {
		JDBCDataSource other = new JDBCDataSource();
		other.setUrl("jdbc:hsqldb:mem:other;sql.syntax_ora=true");
		other.setUser("SA");
		new DBClass(other).update("create table other_only (id int)");
		try {
			// A plain new DBClass now reaches the in-memory database behind other, so the data
			// source given to the constructor is kept for every instance.
			assertEquals("0", new DBClass().query("select count(*) as n from other_only").getValue(0, "n"));
			DBClass.setDataSource(null);
			// Once the data source is cleared, the table does not exist in the pool's database,
			// and this query form returns null instead of throwing.
			assertNull(new DBClass().query("select count(*) as n from other_only"));
			DBClass.setDataSource(other);
			assertEquals("0", new DBClass().query("select count(*) as n from other_only").getValue(0, "n"));
		} finally {
			// Cleared in finally so that later tests go back to the pool even if an assertion
			// fails.
			DBClass.setDataSource(null);
		}
	}

	@Test
	public void transactionsCommitOrRollBack() throws Exception {
		DBClass db = new DBClass();
		// The rollback undoes the insert, so a separate DBClass still counts 0.
		db.beginTransaction();
		db.update("insert into address_info values ('1','a')");
		db.rollbackTransaction();
		assertEquals("0", new DBClass().query(COUNT).getValue(0, "n"));

		// The two inserts made through DBClass(false) are committed by commitTransaction, so a new
		// instance counts 2.
		db = new DBClass(false);
		db.update("insert into address_info values ('1','a')");
		db.update("insert into address_info values ('2','b')");
		db.commitTransaction();
		assertEquals("2", new DBClass().query(COUNT).getValue(0, "n"));
	}
}
