/*
 * Exercises the update flow under Robolectric. The tests cover the notice texts and its Later
 * button, a full download from a local HTTP server that opens the installer, and a refused
 * connection and a cancelled download that open nothing. Helpers click buttons and drain the main
 * looper so that handler messages run, and they poll until the download dialog closes. Another
 * helper serves a fixed body on a free port after an optional delay.
 */
package com.alnenex.appupdater;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.alnenex.appupdater.Example.showDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import air.com.panda.vdl.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the click's work and any queued handler messages before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Clicks Update now, Cancel if asked, and waits until the download dialog closes.
	private AlertDialog update(String url, boolean cancel) throws Exception {
		click(showDialog(activity, "MyApp", url), BUTTON_POSITIVE);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_updating), shadowOf(download).getTitle());
		if (cancel) {
			click(download, BUTTON_NEGATIVE);
		}
		// Polls up to 300 times at 10 ms each, about three seconds, idling the looper each time so
		// the worker's final message can close the dialog.
		for (int i = 0; i < 300 && download.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(download.isShowing());
		return download;
	}

	private String serve(final byte[] body, final int pause) throws IOException {
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Holds the response for pause milliseconds so that Cancel can be clicked before
				// any bytes arrive.
				LockSupport.parkNanos(pause * 1000000L);
				// Sending body.length as the content length gives the client the length it uses
				// for percentages.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	public void noticeShowsAndLaterDownloadsNothing() {
		AppUpdaterExtension extension = new AppUpdaterExtension();
		// Both createContext calls must return the same instance.
		assertSame(extension.createContext("a"), extension.createContext("b"));
		AlertDialog notice = showDialog(activity, "MyApp", "http://127.0.0.1:1/");
		assertEquals(activity.getString(R.string.soft_update_title), shadowOf(notice).getTitle());
		assertEquals(activity.getString(R.string.soft_update_info), shadowOf(notice).getMessage());
		assertEquals(activity.getString(R.string.soft_update_updatebtn), notice.getButton(BUTTON_POSITIVE).getText());
		assertEquals(activity.getString(R.string.soft_update_later), notice.getButton(BUTTON_NEGATIVE).getText());
		click(notice, BUTTON_NEGATIVE);
		assertFalse(notice.isShowing());
		// Later opens no second dialog, so the notice is still the latest one.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(showDialog(activity, "MyApp", null).isShowing());
	}

	@Test
	public void updateNowDownloadsAndOpensInstaller() throws Exception {
		byte[] apk = new byte[5500];
		// 5500 bytes need several 1024-byte reads. The lone nonzero byte at 4321 makes the content
		// comparison catch misplaced data.
		apk[4321] = 7;
		AlertDialog download = update(serve(apk, 0), false);
		// The final progress is 5500*100/5500 = 100.
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		File file = new File(intent.getData().getPath());
		assertEquals("MyApp.apk", file.getName());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void cancelledOrFailedDownloadInstallsNothing() throws Exception {
		// Binding a port and then closing it leaves nothing listening there, so the download
		// fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		update("http://127.0.0.1:" + closed.getLocalPort() + "/", false);
		assertNull(shadowOf(activity).getNextStartedActivity());
		update(serve(new byte[5000], 500), true);
		// Waits past the 500 ms server pause so the worker can end and post its result, then idles
		// to run it, and a cancelled download must still start nothing.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
