// Stand-in for the AIR runtime's Java API: a context, its function table and Activity.
package com.adobe.fre;

import java.util.Map;

import android.app.Activity;

public abstract class FREContext {
	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/**
	 * The AIR API has no such setter. The runtime supplies the Activity there.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
