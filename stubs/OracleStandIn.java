/*
 * Stand-in for the Oracle database server, which cannot be had here: a small JDBC driver that
 * hands every statement on to an in-memory HSQLDB database in Oracle syntax mode. The one Oracle
 * form that HSQLDB lacks, START WITH ... CONNECT BY PRIOR, is rewritten into a recursive query.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleStandIn implements Driver {
	private static final String PREFIX = "jdbc:oracle-standin:";

	// select COLS from T start with COND connect by prior P=C [and EXTRA]
	private static final Pattern CONNECT_BY = Pattern.compile(
			"\\s*select\\s+(.+?)\\s+from\\s+(\\w+)\\s+start\\s+with\\s+(.+?)\\s+connect\\s+by\\s+prior\\s+(\\w+)\\s*=\\s*(\\w+)(?:\\s+and\\s+(.+?))?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static {
		try {
			DriverManager.registerDriver(new OracleStandIn());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String name = url.substring(PREFIX.length());
		final Connection target = new org.hsqldb.jdbc.JDBCDriver().connect(
				"jdbc:hsqldb:mem:" + name + ";sql.syntax_ora=true;get_column_name=false", info);
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
				if (method.getName().equals("prepareStatement") && args[0] instanceof String) {
					args[0] = rewrite((String) args[0]);
				}
				try {
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
		return (Connection) Proxy.newProxyInstance(OracleStandIn.class.getClassLoader(),
				new Class[] { Connection.class }, handler);
	}

	/** Rewrites the CONNECT BY form into a recursive query; other SQL passes through untouched. */
	static String rewrite(String sql) {
		Matcher m = CONNECT_BY.matcher(sql);
		if (!m.matches()) {
			return sql;
		}
		String cols = m.group(1).trim(), table = m.group(2), cond = m.group(3);
		String parent = m.group(4), child = m.group(5), extra = m.group(6);
		// the selected columns, then P and C where they are not among them
		List<String> names = new ArrayList<String>(Arrays.asList(cols.split("\\s*,\\s*")));
		for (String key : new String[] { parent, child }) {
			if (names.stream().noneMatch(key::equalsIgnoreCase)) {
				names.add(key);
			}
		}
		String all = String.join(",", names), tAll = "t." + String.join(",t.", names);
		return "with recursive cb(" + all + ", cb_level, cb_root) as (select " + all + ", 1, rownum from "
				+ table + " where " + cond + " union all select " + tAll + ", cb.cb_level+1, cb.cb_root from "
				+ table + " t join cb on cb." + parent + "=t." + child + (extra == null ? "" : " where " + extra)
				+ ") select " + cols + " from cb order by cb_root, cb_level";
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
