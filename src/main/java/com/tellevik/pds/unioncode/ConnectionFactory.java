/*
 * Hands out pooled JDBC connections: getConnection first runs the synchronized Init, which loads
 * the Proxool pool definitions from data_source.xml, then asks DriverManager for a connection
 * under the pool alias. bInit turns true only after a successful configure, so later calls skip
 * loading.
 */
package com.tellevik.pds.unioncode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;

public class ConnectionFactory {
  static Logger log = Logger.getLogger(ConnectionFactory.class.getName());
	  private static boolean bInit = false;
	  private static boolean bInInit = false;
	
	// 得到数据库连接
	public static Connection getConnection() throws Exception{
        Init();
		// The alias must match the pool defined in data_source.xml.
		return DriverManager.getConnection("proxool.dbsource");
	}

	  // 初始化数据库连接的属性
	  public static synchronized void Init() throws Exception{
	    // bInInit blocks a second configure while one is running. The finally block clears it, so
	    // after a ProxoolException bInit stays false and the next call tries again.
	    if (bInit || bInInit) {
	      return;
	    }else{
	      bInInit = true;
	    }
	    try {
	      JAXPConfigurator.configure("data_source.xml", false);
	    } catch (ProxoolException e){
	    	e.printStackTrace();
	      throw e;
	    } finally {
	      bInInit = false;
	    }
	    bInit = true;
	  }
	  public static synchronized Connection getConnectionBYSELF() throws SQLException{
	    Connection pConn = null;
	    return pConn;
	  }
}
