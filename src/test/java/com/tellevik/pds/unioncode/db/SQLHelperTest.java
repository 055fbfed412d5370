/*
 * Tests SQLHelper's static builders and converters: insert, update, delete and where text built
 * from a Payee's fields with their bind values, and conversions of CachedRowSet results into
 * objects, lists, maps and printed text. Generated statements run through DBClass against the
 * Payee table that DBClassTest.loadPayees rebuilds before each test, so each check reads back the
 * rows actually changed or selected.
 */
package com.tellevik.pds.unioncode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellevik.pds.unioncode.ConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.junit.Before;
import org.junit.Test;

public class SQLHelperTest {
	private final DBClass db = new DBClass();

	@Before
	public void load() throws Exception {
		DBClassTest.loadPayees();
	}

	/**
	 * Copies the result into a CachedRowSet, so it stays readable after the pooled connection goes
	 * back in finally.
	 */
	private CachedRowSet rowSet(String sql) throws Exception {
		Connection conn = ConnectionFactory.getConnection();
		try {
			CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
			rs.populate(conn.createStatement().executeQuery(sql));
			return rs;
		} finally {
			conn.close();
		}
	}

	/**
	 * Adds " order by id" and joins name and city for each row, so a null shows as "null" and rows
	 * come in id order.
	 */
	private String names(String sql, List params) throws Exception {
		Result rows = db.query(sql + " order by id", new Vector(params));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			sb.append(rows.getValue(i, "name")).append(rows.getValue(i, "city")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void parseSQLFillsInQuotedValues() {
		List params = Arrays.asList("x'y", 5, null, Timestamp.valueOf("2026-12-17 10:20:30.5"));
		// Each ? takes the next value. A string is quoted with its single quote doubled, a number
		// is written as is, and null becomes the word null. A timestamp goes through to_date
		// without fractional seconds. The fifth ? has no value and stays.
		assertEquals("a='x''y' and b=5 and c=null and d=to_date('2026-12-17 10:20:30','yyyy-mm-dd hh24:mi:ss') and e=?",
				SQLHelper.parseSQL("a=? and b=? and c=? and d=? and e=?", params));
		// A null list leaves the SQL unchanged.
		assertEquals("a=?", SQLHelper.parseSQL("a=?", null));
	}

	@Test
	public void insertSQLLeavesOutNullsOrTakesThemWithSequence() throws Exception {
		List v = new ArrayList();
		// A null field is left out of the insert, so there is no City column, and the filled list
		// equals getParam of the same object.
		String sql = SQLHelper.getInsertSQL("Payee", new Payee(6, "p6", null), v);
		assertFalse(sql.contains("City"));
		assertEquals(SQLHelper.getParam(new Payee(6, "p6", null)), v);
		db.update(sql, new Vector(v));
		assertEquals("p6null", names("select * from Payee where id = 6", new ArrayList()));

		v.clear();
		// The named field takes the sequence value even though it is null, so name is stored as
		// 100 next to city c7.
		sql = SQLHelper.getInsertSQL("Payee", new Payee(7, null, "c7"), v, "name", "payee_seq");
		db.update(sql, new Vector(v));
		assertEquals("100c7", names("select * from Payee where id = 7", new ArrayList()));
	}

	@Test
	public void insertSQLWithNullListsEveryColumn() throws Exception {
		List v = new ArrayList();
		Payee payee = new Payee(8, "p8", "c8");
		String sql = SQLHelper.getInsertSQLWithNull("Payee", payee, v);
		// Here the list gets column names, not values. The values come from getParamWithNull,
		// which keeps nulls: three entries for Payee(9, null, null).
		assertTrue(v.containsAll(Arrays.asList("id", "name", "city")));
		db.update(sql, new Vector(SQLHelper.getParamWithNull(payee)));
		assertEquals("p8c8", names("select * from Payee where id = 8", new ArrayList()));
		assertEquals(3, SQLHelper.getParamWithNull(new Payee(9, null, null)).size());
		assertTrue(SQLHelper.getParamWithNull(new Payee(9, null, null)).contains(null));

		v.clear();
		// With a sequence and the key ID, the id comes from payee_seq.nextval. That leaves two ?
		// for name and city, while v still lists all three columns.
		sql = SQLHelper.getInsertSQLWithNull("Payee", payee, v, "payee_seq", "ID");
		assertTrue(sql.contains("payee_seq.nextval"));
		assertEquals(2, sql.split("\\?", -1).length - 1);
		assertEquals(3, v.size());
	}

	@Test
	public void updateAndDeleteSQLByKey() throws Exception {
		List ls = new ArrayList();
		// The last argument decides null handling: false leaves row 1's city as it was, and true
		// writes null into row 2's city.
		db.update(SQLHelper.getUpdateSQL(new Payee(1, "q1", null), new String[] { "id" }, "Payee", ls, false), new Vector(ls));
		ls.clear();
		db.update(SQLHelper.getUpdateSQL(new Payee(2, "q2", null), new String[] { "id" }, "Payee", ls, true), new Vector(ls));
		assertEquals("q1宿州 q2null", names("select * from Payee where id < 3", new ArrayList()));
		// Only the key values come back.
		assertEquals(Arrays.asList(3), SQLHelper.getParamWithKey(new Payee(3, "p3", null), new String[] { "id" }));

		ls.clear();
		// The delete binds only the key, so ls holds [3] and exactly one row goes.
		assertEquals(1, db.update(SQLHelper.getDeleteSQL(new Payee(3, null, null), new String[] { "id" }, "Payee", ls), new Vector(ls)));
		assertEquals(Arrays.asList(3), ls);
	}

	@Test
	public void conditionsFromExampleObject() throws Exception {
		String select = "select * from Payee where 1=1";
		List v = new ArrayList();
		// an id of 0 counts as not set
		String where = SQLHelper.getCondition(new Payee(0, "p", "淮北"), v, "Payee", new String[] { "name" });
		assertEquals("p3淮北 p4淮北", names(select + where, v));
		v.clear();
		// With no like fields every set field is compared exactly, so only p3 matches.
		assertEquals("p3淮北", names(select + SQLHelper.getCondition(new Payee(0, "p3", null), v, ""), v));
		v.clear();
		assertEquals("p4淮北", names(select + SQLHelper.getCondition(new Payee(4, null, null), v, null), v));
		v.clear();
		// Rlike puts % after the value: names starting with p and cities starting with 宿 give p1
		// and p2.
		assertEquals("p1宿州 p2宿州", names(select + SQLHelper.getConditionRlike(new Payee(0, "p", "宿"), v, null, new String[] { "name", "city" }), v));
		v.clear();
		// Llike puts % before the value, so the name ending in 5 gives p5.
		assertEquals("p5null", names(select + SQLHelper.getConditionLlike(new Payee(0, "5", null), v, "Payee", new String[] { "name" }), v));
		// A null example gives an empty condition.
		assertEquals("", SQLHelper.getCondition(null, v, null, null));
	}

	@Test
	public void rowSetsIntoObjectsAndLists() throws Exception {
		// One Payee per row, in the row set's order.
		List payees = SQLHelper.RowSet2List(new Payee(), rowSet("select * from Payee order by id"));
		assertEquals(5, payees.size());
		assertEquals("p3", ((Payee) payees.get(2)).getName());

		// Each key is the listed fields, each preceded by the separator, as in "-2-宿州". A null
		// city adds nothing after its "-", giving "-5-".
		Map byKey = SQLHelper.RowSet2Map(new Payee(), rowSet("select * from Payee"), new String[] { "id", "city" }, "-");
		assertEquals(2, ((Payee) byKey.get("-2-宿州")).getId());
		assertEquals("p5", ((Payee) byKey.get("-5-")).getName());

		// Only the first row is mapped, id 4 of 4 and 5, and with no rows the result is null.
		assertEquals(4, ((Payee) SQLHelper.RowSet2Obj(new Payee(), rowSet("select * from Payee where id > 3 order by id"))).getId());
		assertNull(SQLHelper.RowSet2Obj(new Payee(), rowSet("select * from Payee where id > 9")));

		// One String[] per row with nulls kept. rowset2StrLst keeps only the first column.
		List arrays = SQLHelper.rowset2StrAryLst(rowSet("select id, city from Payee where id > 3 order by id"));
		assertEquals(Arrays.asList("4", "淮北"), Arrays.asList((String[]) arrays.get(0)));
		assertNull(((String[]) arrays.get(1))[1]);
		assertEquals(Arrays.asList("4", "5"), SQLHelper.rowset2StrLst(rowSet("select id, city from Payee where id > 3 order by id")));
	}

	@Test
	public void rowSetsIntoMapsAndCombined() throws Exception {
		CachedRowSet rs = rowSet("select name, city, timestamp '2026-12-17 12:30:45' as paid from Payee where id > 3 order by id");
		// Rows are keyed by their index as a string. With false, the null city comes back as ""
		// and the timestamp as text without a fraction.
		HashMap rows = SQLHelper.Rowset2Map(rs, false);
		assertEquals("p4", ((Map) rows.get("0")).get("name"));
		assertEquals("", ((Map) rows.get("1")).get("city"));
		assertEquals("2026-12-17 12:30:45", ((Map) rows.get("1")).get("paid"));
		// Reading the same row set again with the one-argument form gives an equal map.
		assertEquals(rows, SQLHelper.Rowset2Map(rs));
		CachedRowSet none = rowSet("select * from Payee where id > 9");
		none.setMaxRows(9);
		// An empty row set gives null.
		assertNull(SQLHelper.Rowset2Map(none));
		// closing a CachedRowSet resets its properties
		assertEquals(0, none.getMaxRows());

		HashMap first = SQLHelper.Rowset2Map(rowSet("select name, city from Payee where id = 1"));
		// The second map's rows follow the first's under new keys: 0 is p1, and 1 and 2 are p4 and
		// p5.
		Map both = SQLHelper.combineMap(first, SQLHelper.Rowset2Map(rowSet("select name, city from Payee where id > 3 order by id")));
		assertEquals(3, both.size());
		assertEquals("p1", ((Map) both.get("0")).get("name"));
		assertEquals("p5", ((Map) both.get("2")).get("name"));
		// A null second map returns the first map itself.
		assertSame(first, SQLHelper.combineMap(first, null));
		try {
			// The columns differ here, so combining throws.
			SQLHelper.combineMap(first, SQLHelper.Rowset2Map(rowSet("select id from Payee")));
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void printsResultAndRowSets() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			SQLHelper.printResultSet(rowSet("select id, city from Payee where id = 5"));
			SQLHelper.printRowSet(rowSet("select id, city from Payee where id = 4"));
		} finally {
			System.setOut(out);
		}
		// printResultSet writes a header of column names, each followed by " - ", then one line
		// per row ending in an extra space. printRowSet writes one "Column Name n : NAME : value"
		// line per column. Column names print in upper case.
		assertEquals("ID - CITY - \n5 - null -  \nColumn Name 1 : ID : 4\nColumn Name 2 : CITY : 淮北\n",
				buffer.toString("UTF-8"));
	}
}
