/*
 * Native extension entry point that lazily creates one AppUpdaterExtensionContext and returns it
 * for every context type requested; initialize and dispose do nothing.
 */
package com.alnenex.appupdater;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AppUpdaterExtension implements FREExtension{

	 private AppUpdaterExtensionContext ctx;

	 @Override
	 public void initialize() {
	 }

	 @Override
	 public FREContext createContext(String pContextType) {
	  Log.i("AppUpdater", "CreateContext");
	  if (ctx == null) {
	   ctx = new AppUpdaterExtensionContext();
	  }
	  return ctx;
	 }

	 @Override
	 public void dispose() {
	 }

}
