/*
 * Dialog button handler whose onClick is empty, for buttons that need no action beyond the
 * dialog's own handling.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	NoOpClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
