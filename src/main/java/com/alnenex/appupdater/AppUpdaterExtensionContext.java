/*
 * Supplies the AIR runtime with a function table that maps the single name showDialog to a new
 * ShowDialogFunction; dispose has nothing to release.
 */
package com.alnenex.appupdater;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

public class AppUpdaterExtensionContext extends FREContext{

	 @Override
	 public Map<String, FREFunction> getFunctions() {
	  Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
	  functions.put("showDialog", new ShowDialogFunction());
	  return functions;
	 }

	 @Override
	 public void dispose() {
	 }

}
