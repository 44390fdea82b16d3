// Stand-in for the MobWin SDK's banner size sent with requests: an ad service, not rebuilt.
package MobWin;

public class BannerInfo {
	private int width;
	private int height;
	private boolean hidden;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHidden() {
		hidden = true;
	}
}
