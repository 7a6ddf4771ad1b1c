/*
 * Reads and writes single typed values, each in a private preferences file named after its key and
 * opened anew on every call.
 */
package at.lanrinix.lanrinix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each setting in the preferences file named like its key, under that key, so that the
 * screens reading getSharedPreferences(key) directly see the same value. The context is used
 * only when a method is called, so the model can be built in a field initialiser.
 */
public class SharedPreferenceModel {

	private final Context context;

	public SharedPreferenceModel(Context context) {
		this.context = context;
	}

	/**
	 * The key serves as both the file name and the entry name.
	 */
	private SharedPreferences preferences(String key) {
		return context.getSharedPreferences(key, Context.MODE_PRIVATE);
	}

	/**
	 * commit finishes the write before returning, so a read that follows sees the value.
	 */
	public void saveBooleanSharedPreference(String key, boolean value) {
		preferences(key).edit().putBoolean(key, value).commit();
	}

	/**
	 * Absent keys read as false, 0 or the empty string, so an unsaved setting cannot be told apart
	 * from a saved default.
	 */
	public boolean getBooleanSharedPreference(String key) {
		return preferences(key).getBoolean(key, false);
	}

	public void saveIntSharedPreference(String key, int value) {
		preferences(key).edit().putInt(key, value).commit();
	}

	public int getIntSharedPreference(String key) {
		return preferences(key).getInt(key, 0);
	}

	public String getStringSharedPreference(String key) {
		return preferences(key).getString(key, "");
	}
}
