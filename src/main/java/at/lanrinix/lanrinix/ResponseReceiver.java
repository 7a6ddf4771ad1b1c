/*
 * Builds and sends one SMS each time a broadcast arrives, taking its number from the intent extra
 * under IntentServiceManager.VALUE. The other parts come from SharedPreferences files: the
 * business flag, the "stadt" selection that Stadt saves as the checked RadioButton's label, the
 * plate and the phone number. The long if-chain splits that label into a zone code and a plain
 * city name, and sendSMS joins all parts into one text. If no phone number is stored, only a Toast
 * is shown and nothing is sent.
 */
package at.lanrinix.lanrinix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.widget.Toast;

public class ResponseReceiver extends BroadcastReceiver {
	
	
	SharedPreferences business, sp;
	SharedPreferences stadt;
	SharedPreferences.Editor e;
	/**
	 * These preference handles are reassigned on every onReceive, so nothing read from them
	 * carries over between broadcasts.
	 */
	SharedPreferences kennzeichen, telefonnummer;
		
    /**
     * Public so that the sending side and the receiver's registration can share one action string;
     * onReceive itself never checks the intent's action.
     */
    public static final String ACTION_RESP =
             "com.mamlambo.intent.action.MESSAGE_PROCESSED";
    
    @Override
    public void onReceive(Context context, Intent intent) {

    	
    	int parkschein;
        
        // The intent must carry an extras Bundle; if it has one but lacks the key, getInt yields 0
        // and 0 becomes the number in the SMS.
        parkschein = intent.getExtras().getInt(IntentServiceManager.VALUE);
                  	
    	final String businessarbeit = "business";
    	SharedPreferences spBusiness = context.getSharedPreferences(businessarbeit,0);
		
		// Defaults to false when the checkbox was never saved, so the message then gets no prefix.
		boolean checkboxChecked = spBusiness.getBoolean(businessarbeit, false);
		
		String businessauto = "";
			
			if(checkboxChecked)
			{
				// The prefix is glued directly to the number with no space, e.g. parkschein 60
				// becomes "B60".
				businessauto = "B";			
			}

	        final String wappenstadt = "stadt";
	        SharedPreferences spStadt = context.getSharedPreferences(wappenstadt,0);
			
			// An empty default matches none of the branches below, leaving zcheck as a single
			// space and the city empty.
			String Wappenchosen = spStadt.getString(wappenstadt, "");
			
			// Split the stored selection into zone and city name
			String zcheck = " ";
			
			// Matching is exact and case-sensitive against the whole RadioButton label stored by
			// Stadt, so any renamed label in the layout must be renamed here too or it falls
			// through unsplit.
			if(Wappenchosen.equals("A Bregenz"))
			{
				zcheck = "A";
				Wappenchosen = "Bregenz"; 
			}
			
			else if(Wappenchosen.equals("AA Bregenz"))
			{
				zcheck = "AA";
				Wappenchosen = "Bregenz"; 
			} else if(Wappenchosen.equals("B Bregenz"))
			{
				zcheck = "B";
				Wappenchosen = "Bregenz"; 
			} else if(Wappenchosen.equals("BB Bregenz"))
			{
				zcheck = "BB";
				Wappenchosen = "Bregenz"; 
			}		
			
			
			else if(Wappenchosen.equals("A Eisenstadt"))
			{
				zcheck = "A";
				Wappenchosen = "Eisenstadt";
			}
			else if(Wappenchosen.equals("B Eisenstadt"))
			{
				zcheck = "B";
				Wappenchosen = "Eisenstadt";
			}
			else if(Wappenchosen.equals("C Eisenstadt"))
			{
				zcheck = "C";
				Wappenchosen = "Eisenstadt";
			}else if(Wappenchosen.equals("A Klagenfurt"))
			{
				zcheck = "A";
				Wappenchosen = "Klagenfurt";
			}
				else if(Wappenchosen.equals("B Klagenfurt"))
			{
				zcheck = "B";
				Wappenchosen = "Klagenfurt";
			}
				else if(Wappenchosen.equals("Z1 Baden"))
			{
				zcheck = "Z1";
				Wappenchosen = "Baden";
			} else if(Wappenchosen.equals("Z2 Baden"))
			{
				zcheck = "Z2";
				Wappenchosen = "Baden";
			}			
			else if(Wappenchosen.equals("Z1 Linz"))
			{
				zcheck = "Z1";
				Wappenchosen = "Linz";
			} else if(Wappenchosen.equals("Z2 Linz"))
			{
				zcheck = "Z2";
				Wappenchosen = "Linz";
			} else if(Wappenchosen.equals("Z3 Linz"))
			{
				zcheck = "Z3";
				Wappenchosen = "Linz";
			}
				else if(Wappenchosen.equals("Z4 Linz"))
			{
				zcheck = "Z4";
				Wappenchosen = "Linz";
			} else if(Wappenchosen.equals("Z1 Graz"))
			{
				zcheck = "Z1";
				Wappenchosen = "Graz";
			} else if(Wappenchosen.equals("Z2 Graz"))
			{
				zcheck = "Z2";
				Wappenchosen = "Graz";
			} else if(Wappenchosen.equals("Z3 Graz"))
			{
				zcheck = "Z3";
				Wappenchosen = "Graz";
			} else if(Wappenchosen.equals("Z4 Graz"))
			{
				zcheck = "Z4";
				Wappenchosen = "Graz";
			}
	else if(Wappenchosen.equals("Z1 Bludenz"))
	{
		zcheck = "Z1";
		Wappenchosen = "Bludenz";
	} else if(Wappenchosen.equals("Z2 Bludenz"))
	{
		zcheck = "Z2";
		Wappenchosen = "Bludenz";
	} else if(Wappenchosen.equals("Z2a Bludenz"))
	{
		// Zone codes are copied verbatim, including the lowercase letter, so "Z2a" stays distinct
		// from "Z2".
		zcheck = "Z2a";
		Wappenchosen = "Bludenz";
	}
	else if(Wappenchosen.equals("Z3 Bludenz"))
	{
		zcheck = "Z3";
		Wappenchosen = "Bludenz";
	}
	
	else if(Wappenchosen.equals("Z4 Bludenz"))
	{
		zcheck = "Z4";
		Wappenchosen = "Bludenz";
	}
	else if(Wappenchosen.equals("Z1 Innsbruck"))
	{
		zcheck = "Z1";
		Wappenchosen = "Innsbruck";
	} else if(Wappenchosen.equals("Z2 Innsbruck"))
	{
		zcheck = "Z2";
		Wappenchosen = "Innsbruck";
	}
	else if(Wappenchosen.equals("Z3 Innsbruck"))
	{
		zcheck = "Z3";
		Wappenchosen = "Innsbruck";
	} else if(Wappenchosen.equals("Z4 Innsbruck"))
	{
		zcheck = "Z4";
		Wappenchosen = "Innsbruck";
	}else if(Wappenchosen.equals("Z5 Innsbruck"))
	{
		zcheck = "Z5";
		Wappenchosen = "Innsbruck";
	}
					  
	       
	        final String a = "a";
	        sp = context.getSharedPreferences(a, 0);
	      	sp.getString(a, "");
	      	
	      	final String kennzeichenarbeit = "kennzeichen";
	      	kennzeichen = context.getSharedPreferences(kennzeichenarbeit, Context.MODE_PRIVATE);
	      	// An empty plate still sends, leaving the message ending in a bare "*".
	      	String kennzeichenstring = kennzeichen.getString(kennzeichenarbeit, "");
	      	
	      	final String handyparken = "handyparken";
	      	telefonnummer = context.getSharedPreferences(handyparken, Context.MODE_PRIVATE);
	      	String handyparken_number = telefonnummer.getString(handyparken,"");
	  	
	      
		// Only a non-empty number triggers sending; all other values are read regardless.
		if(handyparken_number.length() != 0)
		{
			sendSMS(handyparken_number, businessauto,parkschein,zcheck,Wappenchosen,kennzeichenstring);			
		}
		else
		{
			
			// Uses the receiver's Context, so the Toast shows even though no Activity is involved.
			Toast.makeText(context,"Bitte geben Sie eine Telefonnummer unter Einstellungen ein!",
							Toast.LENGTH_LONG).show();
		
		}
    }   
    private void sendSMS(String handyparken_number, String businessauto, int parkschein, String zcheck, String Wappenchosen, String kennzeichenstring) {

	 SmsManager smsManager = SmsManager.getDefault();
	 // Format is prefix+number, space, zone, space, city, "*", plate; e.g. business on, 60, "Z2
	 // Linz", plate "L1" gives "B60 Z2 Linz*L1". Null sent and delivery intents mean the result of
	 // sending is never reported back.
	 smsManager.sendTextMessage(handyparken_number, null, businessauto+parkschein + " " + zcheck + " " + Wappenchosen + "*" + kennzeichenstring, null, null);
	    }
    
}
