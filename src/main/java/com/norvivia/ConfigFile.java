/*
 * Holds one ad built from its XML description: parseElement and parseEndElement receive start and
 * end events, where qName names the element group and uri the sub-element. They fill the ad
 * attributes, the image candidates with their screen ratios, the gateway, one click handler and
 * the tracking URL lists. selectBestImage picks and caches one image and sets resType from its
 * extension; getUrl and getCacheFileName derive a landing or image URL and an MD5-based file name
 * from it. ImageResource.duration, ImageResource.downloadBase, TrackList.currentTrackType and the
 * type strings inside ResType constants are static, so every instance shares them.
 */
package com.norvivia;

import android.content.Context;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * 广告配置文件的解析结果：广告属性、图片资源、网关、点击动作及跟踪地址。
 */
final class ConfigFile {

	static Object subjectKey = "subject";
	static Object contentKey = "content";

	final static class GatewayInfo {
		String url;
	}

	final static class ClickInfo {
		String action = "";
		String content = "";
		String subject;
	}

	final static class TrackList {
		ArrayList impressionUrls;
		ArrayList clickUrls;

		TrackList() {
			impressionUrls = new ArrayList();
			clickUrls = new ArrayList();
		}

		private static String currentTrackType = "";

		/**
		 * Stores the type in a static field, so the next endTrack call on any list uses it; only a
		 * "track" name updates it.
		 */
		public static void startTrack(String name, Attributes atts) {
			if (name.equals("track")) {
				currentTrackType = atts.getValue("type");
			}
		}

		/**
		 * parseElement passes uri as name, and parseEndElement passes (uri, qName, header), so
		 * here name is the group "tracks" and uri the sub-element. Content is split on newlines,
		 * so "a\nb" with type sm_imp adds a and b to impressionUrls.
		 */
		public void endTrack(String uri, String name, String content) {
			if (name.equals("tracks")) {
				if (uri.equals("track")) {
					if (currentTrackType.equals("sm_imp")
							|| currentTrackType.equals("um_imp")) {
						String[] impressionTrackUrls = content.split("\n");
						for (int i = 0; i < impressionTrackUrls.length; i++) {
							if (impressionTrackUrls.length > 0) {
								String trackUrl = impressionTrackUrls[i];
								impressionUrls.add(trackUrl);
							}
						}
					} else if (currentTrackType.equals("sm_clk")
							|| currentTrackType.equals("um_clk")) {
						String[] clickTrackUrls = content.split("\n");
						for (int i = 0; i < clickTrackUrls.length; i++) {
							String trackUrl = clickTrackUrls[i];
							clickUrls.add(trackUrl);
						}
					}
				}
			}
		}
	}

	// 图片资源：url 由 dld_base 与 value 拼接而成
	final static class ImageResource {
		/**
		 * Static: an img/img event sets these for every url element parsed after it, in any
		 * instance.
		 */
		static String duration = null;
		static String downloadBase = "";
		String path;
		String url;

		/**
		 * Text as read from the XML; the ratios stay -1 until parseElement computes them.
		 */
		String width = "-1";
		String height = "-1";

		double fitRatio = -1;
		double widthRatio = -1;
		double heightRatio = -1;

		ImageResource() {
		}
	}

	final static class LandingInfo {
		String url;
	}

	private AdCache cache;

	private ArrayList images = new ArrayList();

	public static enum ResType {
		Image(1), Html(2), Video(3);

		private int code;
		private String type = "gif";
		private String mainClassName = null;

		public final void setMainClassName(String mainClsName) {
			mainClassName = mainClsName;
		}

		public final String getMainClassName() {
			return mainClassName;
		}

		public final void setType(String type) {
			this.type = type;
		}

		public final String getType() {
			return type;
		}

		private ResType(int code) {
			this.code = code;
		}
	}

	boolean ready = true;
	Hashtable adAttributes = new Hashtable();

	protected int dataLength = 0;
	String mainUrl = "";
	byte[] data;

	GatewayInfo gateway;
	LandingInfo landing;
	ClickInfo clickInfo;
	
	ClickAction clickHandler;

	ResType resType = ResType.Image;

	TrackList trackList;

	/**
	 * Caches the chosen image; selection runs again only while this is null.
	 */
	private ImageResource bestImage = null;
	private String cacheFileName = null;

	/**
	 * Banner ads take the image whose widthRatio is closest to 1; every other type takes the
	 * fitRatio closest to 1. With a 480x800 screen, images 480x75 (ratio 1) and 320x50 (ratio 1.5)
	 * give the first; on a tie the earlier image stays, because the comparison is strict.
	 */
	protected final ImageResource selectBestImage() {
		if (bestImage == null) {
			if (images.size() > 0) {
				String type = (String) adAttributes.get("type");
				if (type.equals(AdView.NorviViaAdType.BANNER.getValue())) {
					double minRatio = 268435454;
					for (int i = 0; i < images.size(); i++) {
						ImageResource imageResource = (ImageResource) images
								.get(i);
						if (minRatio > Math.abs(imageResource.widthRatio - 1)) {
							minRatio = Math.abs(imageResource.widthRatio - 1);
							bestImage = imageResource;
						}
					}
				} else {
					double minRatio = 268435454;
					for (int i = 0; i < images.size(); i++) {
						ImageResource imageResource = (ImageResource) images
								.get(i);
						if (minRatio > Math.abs(imageResource.fitRatio - 1)) {
							minRatio = Math.abs(imageResource.fitRatio - 1);
							bestImage = imageResource;
						}
					}
				}
			}
			// An image without a URL is dropped and null returned, so a later call selects again.
			if (bestImage != null) {
				if (bestImage.url == null) {
					bestImage = null;
					return bestImage;
				}
				// The extension is taken after the last dot: "ad.html.zip" gives "zip", which
				// passes isZipTypes, and the endsWith check then marks it HTML with main file
				// hdtmobileindex.html. A plain "ad.zip" keeps the current resType and only changes
				// its type string.
				int beginIndex = bestImage.url.lastIndexOf('.') + 1;
				// Requires a dot that is not the last character.
				if ((beginIndex > 0) && (beginIndex < bestImage.url.length())) {
					String type = bestImage.url.substring(beginIndex);
					if (ContentType.isZipTypes(type)) {
						if (bestImage.url.endsWith(ContentType.HTML_ZIP)) {
							resType = ResType.Html;
							// setType changes the shared enum constant, so every ConfigFile using
							// ResType.Html sees this type string.
							resType.setType(ContentType.HTML_ZIP);
							resType.setMainClassName("hdtmobileindex.html");
						} else {
							resType.setType(type);
						}
					} else if (ContentType.isImageType(type)) {
						resType = ResType.Image;
						resType.setType(type);
					}
				}
			}
		}
		return bestImage;
	}

	/**
	 * The ad element's attributes are stored by local name, so a repeated name keeps the last
	 * value.
	 */
	protected final void parseElement(Context context, String uri,
			String qName, Attributes atts) {
		if (qName.equals("ad")) {
			int attrsSize = atts.getLength();
			for (int j = 0; j < attrsSize; j++) {
				String attrName = atts.getLocalName(j);
				adAttributes.put(attrName, atts.getValue(attrName));
			}
		} else if (qName.equals("img")) {
			ImageResource imageResource = new ImageResource();
			if (uri.equals("img")) {
				ImageResource.duration = atts.getValue("duration");
				// Stored in static fields shared by all later url elements.
				ImageResource.downloadBase = atts.getValue("dld_base");
			} else if (uri.equals("url")) {
				imageResource.width = atts.getValue("width");
				imageResource.height = atts.getValue("height");

				imageResource.path = atts.getValue("value");
				// A base "b/" and value "a.png" give "b/a.png".
				imageResource.url = ImageResource.downloadBase + imageResource.path;

				// A missing or non-numeric width or height throws NumberFormatException out of
				// this method.
				double adWidth = Integer.parseInt(imageResource.width);
				double adHeight = Integer.parseInt(imageResource.height);
				double screenWidth = DeviceUtils.getInstance().getScreenWidth(
						context);
				double screenHeight = DeviceUtils.getInstance().getScreenHeight(
						context);
				double widthRatio = screenWidth / adWidth;
				imageResource.widthRatio = widthRatio;
				double heightRatio = screenHeight / adHeight;
				imageResource.heightRatio = heightRatio;

				// On a 480x800 screen, a 320x50 image gives widthRatio 1.5 and heightRatio 16;
				// fitRatio takes the smaller, 1.5, the scale at which the image fits both ways.
				double fitRatio = ((widthRatio < heightRatio) ? widthRatio
						: heightRatio);
				imageResource.fitRatio = fitRatio;

				images.add(imageResource);
			}
			// Any img event, sub-element or not, resets the type to Image.
			resType = ResType.Image;
		} else if (qName.equals("gateway")) {
			gateway = new GatewayInfo();
			gateway.url = atts.getValue("url");
		} else if (qName.equals("clk")) {
			if (clickHandler == null) {
				// Only the first clk event creates the handler; later clk events go to that same
				// handler.
				clickHandler = ClickAction.create(uri, atts);
			}
			clickHandler.startElement(uri, atts);
		} else if (qName.equals("tracks")) {
			if (trackList == null) {
				trackList = new TrackList();
			}
			TrackList.startTrack(uri, atts);
		}
	}

	/**
	 * header is the element's text content, passed on to the click handler or the tracking list.
	 */
	public final void parseEndElement(String uri, String qName, String header) {
		if (qName.equals("ad")) {
		} else if (qName.equals("img")) {
		} else if (qName.equals("gateway")) {
		} else if (qName.equals("clk")) {
			if (clickHandler != null) {
				clickHandler.endElement(uri, header);
			}
		}
		if (qName.equals("tracks")) {
			if (trackList != null) {
				trackList.endTrack(uri, qName, header);
			}
		}
	}

	public final void setData(byte[] data) {
		this.data = data;
		// dataLength mirrors the array's length; a null array throws here.
		dataLength = data.length;
	}

	/**
	 * Must run before show, because it creates the cache show uses.
	 */
	final boolean load(NorviViaAdView view) {
		cache = new AdCache();
		return cache.isCached(view, this);
	}

	/**
	 * A landing URL, when set, wins over the selected image's URL.
	 */
	final String getUrl() {
		String url = null;
		if (landing != null) {
			url = landing.url;
		} else {
			ConfigFile.ImageResource image = selectBestImage();
			if (image != null) {
				url = image.url;
			}
		}
		return url;
	}

	final boolean show(NorviViaAdView view) {
		return cache.cacheAd(view, this);
	}

	/**
	 * The name is cached after the first success; a null URL or a failed digest leaves it null, so
	 * later calls try again.
	 */
	final String getCacheFileName() {
		String fileName = null;
		if (cacheFileName != null) {
			fileName = cacheFileName;
		} else {
			String url = null;
			if (landing != null) {
				url = landing.url;
			} else {
				ConfigFile.ImageResource image = selectBestImage();
				if (image != null) {
					url = image.url;
				}
			}
			if (url != null) {
				String extension = null;
				int begin = url.lastIndexOf('.');
				// An extension counts only when the last dot comes after the last slash: "a/b.png"
				// gives ".png", "a.b/c" gives none.
				if (begin > url.lastIndexOf('/')) {
					extension = url.substring(begin);
				}
				try {
					MessageDigest digest = MessageDigest.getInstance("MD5");
					// getBytes uses the platform default charset, so the hash depends on that
					// encoding for non-ASCII URLs.
					digest.update(url.getBytes());
					fileName = DeviceUtils.toHex(digest.digest());
					// Only image resources keep their extension; zip and HTML names are the bare
					// hex digest.
					if ((extension != null) && (resType == ResType.Image)) {
						fileName += extension;
					}
				} catch (Exception e) {
					e.printStackTrace();
					fileName = null;
				}
			}

			cacheFileName = fileName;
		}
		return fileName;
	}

	public final byte[] getData() {
		return data;
	}
}
