/*
 * Maps a requested Java class to the matching JDBC ResultSet getter and boxes the result, so
 * callers can read any column generically by type.
 */
package com.tellevik.pds.unioncode.db;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

@SuppressWarnings("unchecked")
public class ResultSetUtil {
    private ResultSetUtil() {
    }

    // Reads the column at index as the given type; unsupported types yield null.
    public static Object getValue(ResultSet rs, int index, Class type) throws SQLException {
        // Boxed and primitive classes share a branch, so int.class and Integer.class both give an
        // Integer; on SQL NULL the numeric and boolean getters give 0 or false, so these branches
        // return a zero value, not null.
        if (Byte.class == type || byte.class == type) {
            return new Byte(rs.getByte(index));
        } else if (Character.class == type || char.class == type) {
            // Only the first character of the string value is kept; SQL NULL or an empty value
            // gives '\0', as the numeric getters give 0.
            String value = rs.getString(index);
            return new Character(value == null || value.length() == 0 ? '\0' : value.charAt(0));
        } else if (Short.class == type || short.class == type) {
            return new Short(rs.getShort(index));
        } else if (Integer.class == type || int.class == type) {
            return new Integer(rs.getInt(index));
        } else if (Long.class == type || long.class == type) {
            return new Long(rs.getLong(index));
        } else if (Float.class == type || float.class == type) {
            return new Float(rs.getFloat(index));
        } else if (Double.class == type || double.class == type) {
            return new Double(rs.getDouble(index));
        } else if (String.class == type) {
            // String, BigDecimal and the date branches can return null on SQL NULL.
            return rs.getString(index);
        } else if (Boolean.class == type || boolean.class == type) {
            return new Boolean(rs.getBoolean(index));
        } else if (BigDecimal.class == type) {
            return rs.getBigDecimal(index);
        } else if (Date.class == type) {
            // A java.util.Date request is served by getDate, which returns a java.sql.Date
            // subclass instance.
            return rs.getDate(index);
        } else if (java.sql.Date.class == type) {
            return rs.getDate(index);
        } else if (Timestamp.class == type) {
            return rs.getTimestamp(index);
        }
        // Any class outside these branches, such as Object.class, reaches this null.
        return null;
    }
}
