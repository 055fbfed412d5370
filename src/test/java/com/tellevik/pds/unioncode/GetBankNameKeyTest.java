/*
 * Exercises GetBankNameKey, which cuts a branch name down to a keyword by removing the bank name,
 * place names and dictionary words, for province 34. Each test starts from
 * MatchUnionBankCodeTest's place rows plus two ALWAYS 002 entries: a plain word, and a pipe entry
 * that maps a whole remainder. GetBankNameKey caches its word lists, so rows added after reset
 * only count once reloadParam runs.
 */
package com.tellevik.pds.unioncode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellevik.pds.unioncode.db.DBClass;
import com.tellevik.pds.unioncode.db.Result;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

public class GetBankNameKeyTest {
	@Before
	public void load() throws Exception {
		// Stream.concat joins the two extra dictionary rows to the shared PLACES array without
		// changing that array.
		TestDb.reset(Stream.concat(Arrays.stream(MatchUnionBankCodeTest.PLACES),
				Stream.of("insert into sys_dict values ('ALWAYS','002','营业部')",
						"insert into sys_dict values ('ALWAYS','002','宿州|宿州中心')")).toArray(String[]::new));
	}

	/**
	 * Takes a pooled connection for each lookup and returns it in finally, so a failing lookup
	 * still releases it.
	 */
	private static String key(String name, String bankCode) throws Exception {
		Connection conn = ConnectionFactory.getConnection();
		try {
			return GetBankNameKey.getKeyFromName(conn, name, bankCode, "34");
		} finally {
			conn.close();
		}
	}

	@Test
	public void stripsAlwaysBankAndPlaceWords() throws Exception {
		// The bank name, the place 宿州市 and the ALWAYS 001 word 支行 are all removed, which leaves
		// 埇桥.
		assertEquals("埇桥", key("中国工商银行宿州市埇桥支行", "102"));
	}

	@Test
	public void placeStripLeavingUnderTwoCharactersFallsBack() throws Exception {
		// After the bank name and 分行 go, removing the place would leave fewer than two characters,
		// so the key stays 安徽省.
		assertEquals("安徽省", key("中国工商银行安徽省分行", "102"));
		// ALWAYS 002 comes after that check, so it may still empty the key
		assertEquals("", key("中国工商银行宿州营业部", "102"));
	}

	@Test
	public void wholeNameEntryOfAlways002MapsTheName() throws Exception {
		// The remainder after stripping is 宿州, which the pipe entry replaces with its right side.
		assertEquals("宿州中心", key("中国工商银行宿州支行", "102"));
	}

	@Test
	public void updateKeywordRecomputesAgriculturalCodesOnly() throws Exception {
		// Adds a BANKNAME entry for 314, two 314 rows that differ only in type and name, and one
		// 102 row.
		TestDb.run("insert into sys_dict values ('BANKNAME','314','宿州农村商业银行')",
				"insert into info_net_bank_code values ('314361000012','宿州农村商业银行埇桥支行','34','0105',null,null)",
				"insert into info_net_bank_code values ('102361000025','中国工商银行宿州埇桥支行','34','0105',null,null)",
				"insert into info_net_bank_code values ('314361000020','宿州农村商业银行西关支行','34','0102',null,null)");
		GetBankNameKey.reloadParam();
		GetBankNameKey.updateKeyword();
		// Ordered by code: row 0 is the 102 code and keeps null, row 1 is the 314 code of type
		// 0105 and gets 埇桥, and row 2 is the 314 code of type 0102 and keeps null.
		Result rs = new DBClass().query("select net_bank_code, keyword from info_net_bank_code order by net_bank_code");
		assertNull(rs.getValue(0, "keyword"));
		assertEquals("埇桥", rs.getValue(1, "keyword"));
		assertNull(rs.getValue(2, "keyword"));
	}

	@Test
	public void notGoodAreaPrintsTheAreaOnlyWhereOneMatches() throws Exception {
		TestDb.run("insert into info_net_bank_code values ('314000000001','郧西县农村商业银行','42','0105',null,'4210')",
				"insert into info_net_bank_code values ('314000000002','郧西县农村商业银行城关','42','0105',null,'4210')",
				"insert into info_net_bank_code values ('314000000003','竹山县农村商业银行','42','0105',null,'4211')",
				"insert into info_net_bank_code values ('314000000004','竹山县宝丰农村商业银行','42','0105',null,'4212')");
		// getNotGoodArea prints instead of returning, so System.out goes to a UTF-8 buffer and is
		// restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			GetBankNameKey.getNotGoodArea();
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString("UTF-8");
		// An area follows the tab only where a county's rows agree on one: 4210 for both 郧西县 rows.
		// 竹山县 has rows with 4211 and 4212, and 竹溪县 has no rows, so both get nothing.
		assertTrue(printed.startsWith("郧西县\t4210\n竹山县\t\n竹溪县\t\n"));
	}

	@Test
	public void reloadParamRebuildsTheCachedWords() throws Exception {
		// Code 105 has no BANKNAME entry yet, so the bank name stays in the key.
		assertEquals("中国工商银行埇桥", key("中国工商银行宿州埇桥支行", "105"));
		TestDb.run("insert into sys_dict values ('BANKNAME','105','中国工商银行')");
		// The new dictionary row is not used until reloadParam rebuilds the cached words.
		assertEquals("中国工商银行埇桥", key("中国工商银行宿州埇桥支行", "105"));
		GetBankNameKey.reloadParam();
		assertEquals("埇桥", key("中国工商银行宿州埇桥支行", "105"));
	}
}
