// Stand-in for the MobWin SDK's ad record from its server: an ad service, not rebuilt.
package MobWin;

import java.util.ArrayList;

public class ADInfo {
	public int adId;
	public int adType;
	public int badgeType;
	public String imageUrl;
	public ArrayList<String> texts = new ArrayList<String>();
}
