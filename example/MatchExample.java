/*
 * The caller's part, as a payment system plays it: a connection from the pool, the schema and a
 * data file loaded through DBClass, then one look-up of a union bank code.
 *
 * Arguments: data file, similarity threshold, bank code, province, city, account, account name,
 * bank name.
 */
import com.tellevik.pds.unioncode.ConnectionFactory;
import com.tellevik.pds.unioncode.MatchUnionBankCode;
import com.tellevik.pds.unioncode.db.DBClass;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class MatchExample {
	public static void main(String[] args) throws Exception {
		Connection conn = ConnectionFactory.getConnection();
		load(new Scanner(MatchExample.class.getResourceAsStream("/schema.sql"), "UTF-8").useDelimiter("\\A").next());
		load(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		String[] code = new MatchUnionBankCode().getUnionBankCode(conn, args[1], args[2], args[3], args[4], args[5],
				args[6], args[7]);
		System.out.println("code: " + code[0] + "  flag: " + code[1]);
		conn.close();
	}

	private static void load(String script) throws Exception {
		List<String> sql = new ArrayList<String>();
		for (String s : script.split(";")) {
			if (s.trim().length() > 0) {
				sql.add(s);
			}
		}
		new DBClass().batchExecuteUpdate(sql.toArray(new String[0]));
	}
}
