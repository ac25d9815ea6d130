/*
 * Turns business JSON into cached AdItems for FOLDER_DIALOG and CHARGE_BANNER. When no JSON is
 * passed, it reads the copy persisted in the default shared preferences under "business_data".
 * Each type has its own block that reads link, banner, logo and txt. An item is cached only when
 * its link parses and its banner image loads. Images are loaded synchronously on whatever thread
 * AppHandler runs this on. The final step lowers owner.loading so AdManager serves from the cache
 * again.
 */
package com.syrania.keepsafe.ad.promo;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.syrania.imageloader.ImageLoader;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.ad.AdConfig.AdType;
import com.syrania.keepsafe.ad.promo.AdManager.BusinessClickListener;
import com.syrania.keepsafe.util.AppUtils;
import com.syrania.keepsafe.util.StringUtils;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class BusinessDataLoader implements Runnable {
	
	final AdManager owner;
	final JSONObject data;
	
	BusinessDataLoader(AdManager owner, JSONObject businessData) {
		this.owner = owner;
		this.data = businessData;
	}
	
	/**
	 * Re-parses the server link with its explicit component and selector removed, its URI-grant
	 * flags cleared and BROWSABLE added, so the result can only be resolved implicitly. A
	 * malformed link throws URISyntaxException, which the caller swallows, leaving that type
	 * uncached.
	 */
	private static Intent parseLink(String link) throws URISyntaxException {
		Intent intent = Intent.parseUri(link, 0);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		return intent;
	}
	
	@Override
	public final void run() {
		JSONObject jsonData = this.data;
		// If the persisted string is empty or malformed, jsonData stays null. Nothing is cached,
		// but loading is still lowered.
		if (jsonData == null) {
			// try load from persist 
			Context context = SafeApp.getContext();
			String bd = PreferenceManager.getDefaultSharedPreferences(context).getString("business_data", "");
			if (!StringUtils.isEmpty(bd)) {
				try {
					jsonData = new JSONObject(bd);
				} catch (JSONException e) {
					// Ignore silently
				}
			}
		}
		
		if (jsonData != null) {
			{
				AdType adType = AdType.FOLDER_DIALOG;
				// A fresh item is built for each type and stored only once its banner is non-null,
				// so partially filled items are discarded.
				AdItem ai = new AdItem();
				JSONObject aiData = jsonData.optJSONObject(adType.toString());
				if (aiData != null) {
					String link = aiData.optString("link");
					if (!StringUtils.isEmpty(link)) {
						try {
							ai.intent = parseLink(link);
							if (ai.intent != null) {
								String banner = aiData.optString("banner");
								if (!StringUtils.isEmpty(banner)) {
									ai.banner = ImageLoader.getInstance().loadImageSync(banner, owner.imageOptions);	
									if (ai.banner != null) {
										String logo = aiData.optString("logo");
										// Logo and text are optional; txt is read only when a
										// non-empty logo URL is present, otherwise title and body
										// stay null.
										if (!StringUtils.isEmpty(logo)) {
											ai.logo = ImageLoader.getInstance().loadImageSync(logo, owner.imageOptions);
											JSONObject aiTxt = aiData.optJSONObject("txt");
											if (aiTxt != null) {
												ai.title = aiTxt.optString("title");
												ai.body = aiTxt.optString("body");
											}
										}
										
										String uriStr = ai.intent.getDataString();
										// Market links are pinned to the store package when it is
										// installed; otherwise the system resolver chooses the
										// handler.
										if (uriStr != null && uriStr.startsWith("market")) {
											String intentPkg = null;
											if (AppUtils.isAppInstalled(SafeApp.getContext(), "com.android.vending")) {
												intentPkg = "com.android.vending";
											} 
											if (!StringUtils.isEmpty(intentPkg)) {
												ai.intent.setPackage(intentPkg);
											}
										}
										
										// 3 keeps business ads apart from default ads, whose
										// source is their id (0, 2, 4, 5 or 6).
										ai.source = 3;
										// The title is captured now. The listener shares this
										// intent instance, so the setPackage above applies to
										// clicks too.
										ai.clickListener = new BusinessClickListener(adType, ai.intent, ai.title);
										owner.adCache.put(adType, ai);
									}
								} 
							}
						} catch (URISyntaxException e) {
							// Ignore silently
						}
					}
				} else {					
					owner.adCache.remove(adType);
				}
			}
			{
				// Same steps as the block above, for the charge banner slot.
				AdType adType = AdType.CHARGE_BANNER;
				AdItem ai = new AdItem();
				JSONObject aiData = jsonData.optJSONObject(adType.toString());
				if (aiData != null) {
					String link = aiData.optString("link");
					if (!StringUtils.isEmpty(link)) {
						try {
							ai.intent = parseLink(link);
							if (ai.intent != null) {
								String banner = aiData.optString("banner");
								if (!StringUtils.isEmpty(banner)) {
									ai.banner = ImageLoader.getInstance().loadImageSync(banner, owner.imageOptions);	
									if (ai.banner != null) {
										String logo = aiData.optString("logo");
										if (!StringUtils.isEmpty(logo)) {
											ai.logo = ImageLoader.getInstance().loadImageSync(logo, owner.imageOptions);
											JSONObject aiTxt = aiData.optJSONObject("txt");
											if (aiTxt != null) {
												ai.title = aiTxt.optString("title");
												ai.body = aiTxt.optString("body");
											}
										}
										
										String uriStr = ai.intent.getDataString();
										if (uriStr != null && uriStr.startsWith("market")) {
											String intentPkg = null;
											if (AppUtils.isAppInstalled(SafeApp.getContext(), "com.android.vending")) {
												intentPkg = "com.android.vending";
											} 
											if (!StringUtils.isEmpty(intentPkg)) {
												ai.intent.setPackage(intentPkg);
											}
										}
										
										ai.source = 3;
										ai.clickListener = new BusinessClickListener(adType, ai.intent, ai.title);
										owner.adCache.put(adType, ai);
									}
								} 
							}
						} catch (URISyntaxException e) {
							// Ignore silently
						}
					}
				} else {
					owner.adCache.remove(adType);
				}
			}
		}
		
		// Reached on every path, including missing or unparsable data; without it getAd would
		// serve only defaults for good.
		owner.loading = false;
	}
}
