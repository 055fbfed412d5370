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
    public static Object getValue(ResultSet rs, int index, Class className) throws SQLException {
        // Types match by identity, so wrapper and primitive both work but subclasses fall through
        // to null. The numeric and boolean getters turn SQL NULL into 0 or false, while String,
        // BigDecimal and the date types give null.
        if (Byte.class == className || byte.class == className) {
            return new Byte(rs.getByte(index));
        } else if (Character.class == className || char.class == className) {
            // Only the first character of the string value is kept; SQL NULL or an empty value
            // gives '\0', as the numeric getters give 0.
            String value = rs.getString(index);
            return new Character(value == null || value.length() == 0 ? '\0' : value.charAt(0));
        } else if (Short.class == className || short.class == className) {
            return new Short(rs.getShort(index));
        } else if (Integer.class == className || int.class == className) {
            return new Integer(rs.getInt(index));
        } else if (Long.class == className || long.class == className) {
            return new Long(rs.getLong(index));
        } else if (Float.class == className || float.class == className) {
            return new Float(rs.getFloat(index));
        } else if (Double.class == className || double.class == className) {
            return new Double(rs.getDouble(index));
        } else if (String.class == className) {
            return rs.getString(index);
        } else if (Boolean.class == className || boolean.class == className) {
            return new Boolean(rs.getBoolean(index));
        } else if (BigDecimal.class == className) {
            return rs.getBigDecimal(index);
        } else if (Date.class == className) {
            // Returns a java.sql.Date, a subclass of java.util.Date. Ask for Timestamp to keep the
            // time of day.
            return rs.getDate(index);
        } else if (java.sql.Date.class == className) {
            return rs.getDate(index);
        } else if (Timestamp.class == className) {
            return rs.getTimestamp(index);
        }
        return null;
    }
}
