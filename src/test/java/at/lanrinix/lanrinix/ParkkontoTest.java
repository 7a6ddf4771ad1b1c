/*
 * Exercises the Parkkonto screen: topping up, asking for the balance by SMS and showing the reply.
 * It also covers the settings for business tickets and the spoken expiry reminder. Every test
 * passes the licence first and starts with no recorded SMS. Settings are checked by reopening the
 * screen and by a due booking, since both read them back from per-key preference files.
 */
package at.lanrinix.lanrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParkkontoTest {

	private static final String NUMBER = "06641234567";

	private AlarmManagerActivity main;

	@Before
	public void startApp() {
		// Cleared so that lastSms is null unless this test sent something.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		main = Phone.startAccepted().get();
	}

	private Activity openKonto() {
		return Phone.open(main, R.id.parkguthaben);
	}

	@Test
	public void topUpNeedsAnAmountOf10To60AndSendsIt() {
		Activity konto = openKonto();
		View aufladen = konto.findViewById(R.id.button1);

		// An amount below 10 disables the top-up button, colours it red and puts the range message
		// on the field.
		Phone.type(konto, R.id.editText1, "5");
		assertFalse(aufladen.isEnabled());
		assertEquals(Color.RED, ((ColorDrawable) aufladen.getBackground()).getColor());
		assertEquals("Der Aufladebetrag muss zwischen 10 und 60 Stunden sein!",
				((EditText) konto.findViewById(R.id.editText1)).getError().toString());

		// 20 lies within 10 to 60, so the button turns green and enabled. Pressing it sends A
		// followed by the amount.
		Phone.type(konto, R.id.editText1, "20");
		assertTrue(aufladen.isEnabled());
		assertEquals(Color.GREEN, ((ColorDrawable) aufladen.getBackground()).getColor());
		aufladen.performClick();
		assertEquals("082820200", Phone.lastSms().getDestinationAddress());
		assertEquals("A20", Phone.lastSms().getText());
	}

	@Test
	public void balanceQueryNeedsANumberAndShowsTheReply() {
		// The controller is kept so the screen can be destroyed at the end and its receivers
		// checked.
		ActivityController<? extends Activity> controller = Phone.openController(main, R.id.parkguthaben);
		Activity konto = controller.get();
		konto.findViewById(R.id.abfragen).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ERROR", shadowOf(error).getTitle().toString());
		// Without a number, the query shows ERROR and sends nothing.
		assertNull(Phone.lastSms());

		// Saving happens on the Kennzeichen screen, so onResume is called by hand to make this
		// screen read the number again.
		Phone.savePlateAndNumber(konto, "W12345A", NUMBER);
		((Parkkonto) konto).onResume();
		assertEquals(NUMBER, Phone.text(konto, R.id.handyparken));
		// Queried twice so that the check below, one added dialog per reply, also covers a
		// repeated query.
		konto.findViewById(R.id.abfragen).performClick();
		konto.findViewById(R.id.abfragen).performClick();
		assertEquals(NUMBER, Phone.lastSms().getDestinationAddress());
		assertEquals("?", Phone.lastSms().getText());

		int shown = ShadowDialog.getShownDialogs().size();
		// An SMS from any number but the stored one adds no dialog.
		Phone.receiveSms("06999999999", "Werbung", null);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		// The reply from the stored number is shown unchanged in a dialog titled Parkguthaben.
		Phone.receiveSms(NUMBER, "Ihr Guthaben betraegt 12 Stunden", null);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Parkguthaben", shadowOf(reply).getTitle().toString());
		assertEquals("Ihr Guthaben betraegt 12 Stunden", shadowOf(reply).getMessage().toString());

		// After destroy, no receiver of the Parkkonto class or its inner classes may stay
		// registered.
		controller.destroy();
		assertTrue(shadowOf(main.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(wrapper -> wrapper.getBroadcastReceiver().getClass().getName().startsWith("at.lanrinix.lanrinix.Parkkonto")));
	}

	@Test
	public void accountSettingsAreStoredAndShownOnReopening() {
		Activity konto = openKonto();
		View minutes = konto.findViewById(R.id.edittextablaufxminuten);
		// The minutes field and its save button (button16) stay hidden until the reminder box is
		// ticked.
		assertEquals(View.INVISIBLE, minutes.getVisibility());
		konto.findViewById(R.id.checkBoxBusinessChecked).performClick();
		konto.findViewById(R.id.checkBoxTellMeWhen).performClick();
		assertEquals(View.VISIBLE, minutes.getVisibility());
		assertEquals(View.VISIBLE, konto.findViewById(R.id.button16).getVisibility());
		// With nothing saved, the field shows 0.
		assertEquals("0", Phone.text(konto, R.id.edittextablaufxminuten));
		Phone.type(konto, R.id.edittextablaufxminuten, "5");
		konto.findViewById(R.id.button16).performClick();
		// Saving an empty field shows an error and keeps the 5 saved before, as reopening shows.
		Phone.type(konto, R.id.edittextablaufxminuten, "");
		konto.findViewById(R.id.button16).performClick();
		assertEquals("Bitte geben Sie die Minuten vor Ablauf ein!",
				((EditText) minutes).getError().toString());

		Activity again = openKonto();
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxBusinessChecked)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxTellMeWhen)).isChecked());
		assertEquals("5", Phone.text(again, R.id.edittextablaufxminuten));
		again.findViewById(R.id.checkBoxTellMeWhen).performClick();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.edittextablaufxminuten).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.button16).getVisibility());
		// Unticking the box on its own stores false. The read defaults to true, so a missing write
		// would fail.
		assertFalse(openKonto().getSharedPreferences("AblaufTellMeWhen", 0).getBoolean("AblaufTellMeWhen", true));

		Phone.savePlateAndNumber(main, "W12345A", NUMBER);
		// The business box ticked above makes a due 15-minute booking start with B15.
		Phone.dueBooking(main, 15);
		assertTrue(Phone.lastSms().getText().startsWith("B15 "));
	}
}
