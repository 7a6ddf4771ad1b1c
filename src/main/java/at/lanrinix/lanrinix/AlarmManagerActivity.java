/*
 * Runs a booking screen: preset buttons for 15, 30, 60, 90 and 120 minutes, plus a dialog for any
 * count, read a start time from the TimePicker and a repeat interval from the NumberPicker.
 * SetAlarm turns these inputs into entries in the TreeMap from AlarmManagerSchedule. A START/stop
 * button toggles IntentServiceManager. A shared-preferences flag named STOP is written true on
 * every cancel and on destroy, and false on start when auto speak was on. startParkreihenfolge
 * sends a first 30-minute SMS to the stored handyparken number and listens for the reply. A reply
 * starting with Zuletzt yields a time from which calculateBestBooking schedules two more bookings.
 * A partial wake lock and a ResponseReceiver live from onCreate until onDestroy.
 */
package at.lanrinix.lanrinix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class AlarmManagerActivity extends Activity {
	TextView display, display1, textview1, parkreihenfolge, textview2,
			textview3, textview4, textview5;

	Button set1, cancel1, add1, minus1, addButton, minusButton, button1,
			button2, button3, button4, button5, button6, btStart, reihenfolge;

	Intent intent;

	/**
	 * Localized label of the toggle button in its running state. startRepeatingTimer and
	 * cancelRepeatingTimer compare the button text against this value and against START to decide
	 * which way to toggle, so the text written by setText must match it exactly.
	 */
	private String stopButton;

	private String stadt;

	TimePicker tp, tpEnd;

	CheckBox checkboxEnd = null;

	boolean isCheckedEnd = false;

	boolean isChecked = false;

	int counter = 0;

	NumberPicker np;

	/**
	 * End time handed to the seven-argument SetAlarm. The preset buttons and the dialog always set
	 * it to 23:59. setAlarmAPILevel8 may take it from tpEnd instead.
	 */
	int tpEndeHour, tpEndeMinute;

	/**
	 * The dialog opened by button6 is a local variable of the same name, so that dialog is never
	 * stored here.
	 */
	static Dialog d;

	AlarmManagerSchedule scheduler = new AlarmManagerSchedule();

	/**
	 * Acquired once in onCreate and released once in onDestroy. The two calls must stay paired,
	 * because releasing a reference-counted wake lock that is not held throws.
	 */
	PowerManager.WakeLock wl;

	PowerManager pm;

	int hour, minute;

	/**
	 * valueAutoSpeak is reloaded from preferences only in cancelRepeatingTimer.
	 * startRepeatingTimer therefore sees the value from the last cancel, which is false before the
	 * first one.
	 */
	boolean valueAutoSpeak = false, valueKeepScreenOn = false,
			valueAutoLoadStarterKunden = false;;
	
	/**
	 * Colors for the buttons
	 */
	int bgd, font, btn;

	/**
	 * Sets up the layout, the service intent, the response receiver, the screen and CPU wake
	 * settings and the pickers, then wires the buttons. addListenerOnButton must run after
	 * setContentView because it looks up views by id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * intent with constructor
		 */
		intent = new Intent(this, IntentServiceManager.class);

		setContentView(R.layout.activity_alarm_manager);

		// stop button text with language check.
		String lang = Locale.getDefault().getLanguage();
		// Only a German default locale gets the German label; every other language gets the
		// English one.
		if (lang.equals("de")) {
			stopButton = "STOPP";
		} else {
			stopButton = "STOP";
		}

		//
		// define our custom Intent filter
		//
		IntentFilter mStatusIntentFilter = new IntentFilter(
				ResponseReceiver.ACTION_RESP);
		//
		// register the receiver
		//
		mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// This receiver stays registered until onDestroy, which unregisters it without any check.
		receiver = new ResponseReceiver();
		registerReceiver(receiver, mStatusIntentFilter);

		/*
		 * check if keep screen on is selected
		 */
		valueKeepScreenOn = getBaseContext().getSharedPreferences(
				"KeepScreenOn", MODE_PRIVATE).getBoolean(
				"KeepScreenOn", false);

		/*
		 * If true, then screen will be always glowing if false, then screen is
		 * at its normal settings
		 */
		if (valueKeepScreenOn) {
			// The flag is only added, never cleared here. The preference is read once per
			// onCreate, so a change takes effect only the next time the activity is created.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// WakeLock keeps the CPU awake while this activity exists
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running but not the screen; the screen is covered only
		// by the keep-screen-on flag above.
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		wl.acquire();

		tp = (TimePicker) findViewById(R.id.clockTimer);
		tp.clearFocus();

		tp.setIs24HourView(true);

		// This picker holds the repeat interval in minutes, from 0 to 1440 (one day). In every
		// handler, 0 means a single booking with no end time and selects the five-argument
		// SetAlarm.
		np = (NumberPicker) findViewById(R.id.numberPicker1);
		np.setMinValue(0);
		np.setMaxValue(1440);
		np.setWrapSelectorWheel(true);
		np.setValue(0);

		addListenerOnButton();

	}

	public void addListenerOnButton() {
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		btStart = (Button) findViewById(R.id.btStart);

		
		// Custom colors are applied only when all three values are non-zero. A zero in any one of
		// them leaves the layout colors untouched.
		if (bgd != 0 && font != 0 && btn != 0) {
			
			button1.setBackgroundColor(btn);
			button2.setBackgroundColor(btn);
			button3.setBackgroundColor(btn);
			button4.setBackgroundColor(btn);
			button5.setBackgroundColor(btn);
			button6.setBackgroundColor(btn);

			button1.setTextColor(font);
			button2.setTextColor(font);
			button3.setTextColor(font);
			button4.setTextColor(font);
			button5.setTextColor(font);
			button6.setTextColor(font);
		}

		// Every preset button follows this pattern with its own minute string. Interval 1 and
		// intervals above 1 both fix the end at 23:59 and call the seven-argument SetAlarm; they
		// differ only in toast wording. Interval 0 books once through the five-argument form.
		// Example: button1 with interval 5 and start 08:00 books "15" every 5 minutes, trimmed at
		// 23:59.
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Clearing focus commits a value typed into the picker, so getValue below reads
				// what the user entered.
				np.clearFocus();

				if (np.getValue() == 1) {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "15"
							+ " Minuten mit " + np.getValue() + "ner"
							+ " Minute Intervall sind gebucht",
							Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "15", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(),
							tpEndeHour, tpEndeMinute);

				} else if (np.getValue() == 0) {

					Toast toast = Toast.makeText(getBaseContext(), "15"
							+ " Minuten sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "15", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute());

				}

				else {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "15"
							+ " Minuten mit " + np.getValue() + " Minuten"
							+ " Intervall sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "15", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(),
							tpEndeHour, tpEndeMinute);

				}

			}
		});

		// Same three-way split on the interval as button1, booking "30" minutes.
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				np.clearFocus();

				if (np.getValue() == 1) {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "30"
							+ " Minuten mit " + np.getValue() + "ner"
							+ " Minute Intervall sind gebucht",
							Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "30", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(),
							tpEndeHour, tpEndeMinute);

				} else if (np.getValue() == 0) {

					Toast toast = Toast.makeText(getBaseContext(), "30"
							+ " Minuten sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "30", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute());

				}

				else {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "30"
							+ " Minuten mit " + np.getValue() + " Minuten"
							+ " Intervall sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "30", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(),
							tpEndeHour, tpEndeMinute);

				}

			}
		});

		// Same flow as button1, booking "60" minutes.
		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				np.clearFocus();

				if (np.getValue() == 1) {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "60"
							+ " Minuten mit " + np.getValue() + "ner"
							+ " Minute Intervall sind gebucht",
							Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "60", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(),
							tpEndeHour, tpEndeMinute);

				} else if (np.getValue() == 0) {

					Toast toast = Toast.makeText(getBaseContext(), "60"
							+ " Minuten sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "60", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute());

				}

				else {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "60"
							+ " Minuten mit " + np.getValue() + " Minuten"
							+ " Intervall sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "60", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(), tpEndeHour,
							tpEndeMinute);

				}

			}

		});

		// Same flow as button1, booking "90" minutes.
		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				np.clearFocus();

				if (np.getValue() == 1) {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "90"
							+ " Minuten mit " + np.getValue() + "ner"
							+ " Minute Intervall sind gebucht",
							Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "90", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(),
							tpEndeHour, tpEndeMinute);

				} else if (np.getValue() == 0) {

					Toast toast = Toast.makeText(getBaseContext(), "90"
							+ " Minuten sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "90", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute());

				}

				else {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "90"
							+ " Minuten mit " + np.getValue() + " Minuten"
							+ " Intervall sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "90", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(), tpEndeHour,
							tpEndeMinute);

				}

			}
		});

		// Same flow as button1, booking "120" minutes.
		button5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				np.clearFocus();

				if (np.getValue() == 1) {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "120"
							+ " Minuten mit " + np.getValue() + "ner"
							+ " Minute Intervall sind gebucht",
							Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "120", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(),
							tpEndeHour, tpEndeMinute);

				} else if (np.getValue() == 0) {

					Toast toast = Toast.makeText(getBaseContext(), "120"
							+ " Minuten sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "120", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute());

				}

				else {

					tpEndeHour = 23;
					tpEndeMinute = 59;

					Toast toast = Toast.makeText(getBaseContext(), "120"
							+ " Minuten mit " + np.getValue() + " Minuten"
							+ " Intervall sind gebucht", Toast.LENGTH_SHORT);
					toast.show();

					SetAlarm(getApplicationContext(), "120", np.getValue(),
							tp.getCurrentHour(), tp.getCurrentMinute(),
							tpEndeHour, tpEndeMinute);

				}

			}
		});

		// Opens a dialog whose own picker chooses the minute count (0 to 1440, preset to 20). The
		// interval still comes from the main picker np.
		button6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final Dialog d = new Dialog(AlarmManagerActivity.this);

				d.setTitle("Minuten frei waehlbar");
				d.setContentView(R.layout.dialog);

				np.clearFocus();

				final NumberPicker np1 = (NumberPicker) d
						.findViewById(R.id.numberPicker1);
				np1.setMinValue(0);
				np1.setMaxValue(1440);
				np1.setWrapSelectorWheel(true);
				np1.setValue(20);

				Button set = (Button) d.findViewById(R.id.button1);
				Button cancel = (Button) d.findViewById(R.id.button2);

				// setting text to buttons
				set.setText("Set");
				cancel.setText("Cancel");

				set.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The interval and the start time are read when Set is pressed, not when
						// the dialog opened. The dialog stays open after Set; only Cancel
						// dismisses it. The count is turned into a string, so SetAlarm receives it
						// the same way as a preset.
						if (np.getValue() == 1) {

							tpEndeHour = 23;
							tpEndeMinute = 59;

							String parkschein = Integer.toString(np1.getValue());

							Toast toast = Toast.makeText(getBaseContext(),
									np1.getValue() + " Minuten mit "
											+ np.getValue() + "ner"
											+ " Minute Intervall sind gebucht",
									Toast.LENGTH_SHORT);
							toast.show();

							SetAlarm(getApplicationContext(), parkschein,
									np.getValue(), tp.getCurrentHour(),
									tp.getCurrentMinute(), tpEndeHour,
									tpEndeMinute);

						} else if (np.getValue() == 0) {

							String parkschein = Integer.toString(np1.getValue());

							Toast toast = Toast.makeText(getBaseContext(),
									np1.getValue() + " Minuten sind gebucht",
									Toast.LENGTH_SHORT);
							toast.show();

							SetAlarm(getApplicationContext(), parkschein,
									np.getValue(), tp.getCurrentHour(),
									tp.getCurrentMinute());

						}

						else {

							tpEndeHour = 23;
							tpEndeMinute = 59;

							String parkschein = Integer.toString(np1.getValue());

							Toast toast = Toast.makeText(getBaseContext(),
									np1.getValue() + " Minuten mit "
											+ np.getValue() + " Minuten"
											+ " Intervall sind gebucht",
									Toast.LENGTH_SHORT);
							toast.show();

							SetAlarm(getApplicationContext(), parkschein,
									np.getValue(), tp.getCurrentHour(),
									tp.getCurrentMinute(), tpEndeHour,
									tpEndeMinute);

						}

					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});

				d.show();

			}

		});

	}

	/**
	 * Records the start time with its minute count and interval, then cuts the map off at the end
	 * time. Every branch with a non-zero timer makes the same putTimeToTreeMap call with the
	 * minute count, and then the same trimming. parkschein must hold a plain integer, or
	 * Integer.parseInt throws NumberFormatException in the generic branches.
	 */
	public void SetAlarm(Context context, String parkschein, long timer,
			int hour, int minute, int hourEnd, int minuteEnd) {

		int counterTreeMap = 0;

		if (timer != 0 && parkschein == 15 + "") {

			long startTime = AlarmManagerSchedule.convertTimeToMilliseconds(
					hour, minute);
			scheduler.putTimeToTreeMap(startTime, 15, timer);

			TreeMap<Long, Integer> treeMap = AlarmManagerSchedule.getTreeMap();

			long endHourMinuteToMillis = AlarmManagerSchedule.convertTimeToMilliseconds(hourEnd, minuteEnd);

			// tailMap includes its start key, so the clear removes the end key just written
			// together with every later entry. Example: an end of 23:59 drops all times from 23:59
			// on, leaving only earlier ones.
			if (counterTreeMap == 0) {
				// Checks to see if a mapping exists for the specified key.
				if (treeMap.containsKey(endHourMinuteToMillis)) {
					treeMap.remove(endHourMinuteToMillis);
					treeMap.put(endHourMinuteToMillis, 0);
					treeMap.tailMap(endHourMinuteToMillis).clear(); // entferne alle zeiten ab dem endzeitpunkt
				} else {
					treeMap.put(endHourMinuteToMillis, 0);
					treeMap.tailMap(endHourMinuteToMillis).clear(); // entferne alle zeiten ab dem endzeitpunkt
				}
			}

		} else if (timer != 0 && parkschein == 30 + "") {

			long startTime = AlarmManagerSchedule.convertTimeToMilliseconds(
					hour, minute);

			scheduler.putTimeToTreeMap(startTime, 30, timer);

			TreeMap<Long, Integer> treeMap = AlarmManagerSchedule.getTreeMap();

			long endHourMinuteToMillis = AlarmManagerSchedule.convertTimeToMilliseconds(hourEnd, minuteEnd);

			if (counterTreeMap == 0) {
				// Checks to see if a mapping exists for the specified key.
				if (treeMap.containsKey(endHourMinuteToMillis)) {
					treeMap.remove(endHourMinuteToMillis);
					treeMap.put(endHourMinuteToMillis, 0);
					treeMap.tailMap(endHourMinuteToMillis).clear();
				} else {
					treeMap.put(endHourMinuteToMillis, 0);
					treeMap.tailMap(endHourMinuteToMillis).clear();
				}
			}

		} else if (timer != 0) {

			// Reached by strings other than the two presets, such as "60" or a count from the
			// dialog.
			long startTime = AlarmManagerSchedule.convertTimeToMilliseconds(
					hour, minute);

			scheduler.putTimeToTreeMap(startTime,
					Integer.parseInt(parkschein), timer);

			TreeMap<Long, Integer> treeMap = AlarmManagerSchedule.getTreeMap();

			long endHourMinuteToMillis = AlarmManagerSchedule.convertTimeToMilliseconds(hourEnd, minuteEnd);

			if (counterTreeMap == 0) {
				// Checks to see if a mapping exists for the specified key.
				if (treeMap.containsKey(endHourMinuteToMillis)) {
					treeMap.remove(endHourMinuteToMillis);
					treeMap.put(endHourMinuteToMillis, 0);
					treeMap.tailMap(endHourMinuteToMillis).clear();
				} else {
					treeMap.put(endHourMinuteToMillis, 0);
					treeMap.tailMap(endHourMinuteToMillis).clear();
				}
			}

		} else if (timer == 0) {

			// Interval 0 only records the start time; nothing is trimmed because no end time
			// applies.
			long startTime = AlarmManagerSchedule.convertTimeToMilliseconds(
					hour, minute);

			scheduler.putTimeToTreeMap(startTime,
					Integer.parseInt(parkschein), timer);

		}

	}

	/**
	 * Same scheduling without an end time: only the start time, minute count and interval reach
	 * putTimeToTreeMap, so entries already in the map stay as they are. calculateBestBooking uses
	 * this form with interval 60.
	 */
	public void SetAlarm(Context context, String parkschein, long timer,
			int hour, int minute) {

		if (timer != 0 && parkschein == 15 + "") {

			long startTime = AlarmManagerSchedule.convertTimeToMilliseconds(
					hour, minute);

			scheduler.putTimeToTreeMap(startTime, 15, timer);

		} else if (timer != 0 && parkschein == 30 + "") {

			long startTime = AlarmManagerSchedule.convertTimeToMilliseconds(
					hour, minute);

			scheduler.putTimeToTreeMap(startTime, 30, timer);

		} else if (timer != 0) {

			long startTime = AlarmManagerSchedule.convertTimeToMilliseconds(
					hour, minute);

			scheduler.putTimeToTreeMap(startTime,
					Integer.parseInt(parkschein), timer);

		} else if (timer == 0) {

			long startTime = AlarmManagerSchedule.convertTimeToMilliseconds(
					hour, minute);

			scheduler.putTimeToTreeMap(startTime,
					Integer.parseInt(parkschein), timer);

		}

	}

	/**
	 * The anchored pattern used with find() matches only at the very start of the body. This is
	 * the same test as startsWith("Zuletzt") in read_optimalSending.
	 */
	private boolean readSMS_Parkschein(Context context, String messageBody) {

		String strRegexpWordParkschein = "^Zuletzt";
		Pattern pWordParkschein = Pattern.compile(strRegexpWordParkschein);
		Matcher mWordParkschein = pWordParkschein.matcher(messageBody);

		if (mWordParkschein.find()) {
			return true;
		}

		return false;
	}

	/**
	 * Stores the value under key in the clockEnd preferences file; commit writes synchronously.
	 * getBooleanFromPreferencesForEnd reads it back and returns false for a key that was never
	 * stored.
	 */
	public void putBooleanInPreferencesForEnd(boolean variableIsChecked, String key) {

		SharedPreferences mPreferences;
		String name = "clockEnd";
		mPreferences = getSharedPreferences(name, MODE_PRIVATE);

		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putBoolean(key, variableIsChecked);
		mEditor.commit();
	}

	public boolean getBooleanFromPreferencesForEnd(String key) {

		SharedPreferences mPreferences;
		String name = "clockEnd";
		mPreferences = getSharedPreferences(name, MODE_PRIVATE);

		return mPreferences.getBoolean(key, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Tears down what onCreate and startParkreihenfolge set up. The SMS receiver is unregistered
	 * only when optimalSendingRegistered says it was registered, because unregistering an unknown
	 * receiver throws IllegalArgumentException. The method then writes STOP, stops the service and
	 * releases the wake lock.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		//
		// Unregisters the listener and method
		//
		unregisterReceiver(receiver);
		if (optimalSendingRegistered) {
			unregisterReceiver(receiver_optimalSending);
		}
		
		SharedPreferences mPreferences;
		String name = "STOP";
		mPreferences = getSharedPreferences(name, MODE_PRIVATE);

		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putBoolean("STOP", true);
		mEditor.commit();

		stopService(intent);
		wl.release();
	}

	/**
	 * Stops the service, relabels the toggle to START and empties the schedule via CancelAlarm,
	 * which also sets STOP. It then reloads the auto speak preference, which the next
	 * startRepeatingTimer reads.
	 */
	public void cancelRepeatingTimer(View view) {

		Button startstop = (Button) view;

		// stopping service with using an intent with a constructor
		stopService(intent);

		if (startstop.getText().toString().equals(stopButton)) {
			startstop.setText("START");
		}

		startstop.setText("START");

		CancelAlarm(getApplicationContext());

		/*
		 * check if auto speak is selected
		 */
		valueAutoSpeak = getBaseContext().getSharedPreferences("autoSpeak",
				MODE_PRIVATE).getBoolean("autoSpeak", false);

		/*
		 * If true, set the STOP flag
		 */
		if (valueAutoSpeak) {
			SharedPreferences mPreferences;
			String name = "STOP";
			mPreferences = getApplicationContext().getSharedPreferences(name, MODE_PRIVATE);

			SharedPreferences.Editor mEditor = mPreferences.edit();
			mEditor.putBoolean("STOP", true);
			mEditor.commit();
		}

		Toast toast = Toast.makeText(getApplicationContext(),
				"Wiederholung wurde gestoppt!", Toast.LENGTH_SHORT);
		toast.show();

	}

	/**
	 * Toggles on the button text. START starts IntentServiceManager and relabels the button with
	 * the stop text; the stop text routes to cancelRepeatingTimer; any other label does nothing.
	 */
	public void startRepeatingTimer(View view) {

		Button startstop = (Button) view;

		if (startstop.getText().toString().equals("START")) {

			// checks if the value of auto speak from preferences is true and
			// resets the STOP flag.
			if (valueAutoSpeak) {
				// STOP is written false before the service is started, undoing the true value left
				// by the last cancel.
				SharedPreferences mPreferences;
				String name = "STOP";
				mPreferences = getSharedPreferences(name, MODE_PRIVATE);

				SharedPreferences.Editor mEditor = mPreferences.edit();
				mEditor.putBoolean("STOP", false);
				mEditor.commit();

				startstop.setText(stopButton);

				startService(intent);

			} else {

				// starting service with using an intent with a constructor
				startService(intent);

				startstop.setText(stopButton);

			}

		} else if (startstop.getText().toString().equals(stopButton)) {

			cancelRepeatingTimer(view);

		}
	};

	public void startParkreihenfolge(View view) {

		Button startstop = (Button) view;

		/**
		 * can't book without starter kunde und starter kennzeichen (handyparken
		 * nummer)
		 */
		SharedPreferenceModel model = new SharedPreferenceModel(this);

		String handyparkennummer = model
				.getStringSharedPreference("handyparken");
		String kennzeichen = model
				.getStringSharedPreference("kennzeichen");

		// Both the number and the plate must be present and non-empty. Otherwise a dialog points
		// to Main_Screen and no SMS is sent.
		if ((handyparkennummer != null && kennzeichen != null)
				&& !handyparkennummer.isEmpty() && !kennzeichen.isEmpty()) {

			if (startstop.getText().toString().equals(stopButton)) {

				// While running, the press is passed to the button's own click handler instead of
				// sending another SMS.
				startstop.performClick();

			} else {

				// The first booking is a 30-minute SMS. Its reply is caught by
				// receiver_optimalSending, registered just below.
				sendSMS(30);
				
				// IntentFilter mit receiver registrieren
				IntentFilter receiverIntentFilter = new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED");
				// The BROADCAST_SMS permission limits delivery to broadcasters that hold it.
				// optimalSendingRegistered tells onDestroy that this receiver must be
				// unregistered.
				registerReceiver(receiver_optimalSending,
						receiverIntentFilter,
						"android.permission.BROADCAST_SMS", null);
				optimalSendingRegistered = true;

				startRepeatingTimer(startstop);

			}

		} else {
			// erzeuge eine dialog
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle("ERROR");

			alertDialogBuilder
					.setMessage("Gehe zu Kennzeichen - Menue")
					.setCancelable(false)
					.setPositiveButton("Kennzeichen - Menue",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// open the Kennzeichen menu

									Intent i = new Intent(
											AlarmManagerActivity.this,
											Main_Screen.class);
									startActivity(i);

								}

							});

			// Erstelle alertDialog von builder
			AlertDialog alertDialog = alertDialogBuilder.create();

			// Zeige es
			alertDialog.show();

		}
	}

	/**
	 * Any extras bundle must carry STOPPE_SMS_FROM_NOTIFICATION, because a missing key makes
	 * getString return null and equals then throws. The value STOPPE_NOTIFICATION replays a press
	 * on btStart; when btStart shows the stop text, this becomes a click on it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			String value = bundle.getString("STOPPE_SMS_FROM_NOTIFICATION");

			if (value.equals("STOPPE_NOTIFICATION")) {
				startParkreihenfolge(btStart);

			}
		}
	}

	private ResponseReceiver receiver;

	/**
	 * Builds the body from an optional B (when the business preference is on), the minute count, a
	 * space, wappen (always empty here), Wien, an asterisk and the stored plate. Example: business
	 * on with 30 gives "B30 Wien*" followed by the kennzeichen value. Missing preferences yield an
	 * empty number and an empty plate.
	 */
	private void sendSMS(int parkschein) {
		String wappen = "";

		SharedPreferences mPreferences;
		String name = "business";
		mPreferences = getApplicationContext().getSharedPreferences(name,
				MODE_PRIVATE);
		boolean valueCheckBox = mPreferences.getBoolean("business", false);

		String wappenchosen = "";
		if (valueCheckBox) {
			wappenchosen = "B";
		} else {
			wappenchosen = "";
		}

		mPreferences = getApplicationContext().getSharedPreferences("kennzeichen",
				MODE_PRIVATE);
		String valueKennzeichen = mPreferences.getString("kennzeichen", "");

		mPreferences = getApplicationContext().getSharedPreferences("handyparken",
				MODE_PRIVATE);

		String valueTelefonnummer = mPreferences.getString("handyparken", "");

		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(valueTelefonnummer, null, wappenchosen
				+ String.valueOf(parkschein) + " " + wappen + "Wien" + "*"
				+ valueKennzeichen, null, null);

	}

	/**
	 * Splits an incoming SMS broadcast into messages from its pdus extra and records the outcome
	 * in preferences.
	 */
	final BroadcastReceiver receiver_SMS_Parkschein = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				Bundle extras = intent.getExtras();

				if (extras != null) {

					// PDUs of the received SMS
					Object[] smsextras = (Object[]) extras.get("pdus");

					SmsMessage[] smsmsg = new SmsMessage[smsextras.length];
					for (int i = 0; i < smsextras.length; i++) {
						smsmsg[i] = SmsMessage
								.createFromPdu((byte[]) smsextras[i]);

					}
					// Each message in the broadcast is handled on its own. A body starting with
					// Zuletzt writes STOP true; any other body writes SmsReceived false in the
					// SmsForParksscheinReceived file.
					for (SmsMessage sms : smsmsg) {

						boolean readSMS_Parkschein = readSMS_Parkschein(context,
								sms.getDisplayMessageBody());

						if (readSMS_Parkschein) {
							SharedPreferences mPreferences;
							String name = "STOP";
							mPreferences = context.getSharedPreferences(name, MODE_PRIVATE);

							SharedPreferences.Editor mEditor = mPreferences
									.edit();
							mEditor.putBoolean("STOP", true);
							mEditor.commit();

						} else {

							SharedPreferences mPreferences;
							String name = "SmsForParksscheinReceived";
							mPreferences = getSharedPreferences(name,
									MODE_PRIVATE);

							SharedPreferences.Editor mEditor = mPreferences
									.edit();
							mEditor.putBoolean("SmsReceived", false);
							mEditor.commit();

						}

					}
				}
			}
		}
	};

	boolean optimalSendingRegistered = false;

	/**
	 * Turns a reply from the stored number into a follow-up schedule via read_optimalSending and
	 * calculateBestBooking.
	 */
	final BroadcastReceiver receiver_optimalSending = new BroadcastReceiver() {

		// Holds the time taken from the latest message. It is overwritten for each message, so
		// only the last message of a multi-part broadcast decides whether a booking follows.
		String timeForBroadCastReceiver = null;

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				Bundle extras = intent.getExtras();

				if (extras != null) {

					// PDUs of the received SMS
					Object[] smsextras = (Object[]) extras.get("pdus");

					SmsMessage[] smsmsg = new SmsMessage[smsextras.length];
					for (int i = 0; i < smsextras.length; i++) {
						smsmsg[i] = SmsMessage
								.createFromPdu((byte[]) smsextras[i]);

					}
					String valueTelefonnummer = context.getSharedPreferences(
							"handyparken", MODE_PRIVATE).getString(
							"handyparken", "");

					for (SmsMessage sms : smsmsg) {

						// PhoneNumberUtils.compare matches numbers loosely rather than character
						// by character, so formatting differences between the sender address and
						// the stored number still match.
						if (PhoneNumberUtils.compare(
								sms.getOriginatingAddress(), valueTelefonnummer)) {
							timeForBroadCastReceiver = read_optimalSending(
									context, sms.getDisplayMessageBody());
						} else {
							timeForBroadCastReceiver = null;
						}

					}

					if (timeForBroadCastReceiver != null) {

						calculateBestBooking(timeForBroadCastReceiver);

					}

				}
			}
		}

	};

	/**
	 * Expects an "H:M" string; anything else fails in split or parseInt.
	 */
	private void calculateBestBooking(String time_of_short_parkschein) {

		/*
		 * Schedules a 15 minute booking 2 minutes and a 30 minute booking
		 * 19 minutes after the given time.
		 */

		String[] s_array = time_of_short_parkschein.split(":");

		// Convertierung von String -> int
		int hour = Integer.parseInt(s_array[0]);
		int minute = Integer.parseInt(s_array[1]);

		// Only the minutes 0, 15, 30 and 45 schedule anything; other values are ignored. Example:
		// 10:15 gives a 15 booking at 10:17 and a 30 booking at 10:34, both with interval 60.
		if (minute == 0) {

			SetAlarm(getApplicationContext(), "15", 60, hour, minute + 2);

			SetAlarm(getApplicationContext(), "30", 60, hour, minute + 19);
		} else if (minute == 15) {
			SetAlarm(getApplicationContext(), "15", 60, hour, minute + 2);

			SetAlarm(getApplicationContext(), "30", 60, hour, minute + 19);
		} else if (minute == 30) {
			SetAlarm(getApplicationContext(), "15", 60, hour, minute + 2);

			SetAlarm(getApplicationContext(), "30", 60, hour, minute + 19);
		} else if (minute == 45) {
			SetAlarm(getApplicationContext(), "15", 60, hour, minute + 2);

			// 45 + 19 = 64, carried as hour + 1 and minute 4, so 10:45 gives 11:04. The hour is
			// not wrapped, so 23:45 passes hour 24.
			SetAlarm(getApplicationContext(), "30", 60, hour + 1, minute - 41);
		}
	}

	/**
	 * For a body starting with Zuletzt, splits on runs of whitespace and returns the eleventh
	 * token without its last character; for example, a token "14:30." becomes "14:30". A body with
	 * fewer than eleven tokens throws ArrayIndexOutOfBoundsException. Any other body returns null,
	 * which the receiver treats as no time.
	 */
	protected String read_optimalSending(Context context,
										 String messageBody) {
		String[] timeOfOptimalSending = null;

		String timeStringToCheck = null;

		if (messageBody.startsWith("Zuletzt")) {

			String delimiter = "\\s+";				/* one or more spaces */

			timeOfOptimalSending = messageBody.split(delimiter);

			// eleventh word without its last character
			timeStringToCheck = timeOfOptimalSending[10].substring(0,
					timeOfOptimalSending[10].length() - 1);

			return timeStringToCheck;

		} else {

			timeStringToCheck = null;

			return timeStringToCheck;

		}

	}

	/**
	 * Writes START_BUTTON true to its own preferences file with a synchronous commit.
	 */
	private void setSharedPrefsForStart_Button() {

		SharedPreferences mPreferences;
		String name = "START_BUTTON";
		mPreferences = getSharedPreferences(name, MODE_PRIVATE);

		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putBoolean("START_BUTTON", true);
		mEditor.commit();

	}

	/**
	 * Empties the map from AlarmManagerSchedule.getTreeMap, sets STOP and stops the service.
	 * Calling stopService on a service that is not running has no effect, so the repeat after
	 * cancelRepeatingTimer does no harm.
	 */
	private void CancelAlarm(Context context) {

		TreeMap<Long, Integer> treeMap = AlarmManagerSchedule.getTreeMap();
		treeMap.clear();

		SharedPreferences mPreferences;
		String name = "STOP";
		mPreferences = context.getSharedPreferences(name, MODE_PRIVATE);

		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putBoolean("STOP", true);
		mEditor.commit();

		stopService(intent);
	}

	/**
	 * Sends parkschein as-is as the message body to valueTelefonnummer.
	 */
	private void sendSMS(String valueTelefonnummer, String wappenchosen,
			String parkschein, String wappen, String valueKennzeichen,
			String value) {

		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(valueTelefonnummer, null, parkschein, null,
				null);
	}

	/**
	 * Same three-way split on the interval as the preset buttons, driven by string arguments.
	 */
	@SuppressWarnings("deprecation")
	private void setAlarmAPILevel8(int minutes, String intervall) {

		if (intervall.equals("1")) {

			// checkboxEnd and tpEnd must be set before any interval other than "0" is passed. A
			// checked box takes the end time from tpEnd; otherwise the end is 23:59.
			if (checkboxEnd.isChecked()) {

				tpEndeHour = tpEnd.getCurrentHour();
				tpEndeMinute = tpEnd.getCurrentMinute();

			} else {

				tpEndeHour = 23;
				tpEndeMinute = 59;

			}

			Toast toast = Toast.makeText(getBaseContext(), minutes
					+ " Minuten mit " + intervall + "ner" + " Minute Intervall"
					+ " sind gebucht", Toast.LENGTH_SHORT);
			toast.show();

			SetAlarm(getApplicationContext(), minutes + "",
					Integer.parseInt(intervall), tp.getCurrentHour(),
					tp.getCurrentMinute(), tpEndeHour, tpEndeMinute);

		} else if (intervall.equals("0")) {

			Toast toast = Toast.makeText(getBaseContext(), minutes
					+ " Minuten sind gebucht", Toast.LENGTH_SHORT);
			toast.show();

			SetAlarm(getApplicationContext(), minutes + "",
					Integer.parseInt(intervall), tp.getCurrentHour(),
					tp.getCurrentMinute());

		} else {

			if (checkboxEnd.isChecked()) {

				tpEndeHour = tpEnd.getCurrentHour();
				tpEndeMinute = tpEnd.getCurrentMinute();

			} else {

				tpEndeHour = 23;
				tpEndeMinute = 59;

			}

			Toast toast = Toast.makeText(getBaseContext(), minutes
					+ " Minuten mit " + intervall + " Minuten"
					+ " Intervall sind gebucht", Toast.LENGTH_SHORT);
			toast.show();

			SetAlarm(getApplicationContext(), minutes + "",
					Integer.parseInt(intervall), tp.getCurrentHour(),
					tp.getCurrentMinute(), tpEndeHour, tpEndeMinute);

		}

	}

	/**
	 * Keeps the soft keyboard hidden so the pickers are not covered.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/**
		 * set up stadt
		 */
		SharedPreferenceModel model = new SharedPreferenceModel(this);
		// stadt is reloaded on every resume, so a change made in the Stadt screen is seen on
		// return.
		stadt = model.getStringSharedPreference("stadt");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each known item opens its screen and reports the event as handled; main_menue starts this
	 * activity class again. Unknown ids go to the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case R.id.parkguthaben:

			Intent myIntent1 = new Intent(this, Parkkonto.class);
			this.startActivity(myIntent1);

			break;
		case R.id.stadt:

			Intent myIntent3 = new Intent(this, Stadt.class);
			this.startActivity(myIntent3);

			break;
		case R.id.contacts:

			Intent myIntent2 = new Intent(this, Main_Screen.class);
			this.startActivity(myIntent2);

			break;
		case R.id.booking:

			Intent myIntent5 = new Intent(this, Bookings.class);
			this.startActivity(myIntent5);

			break;
		case R.id.main_menue:

			Intent myIntent4 = new Intent(this, AlarmManagerActivity.class);
			this.startActivity(myIntent4);

			break;
		case R.id.copyrights:

			Intent myIntent6 = new Intent(this, GeneralEula.class);
			this.startActivity(myIntent6);

			break;
		case R.id.hilfe:

			Intent myIntent7 = new Intent(this, Hilfe.class);
			this.startActivity(myIntent7);

			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
