/*
 * Checks the licence gate and the Kennzeichen screen's storage as other screens read it back. It
 * also checks the bookings list and the action-bar menu that every screen shares. Each test
 * reaches the main screen through Phone.startAccepted; the licence test also exercises declining.
 * The static schedule is cleared after each test because one test fills it.
 */
package at.lanrinix.lanrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenceAndMenuTest {

	@After
	public void clearSchedule() {
		AlarmManagerSchedule.getTreeMap().clear();
	}

	@Test
	public void licenceIsShownUntilAcceptedAndDeclineCloses() {
		Eula eula = Robolectric.buildActivity(Eula.class).setup().get();
		EditText text = (EditText) eula.findViewById(R.id.editText1);
		assertEquals(eula.getString(R.string.updates), text.getText().toString());
		// A null key listener means the text can be read but not edited.
		assertNull(text.getKeyListener());
		// Until a button is pressed, the licence screen starts no other screen.
		assertNull(shadowOf(eula).getNextStartedActivity());

		eula.findViewById(R.id.button2).performClick();
		assertTrue(eula.isFinishing());
		// Declining closes the screen and stores false under Accept. The default of true in the
		// read makes a missing write fail.
		assertFalse(eula.getSharedPreferences("Accept", 0).getBoolean("Accept", true));

		AlarmManagerActivity main = Phone.startAccepted().get();
		// Accepting stores true under Accept; here the default of false is what a missing write
		// would give.
		assertTrue(main.getSharedPreferences("Accept", 0).getBoolean("Accept", false));

		Eula again = Robolectric.buildActivity(Eula.class).setup().get();
		// Once accepted, a fresh licence screen goes straight on to the main screen.
		assertEquals(AlarmManagerActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void plateAndNumberSavedInKennzeichenMenuShowThereAndInParkkonto() {
		AlarmManagerActivity main = Phone.startAccepted().get();
		Phone.savePlateAndNumber(main, "W12345A", "06641234567");

		// Values saved on the Kennzeichen screen must show both there and on Parkkonto, since both
		// read the same per-key files.
		Activity menu = Phone.open(main, R.id.contacts);
		assertEquals("W12345A", Phone.text(menu, R.id.kennzeichen));
		assertEquals("06641234567", Phone.text(menu, R.id.handyparken));
		Activity konto = Phone.open(main, R.id.parkguthaben);
		assertEquals("W12345A", Phone.text(konto, R.id.kennzeichen));
		assertEquals("06641234567", Phone.text(konto, R.id.handyparken));
	}

	@Test
	public void bookingsListsWhatTheMainScreenBooked() {
		AlarmManagerActivity main = Phone.startAccepted().get();
		TimePicker clock = (TimePicker) main.findViewById(R.id.clockTimer);
		clock.setHour(8);
		clock.setMinute(5);
		((NumberPicker) main.findViewById(R.id.numberPicker1)).setValue(0);
		// Interval 0 with button2 books one 30-minute ticket at 08:05.
		main.findViewById(R.id.button2).performClick();

		Activity bookings = Phone.open(main, R.id.booking);
		// trim drops the line separator after the only line.
		assertEquals("08:05  30 Minuten", Phone.text(bookings, R.id.textView).trim());
	}

	@Test
	public void helpAndLicenceScreensShowReadOnlyTexts() {
		AlarmManagerActivity main = Phone.startAccepted().get();
		Activity help = Phone.open(main, R.id.hilfe);
		assertEquals(help.getString(R.string.activity_hilfe), Phone.text(help, R.id.editText1));
		assertNull(((EditText) help.findViewById(R.id.editText1)).getKeyListener());
		Activity licence = Phone.open(main, R.id.copyrights);
		assertEquals(licence.getString(R.string.updates), Phone.text(licence, R.id.editText1));
		assertNull(((EditText) licence.findViewById(R.id.editText1)).getKeyListener());
	}

	@Test
	public void everyScreensMenuOpensEveryScreen() {
		AlarmManagerActivity main = Phone.startAccepted().get();
		// No active network is reported while the screens below open.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		List<Class<?>> screens = Arrays.<Class<?>>asList(Parkkonto.class, Stadt.class,
				Main_Screen.class, Bookings.class, AlarmManagerActivity.class, GeneralEula.class,
				Hilfe.class);
		for (int item : new int[] { R.id.parkguthaben, R.id.stadt, R.id.contacts, R.id.booking,
				R.id.main_menue, R.id.copyrights, R.id.hilfe }) {
			Activity screen = Phone.open(main, item);
			RoboMenu menu = new RoboMenu(screen);
			assertTrue(screen.onCreateOptionsMenu(menu));
			// Every screen's menu has the same seven items, in the order of the list above,
			// because item i is checked against screens.get(i).
			assertEquals(screens.size(), menu.size());
			for (int i = 0; i < menu.size(); i++) {
				MenuItem entry = menu.getItem(i);
				// Clicking goes through the screen's own onOptionsItemSelected, and the started
				// intent is then read from that screen's shadow.
				shadowOf(screen).clickMenuItem(entry.getItemId());
				assertEquals(entry.getTitle() + " on " + screen.getClass().getSimpleName(),
						screens.get(i).getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
