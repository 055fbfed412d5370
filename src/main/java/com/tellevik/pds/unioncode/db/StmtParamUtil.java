/*
 * Binds one parameter to a PreparedStatement by dispatching on the object's runtime class to the
 * matching JDBC setter.
 */
package com.tellevik.pds.unioncode.db;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class StmtParamUtil {
	private StmtParamUtil() {
	}

	// Binds param by its exact runtime class; java.util.Date is bound as a timestamp.
	public static void setParam(PreparedStatement stmt, int index, Object param)
			throws SQLException {
		// param must not be null, as getClass would throw NullPointerException; matching is by
		// exact class, so a class with no branch binds nothing and leaves the parameter unset.
		Class paramType = param.getClass();
		if (Byte.class == paramType) {
			stmt.setByte(index, (Byte) param);
		} else if (Character.class == paramType) {
			// A Character is sent as a one-character string.
			stmt.setString(index, ((Character) param).toString());
		} else if (Short.class == paramType) {
			stmt.setShort(index, (Short) param);
		} else if (Integer.class == paramType) {
			stmt.setInt(index, (Integer) param);
		} else if (Long.class == paramType) {
			stmt.setLong(index, (Long) param);
		} else if (Float.class == paramType) {
			stmt.setFloat(index, (Float) param);
		} else if (Double.class == paramType) {
			stmt.setDouble(index, (Double) param);
		} else if (String.class == paramType) {
			stmt.setString(index, (String) param);
		} else if (Boolean.class == paramType) {
			stmt.setBoolean(index, (Boolean) param);
		} else if (BigDecimal.class == paramType) {
			stmt.setBigDecimal(index, (BigDecimal) param);
		} else if (Date.class == paramType) {
			// Going through getTime keeps the milliseconds, so the time of day is sent, not only
			// the date.
			long time = ((Date) param).getTime();
			stmt.setTimestamp(index, new Timestamp(time));
		} else if (java.sql.Date.class == paramType) {
			stmt.setDate(index, (java.sql.Date) param);
		} else if (Timestamp.class == paramType) {
			stmt.setTimestamp(index, (Timestamp) param);
		}

	}
}
