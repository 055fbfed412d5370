package com.tellevik.pds.unioncode.db;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an exception's printed stack trace into a String for the log.
 */
public class StackTraceUtil {
    public static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
