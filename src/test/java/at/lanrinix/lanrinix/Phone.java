/*
 * Helpers acting as user and network. They build each activity through a Robolectric controller by
 * following the intent the previous screen started, type into and read fields, and inject
 * broadcasts. Sent SMS are read back from the SmsManager shadow, while received ones are encoded
 * as raw PDUs and broadcast. After each broadcast the main looper is idled, because receivers run
 * there and tests assert right afterwards.
 */
package at.lanrinix.lanrinix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;

/**
 * What a user does on the phone: starting the app, the action-bar menu, typing, and SMS that
 * arrive.
 */
final class Phone {

	private Phone() {
	}

	/** Starts the app at its launcher, the licence, and accepts it. */
	@SuppressWarnings("unchecked")
	static ActivityController<AlarmManagerActivity> startAccepted() {
		// setup takes the licence screen through create, start and resume before its accept button
		// is pressed.
		Eula eula = Robolectric.buildActivity(Eula.class).setup().get();
		eula.findViewById(R.id.button1).performClick();
		// The cast holds because accepting starts AlarmManagerActivity, as the licence test
		// asserts.
		return (ActivityController<AlarmManagerActivity>) nextController(eula);
	}

	private static ActivityController<? extends Activity> nextController(Activity from) {
		// Takes and removes the latest intent the screen started; if there is none, reading its
		// component throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// The new screen is built with that intent, so any extras reach it.
			return Robolectric.buildActivity(screen, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Picks an item of the action-bar menu and builds the screen that it opens. */
	static Activity open(Activity from, int itemId) {
		return openController(from, itemId).get();
	}

	/** As open, with the screen's controller, to take it further through its lifecycle. */
	static ActivityController<? extends Activity> openController(Activity from, int itemId) {
		// Goes through the screen's own onOptionsItemSelected, which starts the target screen.
		shadowOf(from).clickMenuItem(itemId);
		return nextController(from);
	}

	/** Stores plate and Handyparken number in the Kennzeichen menu. */
	static void savePlateAndNumber(Activity from, String plate, String number) {
		// Opens the Kennzeichen screen from the given one and presses its Save, so the values land
		// in the files the app reads.
		Activity menu = open(from, R.id.contacts);
		type(menu, R.id.kennzeichen, plate);
		type(menu, R.id.handyparken, number);
		menu.findViewById(R.id.btn_save).performClick();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Hands a due booking of the given minutes on as IntentServiceManager does. */
	static void dueBooking(Activity main, int minutes) {
		// Broadcasts key "0" and the minutes under IntentServiceManager's extra names. Idling then
		// runs the matching receivers on the main looper.
		main.sendBroadcast(new Intent(ResponseReceiver.ACTION_RESP).addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(IntentServiceManager.KEY, "0").putExtra(IntentServiceManager.VALUE, minutes));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for work on other threads. */
	static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// At most 100 tries 50 ms apart, about five seconds. It idles each time so that
		// main-thread work posted from another thread can run.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Returns the last check, which is false if the condition still fails after all tries.
		return condition.getAsBoolean();
	}

	/** Delivers an incoming SMS as the phone does, with receivers that need the given permission. */
	static void receiveSms(String from, String body, String permission) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { deliverPdu(from, body) });
		// With a permission, only receivers that hold it get the broadcast; null delivers it to
		// all.
		RuntimeEnvironment.getApplication().sendBroadcast(intent, permission);
		idle();
	}

	/** A GSM SMS-DELIVER PDU in the default 7-bit alphabet (plain ASCII letters, digits, space, ':'). */
	static byte[] deliverPdu(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81); // unknown numbering plan
		// Digits go in pairs, low nibble first, and an odd count is padded with F. So 06641234567
		// becomes six bytes, the first being 0x60.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol identifier
		pdu.write(0x00); // 7-bit default alphabet
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x51, 0x41, 0x03, 0x00, 0x00 }); // 2026-12-15 14:30:00
		// The length counts characters, not packed bytes.
		pdu.write(body.length());
		int bits = 0;
		int buffer = 0;
		for (char c : body.toCharArray()) {
			// Each char's low seven bits are appended at the current bit offset, and full bytes
			// are written as they fill. For example, Hi packs to 0xC8 0x34.
			buffer |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(buffer & 0xff);
				buffer >>= 8;
				bits -= 8;
			}
		}
		// The bits left over from the last char go out as a final byte.
		if (bits > 0) {
			pdu.write(buffer);
		}
		return pdu.toByteArray();
	}
}
