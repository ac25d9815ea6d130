/*
 * Dismisses the given activity's loadingDialog when run.
 */
package com.syrania.keepsafe.home;

final class DialogDismisser implements Runnable {
	final BaseActivity activity;

	DialogDismisser(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void run() {
		activity.loadingDialog.dismiss();
	}
}
