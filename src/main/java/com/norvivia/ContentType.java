/*
 * Groups the recognised file extensions by resource kind. The static block copies each array into
 * a list, and each check is a case-sensitive membership test that returns false for null.
 */
package com.norvivia;

import java.util.ArrayList;

/**
 * 资源类型对应的标识符定义
 * 
 * htmlZip使用.html.zip结尾区别于.zip
 * 
 */
public class ContentType {
	public final static String[] IMAGE_TYPE = { "jpg", "jpeg", "gif", "png" };
	public final static String[] AUDIO_TYPE = { "aac", "amr", "imelody", "mid",
			"midi", "mp3", "mpeg3", "mpg", "mp4", "x-mid", "ogg" };
	/**
	 * "mp4" is listed for both audio and video, so both checks accept it.
	 */
	public final static String[] VIDEO_TYPE = { "3gpp", "3gp", "mp4" };
	public final static String         ZIP = "zip";
	/**
	 * ConfigFile reads only the text after the last dot, so it sees "zip" here and tells the HTML
	 * case apart with endsWith.
	 */
	public final static String   HTML_ZIP = "html.zip";
	
	private final static ArrayList imageTypes = new ArrayList();
	private final static ArrayList audioTypes = new ArrayList();
	private final static ArrayList videoTypes = new ArrayList();
	private final static ArrayList zipTypes = new ArrayList();
	
	
	private ContentType() {
	}
	
	static {
		for (int i = 0; i < IMAGE_TYPE.length; i++) {
			imageTypes.add(IMAGE_TYPE[i]);
		}
		
		for (int i = 0; i < AUDIO_TYPE.length; i++) {
			audioTypes.add(AUDIO_TYPE[i]);
		}
		
		for (int i = 0; i < VIDEO_TYPE.length; i++) {
			videoTypes.add(VIDEO_TYPE[i]);
		}
		
		zipTypes.add(ContentType.ZIP);
		zipTypes.add(ContentType.HTML_ZIP);
	}
	
	public static boolean isAudioTypes(String resourceType) {
		// Matching is exact, so "PNG" or ".png" is not recognised.
		return resourceType != null && audioTypes.contains(resourceType);
	}
	
	public static boolean isImageType(String resourceType) {
		return resourceType != null && imageTypes.contains(resourceType);
	}
	
	public static boolean isVideoTypes(String resourceType) {
		return resourceType != null && videoTypes.contains(resourceType);
	}
	
	public static boolean isZipTypes(String resourceType) {
		return resourceType != null && zipTypes.contains(resourceType);
	}
}
