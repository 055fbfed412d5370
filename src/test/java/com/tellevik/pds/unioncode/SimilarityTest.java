/*
 * Checks the edit distance ld, the score sim = 1 - distance / longer length (kitten and sitting: 1
 * - 3/7), and getSim. getSim gives null when no candidate reaches the threshold. Otherwise it
 * returns the best code, prefixed with 1 for a perfect score or 0 for a score that only meets the
 * threshold, and the earliest row wins a tie.
 */
package com.tellevik.pds.unioncode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tellevik.pds.unioncode.db.DBClass;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class SimilarityTest {
	private final Similarity similarity = new Similarity();

	@Test
	public void editDistanceAndScore() {
		assertEquals(1, similarity.ld("abc", "abd"));
		assertEquals(3, similarity.ld("", "abc"));
		assertEquals(3, similarity.ld("kitten", "sitting"));
		assertEquals(1 - 3.0 / 7, similarity.sim("kitten", "sitting"), 1e-9);
	}

	/**
	 * getSim is told by name which keys of the row hold the keyword, the code and the name.
	 */
	private static Hashtable<String, String> branch(String code, String keyword) {
		Hashtable<String, String> row = new Hashtable<String, String>();
		row.put("code", code);
		row.put("keyword", keyword);
		row.put("name", keyword + "支行");
		return row;
	}

	@Test
	public void bestCandidateFlaggedPerfectOrAtThreshold() throws Exception {
		TestDb.reset();
		Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();
		rows.add(branch("102361000033", "汴河路"));
		rows.add(branch("102361000025", "埇桥"));
		rows.add(branch("102361000041", "埇桥"));
		DBClass db = new DBClass();
		assertEquals("1102361000025", similarity.getSim(db, rows, "埇桥", "keyword", "code", "name", "102", "34", "0.8"));
		// "埇桥区" scores 2/3 against "埇桥"; the earliest of equal scores wins
		assertEquals("0102361000025", similarity.getSim(db, rows, "埇桥区", "keyword", "code", "name", "102", "34", "0.6"));
		assertNull(similarity.getSim(db, rows, "埇桥区", "keyword", "code", "name", "102", "34", "0.7"));
		// An empty candidate list also gives null.
		assertNull(similarity.getSim(db, new Vector(), "埇桥", "keyword", "code", "name", "102", "34", "0.6"));
	}
}
