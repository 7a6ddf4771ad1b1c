/*
 * Builds one text block from the shared schedule in onCreate, earliest time first because the map
 * is sorted. It offers the same action-bar menu as the other screens, resolved through
 * Main_Screen.menuScreen.
 */
package at.lanrinix.lanrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

/**
 * Lists the scheduled bookings, a line each: time of day and ticket minutes.
 */
public class Bookings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookings);

		StringBuilder text = new StringBuilder();
		for (Map.Entry<Long, Integer> booking : AlarmManagerSchedule.getTreeMap().entrySet()) {
			// Dividing by one minute in milliseconds (60000) gives minutes since midnight. For
			// example, 29,100,000 ms is 485 minutes, which is shown as 08:05.
			long minutes = booking.getKey() / AlarmManagerSchedule.convertTimeToMilliseconds(0, 1);
			// Every line ends with the platform line separator, including the last one.
			text.append(String.format(Locale.GERMAN, "%02d:%02d  %d Minuten%n",
					minutes / 60, minutes % 60, booking.getValue()));
		}
		((TextView) findViewById(R.id.textView)).setText(text);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> screen = Main_Screen.menuScreen(item.getItemId());
		// Items that menuScreen does not map go to the default handling.
		if (screen == null) {
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, screen));
		return true;
	}
}
