/*
 * Drives the main booking screen under Robolectric. Buttons and pickers fill the shared schedule,
 * START hands the run to IntentServiceManager, and due bookings become SMS built from the stored
 * plate, number, city and business flag. The schedule is a static map, so every test clears it
 * before and after. The framework does not run the service, so tests take the started intent, run
 * it by hand and wait for its worker thread's SMS. Replies arrive as raw PDUs through
 * Phone.receiveSms.
 */
package at.lanrinix.lanrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.management.ManagementFactory;
import java.util.Calendar;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class BookingRunTest {

	private static final String NUMBER = "06641234567";
	private static final String SMS_PERMISSION = "android.permission.BROADCAST_SMS";

	private final TreeMap<Long, Integer> schedule = AlarmManagerSchedule.getTreeMap();
	private ActivityController<AlarmManagerActivity> controller;
	private AlarmManagerActivity main;

	@Before
	public void startApp() {
		schedule.clear();
		// The SMS shadow keeps the last message, so clearing it makes lastSms null until this test
		// sends one.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Passes the licence screen first, since the main screen is only reached through it.
		controller = Phone.startAccepted();
		main = controller.get();
	}

	@After
	public void endRun() {
		schedule.clear();
	}

	private static long at(int hour, int minute) {
		return AlarmManagerSchedule.convertTimeToMilliseconds(hour, minute);
	}

	/**
	 * Sets the clock and an interval in minutes, then presses a ticket button. The tests show that
	 * button1 books 15, button2 30, button3 60 and button5 120 minutes.
	 */
	private void book(int buttonId, int hour, int minute, int interval) {
		TimePicker clock = (TimePicker) main.findViewById(R.id.clockTimer);
		clock.setHour(hour);
		clock.setMinute(minute);
		((NumberPicker) main.findViewById(R.id.numberPicker1)).setValue(interval);
		main.findViewById(buttonId).performClick();
	}

	private void bookNow(int buttonId) {
		Calendar now = Calendar.getInstance();
		// Interval 0 books a single entry at the current minute, so it is already due when the
		// service runs.
		book(buttonId, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);
	}

	/** Runs the service that the main screen asked for, as Android runs it. */
	private void runRequestedService() {
		// Takes the intent the activity started. Robolectric only records it, so creating the
		// service and calling startCommand is what actually runs it.
		Intent service = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(IntentServiceManager.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(IntentServiceManager.class, service).create().startCommand(0, 1);
	}

	/** Books a ticket for now, presses START, runs the service and waits for the booking's SMS. */
	private void runDueBooking(int buttonId) throws InterruptedException {
		bookNow(buttonId);
		main.findViewById(R.id.btStart).performClick();
		runRequestedService();
		// The SMS comes from another thread, so this polls for about five seconds while letting
		// the main looper run.
		assertTrue(Phone.await(() -> Phone.lastSms() != null));
	}

	private String startButtonText() {
		return ((Button) main.findViewById(R.id.btStart)).getText().toString();
	}

	@Test
	public void ticketButtonBooksOnceOrEveryIntervalUntilTheEndOfTheDay() {
		// Interval 0 stores the one entry at 14:30. Then 22:00 every 20 minutes gives 22:00,
		// 22:20, 22:40, 23:00, 23:20 and 23:40, six keys, since midnight is not before the day's
		// end.
		book(R.id.button1, 14, 30, 0);
		assertEquals("15 Minuten sind gebucht", ShadowToast.getTextOfLatestToast());
		assertEquals(1, schedule.size());
		assertEquals(Integer.valueOf(15), schedule.get(at(14, 30)));

		schedule.clear();
		book(R.id.button5, 22, 0, 20);
		assertEquals("120 Minuten mit 20 Minuten Intervall sind gebucht", ShadowToast.getTextOfLatestToast());
		assertEquals(6, schedule.size());
		assertEquals(at(22, 0), (long) schedule.firstKey());
		assertEquals(at(23, 40), (long) schedule.lastKey());
		assertEquals(Integer.valueOf(120), schedule.get(at(23, 20)));
	}

	@Test
	public void endTimeCutDropsTheBookingAtAndAfterItAndOneMinuteHasItsOwnText() {
		// From 23:50 every minute, the keys 23:50 through 23:58 make nine, with none at 23:59. The
		// later 59-minute interval from 23:00 would land on 23:59 again, so the last key stays
		// 23:58.
		book(R.id.button2, 23, 50, 1);
		assertEquals("30 Minuten mit 1ner Minute Intervall sind gebucht", ShadowToast.getTextOfLatestToast());
		assertEquals(9, schedule.size());
		assertEquals(at(23, 58), (long) schedule.lastKey());

		book(R.id.button3, 23, 0, 59);
		assertEquals(Integer.valueOf(60), schedule.get(at(23, 0)));
		assertEquals(at(23, 58), (long) schedule.lastKey());
	}

	@Test
	public void freeMinutesDialogBooksWithSetAndClosesWithCancel() {
		((NumberPicker) main.findViewById(R.id.numberPicker1)).setValue(0);
		((TimePicker) main.findViewById(R.id.clockTimer)).setHour(9);
		((TimePicker) main.findViewById(R.id.clockTimer)).setMinute(0);
		main.findViewById(R.id.button6).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(45);
		// With interval 0 on the main picker, the dialog's own picker sets the ticket length, here
		// 45 minutes at 9:00.
		dialog.findViewById(R.id.button1).performClick();
		assertEquals("45 Minuten sind gebucht", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(45), schedule.get(at(9, 0)));

		// Cancel only closes the dialog; the 9:00 entry stays the only one.
		dialog.findViewById(R.id.button2).performClick();
		assertTrue(!dialog.isShowing());
		assertEquals(1, schedule.size());
	}

	@Test
	public void startRunsTheServiceWithItsNotificationAndStopEndsIt() {
		bookNow(R.id.button1);
		main.findViewById(R.id.btStart).performClick();
		// The start button toggles its label, which is how these tests tell a running run from a
		// stopped one.
		assertEquals("STOP", startButtonText());
		runRequestedService();

		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 carries the stop action that the last test of this class fires.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("Parkschein", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Stoppe Buchungen", notification.actions[0].title.toString());

		// Adds a booking that is not yet due, so the stop can be seen to empty the whole schedule.
		book(R.id.button2, 23, 59, 0);
		main.findViewById(R.id.btStart).performClick();
		assertEquals("START", startButtonText());
		assertEquals(IntentServiceManager.class.getName(),
				shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(schedule.isEmpty());
		assertEquals("Wiederholung wurde gestoppt!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dueBookingIsSentAsSmsWithZoneCityAndPlate() throws Exception {
		Phone.savePlateAndNumber(main, "W12345A", NUMBER);
		// No active network is reported while the city screen opens and the booking is sent.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// The radio button checked next on this city screen is the one that appears as Z2 Graz in
		// the SMS.
		Activity stadt = Phone.open(main, R.id.stadt);
		((RadioButton) stadt.findViewById(R.id.radioButton28)).setChecked(true);

		runDueBooking(R.id.button2);
		assertEquals(NUMBER, Phone.lastSms().getDestinationAddress());
		// The text is the minutes, zone and city, a star, then the plate. The one-off entry is
		// gone once it has been sent.
		assertEquals("30 Z2 Graz*W12345A", Phone.lastSms().getText());
		assertTrue(schedule.isEmpty());
	}

	@Test
	public void dueBookingSpeaksTheExpiryReminderOnlyWithTheBoxTicked() throws Exception {
		Phone.savePlateAndNumber(main, "W12345A", NUMBER);
		runDueBooking(R.id.button1);
		// Without the box ticked, no speech engine is created.
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Stops the first run before the second one starts.
		main.findViewById(R.id.btStart).performClick();

		Activity konto = Phone.open(main, R.id.parkguthaben);
		konto.findViewById(R.id.checkBoxTellMeWhen).performClick();
		Phone.type(konto, R.id.edittextablaufxminuten, "5");
		konto.findViewById(R.id.button16).performClick();
		// Cleared so the wait below needs the second run's SMS, not the first run's.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		runDueBooking(R.id.button1);
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Speech only comes after the engine reports a successful init, which the shadow does not
		// report on its own.
		shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Ihr Parkschein läuft in 5 Minuten ab", shadowOf(speech).getLastSpokenText());
	}

	@Test
	public void serviceWaitsForALaterBookingWithoutSpinning() throws Exception {
		main.findViewById(R.id.btStart).performClick();
		schedule.put(at(24, 0), 15); // midnight, which today's clock never reaches
		// With a key the worker keeps waiting for, it stays in its waiting path for the whole
		// measurement.
		runRequestedService();
		// The IntentService worker thread is found by the name prefix the platform gives it.
		Thread worker = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getName().startsWith("IntentService[")).findFirst().get();
		long cpuBefore = ManagementFactory.getThreadMXBean().getThreadCpuTime(worker.getId());
		Thread.sleep(1500);
		// Over 1.5 s the worker must use under 300 ms of CPU, so a busy loop fails and a sleeping
		// wait passes.
		long cpuNanos = ManagementFactory.getThreadMXBean().getThreadCpuTime(worker.getId()) - cpuBefore;
		// Emptying the schedule lets the worker finish, and join waits up to five seconds for
		// that.
		schedule.clear();
		worker.join(5000);
		assertTrue("worker used " + cpuNanos / 1000000 + " ms of CPU", cpuNanos < 300000000L);
	}

	private String bookingSms(String stadt, boolean business) {
		// Writes the city and business flag straight into files named like their keys, where the
		// booking code reads them.
		main.getSharedPreferences("stadt", 0).edit().putString("stadt", stadt).commit();
		main.getSharedPreferences("business", 0).edit().putBoolean("business", business).commit();
		// A 60-minute due booking goes through the same broadcast that the service sends.
		Phone.dueBooking(main, 60);
		return Phone.lastSms() == null ? null : Phone.lastSms().getText();
	}

	@Test
	public void bookingSmsSplitsZoneFromCityAndNeedsANumber() {
		// With no number saved, nothing is sent and a toast asks for one.
		assertNull(bookingSms("Wien", false));
		assertEquals("Bitte geben Sie eine Telefonnummer unter Einstellungen ein!", ShadowToast.getTextOfLatestToast());

		Phone.savePlateAndNumber(main, "W12345A", NUMBER);
		// The B prefix appears only when business is set. The two expected texts fix the exact
		// spacing for a city without and with a leading zone.
		assertEquals("60   Wien*W12345A", bookingSms("Wien", false));
		assertEquals("B60 AA Bregenz*W12345A", bookingSms("AA Bregenz", true));
	}

	@Test
	public void parkreihenfolgeSendsThirtyMinutesAndSchedulesFromTheReply() {
		// Without a number, the press shows an ERROR dialog whose OK leads to the Kennzeichen
		// screen.
		main.findViewById(R.id.reihenfolge).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ERROR", shadowOf(error).getTitle().toString());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so that the screen start is recorded before it is read.
		Phone.idle();
		assertEquals(Main_Screen.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Phone.savePlateAndNumber(main, "W12345A", NUMBER);
		main.findViewById(R.id.reihenfolge).performClick();
		// With no city chosen, the 30-minute ticket text names Wien.
		assertEquals(NUMBER, Phone.lastSms().getDestinationAddress());
		assertEquals("30 Wien*W12345A", Phone.lastSms().getText());

		// The reply's ticket ends at 14:30. The asserted keys show 15-minute tickets 2 minutes
		// past the hour (14:32, 15:32) and 30-minute tickets 19 minutes past (14:49 to 23:49). The
		// size of 20 fixes their total.
		Phone.receiveSms(NUMBER, "Zuletzt gebuchter Parkschein fuer W12345A Wien gueltig von 14:00 bis 14:30. Danke",
				SMS_PERMISSION);
		assertEquals(Integer.valueOf(15), schedule.get(at(14, 32)));
		assertEquals(Integer.valueOf(15), schedule.get(at(15, 32)));
		assertEquals(Integer.valueOf(30), schedule.get(at(14, 49)));
		assertEquals(Integer.valueOf(30), schedule.get(at(23, 49)));
		assertEquals(20, schedule.size());
	}

	@Test
	public void replyTimeDecidesTheScheduleAndOnlyTheHandyparkenNumberCounts() {
		Phone.savePlateAndNumber(main, "W12345A", NUMBER);
		main.findViewById(R.id.reihenfolge).performClick();
		String reply = "Zuletzt gebuchter Parkschein fuer W12345A Wien gueltig von 14:00 bis ";

		// A reply from any number but the stored one is ignored.
		Phone.receiveSms("06999999999", reply + "22:00. Danke", SMS_PERMISSION);
		assertTrue(schedule.isEmpty());
		// An end of 22:31 schedules nothing. An end of 22:45 gives 15-minute tickets at 22:47 and
		// 23:47 and a 30-minute one at 23:04: the same 2- and 19-minute offsets as above, and
		// three keys before midnight.
		Phone.receiveSms(NUMBER, reply + "22:31. Danke", SMS_PERMISSION);
		assertTrue(schedule.isEmpty());

		Phone.receiveSms(NUMBER, reply + "22:45. Danke", SMS_PERMISSION);
		assertEquals(Integer.valueOf(15), schedule.get(at(22, 47)));
		assertEquals(Integer.valueOf(15), schedule.get(at(23, 47)));
		assertEquals(Integer.valueOf(30), schedule.get(at(23, 4)));
		assertEquals(3, schedule.size());
	}

	@Test
	public void notificationStopBringsTheMainScreenBackAndEndsTheRun() {
		Phone.savePlateAndNumber(main, "W12345A", NUMBER);
		book(R.id.button1, 23, 59, 0);
		main.findViewById(R.id.btStart).performClick();
		runRequestedService();
		Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);

		// Delivers the notification action's saved intent to the running activity, as tapping it
		// would. It must end the run just like the STOP button.
		controller.newIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
		assertEquals("START", startButtonText());
		assertTrue(schedule.isEmpty());
		assertEquals(IntentServiceManager.class.getName(),
				shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals("Wiederholung wurde gestoppt!", ShadowToast.getTextOfLatestToast());
	}
}
