/*
 * Works through the booking schedule from AlarmManagerSchedule.getTreeMap(), whose keys are
 * booking times in milliseconds and whose values are parkschein numbers. If that map is not empty,
 * onCreate posts a notification with a "Stoppe Buchungen" action and makes the service foreground
 * with it. onHandleIntent then checks the earliest entry once a second. When that entry is due, it
 * may speak a reminder, broadcasts ResponseReceiver.ACTION_RESP with the time and number, and
 * removes the entry, repeating until the map is empty.
 */
package at.lanrinix.lanrinix;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;

public class IntentServiceManager extends IntentService

{
	/**
	 * This flag is static and private, and no code here sets it back to false, so the spoken
	 * reminder comes at most once per process.
	 */
	private static boolean alreadySpoken = false;
	/**
	 * KEY carries the booking time as a string, and VALUE carries the parkschein number.
	 */
	public static final String KEY = "MESSAGE";
	public static final String VALUE = "MESSAGE2";
	private TextToSpeech ttobj = null;
	private static boolean ersterLaufvorbei = false;
	private NotificationManager nManager;
	private NotificationCompat.Builder mBuilder;
	private int notifyID = 1;
	
	public IntentServiceManager()
	{
		super("IntentServiceManager");
	}


	/**
	 * START_STICKY asks the system to recreate the service if it is killed. The super call is
	 * still needed to queue the intent for onHandleIntent.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
	
	public void onCreate(){
		super.onCreate();
		
		// TreeMap keys are sorted ascending, so firstKey is the earliest booking.
		TreeMap<Long, Integer> map = AlarmManagerSchedule.getTreeMap();
		if (!map.isEmpty()){
			Long bookingMillis = map.firstKey();
			int parkschein = map.get(bookingMillis);

			// The stop action reopens AlarmManagerActivity with CLEAR_TOP and the
			// STOPPE_SMS_FROM_NOTIFICATION extra, using request code 0 and no PendingIntent flags.
			Intent stopIntent = new Intent(this, AlarmManagerActivity.class);
			stopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle mBundle = new Bundle();
			mBundle.putString("STOPPE_SMS_FROM_NOTIFICATION", "STOPPE_NOTIFICATION");
			stopIntent.putExtras(mBundle);

			PendingIntent pIntent = PendingIntent.getActivity(this, 0, stopIntent, 0);
			Bitmap b = BitmapFactory.decodeResource(getResources(),R.drawable.stopp);  
			
			nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// setNumber shows the earliest entry's parkschein number on the notification.
			mBuilder = new NotificationCompat.Builder(this)
			.setContentTitle("Parkschein")
			.setSmallIcon(R.drawable.stopp)
			.setContentText("Folgender Parkschein wird gebucht")
			.addAction(R.drawable.stopp, "Stoppe Buchungen", pIntent)
			.setLargeIcon(b)
			.setNumber(parkschein);
			// The same notifyID is used here and in startForeground, so the foreground call updates
			// this notification rather than adding a second one.
			nManager.notify(notifyID, mBuilder.build());

			// Marks this service as a foreground service with an ongoing notification
			Notification notification = mBuilder.build();
			startForeground(notifyID, notification);   
			
		}
	}

	/**
	 * this method will run in the background to fire an intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		
		TreeMap<Long, Integer> map = AlarmManagerSchedule.getTreeMap();
		Log.d("IntentServiceManager","onHandleIntent");
		if(!map.isEmpty()){
			// The loop ends only when the map is empty. An entry that is not yet due keeps the
			// thread waiting here.
			while (!map.isEmpty()){
				
				Long bookingMillis = map.firstKey();
				int parkschein = map.get(bookingMillis);
				
					Calendar c = Calendar.getInstance();
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					// Only the hour and minute are converted, so seconds never enter the
					// comparison.
					long currentMillisecs = AlarmManagerSchedule.convertTimeToMilliseconds(hour, minute);
				
					// Settings are read again on every pass, so a change takes effect within a
					// second.
					SharedPreferenceModel prefs= new SharedPreferenceModel(this);
					// The reminder setting decides only the spoken reminder; the booking goes out either way.
					boolean isCheckedTellMeWhen = prefs.getBooleanSharedPreference("AblaufTellMeWhen");
						int intAblaufTellMeWhen = prefs.getIntSharedPreference("IntAblaufTellMeWhen");
						
						//wann muss er sich melden und zu welcher Zeit Berechnen
						if(currentMillisecs == bookingMillis || currentMillisecs > bookingMillis){
							// For example, with IntAblaufTellMeWhen set to 1, the first due pass
							// speaks "1ner Minute" but neither broadcasts nor removes the entry.
							// On the next pass alreadySpoken is true, so the else branch books it.
							if(isCheckedTellMeWhen && intAblaufTellMeWhen == 1 && alreadySpoken == false && ersterLaufvorbei == false){
								String antwort ="Ihr Parkschein läuft in "+intAblaufTellMeWhen +
										"ner Minute ab";
								speakOut(antwort);
								alreadySpoken = true;
								ersterLaufvorbei=false;
							}
							else {
								// For any other value, such as 5, "5 Minuten" is spoken in the
								// same pass as the booking.
								if(isCheckedTellMeWhen && alreadySpoken == false && ersterLaufvorbei == false){
									String antwort ="Ihr Parkschein läuft in "+intAblaufTellMeWhen +
											" Minuten ab";
									speakOut(antwort);
									alreadySpoken = true;
									ersterLaufvorbei=false;
								}

								//sends the result back to the activity

								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(ResponseReceiver.ACTION_RESP);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								broadcastIntent.putExtra(KEY, bookingMillis.toString());
								broadcastIntent.putExtra(VALUE, parkschein);

								// After the broadcast, pollFirstEntry drops this booking so the
								// next pass sees the following one.
								sendBroadcast(broadcastIntent);

								//Überspringen
								map.pollFirstEntry();
								
							}
						} else {
							// not yet due: wait below, then look again
						}
						try {
							// The one-second pause also follows a booking, so several bookings
							// that are due together go out a second apart.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			}	
		}
	}
	// Diese Methode wird dazu benutzt die Strings vorzulesen 
	private void speakOut(final String nachricht) {
		// Each call builds a new engine and replaces ttobj. Initialisation is asynchronous, so
		// speech starts in onInit after this method returns.
		ttobj=new TextToSpeech(this, 
				new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// The German locale is set only on success, but speak is called whatever the
				// status.
				if(status != TextToSpeech.ERROR){
					ttobj.setLanguage(Locale.GERMAN);
				}				
				ttobj.speak(nachricht, TextToSpeech.QUEUE_FLUSH, null);
			}
		});
		}
}
