/*
 * Shows a one-time agreement screen: the text from R.string.updates sits in a read-only field with
 * two buttons. On creation it reads the "Accept" flag and, if it is already true, opens
 * AlarmManagerActivity at once. Button1 stores true through SharedPreferenceModel and opens
 * AlarmManagerActivity, while button2 stores false and closes this screen. The listeners are
 * attached on every creation, including after that early redirect.
 */
package at.lanrinix.lanrinix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Eula extends Activity {
	Button button1;
	Button button2;
	EditText copyrightstext;
	SharedPreferenceModel prefs= new SharedPreferenceModel(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copyrights);

		button1 = (Button)findViewById(R.id.button1);
		button2 = (Button)findViewById(R.id.button2);
		copyrightstext = (EditText) findViewById(R.id.editText1);
		copyrightstext.setText(getResources().getString(R.string.updates));
		// A null key listener leaves the text shown but stops the user from editing it.
		copyrightstext.setKeyListener(null);

		
		boolean button1_state_color = false;
		// Mode 0 is MODE_PRIVATE, and a missing key reads as false, so a first launch always shows
		// the agreement.
		SharedPreferences preferens = getSharedPreferences("Accept",0);

		button1_state_color = preferens.getBoolean("Accept", false);

		// Already accepted: go straight to the main screen
		if(button1_state_color)
		{
			Intent intent = new Intent(Eula.this, AlarmManagerActivity.class);

			startActivity(intent);
		}	
		addListenerOnButton(); 
	}

	public void addListenerOnButton() {
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				prefs.saveBooleanSharedPreference("Accept", true);

				Intent intent = new Intent(Eula.this, AlarmManagerActivity.class);



				startActivity(intent);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				prefs.saveBooleanSharedPreference("Accept", false);
				finish();
			}
		});

	}

}
