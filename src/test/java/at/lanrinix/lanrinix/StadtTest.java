/*
 * Drives the city-choice screen in Robolectric against a loopback HTTP server that the JVM uses as
 * its HTTP proxy, so the app's requests for city pages reach this test's handler unchanged.
 * serveWienAsProxy must run before anything opens the screen, because the screen starts loading as
 * soon as it opens. Every reply waits on the answer latch, so a test can hold the reply and check
 * the loading state. stopServer resets the proxy properties and releases the latch after each
 * test.
 */
package at.lanrinix.lanrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.RadioButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class StadtTest {

	/**
	 * Only the two cells of the table with id list should reach the dialog, joined by a space; the
	 * paragraph after the table must not appear.
	 */
	private static final String WIEN_PAGE = "<html><body><table id=\"list\"><tr><td>Mo-Fr 9:00-22:00</td>"
			+ "<td>Höchstparkdauer 2 Stunden</td></tr></table><p>Werbung</p></body></html>";

	/**
	 * Created afresh by serveWienAsProxy in every test; stopServer assumes it is set.
	 */
	private HttpServer server;

	/** The server answers once this is down. */
	private CountDownLatch answer = new CountDownLatch(0);

	/**
	 * The latch is released before stop(0) so that no handler is still blocked in await while the
	 * server shuts down. Clearing the properties keeps later tests in this JVM from using a closed
	 * port.
	 */
	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		answer.countDown();
		server.stop(0);
	}

	/** The parking-info site's Wien page, from a server on loopback that the app reaches as its proxy. */
	private void serveWienAsProxy() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				// With the default count of 0, this returns at once.
				answer.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// Because the server is the proxy, this path is the path of the URL the app asked for.
			// Any other city, such as Gmunden, gets a 404.
			boolean wien = exchange.getRequestURI().getPath().equals("/handyparken/content/staedte/wien.seam");
			byte[] body = (wien ? WIEN_PAGE : "").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			// A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body of
			// any length.
			exchange.sendResponseHeaders(wien ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// These system properties apply to the whole JVM and are read for plain http URLs only.
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/**
	 * ProgressDialog is a subclass of AlertDialog, so the loading dialog is skipped explicitly.
	 * The test fails if Phone.await returns false.
	 */
	private static AlertDialog awaitInfoDialog(String title) throws InterruptedException {
		assertTrue(Phone.await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && !(dialog instanceof ProgressDialog)
					&& title.equals(String.valueOf(shadowOf(dialog).getTitle()));
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void choiceShowsTheCitysParkingInfoAndIsStoredAndRestored() throws Exception {
		serveWienAsProxy();
		AlarmManagerActivity main = Phone.startAccepted().get();
		Activity stadt = Phone.open(main, R.id.stadt);
		// Radio button 1 is checked on first open, and its page is the one titled Wien.
		assertTrue(((RadioButton) stadt.findViewById(R.id.radioButton1)).isChecked());
		AlertDialog wien = awaitInfoDialog("Wien");
		assertEquals("Mo-Fr 9:00-22:00 Höchstparkdauer 2 Stunden", shadowOf(wien).getMessage().toString());

		((RadioButton) stadt.findViewById(R.id.radioButton10)).setChecked(true);
		// The 404 for the Gmunden page makes the screen show its failure text instead of the page.
		assertEquals("Die Informationen konnten nicht geladen werden.",
				shadowOf(awaitInfoDialog("Gmunden")).getMessage().toString());

		// With no active network, choosing Graz shows a toast and loads nothing, but the choice is
		// still saved under stadt in the preferences file stadt.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((RadioButton) stadt.findViewById(R.id.radioButton28)).setChecked(true);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bitte schalten Sie die Internet"));
		assertEquals("Z2 Graz", main.getSharedPreferences("stadt", 0).getString("stadt", ""));

		// A new instance of the screen must check the button from the saved value.
		Activity again = Phone.open(main, R.id.stadt);
		assertTrue(((RadioButton) again.findViewById(R.id.radioButton28)).isChecked());
	}

	@Test
	public void closingTheScreenWhileLoadingDropsItsDialogsAndShowsNoInfo() throws Exception {
		answer = new CountDownLatch(1);
		serveWienAsProxy();
		AlarmManagerActivity main = Phone.startAccepted().get();
		ActivityController<? extends Activity> stadt = Phone.openController(main, R.id.stadt);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());

		stadt.destroy();
		assertFalse(loading.isShowing());
		// The number of dialogs shown before the reply is released; it must not grow afterwards.
		int shown = ShadowDialog.getShownDialogs().size();
		answer.countDown();
		CountDownLatch fetched = new CountDownLatch(1);
		// The serial executor runs its tasks one at a time in order, so this marker runs only
		// after the tasks queued before it. The wait gives up after 10 seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		assertTrue(fetched.await(10, java.util.concurrent.TimeUnit.SECONDS));
		Phone.idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
