/*
 * Builds SQL text and bind-parameter lists from plain objects by reflection, and turns RowSet
 * query results back into objects, maps and string lists. The statement builders (insert, update,
 * delete and the condition variants) walk the get-methods returned by getDeclaredMethods, use each
 * name after its three-letter prefix as a column name, and append values to the caller's List in
 * the same order they emit "?" placeholders. The readers collect set-methods under their
 * upper-cased suffix, match them to result-set column names, and use getType to pick the typed
 * getter. Most readers first try beforeFirst, silently ignoring failure, and close the RowSet
 * before returning. Rowset2Map numbers its rows "0", "1", ... and combineMap relies on that
 * numbering.
 */
package com.tellevik.pds.unioncode.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.RowSet;

/**
 * <p>Title: 银行支付系统数据表结构优化</p>
 *
 * <p>Description: 根据记录填写生成的 SQL 语句时用的帮助类</p>
 */
public class SQLHelper {
  public SQLHelper() {}

  /**
   *根据参数的值，将 SQL 语句中的 ? 替换为参数值
   *
   *@param  _sql  包括参数的 SQL 语句
   *@param  param SQL 语句的参数
   *@return       包括实际值的 SQL 字符串
   */
  public static String parseSQL(String _sql, List param) {
    // Inlines parameter values into SQL text. Each list element replaces the next "?" in what
    // remains of the statement, and the untouched tail is appended at the end.
    StringBuffer sb = new StringBuffer(128);
    //将 sql 语句克隆
    String sql = _sql;
    //参数的类型
    String stype = null;
    // A null list yields the statement unchanged; an empty list falls through and also reproduces
    // it.
    if (param == null) {
      return _sql;
    }
    int len = param.size();
    int idx = 0;
    for (int j = 0; j < len; j++) {
      Object o = param.get(j);
      //获取参数的位置
      idx = sql.indexOf("?");
      if (idx >= 0) {
        sb.append(sql.substring(0, idx));
        if (o == null) {
          sb.append("null");
        }
        else {
          //取得参数的类型
          stype = o.getClass().getName();
          //如果参数是字符型，则加 '，并将其中的 ' 转义为 ''
          if (stype.equals("java.lang.String") || stype.equals("")) {
            // Strings are wrapped in single quotes with inner quotes doubled, so O'Brien becomes
            // 'O''Brien'.
            sb.append("\'");
            sb.append(String.valueOf(param.get(j)).replace("'", "''"));
            sb.append("\'");
          }
          //如果参数是日期型，则转换为 to_date 语句
          else if (stype.equals("java.sql.Timestamp")) {
            sb.append("to_date('");
            // A Timestamp's toString begins with "yyyy-mm-dd hh:mm:ss", 19 characters, so the
            // fraction such as ".0" is cut before it is handed to the Oracle-style to_date with
            // the matching mask.
            sb.append(param.get(j).toString().substring(0, 19));
            sb.append("','yyyy-mm-dd hh24:mi:ss')");
          }
          else {
            // Numbers and other types go in through their toString form, unquoted.
            sb.append(param.get(j));
          }
        }
        // Cutting the scanned text just past the placeholder means a "?" inside a substituted
        // value is never picked up as the next placeholder.
        sql = sql.substring(idx + 1);
      }
    }
    //追加最后一个 ? 之后剩余的语句
    sb.append(sql);
    return sb.toString();
  }

  /**
   *将从数据库查询得到的的 rowSet 对象中取出的数据添加到指的对象中去
   *其中 c 是对象的 class 对象
   *对象的方法和 rowSet 中的字段名对应
   *
   *@param o  对象
   *@param rs 结果集
   *@return   包括对象的 List
   */
  public static List RowSet2List(Object o, RowSet rs) throws Exception {
    //o 对象的 Class 对象
    Class c = o.getClass();
    // Builds one new instance of o's class per row and fills it through matching setters; o itself
    // only supplies the class and is not modified.
    List v = new ArrayList();
    //用来放 o 对象的方法(set__)和值
    Hashtable ht = new Hashtable();
    Method[] mt = c.getDeclaredMethods();
    String key = null;
    //收集 o 对象的 set 方法
    for (int i = 0; i < mt.length; i++) {
      // Keys are the setter name without "set", upper-cased, so setUserName is stored as USERNAME.
      // Every declared method name needs at least three characters for the substring call.
      if (mt[i].getName().substring(0, 3).equals("set")) {
        //取得 方法名称
        key = mt[i].getName().substring(3).toUpperCase();
        ht.put(key, mt[i]);
      }
    }
    Object[] os = new Object[1];
    ResultSetMetaData rsmd = null;
    Method method = null;
    Object obj = null;
    Object ov = null;
    Class mtc = null;
    //如果 rowSet 中指向了记录，则移到第一行准备
    try {
      // Rewinds a scrollable RowSet so rows already read are included. A forward-only one throws
      // here, the exception is swallowed, and reading continues from the current position.
      rs.beforeFirst();
    }
    catch (Exception e) {}
    //取得当前 Rowset 的字段名
    rsmd = rs.getMetaData();
    int numCols = rsmd.getColumnCount();
    String[] ColumnName = new String[numCols];
    for (int i = 1; i <= numCols; i++) {
      // Column names are read once here and reused for every row.
      ColumnName[i - 1] = rsmd.getColumnName(i);
    }
    while (rs.next()) {
      // newInstance needs an accessible no-argument constructor; a failure propagates as the
      // method's Exception.
      obj = c.newInstance();
      //从数据库中逐个取出数据
      for (int i = 1; i <= numCols; i++) {
        // The lookup is exact, so only upper-case column names such as USERNAME can match the
        // upper-cased setter keys; columns without a setter are ignored.
        if (ht.containsKey(ColumnName[i - 1])) {
          method = (Method) ht.get(ColumnName[i - 1]);
          mtc = method.getParameterTypes()[0];
          // The setter's parameter type picks the getter. Primitive and wrapper cases use getLong,
          // getInt and similar, which return 0 or false for SQL NULL, so an Integer setter
          // receives 0 rather than null. String, Timestamp, Date and BigDecimal cases pass null
          // through.
          switch (getType(mtc.getName())) {
            //mtc.getName() 获取参数类型
            case 0: //String
              ov = rs.getString(i);
              break;
            case 1: //long
              ov = new Long(rs.getLong(i));
              break;
            case 2: //java.sql.Timestamp
              ov = (Timestamp) rs.getObject(i);
              break;
            case 3: //double
              ov = new Double(rs.getDouble(i));
              break;
            case 4: //int
              ov = new Integer(rs.getInt(i));
              break;
            case 5: //java.sql.Date
              ov = rs.getDate(i);
              break;
            case 6: //float
              ov = new Float(rs.getFloat(i));
              break;
            case 7: //byte
              ov = new Byte(rs.getByte(i));
              break;
            case 8: //BigDecimal
              ov = rs.getBigDecimal(i);
              break;
            case 9: //boolean
              ov = new Boolean(rs.getBoolean(i));
              break;
            case 10: //short
              ov = new Short(rs.getShort(i));
              break;
            case 11: //Integer
              ov = new Integer(rs.getInt(i));
              break;
            case 12: //Double
              ov = new Double(rs.getDouble(i));
              break;
            case 13: //Float
              ov = new Float(rs.getFloat(i));
              break;
            // Parameter types getType does not list, for example java.lang.Long, arrive here and
            // the setter is invoked with null. For a primitive parameter such as char,
            // Method.invoke then throws IllegalArgumentException.
            default:
              ov = null;
              break;
          }
          // The single-element argument array is reused for every invoke, which works because each
          // call reads its value synchronously.
          os[0] = ov;
          //给对象赋值
          method.invoke(obj, os);
        }
      }
      //加入列表中
      v.add(obj);
    }
    //关闭 rowSet
    rs.close();
    // The RowSet was closed just above, so callers cannot iterate it again after this returns.
    return v;
  }

  /**
   * 判断 key 是否为 keyfield 中的元素
   *
   * @param keyfield String[]
   * @param key String
   * @return boolean
   */
  private static boolean isKeyfield(String[] keyfield, String key) {
    // Case-insensitive membership test. An empty array gives false, and a null key throws
    // NullPointerException at the first comparison.
    for(int i = 0; i < keyfield.length; i++) {
      if(key.equalsIgnoreCase(keyfield[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * 将表的内容生成 Map
   * <b>注意：</b>生成的 Map 的 key 值为 keyField 指定的字段生成的值再加上 separator。
   *
   * @param o Object
   * @param rs RowSet
   * @param keyfield String[]
   * @param separator String
   *
   * @return Map
   * @throws Exception
   */
  public static Map RowSet2Map(Object o, RowSet rs, String[] keyfield, String separator) throws Exception {
    //o 对象的 Class 对象
    Class c = o.getClass();
    // Maps rows to objects exactly as RowSet2List does, but stores each object under a key built
    // from the keyfield columns instead of in a list.
    Map m = new HashMap();
    //用来放 o 对象的方法(set__)和值
    Hashtable ht = new Hashtable();
    Method[] mt = c.getDeclaredMethods();
    String key = null;
    //收集 o 对象的 set 方法
    for (int i = 0; i < mt.length; i++) {
      if (mt[i].getName().substring(0, 3).equals("set")) {
        //取得 方法名称
        key = mt[i].getName().substring(3).toUpperCase();
        ht.put(key, mt[i]);
      }
    }
    Object[] os = new Object[1];
    ResultSetMetaData rsmd = null;
    Method method = null;
    Object obj = null;
    Object ov = null;
    Class mtc = null;
    //如果 rowSet 中指向了记录，则移到第一行准备
    try {
      rs.beforeFirst();
    }
    catch (Exception e) {}
    //取得当前 Rowset 的字段名
    rsmd = rs.getMetaData();
    int numCols = rsmd.getColumnCount();
    String[] ColumnName = new String[numCols];
    for (int i = 1; i <= numCols; i++) {
      ColumnName[i - 1] = rsmd.getColumnName(i);
    }
    while (rs.next()) {
      obj = c.newInstance();
      //从数据库中逐个取出数据
      for (int i = 1; i <= numCols; i++) {
        if (ht.containsKey(ColumnName[i - 1])) {
          method = (Method) ht.get(ColumnName[i - 1]);
          mtc = method.getParameterTypes()[0];
          switch (getType(mtc.getName())) {
            //mtc.getName() 获取参数类型
            case 0: //String
              ov = rs.getString(i);
              break;
            case 1: //long
              ov = new Long(rs.getLong(i));
              break;
            case 2: //java.sql.Timestamp
              ov = (Timestamp) rs.getObject(i);
              break;
            case 3: //double
              ov = new Double(rs.getDouble(i));
              break;
            case 4: //int
              ov = new Integer(rs.getInt(i));
              break;
            case 5: //java.sql.Date
              ov = rs.getDate(i);
              break;
            case 6: //float
              ov = new Float(rs.getFloat(i));
              break;
            case 7: //byte
              ov = new Byte(rs.getByte(i));
              break;
            case 8: //BigDecimal
              ov = rs.getBigDecimal(i);
              break;
            case 9: //boolean
              ov = new Boolean(rs.getBoolean(i));
              break;
            case 10: //short
              ov = new Short(rs.getShort(i));
              break;
            case 11: //Integer
              ov = new Integer(rs.getInt(i));
              break;
            case 12: //Double
              ov = new Double(rs.getDouble(i));
              break;
            case 13: //Float
              ov = new Float(rs.getFloat(i));
              break;
            default:
              ov = null;
              break;
          }
          os[0] = ov;
          //给对象赋值
          method.invoke(obj, os);
        }
      }
      //加入 Map 中
      String mapkey = "";
      // Each keyfield contributes the separator followed by its string value, and a NULL value
      // contributes the separator alone. For keyfield {"A","B"}, separator "|", A="1" and B NULL,
      // the key is "|1|". An empty keyfield array gives the key "".
      for(int i = 0; i < keyfield.length; i++) {
        String value = rs.getString(keyfield[i]);
        if(value == null) {
          mapkey += separator;
          continue;
        }
        mapkey += separator + value;
      }
      // Rows that produce the same key overwrite each other, so the last such row wins.
      m.put(mapkey ,obj);
    }
    //关闭 rowSet
    rs.close();
    return m;
  }

  /**
   *将数据表的内容生成 HashMap
   *
   *@param detailList 结果集
   *@return   包括表内容的 HashMap
   */
  public static HashMap Rowset2Map(RowSet detailList) throws SQLException {
    // Closes the RowSet by default.
    return Rowset2Map(detailList, true);
  }

  /**
   *将数据表的内容生成 HashMap
   *
   *@param detailList 结果集
   *@return   包括表内容的 HashMap
   */
  public static HashMap Rowset2Map(RowSet detailList, boolean isclose) throws SQLException {
    // Returns null when there are no rows. Otherwise it returns a map from row numbers "0", "1",
    // ... to per-row maps of lower-cased column label to display string.
    HashMap rows = new HashMap();
    //首先滚动 Rowset 到起始行
    try {
      detailList.beforeFirst();
    }
    catch (Exception e) {}
    //如果结果集没有数据，取得第一条数据
    if (!detailList.next()) {
      //没有数据，直接返回 null
      if (isclose){
      	detailList.close();
      }
      // An empty result gives null, not an empty map, so callers and combineMap must handle null.
      return null;
    }
    //取得头数据
    ResultSetMetaData rsmd = detailList.getMetaData();
    int numCols = rsmd.getColumnCount();
    // Labels rather than names are used, so SQL column aliases become the per-row keys after
    // lower-casing.
    String[] ColumnLabel = new String[numCols];
    for (int i = 1; i <= numCols; i++) {
      ColumnLabel[i - 1] = rsmd.getColumnLabel(i);
    }
    int j=0;
    //再次滚动 Rowset 到起始行
    try {
      // The emptiness check already consumed the first row; this second rewind is what lets the
      // loop read it again.
      detailList.beforeFirst();
    }
    catch (Exception e) {}
    //循环取得所有数据
    while (detailList.next()) {
      //声明当前行的 HashMap
      HashMap hm = new HashMap();
      //取得一行的数据
      for (int i = 1; i <= numCols; i++) {
      /**如果从数据库中取出的类型为 Timestamp型，
      * 则将其转换为输出用 String 型
      */
      	if (detailList.getObject(i) == null) {
      		// SQL NULL is stored as an empty string, so null and empty text cannot be told apart
      		// in the result.
      		hm.put(ColumnLabel[i-1].toLowerCase(),"");
      	}
      	else if (detailList.getObject(i) instanceof Timestamp) {
      		// Drops the last two characters of Timestamp.toString. A value printed as
      		// "...12:30:45.0" becomes "...12:30:45". A value with a longer fraction keeps all but
      		// its last two characters.
      		hm.put(ColumnLabel[i - 1].toLowerCase(), detailList.getObject(i).toString().substring(0,detailList.getObject(i).toString().length()-2));
      	}
      	else {
      		hm.put(ColumnLabel[i - 1].toLowerCase(), detailList.getObject(i).toString());
      	}
      }
      //将此行的 HashMap 放入结果中，key 为行号
      rows.put(""+j,hm);
      // The row counter starts at 0 and increases by one per row, so keys run "0" to size-1 with
      // no gaps, as combineMap expects.
      ++j;
    }
    if (isclose){
    	detailList.close();
    }
    return rows;
  }

  /**
   *取得某个字符串所代表的类型
   *
   *@param name 表示类型的字符串
   *@return     指定的类型
   */
  private static int getType(String name) throws Exception {
    // Maps a Class name to the switch code used by the readers: 0 to 13 for the listed types.
    // Primitive names such as "long" are distinct from wrapper names such as "java.lang.Long".
    try {
      if (name.equals("java.lang.String")) {
        return 0;
      }
      else if (name.equals("long")) {
        return 1;
      }
      else if (name.equals("java.sql.Timestamp")) {
        return 2;
      }
      else if (name.equals("double")) {
        return 3;
      }
      else if (name.equals("int")) {
        return 4;
      }
      else if (name.equals("java.sql.Date")) {
        return 5;
      }
      else if (name.equals("float")) {
        return 6;
      }
      else if (name.equals("byte")) {
        return 7;
      }
      else if (name.equals("java.math.BigDecimal")) {
        return 8;
      }
      else if (name.equals("boolean")) {
        return 9;
      }
      else if (name.equals("short")) {
        return 10;
      }
      else if (name.equals("java.lang.Integer")) {
        return 11;
      }
      else if (name.equals("java.lang.Double")) {
        return 12;
      }
      else if (name.equals("java.lang.Float")) {
        return 13;
      }
      else {
        // Any other name gives -1, which sends the readers to their default branch that passes
        // null. A null name throws NullPointerException at the first equals.
        return -1;
      }
    }
    catch (Exception e) {
      throw e;
    }
  }

  /**
   *取得修改语句
   *
   *@param c        包括需要修改的值的对象
   *@param key      主键
   *@param tableName 数据表
   *@param ls       返回的参数列表
   *@param nullable 能够为 null
   *@return         修改语句
   *@throw Exception
   */
  public static String getUpdateSQL(Object c, String key[], String tableName, List ls, boolean nullable) throws Exception {
    // Builds "UPDATE table SET ... WHERE ..." from the getters of c. ls receives the SET values
    // first and then the key values, matching the order of the "?" marks in the text.
    StringBuffer updateString = new StringBuffer(128);
    StringBuffer setString = new StringBuffer(64);
    StringBuffer whereString = new StringBuffer(64);
    Method[] mt = c.getClass().getDeclaredMethods();
    List whereList = new ArrayList();
    for (int i = 0; i < mt.length; i++) {
      // Getters named getRowid, in any case, and getters returning java.util.Vector are left out
      // of both SET and WHERE.
      if (mt[i].getName().substring(0, 3).equals("get") &&
          !mt[i].getName().substring(3).equalsIgnoreCase("rowid") &&
          !mt[i].getReturnType().getName().equals("java.util.Vector")) {
        String mt_name = mt[i].getName().substring(3);
        Object ov = mt[i].invoke(c, null);
        if (ov == null) {
          //如果允许为空，则设置为 null
          if (nullable) {
            // A null getter value becomes "col = null" only when nullable is true; otherwise that
            // column is left out of SET.
            setString.append(mt_name).append(" = null,");
          }
        }
        else {
          // Only a String can equal "", so empty strings are left out of SET while other non-null
          // values become "col = ?".
          if (!ov.equals("")) {
            setString.append(mt_name).append(" = ?,");
            ls.add(ov);
          }
        }
        // Key columns are matched case-insensitively and also stay in SET. A null key becomes "is
        // null" with no parameter, and each match appends a trailing "\n   AND " that is trimmed
        // below.
        for (int kk = 0; kk < key.length; kk++) {
          if (mt_name.equalsIgnoreCase(key[kk])) {
            whereString.append(mt[i].getName().substring(3));
            if (ov == null) {
              whereString.append(" is null\n   AND ");
            }
            else {
              whereString.append(" = ?\n   AND ");
              whereList.add(ov);
            }
            break;
          }
        }
      }
    }
    // Key values are added after all SET values because the WHERE clause follows the SET clause in
    // the text.
    if (whereList.size() > 0) {
      ls.addAll(whereList);
    }
    // The last comma of SET and the final " AND " of WHERE are cut off. At least one SET item and
    // one key match are needed, or substring receives a negative end index and throws.
    updateString.append("UPDATE ").append(tableName).append(
        "\n   SET ").append(setString.substring(0, setString.length() - 1)).
        append("\n WHERE ").append(whereString.substring(0,
        whereString.length() - 5));
    return updateString.toString();
  }

  /**
   *取得插入语句
   *
   *@param table_name 需要插入的表名
   *@param obj  需要插入到表中的对象
   *@param v    产生的语句中的参数
   *@return     插入语句
   *@throw Exception
   */
  public static String getInsertSQL(String table_name, Object obj, List v) throws Exception {
    // Builds an INSERT with one column and one "?" per getter whose value is not null, and adds
    // those values to v in column order.
    StringBuffer sql = new StringBuffer(128);
    sql.append("INSERT INTO ").append(table_name).append(
        "\n            (");
    StringBuffer field = new StringBuffer(64);
    StringBuffer value = new StringBuffer(64);
    Method[] mt = obj.getClass().getDeclaredMethods();
    for (int j = 0; j < mt.length; j++) {
      if (mt[j].getName().substring(0, 3).equals("get")) {
        String mt_name = mt[j].getName().substring(3);
        Object ov = mt[j].invoke(obj, null);
        if (ov != null) {
          field.append(", ").append(mt_name);
          value.append("?, ");
          v.add(ov);
        }
      }
    }
    // field starts with ", ", so substring(1) leaves a leading space, and the last ", " is cut
    // from value. Getters A=1, B=null and C="x" give "( A, C ) VALUES (?, ?)" with v = [1, "x"].
    // If every getter returns null, value is empty and the substring throws.
    sql.append(field.substring(1)).append(
        "\n            )\n     VALUES (").append(value.substring(0, value.length() - 2)).
        append("\n            )");
    return sql.toString();
  }

  /**
   * 取得插入的语句，为 null 的序列字段使用数据库序列的 nextval
   *
   * @param table_name String
   * @param obj Object
   * @param v List
   * @param seqColumnName String
   * @param seqName String
   * @return String
   * @throws Exception
   */
  public static String getInsertSQL(String table_name, Object obj, List v,
                                    String seqColumnName, String seqName)
      throws Exception {
    // Same as the plain insert builder, except that a null value in seqColumnName is replaced by
    // the sequence's nextval.
    StringBuffer sql = new StringBuffer(128);
    sql.append("INSERT INTO ").append(table_name).append(
        "\n            (");
    StringBuffer field = new StringBuffer(64);
    StringBuffer value = new StringBuffer(64);
    Method[] mt = obj.getClass().getDeclaredMethods();
    for (int j = 0; j < mt.length; j++) {
      if (mt[j].getName().substring(0, 3).equals("get")) {
        String mt_name = mt[j].getName().substring(3);
        Object ov = mt[j].invoke(obj, null);
        if (ov != null) {
          field.append(", ").append(mt_name);
          value.append("?, ");
          v.add(ov);
        } else if (mt_name.equalsIgnoreCase(seqColumnName)) {
          field.append(", ").append(mt_name);
          value.append(seqName).append(".nextval, ");
        }
      }
    }
    sql.append(field.substring(1)).append(
        "\n            )\n     VALUES (").
        append(value.substring(0, value.length() - 2)).
        append("\n            )");
    return sql.toString();
  }

  /**
   *取得插入的语句，其中对象中为 null 的字段也包括在语句中
   *
   *@param table_name 表名称
   *@param obj    对象
   *@param v      语句中的参数
   *@return       插入语句
   *@throw Exception
   */
  public static String getInsertSQLWithNull(String table_name, Object obj, List v) throws Exception {
    // Passing null for both key_name and seq_name means every getter gets a "?".
    return getInsertSQLWithNull(table_name, obj, v, null, null);
  }

  /**
   * 取得插入的语句，其中对象中为 null 的字段也包括在语句中，key_name 指定的字段使用数据库序列的 nextval。
   * v 中放入的是各字段名的小写形式。
   *
   * @param table_name String
   * @param obj Object
   * @param v List
   * @param seq_name String
   * @param key_name String
   * @return String
   * @throws Exception
   */
  public static String getInsertSQLWithNull(String table_name, Object obj,
                                            List v, String seq_name, String key_name) throws Exception{
      // Lists every getter column, null or not. The key_name column gets seq_name.nextval and
      // every other column gets "?".
      StringBuffer sql = new StringBuffer(128);
      sql.append("INSERT INTO ").append(table_name).append(
          "\n            (");
      StringBuffer field = new StringBuffer(64);
      StringBuffer value = new StringBuffer(64);
      Method[] mt = obj.getClass().getDeclaredMethods();
      for (int j = 0; j < mt.length; j++) {
                if (mt[j].getName().substring(0, 3).equals("get")) {
                        String mt_name = mt[j].getName().substring(3);
                        if(key_name != null && mt_name.equalsIgnoreCase(key_name)) {
                            field.append(", ").append(mt_name);
                            value.append(seq_name).append(".nextval, ");
                        } else {
                                        field.append(", ").append(mt_name);
                                        value.append("?, ");
                        }
                        // v receives the lower-cased column name of every getter, including the
                        // sequence column, rather than values. Callers must look up values from
                        // those names themselves.
                        v.add(mt_name.toLowerCase());
                }
        }
        sql.append(field.substring(1)).
                append("\n            )\n     VALUES (").
                append(value.substring(0, value.length() - 2)).
                append("\n            )");
        return sql.toString();
  }

  /**
   *取得插入语句中的参数，包括 null 值
   *
   *@param obj  生成插入语句的对象
   *@return     插入语句中的参数
   *@throw Exception
   */
  public static List getParamWithNull(Object obj) throws Exception {
    // Returns one entry per get-method, with null for null values, so its length equals the number
    // of getters.
    List v = new ArrayList();
    Method[] mt = obj.getClass().getDeclaredMethods();
    for (int j = 0; j < mt.length; j++) {
      if (mt[j].getName().substring(0, 3).equals("get")) {
        Object ov = mt[j].invoke(obj, null);
        if (ov!=null) {
        	v.add(ov);
        }
        else {
        	v.add(null);
        }
      }
    }
    return v;
  }

  /**
   *取得插入语句中的参数
   *
   *@param obj  生成插入语句的对象
   *@return     插入语句中的参数
   *@throw Exception
   */
  public static List getParam(Object obj) throws Exception {
    // Returns only non-null getter values, which is the same filter getInsertSQL uses for its
    // placeholders.
    List v = new ArrayList();
    Method[] mt = obj.getClass().getDeclaredMethods();
    for (int j = 0; j < mt.length; j++) {
      if (mt[j].getName().substring(0, 3).equals("get")) {
        Object ov = mt[j].invoke(obj, null);
        if (ov != null) {
            v.add(ov);
        }
      }
    }
    return v;
  }

  /**
   * 取得查询语句中主键字段对应的参数
   *
   * @param c 生成查询语句的对象
   * @param key 查询语句中的主键
   * @return 查询语句中的参数
   * @throw Exception
   */
  public static List getParamWithKey(Object c, String[] key) throws Exception {
    // Collects the values of key getters, matched case-insensitively and with the rowid and Vector
    // exclusions, skipping nulls. This matches getDeleteSQL, which writes "is null" without a
    // parameter for a null key.
    List v = new ArrayList();
    Method[] mt = c.getClass().getDeclaredMethods();
    int i = 0;
    for (i = 0; i < mt.length; i++) {
      if (mt[i].getName().substring(0, 3).equals("get") &&
          !mt[i].getName().substring(3).equalsIgnoreCase("rowid") &&
          !mt[i].getReturnType().getName().equals("java.util.Vector")) {
        String mt_name = mt[i].getName().substring(3);
        for (int kk = 0; kk < key.length; kk++) {
          if (mt_name.equalsIgnoreCase(key[kk])) {
            Object ov = mt[i].invoke(c, null);
            if (ov != null) {
                v.add(ov);
            }
            break;
          }
        }
      }
    }
    return v;
  }

  /**
   *取得删除语句
   *
   *@param c        包括需要修改条件的对象
   *@param key      主键
   *@param tableName 数据表
   *@param ls       返回的参数列表
   *@return         删除语句
   *@throw Exception
   */
  public static String getDeleteSQL(Object c, String key[], String tableName, List ls) throws Exception {
    // Builds "DELETE FROM table WHERE ..." using only the key columns. Each non-null key value is
    // added to ls in the same order as its "?".
    StringBuffer delString = new StringBuffer(64);
    delString.append("DELETE FROM ").append(tableName).append("\n WHERE ");
    StringBuffer whereString = new StringBuffer(32);
    Method[] mt = c.getClass().getDeclaredMethods();
    int i = 0;
    for (i = 0; i < mt.length; i++) {
      if (mt[i].getName().substring(0, 3).equals("get") &&
          !mt[i].getName().substring(3).equalsIgnoreCase("rowid") &&
          !mt[i].getReturnType().getName().equals("java.util.Vector")) {
        String mt_name = mt[i].getName().substring(3);
        for (int kk = 0; kk < key.length; kk++) {
          if (mt_name.equalsIgnoreCase(key[kk])) {
            Object ov = mt[i].invoke(c, null);
            whereString.append(mt_name);
            if (ov == null) {
              whereString.append(" is null\n   AND ");
            }
            else {
              whereString.append(" = ?\n   AND ");
              ls.add(ov);
            }
            break;
          }
        }
      }
    }
    // Cuts the final " AND ". If no getter matches a key, whereString is empty and the substring
    // throws, so at least one key must match a getter.
    delString.append(whereString.substring(0, whereString.length() - 5));
    return delString.toString();
  }

  /**
   *将 RowSet 中第一行的数据放到一个新建的对象中
   *
   *@param o  对象，用于确定新建对象的类型
   *@param rs 结果集
   *@return   包含查询结果的新对象，没有记录时返回 null
   */
  public static Object RowSet2Obj(Object o, RowSet rs) throws Exception {
    //o 对象的 Class 对象
    Class c = o.getClass();
    // Reads only the first row into a new instance of o's class, using the same setter lookup and
    // type conversion as RowSet2List.
    Hashtable ht = new Hashtable();
    Method[] mt = c.getDeclaredMethods();
    String key = null;
    //收集 o 对象的 set 方法
    for (int i = 0; i < mt.length; i++) {
      if (mt[i].getName().substring(0, 3).equals("set")) {
        //取得 方法名称
        key = mt[i].getName().substring(3).toUpperCase();
        ht.put(key, mt[i]);
      }
    }
    Object[] os = new Object[1];
    ResultSetMetaData rsmd = null;
    Method method = null;
    Object obj = null;
    Object ov = null;
    Class mtc = null;
    //如果 rowSet 中指向了记录，则移到第一行准备
    try {
      rs.beforeFirst();
    }
    catch (Exception e) {}
    // A second row and later rows are never read.
    if (rs.next()) { //记录存在才赋值且只赋值一次
      obj = c.newInstance();
      //取得当前 Rowset 的字段名
      rsmd = rs.getMetaData();
      int numCols = rsmd.getColumnCount();
      //从数据库中逐个取出数据
      for (int i = 1; i <= numCols; i++) {
        // Column names come from the metadata on each lookup, and the match against the
        // upper-cased setter keys is exact.
        if (ht.containsKey(rsmd.getColumnName(i))) {
          method = (Method) ht.get(rsmd.getColumnName(i));
          mtc = method.getParameterTypes()[0];
          switch (getType(mtc.getName())) {
            //mtc.getName() 获取参数类型
            case 0: //String
              ov = rs.getString(i);
              break;
            case 1: //long
              ov = new Long(rs.getLong(i));
              break;
            case 2: //java.sql.Timestamp
              ov = (Timestamp) rs.getObject(i);
              break;
            case 3: //double
              ov = new Double(rs.getDouble(i));
              break;
            case 4: //int
              ov = new Integer(rs.getInt(i));
              break;
            case 5: //java.sql.Date
              ov = rs.getDate(i);
              break;
            case 6: //float
              ov = new Float(rs.getFloat(i));
              break;
            case 7: //byte
              ov = new Byte(rs.getByte(i));
              break;
            case 8: //BigDecimal
              ov = rs.getBigDecimal(i);
              break;
            case 9: //boolean
              ov = new Boolean(rs.getBoolean(i));
              break;
            case 10: //short
              ov = new Short(rs.getShort(i));
              break;
            case 11: //Integer
              ov = new Integer(rs.getInt(i));
              break;
            case 12: //Double
              ov = new Double(rs.getDouble(i));
              break;
            case 13: //Float
              ov = new Float(rs.getFloat(i));
              break;
            default:
              ov = null;
              break;
          }
          os[0] = ov;
          //给对象赋值
          method.invoke(obj, os);
        }
      }
    }
    //关闭 rowSet
    rs.close();
    // obj stays null when there was no row, so null means an empty result.
    return obj;
  }

  /**
   * 将查询结果转换为<code>List</code>，<code>List</code>的每一个元素的类型为
   * <code>String[]</code>。
   *
   * @param rs
   * @return List
   * @throws Exception 出现异常的时候，将其抛出
   */
  public static List rowset2StrAryLst(RowSet rs) throws Exception {
    // Copies every row into a String[] of getString values, one element per column, in column
    // order.
    List result = null;
    //如果 rowSet 中指向了记录，则移到第一行准备
    try {
      // Unlike the object readers, a failed rewind is printed to standard error before reading
      // continues.
      rs.beforeFirst();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    //从数据库中逐个取出数据
    result = new ArrayList();
    int cnt = 0;
    ResultSetMetaData rsmd = rs.getMetaData();
    cnt = rsmd.getColumnCount();
    while (rs.next()) {
      // SQL NULL stays null in the array.
      String[] rst = new String[cnt];
      for (int i = 1; i <= cnt; i++) {
        rst[i - 1] = rs.getString(i);
      }
      result.add(rst);
    }
    //关闭 rowSet
    rs.close();
    return result;
  }

  /**
   * 将查询结果转换为<code>List</code>，<code>List</code>的每一个元素的类型为
   * <code>String</code>，取每行的第一列。
   *
   * @param rs
   * @return List
   * @throws Exception 出现异常的时候，将其抛出
   */
  public static List rowset2StrLst(RowSet rs) throws Exception {
    // Collects getString of column 1 from each row; NULL values are kept as null entries.
    List result = null;
    //如果 rowSet 中指向了记录，则移到第一行准备
    try {
      rs.beforeFirst();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    //从数据库中逐个取出数据
    result = new ArrayList();
    while (rs.next()) {
      String rst = rs.getString(1);
      result.add(rst);
    }
    //关闭 rowSet
    rs.close();
    return result;
  }

  /**
   *取得查询语句中的条件字符串
   *
   *@param obj              生成查询条件的对象
   *@param v                语句中的参数
   *@param tableName        查询条件对应的表名
   *@param like             查询条件中需要采用 like 方法进行查询的字段
   *@return         生成的条件字符串
   *@throw Exception
   */
  public static String getCondition(Object obj, List v, String tableName, String[] like) throws Exception {
    // Produces " AND col=?" fragments, each ending in a newline, for appending after an existing
    // WHERE clause. Values go into v in fragment order, and with no qualifying getter the result
    // is "".
    StringBuffer condition = new StringBuffer(64);
    try {
      // A null or empty tableName gives bare column names; otherwise each column is written as
      // "table.col".
      String table = (tableName == null || tableName.equals("")) ?
          "" : tableName + ".";
      if (obj != null) {
        Method[] mt = obj.getClass().getDeclaredMethods();
        for (int j = 0; j < mt.length; j++) {
          if (mt[j].getName().substring(0, 3).equals("get")) {
            Object object = mt[j].invoke(obj, null);
            if (object != null) {
              // Null values and values whose string form is empty add no condition.
              if (!object.toString().equals("")) {
                String type = object.getClass().getName();
                if (type.equals("java.lang.Integer") ||
                    type.equals("java.lang.Float") ||
                    type.equals("java.lang.Double") ||
                    type.equals("java.lang.Short") ||
                    type.equals("java.lang.Long")) {
                  // Number wrappers are skipped when their value rounds to 0. Here 0.4 rounds to 0
                  // and adds nothing, while 0.6 rounds to 1 and adds "col=?".
                  if (Math.round(Double.parseDouble(object.toString())) !=
                      0) {
                    condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                        append("=?\n");
                    v.add(object);
                  }
                }
                else if (type.equals("java.sql.Timestamp")) {
                  // A Timestamp whose string form equals the fixed literal is skipped; any other
                  // Timestamp is bound as-is.
                  if (!object.toString().equals(
                      "1900-01-01 00:00:00.0")) {
                    condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                        append("=?\n");
                    v.add(object);
                  }
                }
                else {
                	boolean find = false;
                	if (like != null && like.length > 0) {
                		for (int i = 0; i < like.length; i++) {
                			if (mt[j].getName().substring(3).equalsIgnoreCase(like[i])) {
                				condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).append(" like ?\n");
                				find = true;
                				// Columns named in like, compared case-insensitively, get "like ?"
                				// with the value wrapped as "%value%". For "abc" that binds
                				// "%abc%". Other values get "=?".
                				v.add(new StringBuilder("%").append(object.toString()).append("%").toString());
                				break;
                			}
                		}
                	}
                	if (!find) {
	                	condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).append("=?\n");
	                	v.add(object);
                	}
                }
              }
            }
          }
        }
      }
    }
    catch (IllegalAccessException ex) {
      throw ex;
    }
    catch (InvocationTargetException ex) {
      throw ex;
    }
    return condition.toString();
  }

  /**
   *取得查询语句中的条件字符串
   *
   *@param obj              生成查询条件的对象
   *@param v                语句中的参数
   *@param tableName        查询条件对应的表名
   *@return         生成的条件字符串
   *@throw Exception
   */
  public static String getCondition(Object obj, List v, String tableName) throws Exception {
    // Same filters as the four-argument version, but without like support: every kept value uses
    // "=?".
    StringBuffer condition = new StringBuffer(64);
    String table = (tableName == null || tableName.equals("")) ?
        "" : tableName + ".";
    if (obj != null) {
      Method[] mt = obj.getClass().getDeclaredMethods();
      for (int j = 0; j < mt.length; j++) {
        if (mt[j].getName().substring(0, 3).equals("get")) {
          Object object = mt[j].invoke(obj, null);
          if (object != null) {
            if (!object.toString().equals("")) {
              String type = object.getClass().getName();
              if (type.equals("java.lang.Integer") ||
                  type.equals("java.lang.Float") ||
                  type.equals("java.lang.Double") ||
                  type.equals("java.lang.Short") ||
                  type.equals("java.lang.Long")) {
                if (Math.round(Double.parseDouble(object.toString())) != 0) {
                // Numeric fragments here use " and " and no trailing newline. The next fragment
                // still starts with a space, so the text stays separated.
                condition.append(" and ").append(table).append(mt[j].getName().substring(
                      3)).append("=?");
                 v.add(object);
                }
              }
              else if (type.equals("java.sql.Timestamp")) {
                if (!object.toString().equals(
                    "1900-01-01 00:00:00.0")) {
                  condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                      append("=?\n");
                  v.add(object);
                }
              }
              else {
                condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                    append("=?\n");
                v.add(object);
              }
            }
          }
        }
      }
    }
    return condition.toString();
  }

  /**
   *取得查询语句中的条件字符串,like 右侧带 %
   *
   *@param obj              生成查询条件的对象
   *@param v                语句中的参数
   *@param tableName        查询条件对应的表名
   *@param like             查询条件中需要采用 like 方法进行查询的字段
   *@return         生成的条件字符串
   *@throw Exception
   */
  public static String getConditionRlike(Object obj, List v, String tableName, String[] like) throws Exception {
    // Same as getCondition with like fields, but the like pattern is value followed by %, a prefix
    // match: "abc" binds "abc%".
    StringBuffer condition = new StringBuffer(64);
    String table = (tableName == null || tableName.equals("")) ?
        "" : tableName + ".";
    if (obj != null) {
      Method[] mt = obj.getClass().getDeclaredMethods();
      for (int j = 0; j < mt.length; j++) {
        if (mt[j].getName().substring(0, 3).equals("get")) {
          Object object = mt[j].invoke(obj, null);
          if (object != null) {
            if (!object.toString().equals("")) {
              String type = object.getClass().getName();
              if (type.equals("java.lang.Integer") ||
                  type.equals("java.lang.Float") ||
                  type.equals("java.lang.Double") ||
                  type.equals("java.lang.Short") ||
                  type.equals("java.lang.Long")) {
                if (Math.round(Double.parseDouble(object.toString())) !=
                    0) {
                  condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                      append("=?\n");
                  v.add(object);
                }
              }
              else if (type.equals("java.sql.Timestamp")) {
                if (!object.toString().equals(
                    "1900-01-01 00:00:00.0")) {
                  condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                      append("=?\n");
                  v.add(object);
                }
              }
              else {
                boolean find = false;
                if (like != null && like.length > 0) {
                  for (int i = 0; i < like.length; i++) {
                    if (mt[j].getName().substring(3).equalsIgnoreCase(like[i])) {
                      condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).append(" like ?\n");
                      find = true;
                      // Only a trailing % is added, so matches must start with the value.
                      v.add(new StringBuilder(object.toString()).append("%").toString());
                      break;
                    }
                  }
                }
                if (!find) {
                  condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                      append("=?\n");
                  v.add(object);
                }
              }
            }
          }
        }
      }
    }
    return condition.toString();
  }

  /**
   *取得查询语句中的条件字符串,like 左侧带 %
   *
   *@param obj              生成查询条件的对象
   *@param v                语句中的参数
   *@param tableName        查询条件对应的表名
   *@param like             查询条件中需要采用 like 方法进行查询的字段
   *@return         生成的条件字符串
   *@throw Exception
   */
  public static String getConditionLlike(Object obj, List v, String tableName, String[] like) throws Exception {
    // Same as getCondition with like fields, but the pattern is % followed by value, a suffix
    // match: "abc" binds "%abc".
    StringBuffer condition = new StringBuffer(64);
    String table = (tableName == null || tableName.equals("")) ?
        "" : tableName + ".";
    if (obj != null) {
      Method[] mt = obj.getClass().getDeclaredMethods();
      for (int j = 0; j < mt.length; j++) {
        if (mt[j].getName().substring(0, 3).equals("get")) {
          Object object = mt[j].invoke(obj, null);
          if (object != null) {
            if (!object.toString().equals("")) {
              String type = object.getClass().getName();
              if (type.equals("java.lang.Integer") ||
                  type.equals("java.lang.Float") ||
                  type.equals("java.lang.Double") ||
                  type.equals("java.lang.Short") ||
                  type.equals("java.lang.Long")) {
                if (Math.round(Double.parseDouble(object.toString())) !=
                    0) {
                  condition.append(" and ").append(table).append(mt[j].getName().substring(3)).
                      append("=?");
                  v.add(object);
                }
              }
              else if (type.equals("java.sql.Timestamp")) {
                if (!object.toString().equals(
                    "1900-01-01 00:00:00.0")) {
                  condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                      append("=?\n");
                  v.add(object);
                }
              }
              else {
                boolean find = false;
                if (like != null && like.length > 0) {
                  for (int i = 0; i < like.length; i++) {
                    if (mt[j].getName().substring(3).equalsIgnoreCase(like[i])) {
                      condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).append(" like ?\n");
                      find = true;
                      // Only a leading % is added, so matches must end with the value.
                      v.add(new StringBuilder("%").append(object.toString()).toString());
                      break;
                    }
                  }
                }
                if (!find) {
                  condition.append(" AND ").append(table).append(mt[j].getName().substring(3)).
                      append("=?\n");
                  v.add(object);
                }
              }
            }
          }
        }
      }
    }
    return condition.toString();
  }
  /**
   * 将两个列表合并在一起，列表合并要求两个列表的结构相同
   *
   * @param m1
   * @param m2
   * @return
   * @throws Exception 如果两个列表结构不相同，则抛出异常。两个列表都是空列表，返回原列表
   */
  public static Map combineMap(Map m1, Map m2) throws Exception {
    //判断有空 Map 是不需要合并
    if (m1 == null && m2 != null) {
      // Handles null and empty inputs before any merging. With one side null or empty, the other
      // is returned as the same object rather than a copy.
      return m2;
    }
    else if (m1 != null && m2 == null) {
      return m1;
    }
    else if (m1 == null && m2 == null) {
      // Both null gives null. Both empty gives m1 just below.
      return null;
    }
    else if (m1.size() == 0 && m2.size() != 0) {
      return m2;
    }
    else if (m1.size() != 0 && m2.size() == 0) {
      return m1;
    } else if (m1.size() == 0 && m2.size() == 0) {
      return m1;
    }

    //判断两个列表是否具有相同的列结构
    Set key1 = ( (Map) m1.get(new Integer(0).toString())).keySet();
    // Row "0" of each map serves as the column template. Both maps must use the "0".."n-1" keys
    // that Rowset2Map produces, or get returns null and keySet throws NullPointerException.
    Set key2 = ( (Map) m2.get(new Integer(0).toString())).keySet();
    if (!key1.equals(key2)) {
      throw new Exception("两个 Map 的结构不相同，不能合并！");
    }

    Map result = new HashMap();
    //将第一个列表的记录插入到结果集中
    for(int i = 0; i < m1.size(); i++) {
      // Each row is copied into a new map using m1's columns, so the result shares no row maps
      // with the inputs.
      Map subMap = (Map) m1.get(new Integer(i).toString());
      Map tempMap = new HashMap();
      Iterator keys = key1.iterator();
      while(keys.hasNext()) {
        String key = (String) keys.next();
        tempMap.put(key, subMap.get(key));
      }
      result.put(new Integer(i).toString(), tempMap);
    }
    //将第二个列表的记录插入到结果集中
    for(int j = 0; j < m2.size(); j++) {
      Map subMap = (Map) m2.get(new Integer(j).toString());
      Map tempMap = new HashMap();
      Iterator keys = key1.iterator();
      while(keys.hasNext()) {
        String key = (String) keys.next();
        tempMap.put(key, subMap.get(key));
      }
      // m2's rows are renumbered after m1's. With three rows in m1 and two in m2, m2's "0" and "1"
      // become "3" and "4".
      result.put(new Integer(j + m1.size()).toString(), tempMap);
    }
    return result;
  }
  /**
   * 打印<code>ResultSet</code>的全部内容到标准输出
   *
   * @param results ResultSet
   */
  public static void printResultSet(ResultSet results) {

    // Prints the column labels on one line, then each row's getString values joined with " - ".
    // The cursor is not rewound or closed, so only rows after its current position appear.
    try {
      ResultSetMetaData meta = results.getMetaData();
      int fieldCount = meta.getColumnCount();

      for (int j = 1; j <= fieldCount; j++) {
        System.out.print(meta.getColumnLabel(j) + " - ");
      }
      System.out.println("");
      while (results.next()) {
        for (int j = 1; j <= fieldCount; j++)
          System.out.print(results.getString(j) + " - ");
        System.out.println(" ");
      }
    }
    catch (Exception e) {
      // Any failure ends printing with a message, and the exception is not rethrown.
      System.out.println("Cannot print resultSet." + e);
    }
  }

  /**
   * 打印<code>javax.sql.RowSet</code>的内容到标准输出
   *
   * @param rs RowSet
   */
  public static void printRowSet(RowSet rs) throws Exception{
       // Prints each row of a non-null RowSet column by column, one line per column, with NULL
       // shown as "isNULL". The rewind is attempted and its failure ignored, and the set is left
       // open.
       ResultSetMetaData rsmd = null;
    if(rs != null) {
      try {
        rs.beforeFirst();
      } catch(Exception e) {
      }
      while(rs.next()) {
        // Metadata is fetched again for every row even though it does not change between rows.
        rsmd = rs.getMetaData();
        for(int i = 1; i <= rsmd.getColumnCount(); i++) {
          System.out.print("Column Name " + i + " : " + rsmd.getColumnName(i));
          if(rs.getObject(i) == null){
            System.out.println(" : isNULL");
          }else{
            System.out.println(" : " + rs.getObject(i).toString());
          }
        }
      }
    }
  }

}
