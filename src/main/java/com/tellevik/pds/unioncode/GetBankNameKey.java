/*
 * Derives a short keyword from a bank branch name by deleting configured substrings, which are
 * held in a lazily built, process-wide cache loaded from the sys_dict and bank_address tables.
 * getKeyFromName removes substrings in order: always-removed terms (A001), bank terms ("B" plus
 * bank code), area names ("P" plus area code), then A002 terms, which can also map an exact name
 * to a fixed keyword. getReplaceParam fills the cache when it is null, and reloadParam clears and
 * rebuilds it. updateKeyword writes keywords for one set of rows inside a transaction, and
 * getNotGoodArea prints an area lookup for each name in a fixed list.
 */
package com.tellevik.pds.unioncode;

import com.tellevik.pds.unioncode.db.DBClass;
import com.tellevik.pds.unioncode.db.Result;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class GetBankNameKey {

	/**
	 * Cache from a prefixed key to a Vector of strings: "B" plus item_val for BANKNAME rows, "A"
	 * plus item_val for ALWAYS rows, "P" plus addr_no for areas. Null means not loaded yet.
	 */
	private static Hashtable htParam=null;
	
	/**
	 * Wraps the raw connection in a new DBClass, which is used only if the cache still has to be
	 * loaded.
	 */
	public static String getKeyFromName(Connection conn,String strBankName,String strBankCode,String strAreaCode){
		DBClass db = new DBClass();
		db.setConnection(conn);
		
		return getKeyFromName(db,strBankName,strBankCode,strAreaCode);
	}
	/**
	 * Every entry is passed to replaceAll as a regular expression, so regex metacharacters in
	 * dictionary values act as patterns. A missing key yields null, which is treated as nothing to
	 * remove.
	 */
	public static String getKeyFromName(DBClass db,String strBankName,String strBankCode,String strAreaCode){  	
    	//对于绝大多数的银行名称格式，是“银行名称+地区名称+支行名称+其他” 			
		String strRnt=strBankName;
		
		/*
		 * 无效关键字去除与银行自身相关
		 * */
		//替换ALWAYS关键字
		Vector v_type=(Vector)getReplaceParam(db).get("A001");
		if (v_type!=null && v_type.size()>0){
			for (int i=0;i<v_type.size();i++){
				strRnt=strRnt.replaceAll((String)v_type.get(i), "");
			}
		}
		//替换银行关键字
		v_type=(Vector)getReplaceParam(db).get("B"+strBankCode);
		if (v_type!=null && v_type.size()>0){
			for (int i=0;i<v_type.size();i++){
				strRnt=strRnt.replaceAll((String)v_type.get(i), "");
			}
		}
		
		// Snapshot after the bank-level removals. It is the fallback when area removal leaves
		// fewer than 2 characters, so a 6-character name cut to 1 character reverts to this value.
		// It is also the exact-match target for A002 mappings.
		String strTrimBank=strRnt;

		//去除地区相关关键字
		//替换地区相关关键字
		v_type=(Vector)getReplaceParam(db).get("P"+strAreaCode);
		if (v_type!=null && v_type.size()>0){
			for (int i=0;i<v_type.size();i++){
				strRnt=strRnt.replaceAll((String)v_type.get(i), "");
			}
		}

		//确保去除上面的地区相关关键字后字符长度不至于太短
		if (strRnt.length()<2) strRnt=strTrimBank;
		
		//删除静态关键字
		v_type=(Vector)getReplaceParam(db).get("A002");
		// An A002 entry may have the form "name|keyword". If splitting gives two parts and the
		// left part equals strTrimBank, the right part is returned at once and later entries are
		// skipped. Otherwise the whole entry is used as a regex, where "|" means alternation, so
		// text matching either side is removed.
		if (v_type!=null && v_type.size()>0){
			for (int i=0;i<v_type.size();i++){
				//为了与逻辑上保持一致，当出现一对多映射时，只替换第一个对应的
				String[] strcols=((String)v_type.get(i)).split("\\|"); 
				//如果整体相同就收功
				if (strcols.length==2 && strcols[0].equals(strTrimBank)) {
					strRnt=strcols[1];
					return strRnt;
				}
				//如果不整体相同，就替换
				strRnt=strRnt.replaceAll((String)v_type.get(i), "");
			}
		}
		return strRnt;
	}
	/**
	 * Loads the cache through the given db only on the first call. Later calls ignore db and
	 * return the same table. Synchronization keeps two threads from building it at the same time.
	 */
	public static synchronized Hashtable getReplaceParam(DBClass db){   
		if (htParam==null){
	    	htParam=new Hashtable();
	       	// Ordering by item_val keeps each bank code's rows together. Within a group, longer
	       	// terms come first, so they are removed before shorter terms that may be contained in
	       	// them.
	       	String strSql="select item_name,item_val,item_val_desc from sys_dict where item_name='BANKNAME' order by item_val,length(item_val_desc) desc";
	    	Result rs=db.query(strSql);
	    	if (rs!=null && rs.size()>0){
	    		Vector vt=null;
	    		String strPre=null;
	    		for (int i=0;i<rs.size();i++){
	    			String[] row=(String[])rs.get(i);
	    			
	    			// Groups are formed by runs: when item_val changes, the finished Vector is
	    			// stored and a new one starts. For example, values 1,1,2 give B1 with two
	    			// terms and B2 with one; the last group is stored after the loop.
	    			if(!row[1].equals(strPre)){
	    				if (vt!=null && vt.size()>0) htParam.put("B"+strPre,vt);
	    				vt=new Vector();
	    				strPre=row[1];
	    			}
	    			vt.add(row[2]);
	    		}
	    		if (vt!=null && vt.size()>0) htParam.put("B"+strPre,vt);
	    	}											
	    	// Same run grouping, but the columns are swapped, so row[1] is item_val and row[0] is
	    	// the term.
	    	strSql="select item_val_desc,item_val from sys_dict where item_name='ALWAYS' order by item_val,length(item_val_desc) desc";
	    	rs=db.query(strSql);
	    	if (rs!=null && rs.size()>0){
	    		String strPre=null;
	    		Vector vt=null;
	    		for (int i=0;i<rs.size();i++){
	    			String[] row=(String[])rs.get(i);
	    			
	    			if(!row[1].equals(strPre)){
	    				if (vt!=null && vt.size()>0) htParam.put("A"+strPre,vt);
	    				vt=new Vector();
	    				strPre=row[1];
	    			}
	    			vt.add(row[0]);
	    		}
	    		if (vt!=null && vt.size()>0) htParam.put("A"+strPre,vt);
	    	}	
	    	
	    	
	    	// For each series '1' address, the list holds its own short and full names and those
	    	// of its direct children, longest first. The four identical parameters fill the four
	    	// placeholders. A failed detail query is printed, and that area gets no entry.
	    	strSql="select addr_no from bank_address where series='1'";
	    	rs=db.query(strSql);
	    	if (rs!=null && rs.size()>0){
	    		for (int i=0;i<rs.size();i++){
	    			//地区简称、全称，及对应的地级市下属各区全称
	    			String strDetail="select cityname from (select addr_name as cityname from bank_address where addr_no=? or addr_no_parent=? union select addr_fullname as cityname from bank_address where addr_no=? or addr_no_parent=?) order by length(cityname) desc";
	    			Vector vtP=new Vector();
	    			vtP.add(rs.getValue(i,"addr_no"));
	    			vtP.add(rs.getValue(i, "addr_no"));
	    			vtP.add(rs.getValue(i,"addr_no"));
	    			vtP.add(rs.getValue(i, "addr_no"));
	    			try {
						Result rsDetail=db.query(strDetail,vtP);
						if (rsDetail!=null && rsDetail.size()>0){
							Vector vtArea=new Vector();
							for (int j=0;j<rsDetail.size();j++){
								String[] rowdetail=(String[])rsDetail.get(j);
								vtArea.add(rowdetail[0]);
							}
							htParam.put("P"+rs.getValue(i,"addr_no"), vtArea);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
	    	}
		}
		return htParam;
	}
	
	/**
	 * Computes the keyword for each row with pvdr_bank_id '0105' and a code starting with 314,
	 * using the code's first three characters as bank code and province_code as area code. A
	 * failed update is printed and the loop continues, and the commit runs afterwards.
	 */
	public static void updateKeyword(){
		DBClass db = new DBClass();
		try {
			db.beginTransaction();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		String strSql="select net_bank_code,bank_name,province_code from info_net_bank_code where pvdr_bank_id='0105' and net_bank_code like '314%'";
		Result rs=db.query(strSql);
		if (rs!=null && rs.size()>0){
			strSql="update info_net_bank_code set keyword=? where net_bank_code=?";
			Vector vt=new Vector();
			for (int i=0;i<rs.size();i++){
				String cols[]=(String[])rs.get(i);
				// The parameter Vector is reused, so it is cleared to keep exactly two values:
				// keyword, then code.
				vt.clear();
				vt.add(GetBankNameKey.getKeyFromName(db,cols[1],cols[0].substring(0, 3), cols[2]));
				vt.add(cols[0]);
				try {
					db.update(strSql, vt);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		try {
			db.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * For each listed name, finds the distinct areas whose bank_name contains it. It prints the
	 * area if exactly one is found; otherwise it prints the name with an empty value. Repeated
	 * names are queried again each time.
	 */
	public static void getNotGoodArea(){
		String strTemp="郧西县,竹山县,竹溪县,房县,丹江口市,宜昌市,西陵区,伍家岗区,点军区,猇亭区,夷陵区,宜都市,京山县,沙洋县,钟祥市,江陵县,曾都区,广水市,恩施市,牡丹江市,东安区,阳明区,爱民区,西安区,崇明县,江苏省,溧水县,武进区,通州市,灌南县,巴彦县,木兰县,通河县,延寿县,阿城市,双城市,尚志市,五常市,虎林市,密山市,友谊县,宝清县,饶河县,肇州县,肇源县,林甸县,杜尔伯特蒙古族自治县,湖南省,长沙县,望城县,宁乡县,浏阳市,荷塘区,芦淞区,石峰区,天元区,炎陵县,湘潭县,丹阳市,泰州市,海陵区,高港区,兴化市,靖江市,泰兴市,姜堰市,宿迁市,宿城区,宿豫县,沭阳县,泗阳县,泗洪县,浙江省,桐庐县,淳安县,建德市,临安市,鄞州区,梁山县,日照市,东港区,五莲县,莒县,莱芜市,莱城区,钢城区,陵县,牡丹区,河南省,椒江区,安徽省,长丰县,巢湖市,居巢区,亳州市,谯城区,涡阳县,蒙城县,利辛县,宣城市,宣州区,福建省,罗源县,闽清县,永泰县,平潭县,福清市,永安市,金门县,武夷山市,江西省,南昌县,新建县,安义县,进贤县,芦溪县,山东省,平阴县,济阳县,商河县,章丘市,高青县,沂源县,荥阳市,新密市,新郑市,登封市,舞钢市,济源市,玉龙纳西族自治县,楚雄市,个旧市,文山县,景洪市,中牟县,襄城县,湖北省,阳新县,郧县,金堂县,双流县,郫县,大邑县,蒲江县,新津县,都江堰市,彭州市,邛崃市,崇州市,仁寿县,彭山县,岳池县,平昌县,资阳市,雁江区,安岳县,金川县,马尔康县,康定县,西昌市,德昌县,贵州省,开阳县,息烽县,修文县,清镇市,铜仁市,兴义市,毕节市,凯里市,都匀市,博乐市,库尔勒市,阿克苏市,阿图什市,喀什市,和田市,和田县,伊宁市,塔城市,阿勒泰市,香港特别行政区,澳门特别行政区,法国,云南省,呈贡县,晋宁县,富民县,宜良县,石林彝族自治县,嵩明县,禄劝彝族苗族自治县,寻甸回族彝族自治县,安宁市,大理市,潞西市,泸水县,香格里拉县,拉萨市,城关区,当雄县,尼木县,曲水县,堆龙德庆县,达孜县,墨竹工卡县,洛隆县,边坝县,错那县,浪卡子县,江孜县,萨迦县,仁布县,康马县,仲巴县,亚东县,梅县,聂拉木县,萨嘎县,岗巴县,嘉黎县,安多县,索县,班戈县,巴青县,尼玛县,措勤县,米林县,朗县,陕西省,蓝田县,周至县,户县,高陵县,甘肃省,永登县,皋兰县,榆中县,临夏市,合作市,青海省,大通回族土族自治县,湟中县,湟源县,平安县,同仁县,共和县,玛沁县,班玛县,久治县,玛多县,玉树县,治多县,囊谦县,德令哈市,宁夏回族自治区,永宁县,贺兰县,吴忠市,利通区,中卫县,中宁县,灵武市,固原市,原州区,海原县,新疆维吾尔自治区,乌鲁木齐县,吐鲁番市,哈密市,昌吉市,中方县,吉首市,广东省,揭阳市,榕城区,揭东县,揭西县,惠来县,普宁市,云城区,新兴县,郁南县,云安县,广西壮族自治区,武鸣县,隆安县,马山县,上林县,宾阳县,横县,防城港市,港口区,防城区,上思县,东兴市,钦州市,钦南区,钦北区,东胜区,乌兰浩特市,科尔沁右翼前旗,锡林浩特市,集宁市,临河市,阿拉善左旗,辽宁省,桂平市,百色市,右江区,德保县,贺州市,八步区,昭平县,钟山县,富川瑶族自治县,河池市,金城江区,来宾市,兴宾区,忻城县,象州县,武宣县,金秀瑶族自治县,合山市,崇左市,扶绥县,宁明县,龙州县,大新县,天等县,江洲区,凭祥市,海南省,五指山市,琼海市,儋州市,文昌市,万宁市,东方市,定安县,屯昌县,澄迈县,白沙黎族自治县,昌江黎族自治县,乐东黎族自治县,陵水黎族自治县,保亭黎族苗族自治县,琼中黎族苗族自治县,西沙群岛,南沙群岛,中沙群岛的岛礁及其海域,重庆市,万州区,涪陵区,渝中区,大渡口区,江北区,沙坪坝区,九龙坡区,南岸区,北碚区,万盛区,双桥区,渝北区,巴南区,黔江区,长寿区,綦江县,潼南县,铜梁县,大足县,荣昌县,璧山县,梁平县,城口县,丰都县,垫江县,武隆县,忠县,开县,云阳县,奉节县,巫山县,巫溪县,石柱土家族自治县,秀山土家族苗族自治县,酉阳土家族苗族自治县,彭水苗族土家族自治县,江津市,合川市,永川市,南川市,四川省,山西省,清徐县,阳曲县,娄烦县,古交市,阳泉市,城区,矿区,郊区,长治市,城区,郊区,泽州县,应县,右玉县,怀仁县,辽中县,康平县,法库县,新民市,岫岩满族自治县,大石桥市,铁岭县,朝阳县,葫芦岛市,连山区,龙港区,南票区,绥中县,建昌县,兴城市,吉林省,农安县,九台市,榆树市,德惠市,松原市,宁江区,前郭尔罗斯蒙古族自治县,长岭县,乾安县,扶余县,延吉市,黑龙江省,依兰县,方正县,宾县,离石市,内蒙古自治区,土默特左旗,托克托县,和林格尔县,清水河县,武川县,达尔罕茂明安联合旗,世界,中国,新加坡,新西兰,泰国,澳大利亚,密云县,延庆县,宁河县,静海县,蓟县,河北省,井陉县,正定县,栾城县,行唐县,灵寿县,高邑县,深泽县,赞皇县,无极县,平山县,元氏县,赵县,辛集市,藁城市,晋州市,新乐市,鹿泉市";
		String[] rows=strTemp.split("\\,",-1);
		
		DBClass db = new DBClass();
		try {
			db.beginTransaction();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		for (int i=0;i<rows.length;i++){
			String strSql="select distinct area as aid from info_net_bank_code where bank_name like ?  and pvdr_bank_id='0105'";
			Vector vt=new Vector();
			vt.add("%"+rows[i]+"%");
			Result rs=null;
			try {
				rs = db.query(strSql, vt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (rs==null || rs.size()!=1){
				System.out.println(rows[i]+"\t"+"");
			}
			else {
				System.out.println(rows[i]+"\t"+rs.getValue(0, "aid"));
			}
		}
		
		try {
			db.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets the cache to null and rebuilds it straight away with a fresh DBClass, so later key
	 * derivations see the current dictionary data.
	 */
	public static void reloadParam(){
		htParam=null;
		getReplaceParam(new DBClass());
	}
	
	
	public static void main(String[] args) {
	}
}
