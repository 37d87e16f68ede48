/*
 * Offers two static window helpers: one reports whether the screen reserves space for on-screen
 * navigation keys by comparing the full display size with the usable one, and the other hides the
 * soft keyboard of an activity; they share only the log tag.
 */
package com.vellerex.italk.gui.views.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelberen.sdk.common.Logger;

public class WindowManagerHelper {

	//region Constants

	private static final String LOG_TAG = "WindowManagerHelper";

	//endregion Constants

	//region Public Static Methods

	public static boolean hasSoftKeys(Activity activity) {
		if (activity == null) {
			return false;
		}

		boolean hasSoftwareKeys = false;

		Display d = activity.getWindowManager().getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);

		int realHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);

		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;

		// Real metrics cover the whole panel while getMetrics leaves out system decorations, so
		// any gap means keys take space; for example a real height of 2340 against a usable 2214
		// returns true.
		if ((realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0) {
			hasSoftwareKeys = true;
		}

		return hasSoftwareKeys;
	}

	public static void hideKeyboard(Context context) {
		//This method work only with Activity
		if (!(context instanceof Activity)) {
			return;
		}
		//Get activity
		Activity activity = ((Activity) context);
		//Get window
		if (activity.getWindow() == null) {
			return;
		}

		try {
			// Set before the focus check, so the window still keeps the keyboard hidden when no
			// focused view lets the method return early.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			//Get current focus view
			if (activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
				return;
			}
			//Get inputMethodManager
			InputMethodManager inputMethodManager = ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE));
			if (inputMethodManager == null) {
				return;
			}

			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception ex) {
			// Failures are logged and swallowed, so callers never see an exception.
			Logger.error(LOG_TAG, "hideKeyboard(): Error:", ex);
		}
	}

	//endregion Public Static Methods
}
