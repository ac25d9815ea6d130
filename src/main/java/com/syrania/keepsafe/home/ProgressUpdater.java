/*
 * Writes a progress count to the activity's loadingDialog as "current/total"; for example, the
 * second of five items gives 2/5.
 */
package com.syrania.keepsafe.home;

final class ProgressUpdater implements Runnable {
	final BaseActivity activity;
	final int current;
	final int total;

	ProgressUpdater(BaseActivity baseActivity, int current, int total) {
		activity = baseActivity;
		this.current = current;
		this.total = total;
	}

	@Override
	public final void run() {
		this.activity.loadingDialog.setCount(this.current + "/" + this.total);
	}
}
