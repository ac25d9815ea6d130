/*
 * Shows the given message as a long toast on the activity when run, so it should be run on the UI
 * thread.
 */
package com.syrania.keepsafe.home;

import android.widget.Toast;

final class ToastShower implements Runnable {
	final MainActivity activity;
	final String message;

	ToastShower(MainActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
