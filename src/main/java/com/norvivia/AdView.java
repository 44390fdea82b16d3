/*
 * Declares what an ad view must offer: setters for refresh, update interval, cache size, test
 * mode, app id and a listener, then downloadAd to fetch an ad and playFullscreenAd to show one.
 * The nested enums carry the ad type strings and the events reported back through
 * NorviViaAdListener.onEvent.
 */
package com.norvivia;

/**
 * ConfigFile compares an ad's "type" attribute with NorviViaAdType values, so editing these strings
 * changes which image-selection rule an ad gets.
 */
public interface AdView {

	// Activity的请求码与结果码
	final int REQUEST_CODE = 0xFF0011;
	final int RESULT_CODE = 0xFF0012;
	// 广告请求方式
	public final int FORM_MODE = 0; // 普通表单方式请求
	public final int INSIDE_TEST_MODE = 1; // 内部测试模式
	public final int PUBLIC_TEST_MODE = 2; // 公开测试模式
	
	public void setRefresh(boolean refresh);
	public void setUpdateTime(long time);
	public void setCacheSize(int size);
	
	public void setTestMode(boolean testMode);
	
	public void setAppId(String id);
	public void setNorviViaAdListener(AdView.NorviViaAdListener listener);
	public void downloadAd();
	public void playFullscreenAd();
	
	/** 广告类型 */
	public static enum NorviViaAdType{
		/**
		 * Only BANNER's value is compared by ConfigFile; any other type string, FULLSCREEN's
		 * included, falls to the fit-ratio branch of image selection.
		 */
		BANNER("banner"), FULLSCREEN("IMAGE AND VIDEO AD");
		private String value;		//值
		private NorviViaAdType(String value){
			this.value = value;
		}
		public final String getValue(){
			return value;
		}
	}
	
	public static interface NorviViaAdListener{
		/**
		 * The view argument tells a listener shared by several views which one raised the event.
		 */
		public void onEvent(AdView view, AdView.NorviViaAdListener.NorviViaEventCode eventCode);
		/**
		 * getValue returns a description only; downloadError5 and adTypeError share the same text,
		 * so compare constants rather than getValue results.
		 */
		public static enum NorviViaEventCode{
			downloadError0("AdView 不存在"),
			downloadError1("暂无广告"),
			downloadError2("广告下载失败"),
			downloadError3("网络错误"),
			downloadError4("广告解析失败"),
			downloadError5("广告类型错误"),
			downloadError7("Wifi未打开"),
			downloadError8("广告>缓存上限"),
			downloadError9("保存广告失败"),
			startDownloadAd("广告开始下载"),
			adDownloadFinish("广告下载完成"),
			adTypeError("广告类型错误"),
			unknown("未知事件"),
			HasRes("本地有缓存"),
			noHasRes("本地没有缓存"),
			downloadRes("下载资源"),
			adWillDisplay("广告将要显示"),
			AdWillInteract("广告进入互动");
			private NorviViaEventCode(String value){this.value = value;}
			private String value;
			public final String getValue(){
				return value;
			}
		}
	}
	
}
