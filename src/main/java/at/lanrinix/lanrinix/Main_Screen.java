/*
 * Fills the two fields from the stored plate and number on create, and writes both back when Save
 * is pressed. Its static menuScreen switch turns the shared action-bar menu into screen classes.
 * The other activities call it too, so their menus all behave the same way.
 */
package at.lanrinix.lanrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The "Kennzeichen - Menue": the plate and the Handyparken number that bookings are sent with,
 * each stored in the preferences file of its own name.
 */
public class Main_Screen extends Activity {

	EditText kennzeichen;
	EditText handyparken;
	/**
	 * Built before the activity has a context; its first read happens in onCreate, once the
	 * context exists.
	 */
	SharedPreferenceModel prefs = new SharedPreferenceModel(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		kennzeichen = (EditText) findViewById(R.id.kennzeichen);
		handyparken = (EditText) findViewById(R.id.handyparken);
		// A field shows an empty string when nothing has been saved yet.
		kennzeichen.setText(prefs.getStringSharedPreference("kennzeichen"));
		handyparken.setText(prefs.getStringSharedPreference("handyparken"));

		Button save = (Button) findViewById(R.id.btn_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each value goes into a preferences file named like its key, which is the layout
				// SharedPreferenceModel reads. commit writes synchronously, so a screen opened
				// right after Save sees the new value.
				getSharedPreferences("kennzeichen", MODE_PRIVATE).edit()
						.putString("kennzeichen", kennzeichen.getText().toString()).commit();
				getSharedPreferences("handyparken", MODE_PRIVATE).edit()
						.putString("handyparken", handyparken.getText().toString()).commit();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> screen = menuScreen(item.getItemId());
		if (screen == null) {
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, screen));
		return true;
	}

	/**
	 * The screen that an item of the action-bar menu opens, or null for other items.
	 */
	static Class<?> menuScreen(int itemId) {
		switch (itemId) {
		case R.id.parkguthaben:
			return Parkkonto.class;
		case R.id.stadt:
			return Stadt.class;
		// This item maps to Main_Screen itself, so picking it from here starts another instance of
		// this screen.
		case R.id.contacts:
			return Main_Screen.class;
		case R.id.booking:
			return Bookings.class;
		case R.id.main_menue:
			return AlarmManagerActivity.class;
		case R.id.copyrights:
			return GeneralEula.class;
		case R.id.hilfe:
			return Hilfe.class;
		default:
			return null;
		}
	}
}
