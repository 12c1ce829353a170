/*
 * Drives showDialog as the AIR runtime would and returns the dialog it opened. UpdateManagerTest
 * reuses this helper.
 */
package com.alnenex.appupdater;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import android.app.Activity;
import android.app.AlertDialog;

// The example: does the AIR runtime's part on a Robolectric Activity and prints the dialog shown.
@RunWith(RobolectricTestRunner.class)
public class Example {

	static AlertDialog showDialog(Activity activity, String appName, String downloadUrl) {
		FREExtension extension = new AppUpdaterExtension();
		extension.initialize();
		// The context type string is passed as empty here.
		FREContext context = extension.createContext("");
		// The Activity has to be attached before the function is called, because the context
		// exposes it through getActivity.
		context.setActivity(activity);
		// Arguments are passed in the order appName, then downloadUrl, each wrapped as an
		// FREObject.
		context.getFunctions().get("showDialog").call(context,
				new FREObject[] { new FREObject(appName), new FREObject(downloadUrl) });
		// Robolectric records the last AlertDialog shown, which is how the dialog is found without
		// the function returning it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void run() {
		// Missing system properties come through as null for both values.
		AlertDialog dialog = showDialog(Robolectric.buildActivity(Activity.class).setup().get(),
				System.getProperty("appName"), System.getProperty("downloadUrl"));
		System.out.println("Title: " + shadowOf(dialog).getTitle());
		System.out.println("Message: " + shadowOf(dialog).getMessage());
		System.out.println("Buttons: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + ", "
				+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}
}
