/*
 * Shows the text of R.string.updates, read-only, in the generaleula layout and offers the app's
 * shared action-bar menu. Each menu item opens one of the app's screens by starting a new
 * activity, so any screen can be reached from here.
 */
package at.lanrinix.lanrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

public class GeneralEula extends Activity {

	EditText editText1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generaleula);

		editText1 = (EditText)findViewById(R.id.editText1);
		editText1.setText(getResources().getString(R.string.updates));
		// Removing the key listener keeps the text visible but not editable.
		editText1.setKeyListener(null);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// The base method is called twice, and only the second result is returned. For the menu to
		// appear, that result must be true.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle presses on the action bar items
		switch (item.getItemId()) {

		case R.id.parkguthaben:

			Intent myIntent1 = new Intent(this, Parkkonto.class);

			this.startActivity(myIntent1);
			return true;

		case R.id.stadt:

			Intent myIntent3 = new Intent(this, Stadt.class);

			this.startActivity(myIntent3);

			return true;
		case R.id.contacts:

			Intent myIntent2 = new Intent(this, Main_Screen.class);

			this.startActivity(myIntent2);

			return true;
		case R.id.booking:

			Intent myIntent5 = new Intent(this, Bookings.class);

			this.startActivity(myIntent5);

			return true;

		case R.id.main_menue:

			Intent myIntent4 = new Intent(this, AlarmManagerActivity.class);

			this.startActivity(myIntent4);

			return true;

		case R.id.copyrights:

			// Selecting this screen's own entry starts another GeneralEula on top of the current
			// one rather than reusing it.
			Intent myIntent6 = new Intent(this, GeneralEula.class);

			this.startActivity(myIntent6);
			return true;

		case R.id.hilfe:

			Intent myIntent7 = new Intent(this, Hilfe.class);

			this.startActivity(myIntent7);

			return true;


		// Ids not listed fall through to the base Activity, which returns false so other handlers
		// may take the press.
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
