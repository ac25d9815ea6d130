/*
 * Picks a house ad when no server ad is available. It builds a candidate list from the primary or
 * the fallback order, depending on whether promotion is enabled. Apps already installed are
 * dropped, except on the charge banner. Each candidate then gets an equal slice of 0 to 100, and
 * one random draw picks the winner. The click listener opens the app's store details page through
 * the store app, falls back to the web page, and logs a click event.
 */
package com.syrania.keepsafe.ad.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.ad.AdConfig;
import com.syrania.keepsafe.ad.AdConfig.AdType;
import com.syrania.keepsafe.ad.promo.AdItem.OnAdClickListener;
import com.syrania.keepsafe.util.AppUtils;
import com.syrania.keepsafe.util.Logger;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * A helper class for default ad.
 */
public final class DefaultAdHelper {
	
	/**
	 * Ad ids; 4 and 6 appear in both orders, while 2 takes the default switch branch named
	 * "5star".
	 */
	private static final int[] primaryAdOrder = new int[] {0,4,5,2,6};
	private static final int[] fallbackAdOrder = new int[] {4,6,2};
	
	private static Random random = new Random();

	public static AdItem pickDefaultAd(AdConfig.AdType adType) {		
		Context context = SafeApp.getContext();
		List<Integer> priOrder = new ArrayList<Integer>();
		int[] orderRef = AdConfig.getInstance().isPromotionEnabled() ? primaryAdOrder : fallbackAdOrder;
		for (Integer ad : orderRef) {
			String packageName = null;
			switch (ad) {
			case 0:
				packageName = "com.ralnevo.privateme";
				break;
			case 5:
				packageName = "com.ralnevo.cloneit";
				break;
			case 4:
				packageName = "com.syrania.battery";
				break;
			case 6:
				packageName = "com.syrania.videoplayer";
				break;
			default:
				packageName = "5star";
				break;
			}
			
			// skip ads for apps that are already installed, except on the charge banner
			if (!priOrder.contains(ad)) {
				if (!TextUtils.isEmpty(packageName) && adType != AdType.CHARGE_BANNER) {
					if (!AppUtils.isAppInstalled(context, packageName)) {
						priOrder.add(ad);
					}
				} else {
					priOrder.add(ad);
				}
			}
		}
		
		AdItem defaultAd = null;
		// An empty candidate list means every app is installed, and the method returns null.
		if (!priOrder.isEmpty()) {
			// cumulative upper bounds (out of 100) giving each candidate an equal share
			List<Pair<Integer, Integer>> probs = new ArrayList<Pair<Integer, Integer>>();
			// Example: 3 candidates give unit 33 and upper bounds 33, 66 and 100. The last bound
			// is forced to 100, so the rounding remainder goes to the last candidate.
			final int unit = 100 / priOrder.size();
			for (int i = 0; i < priOrder.size(); i++) {
				int ad = priOrder.get(i);
				if (i == priOrder.size() - 1) {
					probs.add(new Pair<Integer, Integer>(ad, 100));
				} else {
					probs.add(new Pair<Integer, Integer>(ad, (i + 1) * unit));
				}
			}
			
			// The draw is in 0..99 and matches the first bound it is below. With the example
			// bounds, 50 picks the second candidate.
			int pick = random.nextInt(100);
			Pair<Integer, Integer> interval = null;
			for (int i = 0; i < priOrder.size(); i++) {
				int ad = priOrder.get(i);
				interval = probs.get(i);
				if (pick < interval.second) {
					// The charge banner never shows id 2; it is swapped for the first candidate.
					// In the fallback order [4,6,2], a draw of 80 yields id 4.
					if (adType == AdType.CHARGE_BANNER && ad == 2) {
						ad = priOrder.get(0);
					}
					
					switch (ad) {
					case 0:
						defaultAd = new AdItem(ad, "PrivateMe", "com.ralnevo.privateme", R.mipmap.default_ad_privateme);
						defaultAd.clickListener = new DefaultAdClickListener("PrivateMe", defaultAd.packageName);
						break;
					case 4:
						defaultAd = new AdItem(ad, "BatterySaver", "com.syrania.battery", R.mipmap.default_ad_battery);
						defaultAd.clickListener = new DefaultAdClickListener("AppLock", defaultAd.packageName);
						break;
					case 5:
						defaultAd = new AdItem(ad, "CLONEiT", "com.ralnevo.cloneit", R.mipmap.default_ad_cloneit);
						defaultAd.clickListener = new DefaultAdClickListener("CLONEiT", defaultAd.packageName);
						break;
					case 6:
						defaultAd = new AdItem(ad, "MVPlayer", "com.syrania.videoplayer", R.mipmap.default_ad_mv);
						defaultAd.clickListener = new DefaultAdClickListener("MVPlayer", defaultAd.packageName);
						break;
					default:
						defaultAd = new AdItem(ad, "5star", "5star", R.mipmap.def_ad_5stars);
						// The "5star" item points at this app's own store page.
						defaultAd.clickListener = new DefaultAdClickListener("5star", context.getPackageName());
						break;
					}
					// Leaves the loop after the first matching interval.
					break;
				}
			}
		}
		
		Logger.debug("DefaultAdHelper", "default ad is: %s", defaultAd);
		return defaultAd;
	}
	
	private static final class DefaultAdClickListener implements OnAdClickListener {
		private String name;
		private String packageName;
		
		public DefaultAdClickListener(String name, String packageName) {
			this.name = name;
			this.packageName = packageName;
		}
		
		@Override
		public final void onClick() {
			Context context = SafeApp.getContext();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(String.format(Locale.ENGLISH, "market://details?id=%s&referrer=utm_source=batterysaver", packageName)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			boolean foundGPlay = AppUtils.isAppInstalled(context, "com.android.vending");
			// The intent is pinned to the store app. If launching throws, foundGPlay is reset so
			// the web URL is tried instead.
			if (foundGPlay) {
				intent.setPackage("com.android.vending");
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					foundGPlay = false;
				}
			}
			
			// fall back to the store's web page
			if (!foundGPlay) {
				AppUtils.openGooglePlay(String.format(Locale.ENGLISH, "http://play.google.com/store/apps/details?id=%s", packageName), context);
			}
			
			// Logged on both paths, whether or not either launch succeeded.
			StatService.onEvent(SafeApp.getContext(), "adcli_bg", name + "_cli");
		}
	}
}
