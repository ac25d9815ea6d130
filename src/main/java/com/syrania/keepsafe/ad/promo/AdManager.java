/*
 * Singleton that hands out an ad per AdType. updateFromJson clears adCache, raises loading and
 * posts a BusinessDataLoader, which fills adCache and lowers loading when it finishes. While
 * loading is set, getAd ignores the cache and returns DefaultAdHelper's pick. A cached ad whose
 * target package is already installed is evicted on read. BusinessClickListener either starts a
 * download or opens the ad's intent.
 */
package com.syrania.keepsafe.ad.promo;

import android.content.Intent;
import android.graphics.Bitmap;

import com.syrania.imageloader.DisplayOptions;
import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.ad.AdConfig.AdType;
import com.syrania.keepsafe.ad.promo.AdItem.OnAdClickListener;
import com.syrania.keepsafe.util.AppUtils;
import com.syrania.keepsafe.util.StringUtils;
import com.baidu.mobstat.StatService;
import com.ralnevo.update.UpdateDownloader;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public class AdManager {
	private static AdManager instance;
	
	protected ArrayBlockingQueue<AdItem> queue;

	DisplayOptions imageOptions;
	

	HashMap<AdType, AdItem> adCache;
	/**
	 * Raised only by updateFromJson and lowered only at the end of BusinessDataLoader.run; it
	 * gates cache reads, clears and new loads.
	 */
	boolean loading;
	
	/**
	 * Double-checked lock, so concurrent first calls create one instance.
	 */
	public static AdManager getInstance() {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager();
				}
			}
		}
		
		return instance;
	}
	
	private AdManager() {
		queue = new ArrayBlockingQueue<AdItem>(6);
		imageOptions = new DisplayOptions.DisplayOptionsBuilder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		adCache = new HashMap<AdType, AdItem>();
	}
	
	public final void updateFromJson(JSONObject businessData) {
		// A call made while a load is pending is dropped, not queued, so its JSON is lost.
		if (!loading) {
			loading = true;
			adCache.clear();
			AppHandler.post(new BusinessDataLoader(this, businessData));
		}
	}
	
	public final void clearCache() {
		if (!loading) {
			adCache.clear();
		}
	}
	
	public final AdItem getAd(AdType adType) {
		AdItem result = null;
		if (!loading) {
			result = adCache.get(adType);
			if (result != null) {
				if (result.intent != null) {
					String fpkg = result.intent.getStringExtra("fpkg");
					// a cached ad stays only while its target package is unknown or not installed
					if (StringUtils.isEmpty(fpkg)
							|| !AppUtils.isAppInstalled(SafeApp.getContext(), fpkg)) {
						return result;
					}
				}
				// Reached when the cached ad has no intent or its target package is installed; the
				// next call for this type falls straight to the default ad.
				adCache.remove(adType);
				result = null;
			} 
		}
				
		// May still return null when DefaultAdHelper finds no candidate.
		return result != null ? result : DefaultAdHelper.pickDefaultAd(adType);
	}
	
	static final class BusinessClickListener implements OnAdClickListener {

		private AdType adType;
		private Intent intent;
		private String title;
		
		public BusinessClickListener(AdType adType, Intent intent, String title) {
			this.adType = adType;
			this.intent = intent;
			this.title = title;
		}

		@Override
		public final void onClick() {
			if (adType != null && intent != null) {
				String uriStr = intent.getDataString();
				// Only http(s) links with a true "download" extra and a non-empty "fpkg" go to the
				// downloader; that path returns early and records no click event.
				if (uriStr != null && uriStr.startsWith("http")) {
					boolean download = intent.getBooleanExtra("download", false);
					if (download) {
						String fPkg = intent.getStringExtra("fpkg");
						if (!StringUtils.isEmpty(fPkg)) {
							UpdateDownloader.startDownload(fPkg,
									uriStr,
									title,
									SafeApp.getContext().getString(R.string.update_notify_des));
							return;
						}
					}
				}
				
				// Needed because the activity is started from the application context rather than
				// from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					SafeApp.getContext().startActivity(intent);
				} catch (Throwable t) {
					// Ignore silently
				}
				
				// Recorded even when startActivity threw and was swallowed.
				showBusinessAdStats();
			}
		}
		
		private void showBusinessAdStats() {
			StatService.onEvent(SafeApp.getContext(), "adcli_business", adType.toString());
		}
	}
}
