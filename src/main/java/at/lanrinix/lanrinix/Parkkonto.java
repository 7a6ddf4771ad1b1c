/*
 * Parking-account screen: it restores saved settings (business zone flag, reminder flag and
 * minutes, phone number, licence plate) into its views. It checks a top-up amount typed by the
 * user and sends it by SMS to a fixed number. It also sends "?" to the stored number to ask for
 * the balance. Replies come through a broadcast receiver that is registered on the first query and
 * unregistered in onDestroy, and replies from that number are shown in a dialog. Checkbox clicks
 * save their state through prefs, and the options menu opens the app's other screens.
 */
package at.lanrinix.lanrinix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class Parkkonto extends Activity {
	EditText edittextguthaben;
	EditText edittexthandyparken;
	EditText edittextkennzeichen;
	EditText edittextablaufxminuten = null;
	Button buttonAbfragen;
	Button buttonAufladen;
	Button buttonAblaufSpeichern = null;
	CheckBox checkBoxBusiness = null;
	CheckBox  checkBoxTellMeWhen = null;
	static String message;
	/**
	 * Holds the saved business flag as read in onCreate; the click listener below saves changes
	 * without updating this field.
	 */
	boolean isChecked = false;
	boolean isCheckedTellMeWhen = false;
	/**
	 * Built in onCreate but only registered when the balance is first queried, so
	 * receiverSMSRegistered tells onDestroy whether there is anything to unregister.
	 */
	BroadcastReceiver receiver_SMS = null;
	boolean receiverSMSRegistered = false;
	/**
	 * Created in the field initializer from this activity, so it exists before onCreate reads the
	 * saved flags through it.
	 */
	SharedPreferenceModel prefs = new SharedPreferenceModel(this);
	
	
	

@Override
public void onCreate(Bundle savedInstanceState) {

 	super.onCreate(savedInstanceState);
 	
 
		setContentView(R.layout.parkkonto);
		edittextablaufxminuten = (EditText)findViewById(R.id.edittextablaufxminuten);
		edittextguthaben = (EditText)findViewById(R.id.editText1);
		edittexthandyparken = (EditText)findViewById(R.id.handyparken);
		edittextkennzeichen = (EditText)findViewById(R.id.kennzeichen);
		buttonAufladen = (Button)findViewById(R.id.button1);
		buttonAblaufSpeichern = (Button)findViewById(R.id.button16);
		checkBoxBusiness = (CheckBox)findViewById(R.id.checkBoxBusinessChecked);
		checkBoxTellMeWhen = (CheckBox)findViewById(R.id.checkBoxTellMeWhen);
			
		//steht fest, ob die Geschäftliche Parkzone gespeichert wurde
		isChecked = prefs.getBooleanSharedPreference("business");
		//steht fest ob die Anzeigezeit gespeichert wurde
		isCheckedTellMeWhen = prefs.getBooleanSharedPreference("AblaufTellMeWhen");
		//Parkzone setzen
		checkBoxBusiness.setChecked(isChecked);
		//AnzeigezeitSetzen
		checkBoxTellMeWhen.setChecked(isCheckedTellMeWhen);

		//Handynummer und Kennzeichen auslesen
		loadPreferencesKennzeichen();
		loadPreferencesTelephoneNumber();
				
		// The minutes field and its save button are made visible only when the reminder flag was
		// saved as on; otherwise this code leaves them as they are.
		if(isCheckedTellMeWhen){
		//Wie lang soll Ablaufzeit angezeigt werden
		loadPreferencesAblaufTellMeWhen();
		}
		
		// Attached after the saved state is applied above, so restoring the flag in onCreate does
		// not run this listener. Calling setChecked with the value the box already has does not
		// raise a new change event, so this cannot loop.
		checkBoxBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					checkBoxBusiness.setChecked(isChecked);
				}else{
					checkBoxBusiness.setChecked(isChecked);
					
				}
			}
		});
		
		final TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
              
            	// afterTextChanged runs after onTextChanged and checks the same range, 10 to 60, so
            	// both set the same colour.
            	if(s.toString().matches("[1-5][0-9]|60"))
            	 buttonAufladen.setBackgroundColor(Color.GREEN);
            	else
                buttonAufladen.setBackgroundColor(Color.RED);
                
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            	// Reads the field itself rather than s, which holds the same text. While the user
            	// types "25", the first character "2" disables the button, and the second makes it
            	// valid again.
            	String tempText = edittextguthaben.getText().toString();
                // An amount outside 10 to 60 ("5", "61") disables the button, one inside ("10")
                // enables it.
                if(!tempText.matches("[1-5][0-9]|60")){
                	 buttonAufladen.setEnabled(false);
                     buttonAufladen.setBackgroundColor(Color.RED);
                     edittextguthaben.setError("Der Aufladebetrag muss zwischen 10 und 60 Stunden sein!");
                }else{
                	buttonAufladen .setEnabled(true);
                    buttonAufladen.setBackgroundColor(Color.GREEN);
                }
            }           
        };
        // The watcher runs only on later edits, so the button's first enabled state and colour
        // come from the layout until the user types.
        edittextguthaben.addTextChangedListener(watcher);
			  buttonAufladen.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) { 
			     String str = edittextguthaben.getText().toString();
			     // The amount is sent with an "A" prefix, so entering "25" sends the body "A25".
			     String nummer = "A"+str;
			     SmsManager smgr = SmsManager.getDefault();
				 // No sent or delivery intents are passed, so the user gets no confirmation that
				 // the SMS went out.
				 smgr.sendTextMessage("082820200", null,nummer , null,null);
			   }
			  });
					
			buttonAblaufSpeichern.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
				     try {
				    	 // An empty or non-numeric entry throws and shows the error, and nothing
				    	 // is saved. A signed number such as "-5" parses and is saved as it
				    	 // stands.
				    	 int  intAblaufTellMeWhen= Integer.parseInt(edittextablaufxminuten.getText().toString());
				    	 String key = "IntAblaufTellMeWhen";
				    	 prefs.saveIntSharedPreference(key, intAblaufTellMeWhen);
				     } catch (NumberFormatException e) {
				    	 edittextablaufxminuten.setError("Bitte geben Sie die Minuten vor Ablauf ein!");
				     }
				    
				   }
				  });
			
			checkBoxTellMeWhen.setOnClickListener(new View.OnClickListener(){
		    	public void onClick(View v){
		    		
		    		if(checkBoxTellMeWhen.isChecked()){
		    			boolean isCheckedTellMeWhen = true;
		    			String key = "AblaufTellMeWhen";
		    			prefs.saveBooleanSharedPreference(key, isCheckedTellMeWhen);
		    			
		    			//einblenden des Edittext in dem die Minuten bis Ablauf eingegeben werden
		    			edittextablaufxminuten.setEnabled(true);
		    			edittextablaufxminuten.setVisibility(View.VISIBLE);
		    			buttonAblaufSpeichern.setVisibility(View.VISIBLE);
		    			
		    			//empfangen der gespeicherten IntTellMeWhen und setzen im Edittext
		    			int intAblaufTellMeWhen = prefs.getIntSharedPreference("IntAblaufTellMeWhen");
		    			// Fills the field with the stored minutes so the user can edit them before
		    			// saving with buttonAblaufSpeichern.
		    			edittextablaufxminuten.setText(""+ intAblaufTellMeWhen);
		    		}else{
		    			 boolean isCheckedTellMeWhen = false;
		    			 String key = "AblaufTellMeWhen";
			    			prefs.saveBooleanSharedPreference(key, isCheckedTellMeWhen);
			    		//ausblenden des editTexts in dem die Minuten bis ablauf eingegeben werden
			    			edittextablaufxminuten.setVisibility(View.INVISIBLE);
			    			buttonAblaufSpeichern.setVisibility(View.INVISIBLE);
		    		}

		    	}
		    });
						
		  buttonAufladen.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) { 
		     String str = edittextguthaben.getText().toString();
		     String nummer = "A"+str;
		     SmsManager smgr = SmsManager.getDefault();
			 // Same body and fixed recipient as the earlier handler: "A" plus the typed amount.
			 smgr.sendTextMessage("082820200", null,nummer , null,null);
		   }
		  });
		
		receiver_SMS = new BroadcastReceiver()
        {
			@Override
            public void onReceive(Context context, Intent intent)
            {
               // The receiver is registered only with a filter for this action, so this check
               // confirms the broadcast type before reading its extras.
               if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
               {
                  Bundle bundle = intent.getExtras();
                  if (bundle != null) 
                  {
                     // Each element of "pdus" is one raw message part as a byte array. Each part
                     // is parsed into its own SmsMessage.
                     Object[] pdus = (Object[]) bundle.get("pdus");
                     final SmsMessage[] receivedMessage = new SmsMessage[pdus.length];                    
                     for (int i = 0; i < pdus.length; i++) 
                     {
                        receivedMessage[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                     }
                     for (SmsMessage currentMessage : receivedMessage) 
                     {                   
                    	// Each part opens a separate dialog, so a reply split into two PDUs shows
                    	// two dialogs. Only the queried number's reply is shown.
                    	if (PhoneNumberUtils.compare(currentMessage.getOriginatingAddress(), edittexthandyparken.getText().toString())) {
                    		receivedMessage(currentMessage.getDisplayMessageBody());
                    	}

                     }                    
                  }                  
                }
             }         
      };
		
	
		Button abfragen = (Button) findViewById(R.id.abfragen);

		  abfragen.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) { 
		     // Only a fully empty field is refused; text made only of spaces passes and is used as
		     // the recipient.
		     if (edittexthandyparken.getText().toString().equals("")) {
		    	 AlertDialogModel dialog = new AlertDialogModel(Parkkonto.this, "ERROR", "Bitte geben Sie eine Telefonnummer ein und speichern diese!");
					dialog.showAlertDialog();
					
				} else {
					String str = edittexthandyparken.getText().toString();
					SmsManager smgr = SmsManager.getDefault();
					// Sends "?" to the stored number. The reply reaches receiver_SMS, which is
					// registered after the first send, until the screen is destroyed.
					smgr.sendTextMessage(str, null, "?", null, null);
					// The flag keeps the receiver from being registered twice when the user
					// queries more than once.
					if (!receiverSMSRegistered) {
						IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED"); 
						registerReceiver(receiver_SMS, filter);
						receiverSMSRegistered = true;
					}
				}
		   }
		  });
		
		checkBoxBusiness.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		 
	    		if(checkBoxBusiness.isChecked()){
	    			// The box's new state is saved under "business" at once, and the next onCreate
	    			// reads it back from there.
	    			boolean isChecked = true;
	    			String key = "business";
	    			prefs.saveBooleanSharedPreference(key, isChecked);
	    		}else{
	    			 boolean isChecked = false;
	    			 String key = "business";
		    			prefs.saveBooleanSharedPreference(key, isChecked);
	    		}

	    	}
	    });
		
		}

/**
 * Reloads the plate and number each time the screen returns, so values saved on another screen
 * appear here. Any unsaved text typed into these fields is replaced.
 */
@Override
	public void onResume() {
		super.onResume();
		loadPreferencesKennzeichen(); 
		loadPreferencesTelephoneNumber(); 
		
	}
@Override
	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the flag guards this call.
		if (receiverSMSRegistered) {
			unregisterReceiver(receiver_SMS);
		}
		super.onDestroy();
	}
private void receivedMessage(String messageBody) {
	// Each call opens its own dialog with the reply text as its message.
	AlertDialogModel dialog = new AlertDialogModel(this, "Parkguthaben", messageBody);
	dialog.showAlertDialog();
	
}
private void loadPreferencesTelephoneNumber() {
	String telefonnummer;
	SharedPreferences sharedPref = getSharedPreferences("handyparken", MODE_PRIVATE);
	// Defaults to "", which makes the query button show its error until a number has been saved.
	telefonnummer = sharedPref.getString("handyparken", "");
	edittexthandyparken.setText(telefonnummer);
	
}
/**
 * Only one plate is read, from the "kennzeichen" store, and an empty field is shown if none is
 * saved.
 */
public void loadPreferencesKennzeichen() {
	//@TODO mehrere Kennzeichen implementieren
	String kennzeichen;
	
	SharedPreferences sharedPref = getSharedPreferences("kennzeichen", MODE_PRIVATE);
	kennzeichen = sharedPref.getString("kennzeichen", "");
	
	edittextkennzeichen.setText(kennzeichen);
	
}

public void loadPreferencesAblaufTellMeWhen(){

	int intAblaufTellMeWhen;  
	// Reads the minutes from its own preference store named "IntAblaufTellMeWhen".
	intAblaufTellMeWhen = getSharedPreferences("IntAblaufTellMeWhen", MODE_PRIVATE).getInt("IntAblaufTellMeWhen", 0); // the '0' is the default value if "IntAblaufTellMeWhen" doesn't exist.
	edittextablaufxminuten.setVisibility(View.VISIBLE);
	edittextablaufxminuten.setText(""+ intAblaufTellMeWhen);
	buttonAblaufSpeichern.setVisibility(View.VISIBLE);
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	//inflater to the context men action
    super.onCreateOptionsMenu(menu);
    // Adds the shared action menu that every item handled in onOptionsItemSelected comes from.
    getMenuInflater().inflate(R.menu.activity_main_actions, menu);
    
    return super.onCreateOptionsMenu(menu);
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	//Handle action bar item
    switch (item.getItemId()) {
    // Opens this same screen again as a new activity.
    case R.id.parkguthaben:
    	//go to parkguthaben activity
    	Intent myIntent1 = new Intent(this, Parkkonto.class);
		startActivity(myIntent1);
        return true;
    case R.id.stadt:
    	//go to stadt activity
        Intent myIntent3 = new Intent(this, Stadt.class);
		startActivity(myIntent3);      
        return true;
        
    case R.id.contacts:
    	
    	//go to contacts
		Intent myIntent2 = new Intent(this, Main_Screen.class);
		startActivity(myIntent2);
    	
        return true;
    case R.id.booking:
    	
    	//go to bookings
		Intent myIntent5 = new Intent(this, Bookings.class);
		startActivity(myIntent5);
    	
        return true;
    // The main-menu item leads to AlarmManagerActivity.
    case R.id.main_menue:
    	
    	//go to hauptmenue
		Intent myIntent4 = new Intent(this, AlarmManagerActivity.class);
		startActivity(myIntent4); 
    	
        return true;
    case R.id.copyrights:
   
    	//go to copyrights
		Intent myIntent6 = new Intent(this, GeneralEula.class);
		startActivity(myIntent6);
    	
        return true;
    case R.id.hilfe:
    	
    	//go to hilfe
		Intent myIntent7 = new Intent(this, Hilfe.class);
		startActivity(myIntent7);
    	
        return true;   
      
    default:
        // Items not listed here are passed to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }
}

}
