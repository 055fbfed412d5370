/*
 * Resolves the electronic interbank number for a payee by trying sources in a fixed order. It
 * checks a hand-kept knowledge table, then finds a city code from address tables, then tries
 * keyword similarity, verified rules, predicted rules and finally the smallest matching number.
 * Every query in one lookup goes through a single DBClass wrapped around the caller's connection.
 * Candidate numbers are found with a LIKE pattern built from the bank code without its first
 * character plus the city code. SQL errors are logged and treated as "no match", so a failed query
 * lets the search fall through to the next source.
 */
package com.tellevik.pds.unioncode;

import com.tellevik.pds.unioncode.db.DBClass;
import com.tellevik.pds.unioncode.db.Result;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MatchUnionBankCode {
	 static Log log = LogFactory.getLog(MatchUnionBankCode.class.getName());

    // 知识库
    private static final String KNOWLEDGE_SQL = "SELECT elect_no  FROM electron_bank_memory WHERE acct_no = ? and acct_name=? and bank_no=?";
    
    /**
     * Turns null into the empty string and trims it, so the later split and length checks never
     * see null.
     */
    private static String dropNull(String input){
    	if(input==null){
    		input="";
    	}
    	return input.trim();
    }

    /**
     * 获取对应的电子联行号
     * 电子联行号的比较顺序为：
     *    1、知识库匹配，用账号+户名+银行号唯一确定
     *    2、完全匹配关键字
     *    3、在规则表中找相应的记录，如果有人工验证过的规则（rule_type为1），即取这个值
     *    4、按相似度比较，如果有不低于阀值的，则直接取相似度最高的一个
     *    5、如果其他比较都没有，则取规则库中的预测值（rule_type为2）
     *    6、如果规则库中都没有则取电子联行表中满足条件的最小值作为默认值。
     * 
     * @param conn
     * @param strSim：相似度阀值
     * @param strBankcode：银行总行号
     * @param strProvince：省份名称
     * @param strCity：城市名称
     * @param strAcct：收款人账号
     * @param strAcctName：收款人户名
     * @param strBankName：银行名称
     * @return strRnts[0]：找到的对应的电子联行号；
     * 			strRnts[1]：3-来自知识库，2-城市精确匹配，1-其他
     */
    public String[] getUnionBankCode(Connection conn, String strSim, String strBankcode, String strProvince, String strCity,
            String strAcct, String strAcctName, String strBankName) {
    	
    	// All the helper queries below share this one wrapper, and therefore the caller's
    	// connection.
    	DBClass db = new DBClass();
		db.setConnection(conn);
        // [0] receives the number and [1] the source flag. If every source fails, [0] can end up
        // as the empty string returned by getMinUBankCode.
        String[] strRnts=new String[2];
        //知识库的条件
        if(getKnowledge(strRnts, db, strAcct, strAcctName, strBankcode)){
        	// A knowledge hit returns at once with flag "3", before any city or similarity work is
        	// done.
        	return strRnts;
        }
        //一. 从相应城市的地区表中获得城市联行号
        //把null的值转换成“”      
        strProvince=dropNull(strProvince);
        strCity=dropNull(strCity);
        //宿州|宿州市
        boolean bExactCityCode = false;  // bExactCityCode=true表示从地址表中精确查找到该城市联行号
        String[] strCityCodes=new String[1];
        // getCityCode fills strCityCodes[0], using "1000" when no table gives a code. Its boolean
        // says whether an address table match counted as exact, and that boolean picks flag "2" or
        // "1" below.
        bExactCityCode = getCityCode(strCityCodes, db, strProvince, strCity);
        
        String strCityCode=strCityCodes[0];
        
        // Holds null or a one-character prefix plus the number. The prefix is "1" when a keyword
        // scored exactly 1, and "0" when the best score was below 1 but met the threshold.
        String strSimCode=null;    // 完全匹配得到的相似度的号码值,一位标示是否高于指定的值+号码

    	// 二、完全匹配关键字
    	strSimCode = getKeysim(db,strBankcode,strBankName,strCityCode,strSim);
    	// Only a perfect keyword score takes this branch. For example, "1123" gives strRnts[0] =
    	// "123".
    	if(strSimCode!=null && "1".equals(strSimCode.substring(0,1))){
    		log.debug("完全匹配关键字");
    		strRnts[0]=strSimCode.substring(1);
    		strRnts[1]=bExactCityCode?"2":"1";	
    	}else{
    		
    	String[] strRules = null;
         
     	// 三、在规则表中匹配，检查相应规则库
     	strRules = getUBankCodeFromRule(db, strBankcode, strCityCodes[0]);
     	// 有规则检查通过就用
     	if(strRules!=null && strRules.length==2 && "1".equals(strRules[1])){
     		strRnts[0]=strRules[0];
     		strRnts[1]=bExactCityCode?"2":"1";	
     	}else{
     		log.debug("规则库没有验证过的规则->相似度获得号："+strSimCode);
	     	// 四也检查不到微调规则，取相似度高的那个
			if(strSimCode!=null){
				log.debug("匹配关键字高于阀值");
				strRnts[0]=strSimCode.substring(1);
	    		strRnts[1]=bExactCityCode?"2":"1";	
			}else if (strRules!=null && "2".equals(strRules[1])){
				log.debug("取规则库预测值");
				// 五取规则库预测值
				strRnts[0]=strRules[0];
	    		strRnts[1]=bExactCityCode?"2":"1";	
			}else{
			// 六规则库也没有预测值,取该城市联行号最小值
				log.debug("规则库也没有预测值,取该城市联行号最小值");
				strRnts[0]= getMinUBankCode(db,strBankcode,strCityCode);
	    		// Both branches yield "1", so a minimum-value fallback is never flagged as a
	    		// city-exact match.
	    		strRnts[1]=bExactCityCode?"1":"1";
			}
     	}
    	}
        return strRnts;
    }
    
    /**
     * 根据账号、户名和银行号在知识库里找出对应的电子联行号
     * @param strRnts
     * @param db
     * @param strAcct
     * @param strAcctName
     * @param bankcode
     * @return
     */
    private boolean getKnowledge(String[] strRnts, DBClass db, String strAcct,String strAcctName, String bankcode){
    	// Returns true and fills strRnts only when the first row has a non-blank elect_no. No
    	// rows, a blank value or an SQL error return false and leave strRnts untouched.
    	boolean bRnt=false;
		Vector<String> vtParam=new Vector();
		vtParam.add(strAcct);
		vtParam.add(strAcctName);
		vtParam.add(bankcode);
		Result rs=null;
		try {
			rs = db.query(KNOWLEDGE_SQL, vtParam);
			if(rs!=null && rs.size() > 0){
				String strTemp = rs.getValue(0, "elect_no");
				if(strTemp!=null && strTemp.trim().length() > 0){
					strRnts[0]=strTemp.trim();
					strRnts[1]="3";   //由人工维护知识库中的信息
					log.debug("从知识库获得的电子联行号:"+strRnts[0]);
					bRnt=true;
				}
			}
		} catch (SQLException e1) {
			log.error(e1.getMessage(), e1);
		}
		
		return bRnt;
    }
    
    private boolean getCityCode(String[] strCityCodes, DBClass db,	String strProvince, String strCity){
    	
    	// Repeated here so the method also copes with null arguments from other callers.
    	strProvince=dropNull(strProvince);
        strCity=dropNull(strCity);
        
        // The -1 limit keeps trailing empty fields, so [0] always exists. For example, "宿州|宿州市"
        // gives ["宿州", "宿州市"]. Both lookups get only the first part.
        String[] provinces = strProvince.split("\\|",-1);
        String[] citys = strCity.split("\\|",-1);
        
        //宿州|宿州市
        boolean bExactCity = false;  // bExactCityCode=true表示从地址表中精确查找到该城市联行号
        // Starting from the empty string lets the emptiness checks below decide whether a lookup
        // filled the slot.
        strCityCodes[0]="";
		 // A blank city skips both table lookups and goes straight to the default code.
		 if(strCity!=null && strCity.trim().length()>0){
			 // 1、通过银行地址表进行查询
			 bExactCity=getCityCodeFromBankData(strCityCodes, db, provinces[0], citys[0]);
			 // 2、通过系统本司地址表进行查询
			 if(strCityCodes[0]==null || strCityCodes[0].trim().length()==0){
				 bExactCity=getCityCodeFromOwnData(strCityCodes, db, provinces[0], citys[0]);
			 }
		    }
		
		if(strCityCodes[0]==null || strCityCodes[0].trim().length()==0){
			 strCityCodes[0]="1000";
		}
		return bExactCity;
		
    }
    
    /**
     * 根据地区名称从银行地址表中获取该地区的城市代码.
     * 有多个同名城市时查看上级省是否相同.
     * 传过来是宿州|宿州市
     * @param strCityRnt
     * @param db
     * @param strProvince
     * @param strCity
     * @return
     */
    private boolean getCityCodeFromBankData(String[] strCityRnt, DBClass db, String strProvince,String strCity){
    	// Returns true when the LIKE search finds one row, or when several rows exist and the
    	// hierarchy walk finds a branch holding both names. Otherwise strCityRnt is left as it
    	// was.
    	boolean bExactCity = false;  // bExactCityCode=true表示从地址表中精确查找到该城市联行号
    	String strSql="select addr_no from bank_address where addr_name like ?";
	    Vector<String> vtParam=new Vector<String>();
		vtParam.clear();
		// This is a substring match: "%宿州%" also hits "宿州市", so a single hit counts as exact even
		// when the stored name is longer.
		vtParam.add("%"+strCity+"%");
		Result rs=null;
         
        try {
			rs= db.query(strSql, vtParam);
			if(rs!=null && rs.size()>0){
				// 2.2 只有一个同名的城市
				if(rs.size()==1){
					bExactCity = true;
					strCityRnt[0]=rs.getValue(0, "addr_no");
					log.info("精确匹配城市："+strCity);
				}else{
					// 2.3多个同名城市,查看上级省是否相同
					//用城市名模糊匹配，连带查出上级地区
					log.info("存在多个同名城市，查看上级省是否相同:"+strCity);
					// START WITH / CONNECT BY PRIOR walks from each matching name up through its
					// parents. The loop below joins each matching name with the rows after it, up to
					// the next matching name.
					strSql="select addr_name,addr_no from bank_address start with addr_name like ?  connect by prior addr_no_parent=addr_no";
					log.debug("查城市代码sql:"+strSql);
					vtParam.clear();
					vtParam.add("%"+strCity+"%");
					rs=null;
                    // An error here is only printed. rs stays null, and the method returns false
                    // without setting a code.
                    try {
                        rs= db.query(strSql, vtParam);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
					//rs的数据串行后的值为：市A 省A 区B 市B 省B。。。。
					if(rs!=null && rs.size()>0){
						// Example: for city "X", rows "X市, Y省, X区, Z市, W省" give strTemp "X市Y省" at
						// i=0 and "X区Z市W省" at i=2. With province "Z", i=0 fails and i=2 matches,
						// so row 2's addr_no is taken. Rows that do not contain the city start a
						// string that fails the city test.
						for(int i=0; i< rs.size(); i++){
							String strTemp=rs.getValue(i, "addr_name");
							// String.valueOf turns a null addr_name into the text "null" instead
							// of throwing.
							for(int j=i+1; j<rs.size() && String.valueOf(rs.getValue(j, "addr_name")).indexOf(strCity)==-1; j++){
								strTemp+=rs.getValue(j, "addr_name");
							}
							log.debug("由城市["+strCity+"]查询到的省市:"+strTemp);
							// strTemp is null only when row i's name is null and nothing was
							// appended to it.
							if(strTemp==null)
								continue;
							// Both parts must appear in the joined names. An empty strProvince
							// matches every name, because indexOf("") is 0.
							if(strTemp.indexOf(strProvince)!=-1 && strTemp.indexOf(strCity)!=-1){
								bExactCity=true;
								strCityRnt[0]= rs.getValue(i, "addr_no");
								break;
							}
						}
					}
				}
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}

		return bExactCity;
    }
    
    /**
     * 通过系统本司地址表进行地址查询,有多个同名城市时去银行地址表查看上级省是否相同.
     * @param strCityRnt
     * @param db
     * @param strProvince
     * @param strCity
     * @return
     */
    private boolean getCityCodeFromOwnData(String[] strCityRnt, DBClass db, String strProvince,String strCity){
    	// A single hit returns an address_info code. Several hits are resolved by walking
    	// bank_address instead, so in that case the code comes from the bank table.
    	log.info("从银行地区表没有查询到该城市,启用本司地区表查询:"+strCity);
    	boolean bExactCity = false;  // bExactCityCode=true表示从地址表中精确查找到该城市联行号
    	String strSql="select addr_no from address_info where addr_name like ?";
	    Vector<String> vtParam=new Vector<String>();
		vtParam.clear();
		vtParam.add("%"+strCity+"%");
		Result rs=null;
         
        try {
			rs= db.query(strSql, vtParam);
			if(rs!=null && rs.size()>0){
				// 2.2 只有一个同名的城市
				if(rs.size()==1){
					bExactCity = true;
					strCityRnt[0]=rs.getValue(0, "addr_no");
					log.info("从本司地区表精确查到该城市："+strCity+"->"+strCityRnt[0]);
				}else{					
					// The extra Series<4 condition limits how far the walk goes. The loop joins
					// each matching name with the rows after it, up to the next matching name.
					strSql="select addr_name,addr_no from bank_address start with addr_name like ?  connect by prior addr_no_parent=addr_no and Series<4";
					vtParam.clear();
					vtParam.add("%"+strCity+"%");
					rs=null;
					try {
						rs= db.query(strSql, vtParam);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					//rs的数据串行后的值为：市A 省A 区B 市B 省B。。。。
					if(rs!=null && rs.size()>0){
						for(int i=0; i< rs.size(); i++){
							String strTemp=rs.getValue(i, "addr_name");
							for(int j=i+1; j<rs.size() && String.valueOf(rs.getValue(j, "addr_name")).indexOf(strCity)==-1; j++){
								strTemp+=rs.getValue(j, "addr_name");
							}
							log.debug("本司表，由城市["+strCity+"]查询到的省市:"+strTemp);
							if(strTemp==null)
								continue;
							// The test is the same as in the bank table version, so the first
							// branch holding both names wins.
							if(strTemp.indexOf(strProvince)!=-1 && strTemp.indexOf(strCity)!=-1){
								bExactCity=true;
								strCityRnt[0]= rs.getValue(i, "addr_no");
								break;
							}
						}
					}
				}
			}else{
				// No rows only logs. The method returns false and the caller then falls back to
				// the default code.
				log.info("从系统数据无法查询到该城市:"+strCity);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}

		return bExactCity;
    }
    
    /**
     * Loads every candidate whose number starts with the bank code minus its first character plus
     * the city code, then asks Similarity for the best keyword match. For example, "A12" and "34"
     * give the pattern "1234%". It returns Similarity's prefixed code, or null when there are no
     * rows, the bank name is blank, or an error occurs.
     */
    private String getKeysim(DBClass db,String strBankCode,String strBankName,String strCityCode,String strSim){
    	//完全匹配关键字
        String strSimCode = null;
        String strSql = "select elect_no,elect_name,keyword,prov_no from electron_bank where elect_no like ? ";
		Vector<String> vt = new Vector<String>();
		vt.clear();
		vt.add(strBankCode.substring(1) + strCityCode + "%");
		try {
			Result rs = db.query(strSql, vt);
			//处理数据格式,到hashtable
			if(rs!=null && rs.size()>0){
				Vector<Hashtable<String,String>> vtChk=new Vector<Hashtable<String,String>>();
				// The province code comes from the first row only and is passed on for keyword
				// extraction from the name.
				String provinceCode = rs.getValue(0, "prov_no");
				for(int i=0;i<rs.size();i++){
					Hashtable<String,String> htTemp=new Hashtable<String,String>();
					htTemp.put("code", rs.getValue(i, "elect_no"));
					htTemp.put("name", rs.getValue(i, "elect_name"));
					// Concatenating with "" makes a null keyword compare as the text "null".
					htTemp.put("keyword", "" + rs.getValue(i, "keyword"));
					vtChk.add(htTemp);
				}
				//开始匹配相似度
				Similarity sim = new Similarity();
				try{
					if(strBankCode != null && strBankName != null && strBankName.length() > 0){
						strSimCode = sim.getSim(db, vtChk,strBankName,"keyword","code","name",strBankCode.substring(1),provinceCode,strSim);
					}
				}catch (Exception e) {
					log.error(e.getMessage(), e);
				}
         
			}
		} catch (SQLException e1) {
			log.error(e1.getMessage(), e1);
		}
		return strSimCode;
    }
    
    
    /**
     * 从规则表获取相应的电子联行号
     * @param db
     * @param strBankCode
     * 		  银行总行号或总行标示
     * @param strCityCode
     *        城市代码
     * @return
     *  strRnts[0]:电子联行号
     *  strRnts[1]:1-规则库检验过的,2-规则库预测值
     *  没有规则时返回null
     */
    private String[] getUBankCodeFromRule(DBClass db,String strBankCode,String strCityCode){
    	String[] strRnts=new String[2];
		// rule_type is compared as a string. Without ORDER BY, which matching row comes first, and
		// is used, is up to the database.
		String strSql = "select elect_no, rule_type from electron_bank where elect_no like ? and rule_type>'0' ";
		
		Vector<String> vtParam = new Vector<String>();
		vtParam.add(strBankCode.substring(1) + strCityCode + "%");
		Result rs = null;
		// A query error is logged and gives null, the same result as "no rule".
		try {
			rs = db.query(strSql, vtParam);
		} catch (SQLException e1) {
			log.error(e1.getMessage(), e1);
		}
		
		if(rs!=null && rs.size()>0){   
			log.debug("获得规则库的数据："+rs.getValue(0, "elect_no"));
			strRnts[0] = rs.getValue(0, "elect_no");
			strRnts[1]=rs.getValue(0, "rule_type");
						return strRnts;
		}
		return null;
    }
    
    /**
     * Excludes names containing 省 and sorts ascending, so the first row is the smallest remaining
     * number in string order. Returns "" when nothing matches or the query fails.
     */
    private String getMinUBankCode(DBClass db,String strBankCode,String strCityCode){
    	String strRnt="";
    	String strSql="select elect_no from electron_bank where elect_no like ? and elect_name not like '%省%' order by elect_no asc";
	    Vector<String> vtParam=new Vector<String>();
	    vtParam.clear();
	    vtParam.add(strBankCode.substring(1) + strCityCode +"%");
        
        try {
			Result rs = db.query(strSql, vtParam);
			if(rs!=null && rs.size()>0){
				strRnt= rs.getValue(0, "elect_no");
			}
		} catch (SQLException e) {
			log.error("查询最小电子联行号出错:",e);
		}
	  return strRnt;
    }
}
