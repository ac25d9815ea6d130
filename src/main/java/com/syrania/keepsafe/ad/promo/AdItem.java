/*
 * Holds one ad's display data (title, body, icon resource, banner and logo bitmaps, target intent)
 * and its click listener. Fields are package-private so BusinessDataLoader and DefaultAdHelper can
 * fill them directly. trackShow sends an analytics event keyed by the ad's name plus "_show".
 */
package com.syrania.keepsafe.ad.promo;

import android.content.Intent;
import android.graphics.Bitmap;

import com.syrania.keepsafe.SafeApp;
import com.baidu.mobstat.StatService;

public final class AdItem {
	public OnAdClickListener clickListener;
	int iconRes;
	String name;
	/**
	 * Set to 3 for server-supplied ads and to the numeric id for default ads.
	 */
	int source;
	String packageName;
	String title;
	String body;
	Intent intent;
	Bitmap banner;
	Bitmap logo;

	public AdItem() {
		
	}
	
	public AdItem(int source, String name, String packageName, int iconRes) {
		this.source = source;
		this.name = name;
		this.packageName = packageName;
		this.iconRes = iconRes;
	}
	
	public final void trackShow() {
		StatService.onEvent(SafeApp.getContext(), "adcli_bg", name + "_show");
	}
	
	public final String getTitle() {
		return title;
	}	
	
	public final String getBody() {
		return body;
	}
	
	public final int getIconRes() {
		return iconRes;
	}
	
	public final Bitmap getBanner() {
		return banner;
	}
	
	public interface OnAdClickListener {
		void onClick();
	}
}
