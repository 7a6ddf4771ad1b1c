/*
 * Shows a list of cities and zones as radio buttons and remembers the choice across launches.
 * Choosing one saves its position and its label, and the label is what ResponseReceiver later
 * splits into zone and city for the SMS. When a network is up, the choice also starts an
 * HTMLReader that fetches the city's page in the background. The reader pulls out the text of one
 * table and shows it in an AlertDialogModel. On creation the saved choice is re-checked, which
 * fires the same listener, so opening the screen saves the choice and loads its page as well. The
 * options menu opens the app's other screens.
 */
package at.lanrinix.lanrinix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Stadt extends Activity {
	
	/**
	 * Shared by the activity and every HTMLReader: onDestroy sets it to null, and onPostExecute
	 * treats null as "screen gone" and skips the result.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Set by the listener just before SavePreferences, which reads its label; it must not be null
	 * when saving.
	 */
	RadioButton radioButton;
	RadioGroup radioGroup;
	/**
	 * Key within the "MY_SHARED_PREF" file, holding the child position of the checked button.
	 */
	final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stadt);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioButtonGroup);
		// Must be registered before LoadPreferences so that restoring the saved check goes through
		// the listener.
		radioGroup.setOnCheckedChangeListener(radioGroupOnCheckedChangeListener);
		
		
		LoadPreferences();
				
	}

	@Override
	protected void onDestroy() {
		// Dismissing here prevents a leaked window, and the null tells a still-running HTMLReader
		// not to touch the dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Writes two files: the index under the given key, and the checked button's label under
	 * "stadt" in the "stadt" file, which ResponseReceiver reads. commit writes synchronously, so
	 * both are stored once this returns.
	 */
	private void SavePreferences(String key, int value){
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
				
		SharedPreferences spStadt = getSharedPreferences("stadt", MODE_PRIVATE);
		SharedPreferences.Editor editorStadt = spStadt.edit();
		editorStadt.putString("stadt", radioButton.getText().toString());
		editorStadt.commit();
		
	}
	
	
	private void LoadPreferences() {
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
		// Defaults to 0, the first child, on first launch; a saved index beyond the group's child
		// count would give a null button below.
		int savedRadioIndex = sharedPreferences.getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
		RadioButton savedCheckedRadioButton = (RadioButton)radioGroup.getChildAt(savedRadioIndex);
		// Checking programmatically fires onCheckedChanged when this button was not already
		// checked, which triggers a save and a page load.
		savedCheckedRadioButton.setChecked(true);
		
	}
	
	RadioGroup.OnCheckedChangeListener radioGroupOnCheckedChangeListener = 
			new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The index is the view's position among the group's children, not its ID, so
					// reordering the layout changes what a saved index and each branch of
					// displayTextMessage refer to.
					int index = radioGroup.indexOfChild(((RadioButton) radioGroup.findViewById(checkedId)));
					int selectedId = radioGroup.getCheckedRadioButtonId();
					radioButton = (RadioButton)findViewById(selectedId);

					 // Without a network only a Toast appears, but the selection is still saved
					 // below.
					 if(isNetworkAvailable()){
						 displayTextMessage(index);
					 }
					 else{
							Toast.makeText(getBaseContext(), "Bitte schalten Sie die Internet. -oder WiFi - Verbindung für eine Übersicht über die Parkzeiten ein!", Toast.LENGTH_LONG).show();
	
					 }
					 SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, index);
					
				}
			};

			/**
			 * Maps a child position to a page and two titles: the constructor argument titles the
			 * progress dialog, the second execute argument titles the result dialog. Index 22, for
			 * example, shows "Z1 Linz" while loading and "Linz" on the result. Positions above 29
			 * start nothing.
			 */
			private void displayTextMessage(int index)
			{
				
				if (index == 0) //Wien
				{
					new HTMLReader("Wien").execute("http://www.handyparken.at/handyparken/content/staedte/wien.seam?cid=515603","Wien");
				}
				else if(index == 1)//Bregenz
				{
					new HTMLReader("Bregenz").execute("http://www.handyparken.at/handyparken/content/staedte/bregenz.seam?cid=515603","Bregenz");
				}
				else if(index == 2)// Bregenz
				{
					new HTMLReader("Bregenz").execute("http://www.handyparken.at/handyparken/content/staedte/bregenz.seam?cid=515603","Bregenz");
				}
				else if(index == 3)// Bregenz
				{
					new HTMLReader("Bregenz").execute("http://www.handyparken.at/handyparken/content/staedte/bregenz.seam?cid=515603","Bregenz");
				}
				else if(index == 4)// Bregenz
				{
					new HTMLReader("Bregenz").execute("http://www.handyparken.at/handyparken/content/staedte/bregenz.seam?cid=515603","Bregenz");
				}
					
				else if(index == 5)
				{// Eisenstadt
					new HTMLReader("Eisenstadt").execute("http://www.handyparken.at/handyparken/content/staedte/eisenstadt.seam?cid=515603","Eisenstadt");
				}
				else if(index == 6)
					// Eisenstadt
				{
					new HTMLReader("Eisenstadt").execute("http://www.handyparken.at/handyparken/content/staedte/eisenstadt.seam?cid=515603","Eisenstadt");
				}
				else if(index == 7)
				{// Eisenstadt
					new HTMLReader("Eisenstadt").execute("http://www.handyparken.at/handyparken/content/staedte/eisenstadt.seam?cid=515603","Eisenstadt");
				}
					
				else if(index == 8)
				{ // Gleisdorf
					new HTMLReader("Gleisdorf").execute("http://www.handyparken.at/handyparken/content/staedte/gleisdorf.seam?cid=198556","Gleisdorf");
				}
				else if(index == 9)
				{ // Gmunden
					new HTMLReader("Gmunden").execute("http://www.handyparken.at/handyparken/content/staedte/gmunden.seam?cid=515603","Gmunden");
				}
				else if(index == 10)
				{ // Klagenfurt
					new HTMLReader("Klagenfurt").execute("http://www.handyparken.at/handyparken/content/staedte/klagenfurt.seam?cid=515603","Klagenfurt");
				}
				else if(index == 11)
				{ // Klagenfurt
					new HTMLReader("Klagenfurt").execute("http://www.handyparken.at/handyparken/content/staedte/klagenfurt.seam?cid=515603","Klagenfurt");
				}
				else if(index == 12)
				{ // Mödling
					new HTMLReader("Mödling").execute("http://www.handyparken.at/handyparken/content/staedte/moedling.seam?cid=515603","Mödling");
				}
					
				else if(index == 13)
				{// Perchtoldsdorf
					new HTMLReader("Perchtoldsdorf").execute("http://www.handyparken.at/handyparken/content/staedte/perchtoldsdorf.seam?cid=515603","Perchtoldsdorf");
				}
				else if(index == 14)
				{// Stockerau
					new HTMLReader("Stockerau").execute("http://www.handyparken.at/handyparken/content/staedte/stockerau.seam?cid=515603","Stockerau");
				}
				else if(index == 15)
				{// St. Pölten
					new HTMLReader("Sankt Pölten").execute("http://www.handyparken.at/handyparken/content/staedte/stpoelten.seam?cid=515603","Sankt Pölten");
				}
				else if(index == 16)
				{// Villach
					new HTMLReader("Villach").execute("http://www.handyparken.at/handyparken/content/staedte/villach.seam?cid=515603","Villach");
				}
				else if(index == 17)
				{// Wels
					new HTMLReader("Wels").execute("http://www.handyparken.at/handyparken/content/staedte/wels.seam?cid=515603","Wels");
				}
				else if(index == 18)
				{// Weiz
					new HTMLReader("Weiz").execute("http://www.handyparken.at/handyparken/content/staedte/weiz.seam?cid=515603","Weiz");
				}
				else if(index == 19)
				{// Wolfsberg
					new HTMLReader("Wolfsberg").execute("http://www.handyparken.at/handyparken/content/staedte/wolfsberg.seam?cid=515603","Wolfsberg");
				}
				else if(index == 20)
				{// Zone 1 Baden
					new HTMLReader("Z1 Baden").execute("https://www.handyparken.at/handyparken/content/staedte/baden.seam","Baden");
				}
				
				else if(index == 21)
				{// Zone 2 Baden
					new HTMLReader("Z2 Baden").execute("https://www.handyparken.at/handyparken/content/staedte/baden.seam","Baden");
				}
				else if(index == 22)
				{// Zone 1 Linz
					new HTMLReader("Z1 Linz").execute("https://www.handyparken.at/handyparken/content/staedte/linz.seam","Linz");
				}
				else if(index == 23)
				{// Zone 2 Linz
					new HTMLReader("Z2 Linz").execute("https://www.handyparken.at/handyparken/content/staedte/linz.seam","Linz");
				}
				else if(index == 24)
				{// Zone 3 Linz
					new HTMLReader("Z3 Linz").execute("https://www.handyparken.at/handyparken/content/staedte/linz.seam","Linz");
				}
				
				else if(index == 25)
				{// Zone 4 Linz
					new HTMLReader("Z4 Linz").execute("https://www.handyparken.at/handyparken/content/staedte/linz.seam","Linz");
				}
				
				else if(index == 26)
				{// Zone 1 Graz
					new HTMLReader("Z1 Graz").execute("https://www.handyparken.at/handyparken/content/staedte/graz.seam","Graz");
				}
				
				else if(index == 27)
				{// Zone 2 Graz
					new HTMLReader("Z2 Graz").execute("https://www.handyparken.at/handyparken/content/staedte/graz.seam","Graz");
				}
				else if(index == 28)
				{// Zone 3 Graz
					new HTMLReader("Z3 Graz").execute("https://www.handyparken.at/handyparken/content/staedte/graz.seam","Graz");
				}
				else if(index == 29)
				{// Zone 4 Graz
					new HTMLReader("Z4 Graz").execute("https://www.handyparken.at/handyparken/content/staedte/graz.seam","Graz");
				}
				
			}

			/**
			 * Runs one fetch per selection: params are {page, title} and the result is {title,
			 * text}, both handed to onPostExecute on the UI thread.
			 */
			private class HTMLReader extends AsyncTask<String, Void, String[]>{

	        /**
	         * Used only for the progress dialog; the result dialog's title comes from params[1].
	         */
	        private String _title;
				
			public HTMLReader(String string){
				_title = string;
	        }

			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// Each run replaces the shared field with a new dialog, so the field always refers
				// to the most recent one.
				mProgressDialog = new ProgressDialog(Stadt.this);
				mProgressDialog.setTitle(_title); // Set title
				mProgressDialog.setMessage("Loading information for "+ _title +"...");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.show();
			}

			@Override
			protected String[] doInBackground(String... params) {
					
				String url = params[0];
				String title = params[1];
		        String text = "";
				Document doc = null;
		        
				try {
					// A blocking network call, allowed here because doInBackground runs off the UI
					// thread.
					doc = Jsoup.connect(url).get();
					// Only tables with id "list" count; the td contents of all of them are
					// appended with no separator between tables, and no match leaves text empty.
					Elements tables = doc.select("table#list");
		            for (Element table : tables) {
		                String html = table.getElementsByTag("td").html();
		                text = text + html;
					}
					} catch (IOException e) {
					e.printStackTrace();
					// This fixed message replaces any partial text, so the user still gets a
					// dialog when loading fails.
					text = "Die Informationen konnten nicht geladen werden.";
				}
	            // Parsing the collected HTML again and taking text() strips the tags and collapses
	            // whitespace, e.g. "<b>Mo</b>\n8-18" becomes "Mo 8-18".
	            text =  Jsoup.parse(text).text(); 
		        String res[] = new String[]{title, text};
		        return res;
			}

			@Override
			protected void onPostExecute(String[] result){
				// Closed while loading: the screen is gone and has nothing to show on.
				if (mProgressDialog == null) {
					return;
				}
				// Only reached while the activity still exists, since onDestroy sets the field to
				// null.
				mProgressDialog.cancel();
				
				String title = result[0];
				String text = result[1];
				
				AlertDialogModel alertDialogModel = new AlertDialogModel(Stadt.this, title, text);
				alertDialogModel.showAlertDialog();

			}

	    }
			
			private boolean isNetworkAvailable() {
			    ConnectivityManager connectivityManager 
			          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			    // False both when there is no active network and when one exists but is not
			    // connected yet.
			    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
			}






@Override
public boolean onCreateOptionsMenu(Menu menu) {
  // Inflate the menu items for use in the action bar
  super.onCreateOptionsMenu(menu);
  MenuInflater inflater = getMenuInflater();
  inflater.inflate(R.menu.activity_main_actions, menu);
  // Returning true, the value the base class returns here, lets the inflated items appear.
  return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
	boolean result = true;

	// Each case starts the chosen screen on top of this one, and true marks the item as handled.
	// Choosing R.id.stadt opens a second Stadt, which restores the same saved choice.
	switch (item.getItemId()) 
	{		
         
         case R.id.parkguthaben:
         {
         Intent myIntent = new Intent(this, Parkkonto.class);
         startActivity(myIntent);
         break;
         }
		case R.id.stadt: {
			Intent myIntent = new Intent(this, Stadt.class);
			startActivity(myIntent);
			break;
		}
		case R.id.contacts: {
			Intent myIntent2 = new Intent(this, Main_Screen.class);
			startActivity(myIntent2);
			break;
		}
		
		case R.id.booking: {
			Intent myIntent5 = new Intent(this, Bookings.class);
			startActivity(myIntent5);
			break;
		}
		case R.id.main_menue: {
			
			Intent myIntent4 = new Intent(this, AlarmManagerActivity.class);
			startActivity(myIntent4);
			
			
			break;
		}
		case R.id.copyrights: {
			Intent myIntent6 = new Intent(this,GeneralEula.class);
			startActivity(myIntent6);
			break;
		}
		
		case R.id.hilfe: {
			Intent myIntent7 = new Intent(this,Hilfe.class);
			startActivity(myIntent7);
			break;
		}
		default:	
			
			// Items not listed here are passed to the base class, and its answer is returned.
			result = super.onOptionsItemSelected(item);
	}	
	return result;
}


}
