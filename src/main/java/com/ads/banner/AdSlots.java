/*
 * Each slot index reads 0 until it is assigned, which is the same value as any network placed at
 * index 0.
 */
package com.ads.banner;

/**
 * Slot of each ad network in AdBannerManager's slot arrays. AdTypeLoader sets them from the
 * network list, and the listeners mark the slot ready.
 */
final class AdSlots {
	static int houseAdSlot;
	static int hdtSlot;
	static int vponSlot;
	static int mobwinSlot;
	static int wiyunSlot;
	static int izpSlot;
}
