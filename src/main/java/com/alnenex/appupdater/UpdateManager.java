/*
 * Runs an in-app update. A notice dialog offers the update, and accepting it opens a progress
 * dialog and starts a worker thread that downloads downloadUrl into appName plus .apk on external
 * storage. The worker reports progress and its outcome as messages to a handler on the main
 * looper. That handler moves the bar, closes the dialog and, on success, opens the package
 * installer for the file. appName and downloadUrl must be set before Update is clicked.
 * cancelUpdate is set by the Cancel button and read by the worker.
 */
package com.alnenex.appupdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import air.com.panda.vdl.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.adobe.fre.FREContext;

public class UpdateManager {

	 /**
	  * DOWNLOAD carries a percentage in arg1, and the other two codes end the download.
	  */
	 private static final int DOWNLOAD = 1;
	 private static final int DOWNLOAD_FINISH = 2;
	 private static final int DOWNLOAD_FAILED = 3;

	 public FREContext freContext;
	 public String appName;
	 public String downloadUrl;

	 private Activity mContext;
	 private ProgressBar mProgress;
	 private AlertDialog mDownloadDialog;
	 private File apkFile;
	 private volatile boolean cancelUpdate;

	 /**
	  * Bound to the main looper so that bar and dialog changes requested by the worker thread run
	  * on the UI thread.
	  */
	 private Handler mHandler = new Handler(Looper.getMainLooper()) {
	  @Override
	  public void handleMessage(Message msg) {
	   if (msg.what == DOWNLOAD) {
	    mProgress.setProgress(msg.arg1);
	    return;
	   }
	   // Both DOWNLOAD_FINISH and DOWNLOAD_FAILED close the dialog, but only DOWNLOAD_FINISH
	   // installs.
	   mDownloadDialog.dismiss();
	   if (msg.what == DOWNLOAD_FINISH) {
	    installApk();
	   }
	  }
	 };

	 public UpdateManager(Activity context) {
	  this.mContext = context;
	 }

	 public void showNoticeDialog() {
	  new AlertDialog.Builder(mContext)
	   .setTitle(R.string.soft_update_title)
	   .setMessage(R.string.soft_update_info)
	   .setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	     showDownloadDialog();
	    }
	   })
	   .setNegativeButton(R.string.soft_update_later, null)
	   .show();
	 }

	 private void showDownloadDialog() {
	  View v = mContext.getLayoutInflater().inflate(R.layout.softupdate_progress, null);
	  mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
	  mDownloadDialog = new AlertDialog.Builder(mContext)
	   .setTitle(R.string.soft_updating)
	   .setView(v)
	   .setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	     // This only raises the flag, and the worker notices it at its next loop check.
	     cancelUpdate = true;
	    }
	   })
	   .show();
	  new Thread() {
	   @Override
	   public void run() {
	    // The boolean result of downloadApk picks which closing message the handler gets.
	    mHandler.sendEmptyMessage(downloadApk() ? DOWNLOAD_FINISH : DOWNLOAD_FAILED);
	   }
	  }.start();
	 }

	 // Fetches downloadUrl into apkFile; true only when the whole file came in.
	 private boolean downloadApk() {
	  try {
	   URLConnection conn = new URL(downloadUrl).openConnection();
	   int length = conn.getContentLength();
	   InputStream is = conn.getInputStream();
	   apkFile = new File(Environment.getExternalStorageDirectory(), appName + ".apk");
	   FileOutputStream fos = new FileOutputStream(apkFile);
	   byte[] buf = new byte[1024];
	   int count = 0;
	   int numread;
	   // The cancel flag is checked before each read, so a cancel stops the loop after the current
	   // chunk is written.
	   while (!cancelUpdate && (numread = is.read(buf)) > 0) {
	    fos.write(buf, 0, numread);
	    count += numread;
	    // The percentage uses long arithmetic. After the first 1024 of 5500 bytes it is
	    // 1024*100/5500 = 18, and at the end it is 100.
	    mHandler.obtainMessage(DOWNLOAD, (int) (count * 100L / length), 0).sendToTarget();
	   }
	   fos.close();
	   is.close();
	   // A cancel yields false even if every byte had arrived, so nothing gets installed.
	   return !cancelUpdate;
	  } catch (Exception e) {
	   e.printStackTrace();
	   // Any exception, such as a refused connection, reports failure.
	   return false;
	  }
	 }

	 private void installApk() {
	  Intent i = new Intent(Intent.ACTION_VIEW);
	  // The file URI plus the package-archive MIME type let the system installer open the
	  // downloaded file.
	  i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	  mContext.startActivity(i);
	 }

}
