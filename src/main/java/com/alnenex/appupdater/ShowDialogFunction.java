/*
 * Passes an app name and download URL, read from the first two arguments, to a new UpdateManager
 * bound to the caller's activity, then shows its notice dialog.
 */
package com.alnenex.appupdater;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowDialogFunction implements FREFunction{

	 @Override
	 public FREObject call(FREContext fContext, FREObject[] args) {
	  
	  String appName="";
	  String downloadUrl="";
	  // If a read fails, values not yet read stay empty and the dialog still shows.
	  try {
		  appName=args[0].getAsString();
		  downloadUrl=args[1].getAsString();
		} catch (Exception e) {
		  e.printStackTrace();
		}
	  
	  Log.i("info", appName);
	  Log.i("info", downloadUrl);
	  
	  UpdateManager updater=new UpdateManager(fContext.getActivity());
	   // Set the context
	   updater.freContext = fContext;
	   updater.appName = appName;
	   updater.downloadUrl=downloadUrl;
	   
	   updater.showNoticeDialog();
	   return null;
	  
	 }
	
}
