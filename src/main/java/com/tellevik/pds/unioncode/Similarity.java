/*
 * Scores how close a bank name is to candidate keywords. The score is edit distance scaled by the
 * longer string's length, and the best candidate is picked. getSim reduces the input name to a key
 * through GetBankNameKey and scores it against each candidate's keyword. It returns at the first
 * perfect score with prefix "1"; otherwise it returns the best candidate with prefix "0" only if
 * its score meets the threshold, and null if not.
 */
package com.tellevik.pds.unioncode;

import com.tellevik.pds.unioncode.db.DBClass;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Similarity {
     static Log log = LogFactory.getLog(Similarity.class);
     
     private int min(int one, int two, int three) {  
         // 需要三个参数来计算  
         int min = one;  
         if (two < min) {  
             min = two;  
         }  
         if (three < min) {  
             min = three;  
         }  
         return min;  
     }  
     
     /**
      * Edit distance by dynamic programming: d[i][j] is the fewest single-character inserts,
      * deletes or swaps that turn the first i characters of str1 into the first j of str2. For
      * example, "abc" against "abd" ends with d[3][3] = 1.
      */
     public int ld(String str1, String str2) {
         int n = str1.length();  
         int m = str2.length();  
         if (n == 0) {  
             return m;  
         }  
         if (m == 0) {  
             return n;  
         }  
         int[][] d = new int[n + 1][m + 1]; // 矩阵  
         // 初始化第一列  
         for (int i = 0; i <= n; i++) {  
             d[i][0] = i;  
         }  
         // 初始化第一行  
         for (int j = 0; j <= m; j++) {  
             d[0][j] = j;  
         }  
         for (int i = 1; i <= n; i++) {  
             char ch1 = str1.charAt(i - 1);  
             for (int j = 1; j <= m; j++) {  
                 char ch2 = str2.charAt(j - 1);  
                 int temp;  
                 if (ch1 == ch2) {  
                     temp = 0;  
                 } else {  
                     temp = 1;  
                 }  
                 // 从下面三个距离当中取一个最小值，从而确定d[i][j]  
                 d[i][j] = min(d[i - 1][j] + 1, d[i][j - 1] + 1,  
                         d[i - 1][j - 1] + temp);  
             }  
         }  
         
         return d[n][m];
    }  

     public double sim(String str1, String str2) {  
         int ld = ld(str1, str2);  
         // The score is 1 - distance / longer length. For example, "abc" and "abd" give 1 - 1/3 ≈
         // 0.667. Equal strings, two empty ones too, give 1.
         return ld == 0 ? 1 : 1 - (double) ld / Math.max(str1.length(), str2.length());  
     }

    public String getSim(DBClass db, Vector vtParam, String strChk, String chkKey, String rntKey, String originKey, String bankcode, String provincecode, String strSim){
         String strTrimChk=GetBankNameKey.getKeyFromName(db,strChk,bankcode,provincecode);
         if(vtParam.size()>0){
             // Starting at -1 makes the first candidate current even when its score is 0.
             BigDecimal bdCurr=new BigDecimal(-1);
             Hashtable htCurr=null;
        	 for(int i=0;i<vtParam.size();i++){
        		 Hashtable htTemp=(Hashtable)vtParam.get(i);
            		BigDecimal bdTemp=BigDecimal.valueOf(sim(strTrimChk,(String)htTemp.get(chkKey)));
                    // The comparison is strictly greater, so among equal scores the earliest
                    // candidate is kept.
                    if(bdTemp.compareTo(bdCurr)==1){
                        bdCurr=bdTemp;
                        htCurr=htTemp;
                        if(bdCurr.compareTo(BigDecimal.ONE)==0){
                        	try {
                                log.debug("--->"+strChk+"\t"+strTrimChk+"\t"+htCurr.get(chkKey)+"\t"+htCurr.get(originKey)+"\t"+bdCurr.toString());
                    		} catch (Exception e) {
                    			log.error(e.getMessage(), e);
                    		}
                            return "1"+htCurr.get(rntKey);
                        }
                    }
            	}
            if(htCurr!=null){
				try {
					log.debug("--->"+strChk+"|\t"+strTrimChk+"|\t"+htCurr.get(chkKey)+"|\t"+htCurr.get(originKey)+"|\t"+bdCurr.toString());
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
            	String strRnt=null;
                // 相似度不低于阀值时返回
                if(bdCurr.compareTo(new BigDecimal(strSim))!=-1){
                    strRnt="0"+htCurr.get(rntKey);
            	}
                return strRnt;
            }else{
                return null;
            }
         }else{
             return null;
         }
     }

     private String getString(String strParam,int iLength){
    	 int iStart=strParam.length()-iLength;
    	 if(iStart<0)
    		 iStart=0;
    	 return strParam.substring(iStart);
     }
     
     public static void main(String args[]) {  

        Similarity sim = new Similarity();

         String str1 = "中国农业银行广州东圃支行";
         String str2 = "中国农业银行广州市东圃支行　";
     }
     

}
