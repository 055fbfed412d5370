/*
 * Tests DBClass queries, paging, object mapping, inserts, updates and batches against a Payee
 * table rebuilt before each test. Queries return a Result that holds either string values or
 * objects filled through setters. The paged forms take a 1-based start row and a page size and
 * report the full count through getTotalItems. The tests also fix failure behaviour: a bad plain
 * query gives null, a bad parameterised query throws, and an update that matches no row throws.
 */
package com.tellevik.pds.unioncode.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellevik.pds.unioncode.ConnectionFactory;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class DBClassTest {
	private final DBClass db = new DBClass();

	/**
	 * Drops and recreates the table and the sequence, so each run starts with five rows, the fifth
	 * with a null city, and payee_seq at 100. SQLHelperTest uses it too.
	 */
	static void loadPayees() throws Exception {
		new DBClass().batchExecuteUpdate(new String[] { "drop table Payee if exists", "drop sequence payee_seq if exists",
				"create table Payee (id int, name varchar2(40), city varchar2(40))",
				"create sequence payee_seq start with 100",
				"insert into Payee values (1,'p1','宿州')", "insert into Payee values (2,'p2','宿州')",
				"insert into Payee values (3,'p3','淮北')", "insert into Payee values (4,'p4','淮北')",
				"insert into Payee values (5,'p5',null)" });
	}

	@Before
	public void load() throws Exception {
		loadPayees();
	}

	static Vector params(Object... values) {
		return new Vector(Arrays.asList(values));
	}

	private static String names(Result rows) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			sb.append(rows.getValue(i, "name")).append(' ');
		}
		// Appends the total after the names, so a paged result shows both the page and the full
		// size, for example "p1 p2 5".
		return sb.toString() + rows.getTotalItems();
	}

	private Payee find(int id) throws Exception {
		Result rows = db.query(Payee.class, "select * from Payee where id = ?", params(id));
		return rows.isEmpty() ? null : (Payee) rows.get(0);
	}

	@Test
	public void rowsAsStrings() throws Exception {
		String all = "select name from Payee where id > ? order by id";
		assertEquals("p1 p2 p3 p4 p5 5", names(db.query("select name from Payee order by id")));
		assertEquals("p3 p4 p5 3", names(db.query(all, params(2))));
		// A plain row limit: two rows come back, and the total is then 2, not 5.
		assertEquals("p1 p2 2", names(db.query("select name from Payee order by id", 2)));
		// The order clause comes in pieces, and the count covers the whole table, so two rows with
		// a total of 5.
		assertEquals("p1 p2 5", names(db.queryWithCounting("select name, id from Payee", new String[] { " order by ", "id" }, 2)));
		assertEquals(2, db.queryForCount("select id from Payee where city = ?", params("淮北")));
		// Start 2 and size 2 over ids 1 to 5 give p2 and p3, so the start is 1-based.
		assertEquals("p2 p3 5", names(db.query(all, params(0), 2, 2)));
		// A fifth argument of -1 makes DBClass count the rows itself, giving 5 again.
		assertEquals("p2 p3 5", names(db.query(all, params(0), 2, 2, -1)));
		// Any other fifth argument is reported as the total as it stands, here 9. Start 4 with
		// size 5 runs past the end and stops at p5.
		assertEquals("p4 p5 9", names(db.query(all, params(0), 4, 5, 9)));
	}

	@Test
	public void failedQueryGivesNullOrThrows() throws Exception {
		// A plain query with a bad column returns null, while the form with bound parameters below
		// throws SQLException.
		assertNull(db.query("select nothing from Payee"));
		try {
			db.query("select nothing from Payee where id = ?", params(1));
			fail();
		} catch (java.sql.SQLException expected) {
		}
	}

	@Test
	public void rowsAsObjectsPaged() throws Exception {
		// Class form with start 2 and size 2 returns ids 2 and 3, with a total of 5.
		Result page = db.query(Payee.class, "select * from Payee order by id", 2, 2);
		assertEquals(2, page.size());
		assertEquals(5, page.getTotalItems());
		assertEquals(2, ((Payee) page.get(0)).getId());
		assertEquals("p3", ((Payee) page.get(1)).getName());

		// The example-object form takes start and size before the parameters: starting at the
		// second of the two 淮北 rows leaves only p4.
		page = db.query(new Payee(), "select * from Payee where city = ? order by id", 2, 5, params("淮北"));
		assertEquals(1, page.size());
		assertEquals(2, page.getTotalItems());
		assertEquals("p4", ((Payee) page.get(0)).getName());
		assertEquals(5, db.query(new Payee(), "select * from Payee").size());
	}

	/**
	 * Its setter takes a char, so mapping must turn a one-character column into a char and a null
	 * into '\0'.
	 */
	public static class Initial {
		private char city = 'x';

		public void setCity(char city) {
			this.city = city;
		}
	}

	/**
	 * With no no-argument constructor, mapping fails with InstantiationException.
	 */
	public static class NoDefaultConstructor {
		public NoDefaultConstructor(String name) {
		}

		public void setName(String name) {
		}
	}

	@Test
	public void rowsAsObjectsTakeNullCharactersAndReportMappingFailures() throws Exception {
		Result rows = db.query(Initial.class, "select city from Payee where id in (?, ?) order by id", params(3, 5));
		assertEquals('淮', ((Initial) rows.get(0)).city);
		assertEquals('\0', ((Initial) rows.get(1)).city);
		try {
			db.query(NoDefaultConstructor.class, "select name from Payee where id = ?", params(1));
			fail();
		} catch (InstantiationException expected) {
		}
	}

	@Test
	public void pagedQueriesCloseTheirStatementsOnTheCallersConnection() throws Exception {
		Connection conn = ConnectionFactory.getConnection();
		List<Statement> opened = new ArrayList<Statement>();
		// The proxy records every Statement the caller's connection creates, so each can be
		// checked after the queries.
		db.setConnection((Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				(proxy, method, args) -> {
					Object made = method.invoke(conn, args);
					if (made instanceof Statement) {
						opened.add((Statement) made);
					}
					return made;
				}));
		try {
			db.query(Payee.class, "select * from Payee order by id", 2, 2);
			db.query(Payee.class, "select * from Payee where id > ?", 1, 2, params(0));
			db.query("select name from Payee where id > ?", params(0), 2, 2, -1);
			// Together the three paged queries open six statements, and each must be closed
			// afterwards even though the caller's connection stays open.
			assertEquals(6, opened.size());
			for (Statement statement : opened) {
				assertTrue(statement.isClosed());
			}
		} finally {
			conn.close();
		}
	}

	@Test
	public void createWithAndWithoutSequenceKeys() throws Exception {
		// Without sequence settings, the id is inserted as given.
		db.create(new Payee(6, "p6", "萧县"));
		assertEquals("萧县", find(6).getCity());

		Properties sequences = new Properties();
		// The key is the class name plus ".id". create ignores the given 0, takes 100 from
		// payee_seq and sets it on the returned object, so the next value is 101.
		sequences.setProperty(Payee.class.getName() + ".id", "payee_seq");
		DBClass.setProperties(sequences);
		Payee created = (Payee) db.create(new Payee(0, "p7", null), new String[] { "id" });
		assertEquals(100, created.getId());
		assertEquals("p7", find(100).getName());
		assertEquals("101", db.getSequenceValue("payee_seq"));
	}

	@Test
	public void updateObjectByKey() throws Exception {
		// update writes every field, so the null city overwrites the stored one. updateWithNotNull
		// skips null fields, keeping p2's name, and leaves row 3 alone.
		db.update(new Payee(1, "q1", null), new String[] { "id" });
		assertNull(find(1).getCity());
		assertEquals("q1", find(1).getName());

		db.updateWithNotNull(new Payee(2, null, "萧县"), new String[] { "id" });
		assertEquals("p2", find(2).getName());
		assertEquals("萧县", find(2).getCity());
		assertEquals("p3", find(3).getName());
	}

	@Test
	public void updateMatchingNoRowFails() throws Exception {
		try {
			// No row has id 9, so both forms throw instead of returning 0.
			db.update(new Payee(9, "x", "y"), new String[] { "id" });
			fail();
		} catch (Exception expected) {
		}
		try {
			db.updateWithNotNull(new Payee(9, "x", "y"), new String[] { "id" });
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void statementsAndBatches() throws Exception {
		assertEquals(2, db.update("update Payee set city = '宿州' where city = '淮北'"));
		assertEquals(1, db.update("delete from Payee where name = ?", params("p5")));
		// Returns the sum of rows changed, 1 + 0. The WithResult form gives each count: 3 rows
		// remain after the earlier deletes, then 0. An empty batch gives 0.
		assertEquals(1, db.batchExecuteUpdate(new String[] { "delete from Payee where id = 1", "delete from Payee where id = 9" }));
		assertArrayEquals(new int[] { 3, 0 }, db.batchExecuteUpdateWithResult(new String[] {
				"update Payee set name = 'x'", "delete from Payee where id = 9" }));
		assertEquals(0, db.batchExecuteUpdate(new String[0]));
	}

	@Test
	public void whereFromExampleObject() throws Exception {
		// Null fields are skipped and the listed field, NAME here against the column Name, becomes
		// a like with % on both sides. That binds 4 and "%p%", and the first element runs on its
		// own as a full query.
		List where = db.GetWhereFromObj(new Payee(4, "p", null), new String[] { "NAME" });
		assertTrue(((String) where.get(0)).contains(" and Name like ? "));
		assertEquals(2, ((Vector) where.get(1)).size());
		assertTrue(((Vector) where.get(1)).containsAll(Arrays.asList(4, "%p%")));
		assertEquals("p4 1", names(db.query((String) where.get(0), (Vector) where.get(1))));
	}
}
