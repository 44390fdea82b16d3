/*
 * Static holder for the app's text: a fixed intro, category labels and tip lists. It also holds
 * per-category arrays that stay null until DataLoader.loadData fills them. For each category,
 * Sections holds the raw entry text, Names each entry's title, Items[i] the trimmed items of entry
 * i, and ItemKeys[i] each item's text before "&". All four are indexed in parallel.
 */
package com.evberio.tea;

public final class TeaInfo {
	/**
	 * loadData overwrites this with the decrypted about text when decryption and decoding succeed.
	 */
	public static String introText="晨星团队竭诚为您服务，提供高品质的软件一直是我们的追求。工作室开发的软件还有'养身馆','女性课堂','大话汽标','面膜大全','本草纲目','恋爱宝典','茶博士','茶医生','药膳食谱','周公解梦','中医偏方'等,网址：http://www.goapk.com/list.php?search_key=sample&p=0";

	public static final String[] categories = { "茶疗 ","养生","减肥","美容" };
	public static final String[] tips =new String[]{"菊花茶可治疗癌症","小儿睡不安","适合春天喝的茶","春天药茶香"};
	
	//茶疗
	public static String[] teaNames = null;
		
	
	
	public static String[]teaSections=null;
	public static String[][]teaItems=null;
	public static final String[] teaTips=new String[]{"绿茶养生有多效","如何品出你的健康来","来杯花草茶","花草茶的功效"};
	
	
	//养生
	
	public static String[] regimenNames = null;		
	public static String[]regimenSections=null;
	public static String[][]regimenItems=null;
	
	//减肥
	public static String[] slimNames = null;	
	public static String[]slimSections=null;
	public static String[][]slimItems=null;
	
	//美容
	public static String[] beautyNames = null;	
	public static String[]beautySections=null;
	public static String[][]beautyItems=null;
	
	// item keys
	public static String[][]teaItemKeys=null;
	public static String[][]regimenItemKeys=null;
	public static String[][]slimItemKeys=null;
	public static String[][]beautyItemKeys=null;
}
