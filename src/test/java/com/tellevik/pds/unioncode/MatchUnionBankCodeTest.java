/*
 * Runs MatchUnionBankCode.getUnionBankCode end to end against small tables: provinces and cities
 * in bank_address, one city in address_info, dictionary words, and four branches of bank 102 in
 * province 34. The tests fix the order of the rules. A remembered account in electron_bank_memory
 * comes first and is flagged 3. Then come an exact keyword match, branches whose last column is 1,
 * similarity at or above the threshold, and branches marked 2, all flagged 2. Last is a fallback
 * flagged 1.
 */
package com.tellevik.pds.unioncode;

import static org.junit.Assert.assertArrayEquals;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MatchUnionBankCodeTest {
	/**
	 * The last column is the level, 1 for a province and 2 for a city whose parent code is the
	 * fourth column. The two cities named 通州, under 32 and under 11, can only be told apart
	 * through their province.
	 */
	static final String[] PLACES = {
		"insert into bank_address values ('34','安徽','安徽省',null,'1')",
		"insert into bank_address values ('3610','宿州','宿州市','34','2')",
		"insert into bank_address values ('32','江苏','江苏省',null,'1')",
		"insert into bank_address values ('3061','通州','通州市','32','2')",
		"insert into bank_address values ('11','北京','北京市',null,'1')",
		"insert into bank_address values ('1002','通州','通州区','11','2')",
		"insert into address_info values ('5810','萧县')",
		"insert into sys_dict values ('ALWAYS','001','支行')",
		"insert into sys_dict values ('ALWAYS','001','分行')",
		"insert into sys_dict values ('BANKNAME','102','工商银行')",
		"insert into sys_dict values ('BANKNAME','102','中国工商银行')",
	};
	/**
	 * The third column is the keyword that the exact and similarity rules compare with the key
	 * derived from the bank name.
	 */
	static final String[] BRANCHES = {
		"insert into electron_bank values ('102361000009','中国工商银行安徽省分行','安徽省','34',null)",
		"insert into electron_bank values ('102361000017','中国工商银行宿州分行','宿州','34',null)",
		"insert into electron_bank values ('102361000025','中国工商银行宿州埇桥支行','埇桥','34',null)",
		"insert into electron_bank values ('102361000033','中国工商银行宿州汴河路支行','汴河路','34',null)",
	};
	/**
	 * EXACT reduces to the keyword 埇桥. CLOSE reduces to 埇桥区, one character longer, so it can only
	 * match through similarity.
	 */
	static final String EXACT = "中国工商银行宿州市埇桥支行", CLOSE = "中国工商银行宿州市埇桥区支行";

	private Connection conn;

	@Before
	public void open() throws Exception {
		TestDb.reset(PLACES);
		TestDb.run(BRANCHES);
		conn = ConnectionFactory.getConnection();
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/**
	 * The bank code, account and account name are fixed, so only threshold, province, city and
	 * bank name vary between calls.
	 */
	private String[] match(String sim, String province, String city, String bankName) {
		return new MatchUnionBankCode().getUnionBankCode(conn, sim, "0102", province, city, "6222001", "张三", bankName);
	}

	@Test
	public void findsTheBranchWhoseKeywordMatchesExactly() {
		// The key of EXACT equals a stored keyword, so the threshold plays no part and the answer
		// is 102361000025 with flag 2.
		assertArrayEquals(new String[] { "102361000025", "2" }, match("0.8", "安徽", "宿州", EXACT));
	}

	@Test
	public void knowledgeBaseComesFirst() throws Exception {
		TestDb.run("insert into electron_bank_memory values ('6222001','张三','0102','102361000033')");
		// A remembered row for the same account, account name and code beats the exact keyword
		// match and gives flag 3.
		assertArrayEquals(new String[] { "102361000033", "3" }, match("0.8", "安徽", "宿州", EXACT));
	}

	@Test
	public void checkedRuleComesAfterExactKeywordAndBeforeSimilarity() throws Exception {
		// The added branch is marked 1. EXACT still takes the keyword match, while CLOSE gets the
		// marked branch, even though at 0.6 similarity would have chosen 102361000025.
		TestDb.run("insert into electron_bank values ('102361000041','中国工商银行宿州西关支行','西关','34','1')");
		assertArrayEquals(new String[] { "102361000025", "2" }, match("0.6", "安徽", "宿州", EXACT));
		assertArrayEquals(new String[] { "102361000041", "2" }, match("0.6", "安徽", "宿州", CLOSE));
	}

	@Test
	public void similarityAtThresholdElsePredictedRule() throws Exception {
		// Marked 2 this time. At 0.6 the score 2/3 (about 0.667) passes and similarity wins. At
		// 0.7 it fails, so the rule for rows marked 2 returns the added branch.
		TestDb.run("insert into electron_bank values ('102361000041','中国工商银行宿州西关支行','西关','34','2')");
		// "埇桥区" against "埇桥" scores 1 - 1/3
		assertArrayEquals(new String[] { "102361000025", "2" }, match("0.6", "安徽", "宿州", CLOSE));
		assertArrayEquals(new String[] { "102361000041", "2" }, match("0.7", "安徽", "宿州", CLOSE));
	}

	@Test
	public void smallestCodeOutsideTheProvinceOfficeSaysFlagOne() {
		// With nothing marked and 2/3 below 0.7, the answer is the smallest code in the province
		// other than 102361000009. 江苏 has no branch at all, so the code is empty, still with flag
		// 1.
		assertArrayEquals(new String[] { "102361000017", "1" }, match("0.7", "安徽", "宿州", CLOSE));
		assertArrayEquals(new String[] { "", "1" }, match("0.7", "江苏", "通州", CLOSE));
	}

	@Test
	public void cityCodeFromBankAddressAddressInfoOrDefault() throws Exception {
		TestDb.run("insert into electron_bank values ('102306100018','中国工商银行通州支行','通州','32','2')",
				"insert into electron_bank values ('102100200016','中国工商银行通州支行','通州','11','2')",
				"insert into electron_bank values ('102581000010','中国工商银行萧县支行','萧县','34','2')",
				"insert into electron_bank values ('102100000018','中国工商银行营业部','营业部','11','2')");
		// 北京 and 江苏 both have a 通州, and the province decides: the city code 1002 or 3061 appears
		// right after the bank digits of 102100200016 and 102306100018.
		assertArrayEquals(new String[] { "102100200016", "2" }, match("0.8", "北京", "通州", ""));
		assertArrayEquals(new String[] { "102306100018", "2" }, match("0.8", "江苏", "通州", ""));
		// Pipe-separated alternatives for province and city resolve to the same 通州 as the plain
		// names.
		assertArrayEquals(new String[] { "102306100018", "2" }, match("0.8", "江苏|江苏省", "通州|通州市", ""));
		// 萧县 is missing from bank_address, so its code 5810 comes from address_info and picks
		// 102581000010.
		assertArrayEquals(new String[] { "102581000010", "2" }, match("0.8", "安徽", "萧县", ""));
		// An unknown city, and all-null inputs, both end at 102100000018 with flag 1.
		assertArrayEquals(new String[] { "102100000018", "1" }, match("0.8", "安徽", "火星", ""));
		assertArrayEquals(new String[] { "102100000018", "1" }, match("0.8", null, null, null));
	}

	@Test
	public void sameNamedCitiesToldApartThroughEveryParent() throws Exception {
		// 西湖 is a level-3 district under 杭州 in 浙江, and also a level-2 city directly under 江西. The
		// match only picks the right branch if the province is traced through every parent.
		TestDb.run("insert into bank_address values ('33','浙江','浙江省',null,'1')",
				"insert into bank_address values ('3310','杭州','杭州市','33','2')",
				"insert into bank_address values ('5120','西湖','西湖区','3310','3')",
				"insert into bank_address values ('36','江西','江西省',null,'1')",
				"insert into bank_address values ('7010','西湖','西湖区','36','2')",
				"insert into electron_bank values ('102512000013','中国工商银行杭州西湖支行','西湖','33','2')",
				"insert into electron_bank values ('102701000014','中国工商银行西湖支行','西湖','36','2')");
		assertArrayEquals(new String[] { "102512000013", "2" }, match("0.8", "浙江", "西湖", ""));
		assertArrayEquals(new String[] { "102701000014", "2" }, match("0.8", "江西", "西湖", ""));
	}
}
