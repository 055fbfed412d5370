/*
 * Runs SQL over JDBC and returns rows either as string arrays or as objects filled by reflection
 * through their setters. It also builds insert, update and where clauses from an object's getters.
 * Each instance holds one connection, opened lazily by getConnection from a shared DataSource or
 * from ConnectionFactory. The query, update, create and batch methods call closeConnection when
 * they finish, but it only closes while the autoCommit flag is true, so every call between
 * beginTransaction and commitTransaction or rollbackTransaction shares one connection. Paging
 * either wraps the caller's SQL in Oracle rownum subqueries, with a select count(*) over the same
 * SQL for the total, or skips rows in Java.
 */
package com.tellevik.pds.unioncode.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

import org.apache.log4j.Logger;

import com.tellevik.pds.unioncode.ConnectionFactory;

/**
 * The connection and the autoCommit flag belong to each instance. dataSource, prop, context and
 * TABLE_PREFIX are static, so setting them through any instance or static setter changes the
 * behaviour of every instance.
 */
public class DBClass {
    /**
     * While true, closeConnection closes and forgets the connection after each operation.
     * setConnection and beginTransaction set it false, which keeps the connection alive across
     * calls until the transaction ends or the flag is restored.
     */
    private boolean autoCommit = true;

    public DBClass() {
        // TABLE_PREFIX is static, so building an instance this way clears a prefix that was set
        // for every instance.
        TABLE_PREFIX = "";
    }

    public DBClass(DataSource dataSource) {
        // Writes the static field, so every instance, including those built with the other
        // constructors, then opens connections from this DataSource instead of ConnectionFactory.
        DBClass.dataSource = dataSource;
    }
    
    public DBClass(boolean bAutoCommit) throws Exception {
        try {
            // setAutoCommit opens the connection right away, because it calls getConnection. A
            // failure is printed rather than rethrown, so the constructor returns normally even
            // though it declares Exception.
            setAutoCommit(bAutoCommit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String DATA_SOURCE = "jdbc/mysql";
    public static String PROVIDER_URL = "t3://127.0.0.1:80";
    public static String INITIAL_CONTEXT_FACTORY = "weblogic.jndi.WLInitialContextFactory";
    /**
     * Prepended to the simple class name wherever a table name is derived from an object. For
     * example, prefix T_ and class a.b.Person give T_Person.
     */
    public static String TABLE_PREFIX = "";
    
    /**
     * Filled lazily by getContext and shared by all instances.
     */
    private static Context context = null;
    /**
     * Cached by getConnection and reused by every operation until closeConnection clears it, which
     * it does only while autoCommit is true.
     */
    private Connection connection = null;

    public static final String USER_TRANSACTION = "java:comp/UserTransaction";    

    /**
     * Maps keys made of the fully qualified class name, a dot and the lowercased key field name to
     * a sequence name. findSEQName reads it, so it must be set through setProperties before create
     * is called with key names.
     */
    private static Properties prop = null;

    /**
     * When non-null, getConnection takes connections from it on every instance; when null, it uses
     * ConnectionFactory.
     */
    private static DataSource dataSource;

    public static void  setProperties(Properties pr){
        // The given Properties object itself is held, so later changes to it are seen by
        // findSEQName.
        prop = pr;
    }

    public static Context getContext() {
        // On a failed lookup the error is printed and null is returned. context stays null, so the
        // next call tries the lookup again.
        if (context == null) {
            try {
                Context initCtx = new InitialContext();
                context = (Context) initCtx.lookup("java:comp/env");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return context;
    }
    
    public static void setDataSource(DataSource txDataSource) {
    	// Same effect as the DataSource constructor, for all instances. Passing null switches
    	// getConnection back to ConnectionFactory.
    	dataSource = txDataSource;
    }
    
    public void setAutoCommit(boolean autoCommit) throws Exception {
        // The flag is recorded before the connection is touched, so closeConnection sees the new
        // mode even if the driver call below fails. Passing true does not close anything by
        // itself; the next closeConnection does.
        this.autoCommit = autoCommit;

        // Uses the connection supplied through setConnection, or opens one through getConnection.
        getConnection();
        connection.setAutoCommit(autoCommit);
    }

    public void beginTransaction() throws Exception {
        Logger.getRootLogger().info("事务开始!");
        // From here on closeConnection leaves the connection open, so later query and update calls
        // run inside the same transaction until commitTransaction or rollbackTransaction.
        setAutoCommit(false);
    }

    public void commitTransaction() throws Exception {
        // Needs a connection that is already open, as after beginTransaction. The order matters:
        // commit first, then restore auto-commit so the flag is true, and only then call
        // closeConnection, which closes only when the flag is true.
        connection.commit();
        setAutoCommit(true);
        Logger.getRootLogger().info("事务结束!");
        closeConnection();
    }

    public void rollbackTransaction() throws Exception {
        // Follows the same order as commitTransaction. If rollback throws, auto-commit is not
        // restored and the connection stays open.
        connection.rollback();
        setAutoCommit(true);
        Logger.getRootLogger().warn("事务回滚!");
        closeConnection();
    }

    // Returns the connection supplied through setConnection; without one, opens one from the
    // DataSource handed in, else from the pool.
    public Connection getConnection() throws Exception {
        // Because the connection is cached in the field, every call made before the connection is
        // cleared runs on that same connection.
        if (connection == null) {

            Logger.getRootLogger().info("获取数据库连接!");
            connection = dataSource != null ? dataSource.getConnection() : ConnectionFactory.getConnection();
        }

        return connection;
    }

    public void setConnection(Connection conn) {
        connection = conn;
        // Clearing the flag keeps closeConnection from closing a connection the caller supplied.
        // The connection's own auto-commit mode is not changed here, because setAutoCommit is not
        // called.
        autoCommit = false;
    }

    public void closeConnection() {
        try {
            // Setting the field to null after close makes the next getConnection open a fresh
            // connection. With autoCommit false the call does nothing. Exceptions, including one
            // from close, are printed, and the field then stays set.
            if (connection != null && autoCommit == true) {
                connection.close();
                connection = null;
                Logger.getRootLogger().info("关闭数据库连接!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Result queryWithCounting(String sql, String[] keyNames, int number) {
        String key = "";
        // keyNames are joined in order with no separator and appended directly to sql for the data
        // query only; {"a", "b"} appends ab. A null array appends nothing.
        for (int i = 0; keyNames != null && i < keyNames.length; i++) {
            key += keyNames[i];
        }

        Result result = null;
        try {
            // query caps the rows at number and sets totalItems to the number of rows returned.
            // Any failure is logged and whatever has been built is returned, which is null if the
            // data query itself failed.
            result = query(sql + key, number);
            if (result != null && result.size() != 0) {
                // The count runs only for a non-empty page, so an empty result keeps the
                // totalItems of 0 that query set. It counts over sql without the appended keys.
                // The count arrives as a string in the first column of the first row.
                Result resultOfCounting = query("select count(*) from (" + sql + ")", 1);
                String[] size = (String[]) resultOfCounting.get(0);
                result.setTotalItems(Integer.parseInt(size[0]));
            }
        } catch (Exception e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
        }
        // A second close does no harm. In auto-commit mode query has already closed the
        // connection, and the field is then null.
        closeConnection();

        return result;
    }

    /**
     * Wraps sql in select count(*) and binds the same parameters, which keep their positions
     * inside the subquery. It returns 0 when the count query fails; the error is logged.
     */
    public long queryForCount(String sql, Vector vtParam) {
        long rows = 0;
        try {

            Result resultOfCounting = query("select count(*) from (" + sql + ")",
                                            1, vtParam);
            String[] size = (String[]) resultOfCounting.get(0);
            rows = Long.parseLong(size[0]);
        } catch (Exception e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
        }
        closeConnection();

        return rows;
    }

    public Result query(String sql) {
        // A cap of 1000000000 rows, which in practice reads every row.
        return query(sql, 1000000000);
    }

    public Result query(String sql, Vector vector) throws SQLException {
        // Same cap as the unparameterized form, with the vector bound to the placeholders.
        return query(sql, 1000000000, vector);
    }

    /**
     * Reads at most iTotalItems rows, every column as a string through getString, and keeps column
     * names and database type names by zero-based index. It logs and returns null on any failure.
     * The statement is closed and closeConnection is called in every case.
     */
    public Result query(String sql, int iTotalItems) {
        Connection theConnection = null;
        PreparedStatement thePreparedStatement = null;
        ResultSet resultSet = null;
        Result result = null;

        try {
            long time1 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行语句：" + sql + "\n");
            theConnection = getConnection();
            thePreparedStatement = theConnection.prepareStatement(sql);
            resultSet = thePreparedStatement.executeQuery();
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            int columnCount = resultSetMetaData.getColumnCount();
            result = new Result(columnCount);

            for (int i = 1; i <= columnCount; i++) {
                result.setColumnName(i - 1, resultSetMetaData.getColumnName(i));
                result.setColumnTypeName(i - 1, resultSetMetaData.getColumnTypeName(i));
            }

            int count = 1;

            // count starts at 1, so rows 1 through iTotalItems are admitted, and an iTotalItems of
            // 0 adds no row. next() is evaluated before the cap, so the cursor moves one row past
            // the last row kept.
            while (resultSet.next() && count <= iTotalItems) {
                String[] values = new String[columnCount];

                for (int i = 0; i < columnCount; i++) {
                    values[i] = resultSet.getString(i + 1);
                }

                result.add(values);
                count++;
            }

            resultSet.close();
            // totalItems is the number of rows returned, capped by iTotalItems, not the full size
            // of the query. queryWithCounting overwrites it with the real count.
            result.setTotalItems(result.size());

            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间：" + (time2 - time1) + "\n");

            return result;
        } catch (Exception e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));

            return null;
        } finally {
            try {
                if (thePreparedStatement != null) {
                    thePreparedStatement.close();
                }

                closeConnection();
            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }
        } 
    }

    /**
     * Reads rows the same way as query(String, int), but binds the vector elements to placeholders
     * in order. A SQLException is logged and replaced by a new SQLException whose message names
     * the SQL.
     */
    public Result query(String sql, int iTotalItems, Vector vector) throws SQLException {
        Connection theConnection = null;
        PreparedStatement thePreparedStatement = null;
        ResultSet resultSet = null;
        Result result = null;

        try {
            long time1 = System.currentTimeMillis();
            // parseSQL is used here only to build the log text with the parameter values filled
            // in.
            Logger.getRootLogger().info("执行语句：\n" + SQLHelper.parseSQL(sql, vector));

            try {
                theConnection = getConnection();
            } catch (Exception e) {
                Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            }

            thePreparedStatement = theConnection.prepareStatement(sql);

            // Each parameter's position is its element index plus one. A null vector binds
            // nothing.
            if (vector != null) {
                int size = vector.size();

                for (int i = 0; i < size; i++) {
                    Object object = vector.get(i);
                    // The bind call is chosen from the element's exact runtime class through
                    // getObjectType. Code -1 matches no branch, so that placeholder gets no value
                    // from this loop.
                    int type = getObjectType(object);

                    if (type == 0) {
                        thePreparedStatement.setString(i + 1, (String) object);
                    } else if (type == 1) {
                        thePreparedStatement.setLong(i + 1, ((Long) object).longValue());
                    } else if (type == 2) {
                        thePreparedStatement.setTimestamp(i + 1, (Timestamp) object);
                    } else if (type == 3) {
                        thePreparedStatement.setDouble(i + 1, ((Double) object).doubleValue());
                    } else if (type == 4) {
                        thePreparedStatement.setInt(i + 1, ((Integer) object).intValue());
                    } else if (type == 5) {
                        thePreparedStatement.setDate(i + 1, (Date) object);
                    } else if (type == 6) {
                        thePreparedStatement.setFloat(i + 1, ((Float) object).floatValue());
                    } else if (type == 7) {
                        thePreparedStatement.setByte(i + 1, ((Byte) object).byteValue());
                    } else if (type == 8) {
                        thePreparedStatement.setBigDecimal(i + 1, (BigDecimal) object);
                    } else if (type == 9) {
                        thePreparedStatement.setBoolean(i + 1,((Boolean) object).booleanValue());
                    } else if (type == 10) {
                        thePreparedStatement.setShort(i + 1, ((Short) object).shortValue());
                    } else if (type == 11) {
                        // A plain java.util.Date is converted to a Timestamp, which keeps its time
                        // of day.
                        thePreparedStatement.setTimestamp(i + 
                                                          1, 
                                                          new Timestamp((((java.util.Date) object)).getTime()));
                    }
                }
            }

            resultSet = thePreparedStatement.executeQuery();

            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            int columnCount = resultSetMetaData.getColumnCount();
            result = new Result(columnCount);

            for (int i = 1; i <= columnCount; i++) {
                result.setColumnName(i - 1, resultSetMetaData.getColumnName(i));
                result.setColumnTypeName(i - 1, resultSetMetaData.getColumnTypeName(i));
            }

            // Same cap as above, with count advanced by the loop header.
            for (int count = 1; resultSet.next() && count <= iTotalItems; 
                 count++) {
                String[] values = new String[columnCount];

                for (int i = 0; i < columnCount; i++) {
                    values[i] = resultSet.getString(i + 1);
                }

                result.add(values);
            }

            resultSet.close();
            result.setTotalItems(result.size());

            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间：" + (time2 - time1) + "\n");

            return result;
        } catch (SQLException sqle) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(sqle));
            // The new exception carries only the SQL text. The original stack trace goes only to
            // the log line above.
            throw new SQLException("SQL错误:" + sql);
        } finally {
            try {
                if (thePreparedStatement != null) {
                    thePreparedStatement.close();
                }

                closeConnection();
            } catch (SQLException theSQLException) {
                Logger.getRootLogger().error(StackTraceUtil.getStackTrace(theSQLException));
            }
        } 
    }

    public Result query(Object c, String sqlString, int from, int size) throws Exception {
        // Only the object's runtime class is used; the object itself is never read.
        return query(c.getClass(), sqlString, from, size);
    }
    
    public Result query(Object c, String sqlString, int from, int size, Vector vt) throws Exception {
        return query(c.getClass(), sqlString, from, size, vt);
    }
    
    public Result query(Object c, String sqlString) throws Exception {
        // from 1 with size 1000000000 asks for rows 1 through 1000000000, in practice every row.
        // The Class overloads below use the same bounds.
        return query(c.getClass(), sqlString, 1, 1000000000);
    }
    
    public Result query(Object c, String sqlString, Vector vt) throws Exception {
        return query(c.getClass(), sqlString, 1, 1000000000, vt);
    }
    
    public Result query(Class c, String sqlString) throws Exception {
    	return query(c, sqlString, 1, 1000000000);
    }
    
    public Result query(Class c, String sqlString, Vector vt) throws Exception {
    	return query(c, sqlString, 1, 1000000000, vt);
    }
    
    /**
     * Maps each row of an Oracle rownum page to a new instance of c through its setters.
     * totalItems comes from a separate count over the whole query. c needs an accessible
     * no-argument constructor for newInstance. from is 1-based and inclusive.
     */
    public Result query(Class c, String sqlString, int from, int size) throws Exception {
        Connection conn = null;
        Result result = new Result();

        String pagedSql = null;
        String countSql = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Hashtable setterMap = new Hashtable();
        
        try {
            long time1 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行语句：\n" + sqlString);
            
            Method[] methods = c.getDeclaredMethods();
            String key = null;

            for (int i = 0; i < methods.length; i++) {
                // Builds a lookup from the uppercased text after set to the setter, so setUserName
                // is stored under USERNAME. Only methods declared on c itself are seen, not
                // inherited ones. When two setters produce the same key, for example overloads,
                // one replaces the other.
                if (methods[i].getName().substring(0, 3).equals("set")) {
                    key = methods[i].getName().substring(3).toUpperCase();
                    setterMap.put(key, methods[i]);
                }
            }

            conn = getConnection();

            // The count runs over the unpaged query before paging, and its single row sets
            // totalItems.
            countSql = "select count(*) from (" + sqlString + ")";

            stmt = conn.prepareStatement(countSql);
            rs = stmt.executeQuery();

            while (rs.next()) {
                result.setTotalItems(rs.getInt(1));
            }
            // The count statement is closed here because the variable is reused for the paged
            // statement.
            stmt.close();

            // Oracle rownum paging over the original query
            sqlString = "select rownum myrownum,newtable.* from (" + sqlString + ") newtable";
            // With from 11 and size 10 the outer filter is between 11 and 20. myrownum is numbered
            // in the inner select, and the range is applied in an outer select that wraps it.
            pagedSql = "select * from (" + sqlString + ") where myrownum between " 
                       + from + " and " 
                       + (from + size - 1);

            stmt = conn.prepareStatement(pagedSql);
            rs = stmt.executeQuery();

            Object[] args = new Object[1];
            ResultSetMetaData rsmd = null;
            Method method = null;
            Object obj = null;
            Object value = null;
            Class paramType = null;

            while (rs.next()) {
                // A new object is made for each row. Columns without a matching setter key, such
                // as the added myrownum unless c has a matching setter, are skipped.
                obj = c.newInstance();

                rsmd = rs.getMetaData();

                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    // Column names must equal the setter key exactly, so a column matches only
                    // when the driver reports its name in uppercase.
                    if (setterMap.containsKey(rsmd.getColumnName(i))) {
                        method = (Method) setterMap.get(rsmd.getColumnName(i));
                        // getType maps the setter's first parameter type to a ResultSet getter.
                        // Numeric and boolean primitives are read with the primitive getters, so a
                        // SQL NULL arrives as 0 or false rather than null.
                        paramType = (method.getParameterTypes())[0];

                        switch (getType(paramType.getName())) {
                            case 0:
                                value = rs.getString(i);
                                break;

                            case 1:
                                value = new Long(rs.getLong(i));
                                break;

                            case 2:
                                value = rs.getTimestamp(i);
                                break;

                            case 3:
                                value = new Double(rs.getDouble(i));
                                break;

                            case 4:
                                value = new Integer(rs.getInt(i));
                                break;

                            case 5:
                                value = rs.getDate(i);
                                break;

                            case 6:
                                value = new Float(rs.getFloat(i));
                                break;

                            case 7:
                                value = new Byte(rs.getByte(i));
                                break;

                            case 8:
                                value = rs.getBigDecimal(i);
                                break;

                            case 9:
                                value = new Boolean(rs.getBoolean(i));
                                break;

                            case 10:
                                value = new Short(rs.getShort(i));
                                break;

                            case 11:
                                // A java.util.Date parameter is filled from getDate, whose
                                // java.sql.Date result is a subclass the setter accepts.
                                value = rs.getDate(i);
                                break;

                            default:
                                // Parameter types outside getType's table are passed null.
                                value = null;
                        }

                        args[0] = value;
                        // args is reused for every call and holds only the current value.
                        method.invoke(obj, args);
                    }
                }

                result.add(obj);
            }

            rs.close();
            stmt.close();
            
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间：" + (time2 - time1) + "\n");
            
            return result;
        } catch (Exception e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            // Every failure is logged and rethrown unchanged. The finally block still closes the
            // last statement and calls closeConnection.
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }
            closeConnection();
        }
    }

    /**
     * Maps rows to objects as the overload without parameters does, but binds vt to both the count
     * statement and the paged statement. Both wrap the caller's SQL with no placeholders ahead of
     * it and only literal page bounds after it, so the caller's placeholders keep positions 1 to n
     * in each.
     */
    public Result query(Class c, String sqlString, int from, int size, Vector vt) throws Exception {
        Connection conn = null;
        Result result = new Result();

        String pagedSql = null;
        String countSql = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Hashtable setterMap = new Hashtable();
        try {
            long time1 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行：\n" + SQLHelper.parseSQL(sqlString, vt));
            
            Method[] methods = c.getDeclaredMethods();
            String key = null;

            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().substring(0, 3).equals("set")) {
                    key = methods[i].getName().substring(3).toUpperCase();
                    setterMap.put(key, methods[i]);
                }
            }

            conn = getConnection();

            countSql = "select count(*) from (" + sqlString + ")";

            stmt = conn.prepareStatement(countSql);

            // The count statement gets the same bindings as query(String, int, Vector). Elements
            // whose class getObjectType does not know stay unbound.
            if (vt != null) {
                int size1 = vt.size();

                for (int i = 0; i < size1; i++) {
                    Object object = vt.get(i);
                    int type = getObjectType(object);

                    if (type == 0) {
                        stmt.setString(i + 1, (String) object);
                    } else if (type == 1) {
                        stmt.setLong(i + 1, ((Long) object).longValue());
                    } else if (type == 2) {
                        stmt.setTimestamp(i + 1, (Timestamp) object);
                    } else if (type == 3) {
                        stmt.setDouble(i + 1, ((Double) object).doubleValue());
                    } else if (type == 4) {
                        stmt.setInt(i + 1, ((Integer) object).intValue());
                    } else if (type == 5) {
                        stmt.setDate(i + 1, (Date) object);
                    } else if (type == 6) {
                        stmt.setFloat(i + 1, ((Float) object).floatValue());
                    } else if (type == 7) {
                        stmt.setByte(i + 1, ((Byte) object).byteValue());
                    } else if (type == 8) {
                        stmt.setBigDecimal(i + 1, (BigDecimal) object);
                    } else if (type == 9) {
                        stmt.setBoolean(i + 1, 
                                                         ((Boolean) object).booleanValue());
                    } else if (type == 10) {
                        stmt.setShort(i + 1, ((Short) object).shortValue());
                    } else if (type == 11) {

                        stmt.setTimestamp(i + 
                                                          1, 
                                                          new Timestamp((((java.util.Date) 
                                                                        object)).getTime()));
                    }
                }
            }

            rs = stmt.executeQuery();

            while (rs.next()) {
                result.setTotalItems(rs.getInt(1));
            }
            stmt.close();

            sqlString = "select rownum myrownum,newtable.* from (" + sqlString + ") newtable";
            pagedSql = "select * from (" + sqlString + ") where myrownum between " 
                       + from + " and " 
                       + (from + size - 1);

            // The paged SQL is logged separately, because it differs from the text logged at the
            // start.
            Logger.getRootLogger().info("执行：\n" + SQLHelper.parseSQL(pagedSql, vt));

            stmt = conn.prepareStatement(pagedSql);

            // The same values are bound again, because this statement is new and the caller's
            // placeholders hold the same positions.
            if (vt != null) {
                int size1 = vt.size();

                for (int i = 0; i < size1; i++) {
                    Object object = vt.get(i);
                    int type = getObjectType(object);

                    if (type == 0) {
                        stmt.setString(i + 1, (String) object);
                    } else if (type == 1) {
                        stmt.setLong(i + 1, ((Long) object).longValue());
                    } else if (type == 2) {
                        stmt.setTimestamp(i + 1, (Timestamp) object);
                    } else if (type == 3) {
                        stmt.setDouble(i + 1, ((Double) object).doubleValue());
                    } else if (type == 4) {
                        stmt.setInt(i + 1, ((Integer) object).intValue());
                    } else if (type == 5) {
                        stmt.setDate(i + 1, (Date) object);
                    } else if (type == 6) {
                        stmt.setFloat(i + 1, ((Float) object).floatValue());
                    } else if (type == 7) {
                        stmt.setByte(i + 1, ((Byte) object).byteValue());
                    } else if (type == 8) {
                        stmt.setBigDecimal(i + 1, (BigDecimal) object);
                    } else if (type == 9) {
                        stmt.setBoolean(i + 1, 
                                                         ((Boolean) object).booleanValue());
                    } else if (type == 10) {
                        stmt.setShort(i + 1, ((Short) object).shortValue());
                    } else if (type == 11) {

                        stmt.setTimestamp(i + 
                                                          1, 
                                                          new Timestamp((((java.util.Date) 
                                                                        object)).getTime()));
                    }
                }
            }

            rs = stmt.executeQuery();

            Object[] args = new Object[1];
            ResultSetMetaData rsmd = null;
            Method method = null;
            Object obj = null;

            while (rs.next()) {
                obj = c.newInstance();

                rsmd = rs.getMetaData();

                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    if (setterMap.containsKey(rsmd.getColumnName(i))) {
                        method = (Method) setterMap.get(rsmd.getColumnName(i));
                        // Each column's value conversion is delegated to ResultSetUtil.getValue
                        // with the setter's parameter type, instead of the getType switch that the
                        // other overload uses.
                        args[0] = ResultSetUtil.getValue(rs, i, method.getParameterTypes()[0]);
                        method.invoke(obj, args);
                    }
                }

                result.add(obj);
            }

            rs.close();
            stmt.close();            
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间：" + (time2 - time1) + "\n");
            
            return result;
        } catch (SQLException sqle) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(sqle));
            throw sqle;
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();

            throw iae;
        } catch (InstantiationException ie) {
            ie.printStackTrace();

            throw ie;
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();

            throw ite;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }
            closeConnection();
        }
    }

    /**
     * Builds a select over the object's table with one condition per getter whose value has
     * non-blank text. It returns a two-element list: the SQL string first, then the Vector of
     * parameters in placeholder order, ready for the query overloads that take a Vector. Nothing
     * is run against the database.
     */
    public List GetWhereFromObj(Object c, String[] likekey) throws Exception {
        ArrayList listRnt = new ArrayList();
        String rntString = " ";
        String tableName = c.getClass().getName();
        // The table name is the last dot-separated token of the class name; a.b.Person gives
        // Person, and TABLE_PREFIX is then prepended.
        StringTokenizer st = new StringTokenizer(tableName, ".");
        while (st.hasMoreTokens()) {
            tableName = st.nextToken();
        }
        tableName = TABLE_PREFIX + tableName;
        Vector vt = new Vector();
        try {
            // Starting with 1=1 lets every condition be appended the same way with and. With no
            // non-blank getter, the query selects all rows of the table.
            String whereString = " where 1=1 ";

            Method[] mt = c.getClass().getDeclaredMethods();

            for (int i = 0; i < mt.length; i++) {
                if (!mt[i].getName().substring(0, 3).equals("get")) {
                    continue;
                }
                // Each declared method whose name starts with get is invoked with no arguments,
                // whatever it returns.
                Object object = mt[i].invoke(c, null);
                // Nulls and blank text are skipped, so this cannot filter on an empty value. Other
                // types are tested through toString, so a primitive 0 still becomes a condition.
                if (object != null && object.toString().trim().length() != 0) {
                    boolean bLike = false;
                    if (likekey != null && likekey.length > 0) {
                        for (int j = 0; j < likekey.length; j++) {
                            // likekey entries are compared, ignoring case, with the getter name
                            // after get.
                            if (mt[i].getName().substring(3).equalsIgnoreCase(likekey[j])) {
                                bLike = true;
                            }
                        }
                    }
                    if(bLike){
                        // For example, getName returning Li with likekey {"name"} adds " and Name
                        // like ? " and the parameter %Li%. Without the like key it adds " and
                        // Name=? " and Li.
                        whereString += " and " + mt[i].getName().substring(3) + " like ? ";
                        vt.add("%"+object + "%");
                    }
                    else{
                        whereString += " and " + mt[i].getName().substring(3) + "=? ";
                        vt.add(object);
                    }
                }
            }
            rntString = "select * from " + tableName + whereString;
            listRnt.add(rntString);
            listRnt.add(vt);

        } catch (Exception e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            throw e;
        }

        return listRnt;
    }

    /**
     * Writes every qualifying getter's value as a set column and matches the row on the getters
     * named in key. Getters for rowid, ignoring case, and getters returning java.util.Vector are
     * left out. It returns c and throws when no row was updated.
     */
    public Object update (Object c, String[] key) throws Exception {
        Connection conn = null;
        String updateString = " ";
        String tableName = c.getClass().getName();
        StringTokenizer st = new StringTokenizer(tableName, ".");

        while (st.hasMoreTokens()) {
            tableName = st.nextToken();
        }
        tableName = TABLE_PREFIX + tableName;
        try {
            long time1 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间：\n" + updateString);
            
            conn = getConnection();

            String whereString = " ";
            String setString = " ";

            Method[] methods = c.getClass().getDeclaredMethods();
            // The array is sized for all declared methods plus the keys, because each key getter
            // appears twice: once among the set columns and once more after them for the where
            // clause.
            Method[] orderedMethods = new Method[methods.length + key.length];
            Method[] keyMethods = new Method[key.length];
            int i = 0;
            int j = 0;
            int k = 0;

            while (i < methods.length) {
                if (!methods[i].getName().substring(0, 3).equals("get")) {
                    i++;

                    continue;
                }

                if (methods[i].getName().substring(3).equalsIgnoreCase("rowid")) {
                    i++;

                    continue;
                }

                if (methods[i].getReturnType().getName().equals("java.util.Vector")) {
                    i++;

                    continue;
                }

                orderedMethods[j] = methods[i];
                j++;
                // Each getter adds Column=:aaColumn, where Column is the name after get. The :aa
                // names only label the placeholders; values are bound by position in this same
                // order.
                setString += methods[i].getName().substring(3) + "=:aa" 
                             + methods[i].getName().substring(3) + ",";

                for (int keyIndex = 0; keyIndex < key.length; keyIndex++) {
                    // A getter whose name matches a key, ignoring case, is also recorded for the
                    // where clause, and break stops at the first key that matches.
                    if (methods[i].getName().substring(3).equalsIgnoreCase(key[keyIndex])) {
                        keyMethods[k] = methods[i];
                        whereString += methods[i].getName().substring(3) + "=:aa" 
                                       + methods[i].getName().substring(3) 
                                       + " and ";
                        k++;

                        break;
                    }
                }
                i++;
            }

            // key getters follow the set columns so their values bind to the where clause
            for (int x = 0; x < k; x++) {
                orderedMethods[j + x] = keyMethods[x];
            }

            // The key getters occupy positions j onward. When a key matches no qualifying getter,
            // its trailing slot stays null and the bind loop skips it.
            int fieldCount = j + key.length;

            // Trims the trailing comma from setString and the five-character " and " from
            // whereString. If reflection lists getName before getId, key {"id"} gives update
            // Person set  Name=:aaName,Id=:aaId where  Id=:aaId, binding Name at 1, Id at 2 and Id
            // again at 3. At least one key must match a getter, or whereString is too short for
            // the trim.
            updateString = "update " + tableName + " set " 
                           + setString.substring(0, setString.length() - 1) 
                           + " where " 
                           + whereString.substring(0, whereString.length() - 5);

            PreparedStatement stmt = conn.prepareStatement(updateString);
            
            for (i = 0; i < fieldCount; i++) {
                if (orderedMethods[i] == null) {
                    continue;
                }

                // The bind call is chosen by the getter's declared return type name, with
                // primitives under their primitive names. Only the listed names are bound.
                Class mtc = orderedMethods[i].getReturnType();
                Object value = orderedMethods[i].invoke(c, null);

                if (mtc.getName().equals("java.lang.String")) {
                    stmt.setString(i + 1, (String) value);
                } else if (mtc.getName().equals("int")) {
                    stmt.setInt(i + 1, ((Integer) value).intValue());
                } else if (mtc.getName().equals("java.sql.Date")) {
                    stmt.setDate(i + 1, (Date) value);
                } else if (mtc.getName().equals("float")) {
                    stmt.setFloat(i + 1, ((Float) value).floatValue());
                } else if (mtc.getName().equals("double")) {
                    stmt.setDouble(i + 1, ((Double) value).doubleValue());
                } else if (mtc.getName().equals("long")) {
                    stmt.setLong(i + 1, ((Long) value).longValue());
                } else if (mtc.getName().equals("byte")) {
                    stmt.setByte(i + 1, ((Byte) value).byteValue());
                } else if (mtc.getName().equals("boolean")) {
                    stmt.setBoolean(i + 1, ((Boolean) value).booleanValue());
                } else if (mtc.getName().equals("char")) {
                    stmt.setString(i + 1, ((Character) value).toString());
                } else if (mtc.getName().equals("short")) {
                    stmt.setShort(i + 1, ((Short) value).shortValue());
                } else if (mtc.getName().equals("java.math.BigDecimal")) {
                    stmt.setBigDecimal(i + 1, (BigDecimal) value);
                } else if (mtc.getName().equals("java.sql.Timestamp")) {
                    stmt.setTimestamp(i + 1, (Timestamp) value);
                } else if (mtc.getName().equals("java.util.Date")) {
                    // java.util.Date is sent through setDate as a java.sql.Date made from its
                    // milliseconds.
                    Date tempDate = new Date(((java.util.Date) value).getTime());
                    stmt.setDate(i + 1, tempDate);
                }
            }

            int retrows = stmt.executeUpdate();
            stmt.close();
            
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间：" + (time2 - time1) + "\n" + updateString);
            
            // Zero affected rows counts as a failure; the plain Exception thrown here is logged
            // and rethrown by the catch below.
            if (retrows == 0) {
                throw new Exception("插入数据失败");
            }
        } catch (Exception e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            throw e;
        } finally {
            closeConnection();
        }

        return c;
    }

    /**
     * Works like update, but skips getters whose value is null or has blank text. Only non-empty
     * fields are written, and only non-empty key fields reach the where clause. A java.util.Date
     * is bound here as a Timestamp, which keeps the time of day; update binds it as a date.
     */
    public Object updateWithNotNull (Object c, String[] key) throws Exception {
        Connection conn = null;
        String updateString = " ";
        String tableName = c.getClass().getName();
        StringTokenizer st = new StringTokenizer(tableName, ".");
        while (st.hasMoreTokens()) {
            tableName = st.nextToken();
        }
        tableName = TABLE_PREFIX + tableName;

        try {
            conn = getConnection();

            String whereString = " ";
            String setString = " ";

            Method[] methods = c.getClass().getDeclaredMethods();
            Method[] orderedMethods = new Method[methods.length + key.length];
            Method[] keyMethods = new Method[key.length];
            int i = 0;
            int j = 0;
            int k = 0;

            while (i < methods.length) {
                if (!methods[i].getName().substring(0, 3).equals("get")) {
                    i++;

                    continue;
                }

                if (methods[i].getName().substring(3).equalsIgnoreCase("rowid")) {
                    i++;

                    continue;
                }

                if (methods[i].getReturnType().getName().equals("java.util.Vector")) {
                    i++;

                    continue;
                }

                // Each getter is invoked once here to decide whether it is included, and again in
                // the bind loop below.
                Object object = methods[i].invoke(c, null);
                if (object == null || object.toString().trim().length() == 0) {
                    i++;
                    continue;
                }

                orderedMethods[j] = methods[i];
                j++;
                setString += methods[i].getName().substring(3) + "=:aa" 
                             + methods[i].getName().substring(3) + ",";

                for (int keyIndex = 0; keyIndex < key.length; keyIndex++) {
                    if (methods[i].getName().substring(3).equalsIgnoreCase(key[keyIndex])) {
                        keyMethods[k] = methods[i];
                        whereString += methods[i].getName().substring(3) + "=:aa" 
                                       + methods[i].getName().substring(3) 
                                       + " and ";
                        k++;

                        break;
                    }
                }
                i++;
            }

            for (int x = 0; x < k; x++) {
                orderedMethods[j + x] = keyMethods[x];
            }

            int fieldCount = j + key.length;

            updateString = "update " + tableName + " set " 
                           + setString.substring(0, setString.length() - 1) 
                           + " where " 
                           + whereString.substring(0, whereString.length() - 5);
            
                           
            PreparedStatement stmt = conn.prepareStatement(updateString);
            for (i = 0; i < fieldCount; i++) {
                if (orderedMethods[i] == null) {
                    continue;
                }

                Class mtc = orderedMethods[i].getReturnType();
                Object value = orderedMethods[i].invoke(c, null);

                if(value==null){
                    continue;
                }
                if (mtc.getName().equals("java.lang.String")) {
                    stmt.setString(i + 1, (String) value);
                } else if (mtc.getName().equals("int")) {
                    stmt.setInt(i + 1, ((Integer) value).intValue());
                } else if (mtc.getName().equals("java.sql.Date")) {
                    stmt.setDate(i + 1, (Date) value);
                } else if (mtc.getName().equals("float")) {
                    stmt.setFloat(i + 1, ((Float) value).floatValue());
                } else if (mtc.getName().equals("double")) {
                    stmt.setDouble(i + 1, ((Double) value).doubleValue());
                } else if (mtc.getName().equals("long")) {
                    stmt.setLong(i + 1, ((Long) value).longValue());
                } else if (mtc.getName().equals("byte")) {
                    stmt.setByte(i + 1, ((Byte) value).byteValue());
                } else if (mtc.getName().equals("boolean")) {
                    stmt.setBoolean(i + 1, ((Boolean) value).booleanValue());
                } else if (mtc.getName().equals("char")) {
                    stmt.setString(i + 1, ((Character) value).toString());
                } else if (mtc.getName().equals("short")) {
                    stmt.setShort(i + 1, ((Short) value).shortValue());
                } else if (mtc.getName().equals("java.math.BigDecimal")) {
                    stmt.setBigDecimal(i + 1, (BigDecimal) value);
                } else if (mtc.getName().equals("java.sql.Timestamp")) {
                    stmt.setTimestamp(i + 1, (Timestamp) value);
                } else if (mtc.getName().equals("java.util.Date")) {
                     stmt.setTimestamp(i + 
                                       1, 
                                       new Timestamp((((java.util.Date) 
                                                     value)).getTime()));
                }
            }

            int retrows = stmt.executeUpdate();
            stmt.close();

            if (retrows == 0) {
                throw new Exception("插入数据失败");
            }
        } catch (Exception e) {
            // Failures print the statement text to standard output rather than to the logger, and
            // are rethrown unchanged.
            System.out.println(updateString);
            throw e;
        } finally {
            closeConnection();
        }

        return c;
    }

    /**
     * Runs one statement without parameters and returns its update count. A SQLException is logged
     * and rethrown, and closeConnection runs either way.
     */
    public int update(String sql) throws Exception {
        Connection theConnection = null;
        PreparedStatement thePreparedStatement = null;
        int rows = 0;

        try {
            
            long time1 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行：\n" + sql);
            
            theConnection = getConnection();
            thePreparedStatement = theConnection.prepareStatement(sql);
            rows = thePreparedStatement.executeUpdate();
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间："+ (time2 - time1) + "\n");
            
            return rows;
        } catch (SQLException e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            throw e;
        } finally {
            try {
                if (thePreparedStatement != null) {
                    thePreparedStatement.close();
                }

            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }

            closeConnection();
        } 
    }

    /**
     * Binds the vector elements the same way as query(String, int, Vector) and returns the update
     * count.
     */
    public int update(String sql, Vector vector) throws SQLException {
        Connection theConnection = null;
        PreparedStatement thePreparedStatement = null;
        int rows = 0;

        try {
            long time1 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行：\n" + SQLHelper.parseSQL(sql, vector));
            try {
                theConnection = getConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            thePreparedStatement = theConnection.prepareStatement(sql);

            // Placeholder positions follow the element order, starting at 1.
            if (vector != null) {
                int size = vector.size();

                for (int i = 0; i < size; i++) {
                    Object object = vector.get(i);
                    int type = getObjectType(object);

                    if (type == 0) {
                        thePreparedStatement.setString(i + 1, (String) object);
                    } else if (type == 1) {
                        thePreparedStatement.setLong(i + 1, ((Long) object).longValue());
                    } else if (type == 2) {
                        thePreparedStatement.setTimestamp(i + 1, (Timestamp) object);
                    } else if (type == 3) {
                        thePreparedStatement.setDouble(i + 1, ((Double) object).doubleValue());
                    } else if (type == 4) {
                        thePreparedStatement.setInt(i + 1, ((Integer) object).intValue());
                    } else if (type == 5) {
                        thePreparedStatement.setDate(i + 1, (Date) object);
                    } else if (type == 6) {
                        thePreparedStatement.setFloat(i + 1, ((Float) object).floatValue());
                    } else if (type == 7) {
                        thePreparedStatement.setByte(i + 1, ((Byte) object).byteValue());
                    } else if (type == 8) {
                        thePreparedStatement.setBigDecimal(i + 1, (BigDecimal) object);
                    } else if (type == 9) {
                        thePreparedStatement.setBoolean(i + 1,((Boolean) object).booleanValue());
                    } else if (type == 10) {
                        thePreparedStatement.setShort(i + 1, ((Short) object).shortValue());
                    } else if (type == 11) {

                        thePreparedStatement.setTimestamp(i + 
                                                          1, 
                                                          new Timestamp((((java.util.Date) 
                                                                        object)).getTime()));
                    }
                }
            }

            rows = thePreparedStatement.executeUpdate();
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间："+ (time2 - time1) + "\n");
            
            return rows;
        } catch (SQLException e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            throw e;
        } finally {
            try {
                if (thePreparedStatement != null) {
                    thePreparedStatement.close();
                }

            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }

            closeConnection();
        } 
    }

    /**
     * Maps a declared parameter type name to the codes that getObjectType also uses. Primitives
     * appear under their primitive names, so a wrapper type such as java.lang.Long returns -1
     * here. Only query(Class, String, int, int) reads these codes.
     */
    private int getType(String name) {
        if (name.equals("java.lang.String")) {
            return 0;
        } else if (name.equals("long")) {
            return 1;
        } else if (name.equals("java.sql.Timestamp")) {
            return 2;
        } else if (name.equals("double")) {
            return 3;
        } else if (name.equals("int")) {
            return 4;
        } else if (name.equals("java.sql.Date")) {
            return 5;
        } else if (name.equals("float")) {
            return 6;
        } else if (name.equals("byte")) {
            return 7;
        } else if (name.equals("java.math.BigDecimal")) {
            return 8;
        } else if (name.equals("boolean")) {
            return 9;
        } else if (name.equals("short")) {
            return 10;
        } else if (name.equals("java.util.Date")) {
            return 11;
        }

        return -1;
    }

    /**
     * Maps a bind value's exact runtime class to the same codes, with wrappers under their class
     * names. Because names must match exactly, a subclass of java.util.Date other than
     * java.sql.Date and Timestamp returns -1. A null element throws NullPointerException at
     * getClass.
     */
    private int getObjectType(Object object) {
        String name = object.getClass().getName();

        if (name.equals("java.lang.String")) {
            return 0;
        } else if (name.equals("java.lang.Long")) {
            return 1;
        } else if (name.equals("java.sql.Timestamp")) {
            return 2;
        } else if (name.equals("java.lang.Double")) {
            return 3;
        } else if (name.equals("java.lang.Integer")) {
            return 4;
        } else if (name.equals("java.sql.Date")) {
            return 5;
        } else if (name.equals("java.lang.Float")) {
            return 6;
        } else if (name.equals("java.lang.Byte")) {
            return 7;
        } else if (name.equals("java.math.BigDecimal")) {
            return 8;
        } else if (name.equals("java.lang.Boolean")) {
            return 9;
        } else if (name.equals("java.lang.Short")) {
            return 10;
        } else if (name.equals("java.util.Date")) {
            return 11;
        }

        return -1;
    }

    /**
     * Fills each named key field from a database sequence and then inserts through create(obj).
     * With null or empty keys it inserts directly. Key names become accessor names by uppercasing
     * the first letter, so id needs public getId and setId taking getId's return type, since
     * getMethod finds only public methods.
     */
    public Object create(Object obj, String[] keys) throws Exception {
        if (keys == null || keys.length == 0) {
            try {
                return create(obj);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        List setters = new LinkedList();
        List types = new LinkedList();

        try {
            Class clz = obj.getClass();
            String temp = null;

            for (int i = 0; i < keys.length; i++) {
                temp = keys[i].substring(0, 1).toUpperCase() 
                       + keys[i].substring(1);

                Method getter = clz.getMethod("get" + temp, null);
                Class type = getter.getReturnType();

                Method setter = clz.getMethod("set" + temp, type);
                setters.add(setter);
                types.add(type);
            }
        } catch (Exception e) {
            Logger.getRootLogger().fatal(StackTraceUtil.getStackTrace(e));
            // A failed accessor lookup is rethrown as a plain Exception that carries only the
            // message.
            throw new Exception(e.getMessage());
        }

        List params = new ArrayList();

        for (int i = 0; i < keys.length; i++) {
            // Each key takes one nextval. All sequence values are fetched before any setter runs,
            // and each getSequenceValue call goes through query, which closes the connection in
            // auto-commit mode.
            String seqName = findSEQName(obj.getClass().getName(), keys[i]);
            String seqValue = getSequenceValue(seqName);
            Class type = (Class) types.get(i);

            // The sequence value arrives as a string and is parsed to match the key's type. Any
            // other key type raises SQLException.
            if (type == int.class || type == Integer.class) {
                params.add(Integer.valueOf(seqValue));
            } else if (type == long.class || type == Long.class) {
                params.add(Long.valueOf(seqValue));
            } else if (type == String.class) {
                params.add(seqValue);
            } else {
                throw new SQLException("主键参数类型只能是int,Integer,long,Long,String!");
            }
        }

        try {
            for (int i = 0; i < keys.length; i++) {
                Method setter = (Method) setters.get(i);

                setter.invoke(obj, params.get(i));
            }
        } catch (Exception e) {
            Logger.getRootLogger().fatal(StackTraceUtil.getStackTrace(e));
            throw new SQLException(e.getMessage());
        }

        // The insert reads the key values that were just set on obj.
        return create(obj);
    }

    private String findSEQName(String className, String keyName) {
        // Class com.x.Person with key Id looks up com.x.Person.id. The result is null when the
        // property is missing.
        String value = prop.getProperty(className + "." 
                                  + keyName.toLowerCase());

        return value;
    }

    public String getSequenceValue(String seqName) throws SQLException {
        String value = null;
        // Selects nextval from Oracle's dual table and keeps the first column of the last row
        // read, normally the only row. query(String) returns null on failure, and the value is
        // then null.
        Result result = query("select " + seqName + ".nextval from dual");

        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                String[] val = (String[]) result.get(i);
                value = val[0];
            }
        }

        Logger.getRootLogger().info("seq值：" + seqName + "_" + value);

        return value;
    }

    /**
     * Sends all statements in one JDBC batch on a plain Statement. It returns 0 for an empty
     * array, -1 if any update count is negative, and otherwise 1. Negative counts include
     * Statement.SUCCESS_NO_INFO (-2) as well as EXECUTE_FAILED (-3), so a driver that reports no
     * counts also yields -1.
     */
    public int batchExecuteUpdate(String[] strSQLs)
                           throws Exception, SQLException {
        if (strSQLs.length < 1) {
            return 0;
        }

        java.sql.Connection theConnection = null;
        Statement stmt = null;

        int nRet = 1;

        try {
            try {
                theConnection = getConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }

            stmt = theConnection.createStatement();

            for (int i = 0; i < strSQLs.length; i++) {
                stmt.addBatch(strSQLs[i]);
            }
            
            long time1 = System.currentTimeMillis();

            int[] result = stmt.executeBatch();
            
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("批语句执行时间：" + (time2 - time1));

            for (int j = 0; j < result.length; j++){
                // The first negative count is enough to decide the result, so the loop stops
                // there.
                if (result[j] < 0) {
                    nRet = -1;
                   
                    break;
                }
            }                
        } catch (SQLException e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                
                closeConnection();
                
            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }
        }       
        
        return nRet;
    }

    /**
     * Pages in Java. The whole query runs, every row is stepped through, and only rows start to
     * start+size-1, counted from 1, are kept; totalItems is the full row count. For example, 25
     * rows with start 11 and size 10 keep rows 11 to 20 and set totalItems to 25. Parameters are
     * bound through StmtParamUtil.setParam.
     */
    public Result query(String sqlString, Vector parameters,
                        int start, int size) throws SQLException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            try {
                conn = getConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }

            stmt = conn.prepareStatement(sqlString);

            if (parameters != null) {
                for (int i = 0; i < parameters.size(); i++) {
                    StmtParamUtil.setParam(stmt, i + 1, parameters.get(i));
                }
            }
            
            // The logged time covers only executeQuery, not reading the rows.
            long time1 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行：\n" + SQLHelper.parseSQL(sqlString, parameters));
            ResultSet rs = stmt.executeQuery();
            
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间: " + (time2- time1) + "\n");

            
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            Result result = new Result(columnCount);

            for (int i = 1; i <= columnCount; i++) {
                result.setColumnName(i - 1, rsmd.getColumnName(i));
                result.setColumnTypeName(i - 1, rsmd.getColumnTypeName(i));
            }

            int rowCount = 0;

            while (rs.next()) {
                // The pre-increment numbers each row from 1 before the range test.
                if (++rowCount >= start && rowCount <= (start + size - 1)) {
                    String[] values = new String[columnCount];

                    for (int i = 0; i < columnCount; i++) {
                        values[i] = rs.getString(i + 1);
                    }

                    result.add(values);
                }
            }

            result.setTotalItems(rowCount);

            return result;
        } catch (SQLException e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }

                closeConnection();
            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }
        }
    }

    /**
     * Pages in SQL. ROWNUM < start+size bounds the inner rows and RN >= start bounds the outer
     * ones, so start 11 and size 10 give ROWNUM < 21 and RN >= 11, which is rows 11 to 20. A total
     * of -1 runs the count query; any other value is stored as totalItems unchanged, so a caller
     * can pass a count from an earlier page.
     */
    public Result query(String sqlString, Vector parameters,
                        int start, int size, int total) throws SQLException {
        Connection conn = null;
        PreparedStatement stmt = null;


        try {
            try {
                conn = getConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }      
            
            // Built from the caller's SQL before sqlString is replaced by the paged form, so the
            // count covers all rows.
            String strSqlCnt = "select count(*) from ("+ sqlString + ")";
            
            sqlString = new StringBuilder("SELECT * FROM (SELECT AU.*, ROWNUM RN FROM (") 
            							.append(sqlString).append(") AU WHERE ROWNUM < ")
            							.append(start + size).append(") WHERE RN >= ").append(start).toString();                                               

            // The page bounds are literals, so the caller's placeholders keep positions 1 to n.
            stmt = conn.prepareStatement(sqlString);

            if (parameters != null) {
                for (int i = 0; i < parameters.size(); i++) {
                    StmtParamUtil.setParam(stmt, i + 1, parameters.get(i));
                }
            }
            
            long time1 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行：\n" + SQLHelper.parseSQL(sqlString, parameters));
            ResultSet rs = stmt.executeQuery();
            
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            Result result = new Result(columnCount);

            for (int i = 1; i <= columnCount; i++) {
                result.setColumnName(i - 1, rsmd.getColumnName(i));
                result.setColumnTypeName(i - 1, rsmd.getColumnTypeName(i));
            }

            while (rs.next()) {
                String[] values = new String[columnCount];

                for (int i = 0; i < columnCount; i++) {
                    values[i] = rs.getString(i + 1);
                }

                result.add(values);
            }
               
            // a total of -1 means the row count still has to be queried
            if (total == -1) {
                // The paged statement is closed first because stmt is reused. The same parameters
                // are bound again because the count wraps the same SQL.
                stmt.close();
                stmt = conn.prepareStatement(strSqlCnt);
    
                if (parameters != null) {
                    for (int i = 0; i < parameters.size(); i++) {
                        StmtParamUtil.setParam(stmt, i + 1, parameters.get(i));
                    }
                }
                
                Logger.getRootLogger().info("执行：\n" + SQLHelper.parseSQL(strSqlCnt, parameters));
    
                rs = stmt.executeQuery();
                                
                while (rs.next()) {
                	result.setTotalItems(rs.getInt(1));                    
                }
            }
            else{
                result.setTotalItems(total);
            }
            
            
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间: " + (time2- time1) + "\n");

            return result;
        } catch (SQLException e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }

                closeConnection();
            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }
        }
    }

    /**
     * Inserts one row built from the object's getters, chosen as in update: all declared getters
     * except rowid and those returning Vector. Columns follow the order in which reflection lists
     * the getters, and values are bound in that same order, so names and values stay aligned. It
     * returns c; zero inserted rows or any failure surfaces as a plain Exception.
     */
    public Object create(Object c) throws Exception {
        Connection conn = null;
        String insertString = " ";
        String tableName = c.getClass().getName();
        StringTokenizer st = new StringTokenizer(tableName, ".");

        while (st.hasMoreTokens()) {
            tableName = st.nextToken();
        }
        tableName = TABLE_PREFIX + tableName;
        try {
            long time1 = System.currentTimeMillis();
            
            conn = getConnection();

            String colnames = " ";
            String colvalues = " ";

            Method[] methods = c.getClass().getDeclaredMethods();
            Method[] orderedMethods = new Method[methods.length];
            int i = 0;
            int j = 0;

            while (i < methods.length) {
                if (!methods[i].getName().substring(0, 3).equals("get")) {
                    i++;

                    continue;
                }

                if (methods[i].getName().substring(3).equalsIgnoreCase("rowid")) {
                    i++;

                    continue;
                }

                if (methods[i].getReturnType().getName().equals("java.util.Vector")) {
                    i++;

                    continue;
                }

                // Getters getName and getAge give " Name,Age," and " :aaName,:aaAge,". With an
                // empty prefix these are trimmed to insert into Person( Name,Age) values(
                // :aaName,:aaAge).
                colnames += methods[i].getName().substring(3) + ",";
                colvalues += ":aa" + methods[i].getName().substring(3) + ",";
                orderedMethods[j] = methods[i];
                j++;
                i++;
            }

            int fieldCount = j;

            insertString = "insert into " + tableName + "(" 
                           + colnames.substring(0, colnames.length() - 1) 
                           + ") values(" 
                           + colvalues.substring(0, colvalues.length() - 1) 
                           + ")";

            PreparedStatement stmt = conn.prepareStatement(insertString);
            // The current date is taken once, before binding, so every null java.util.Date field
            // of the row gets the same value.
            java.util.Date utilDate = new java.util.Date();
            Date sqlDate = new Date(utilDate.getTime());

            for (i = 0; i < fieldCount; i++) {
                if (orderedMethods[i] == null) {
                    continue;
                }

                Class mtc = orderedMethods[i].getReturnType();
                Object value = orderedMethods[i].invoke(c, null);

                if (mtc.getName().equals("java.lang.String")) {
                    stmt.setString(i + 1, (String) value);
                } else if (mtc.getName().equals("int")) {
                    stmt.setInt(i + 1, ((Integer) value).intValue());
                } else if (mtc.getName().equals("java.sql.Date")) {
                    stmt.setDate(i + 1, (Date) value);
                } else if (mtc.getName().equals("float")) {
                    stmt.setFloat(i + 1, ((Float) value).floatValue());
                } else if (mtc.getName().equals("double")) {
                    stmt.setDouble(i + 1, ((Double) value).doubleValue());
                } else if (mtc.getName().equals("long")) {
                    stmt.setLong(i + 1, ((Long) value).longValue());
                } else if (mtc.getName().equals("byte")) {
                    stmt.setByte(i + 1, ((Byte) value).byteValue());
                } else if (mtc.getName().equals("boolean")) {
                    stmt.setBoolean(i + 1, ((Boolean) value).booleanValue());
                } else if (mtc.getName().equals("char")) {
                    stmt.setString(i + 1, ((Character) value).toString());
                } else if (mtc.getName().equals("short")) {
                    stmt.setShort(i + 1, ((Short) value).shortValue());
                } else if (mtc.getName().equals("java.math.BigDecimal")) {
                    stmt.setBigDecimal(i + 1, (BigDecimal) value);
                } else if (mtc.getName().equals("java.sql.Timestamp")) {
                    stmt.setTimestamp(i + 1, (Timestamp) value);
                } else if (mtc.getName().equals("java.util.Date")) {
                    // a missing date defaults to the current date
                    if (value == null) {
                        value = sqlDate;
                    }

                    Date tempDate = new Date(((java.util.Date) value).getTime());
                    stmt.setDate(i + 1, tempDate);
                }
            }

            int retrows = stmt.executeUpdate();

            stmt.close();
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间：" + (time2 - time1) + "\n" + insertString);
                        

            if (retrows == 0) {
                Logger.getRootLogger().error(insertString);
                throw new Exception("插入数据失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A new Exception carrying only the message replaces the original; its type and stack
            // trace are printed just before.
            throw new Exception(e.getMessage());
        } finally {
            closeConnection();
        }

        return c;
    }

    /**
     * Runs the same batch as batchExecuteUpdate but returns the driver's update counts for each
     * statement, or null for an empty array, and leaves their meaning to the caller.
     */
    public int[] batchExecuteUpdateWithResult(String[] strSQLs)
                                       throws SQLException {
        if (strSQLs.length < 1) {
            return null;
        }

        java.sql.Connection conn = null;
        Statement stmt = null;

        try {
            try {
                conn = getConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }

            stmt = conn.createStatement();

            for (int i = 0; i < strSQLs.length; i++) {
                stmt.addBatch(strSQLs[i]);
            }           

            long time1 = System.currentTimeMillis();

            int[] result = stmt.executeBatch();
            
            long time2 = System.currentTimeMillis();
            Logger.getRootLogger().info("执行时间： " + (time2 - time1));
            
            return result;
        } catch (SQLException e) {
            Logger.getRootLogger().error(StackTraceUtil.getStackTrace(e));
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }

                closeConnection();
            } catch (SQLException theSQLException) {
                theSQLException.printStackTrace();
            }
        }
        
    }

    
    /**
     * A standalone Oracle demo on one connection. It recreates a VARRAY type and a table that uses
     * it, inserts one row from an SQL literal, and inserts another by binding an oracle.sql.ARRAY
     * built from an int array through OraclePreparedStatement.setARRAY.
     */
    public static void main( String[] arg0 ) {
        try {
            DBClass db = new DBClass();
            Connection conn = db.getConnection();
            // Auto-commit is turned off on the connection directly and the instance's flag stays
            // true, so closeConnection at the end still closes the connection.
            conn.setAutoCommit(false);
            Statement stmt = conn.createStatement();
            // The drops fail when the table or type does not exist yet. Those errors are ignored
            // so that the create statements can run.
            try {
                stmt.execute("DROP TABLE varray_table");
                stmt.execute("DROP TYPE num_varray");
            } catch (SQLException ex) {
            }
            stmt.execute("CREATE TYPE num_varray AS VARRAY(10) OF NUMBER(12, 2)");
            stmt.execute("CREATE TABLE varray_table (col1 num_varray)");
            stmt.execute("INSERT INTO varray_table VALUES (num_varray(100, 200))");

            int[] elements = { 300, 400, 500, 600 };

            // The descriptor is found by the type name in uppercase, on the same connection that
            // created the type.
            ArrayDescriptor desc = ArrayDescriptor.createDescriptor("NUM_VARRAY", 
                                                                    conn);

            ARRAY newArray = new ARRAY(desc, conn, elements);

            PreparedStatement ps = 
                conn.prepareStatement("insert into varray_table values (?)");
            ((OraclePreparedStatement)ps).setARRAY(1, newArray);
            ps.execute();
            ps.close();
            stmt.close();

            db.closeConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
