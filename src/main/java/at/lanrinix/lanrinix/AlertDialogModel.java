/*
 * Keeps a context, title and message, and each showAlertDialog call builds and shows a new dialog
 * from them.
 */
package at.lanrinix.lanrinix;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog with a title, a message and an OK button that closes it.
 */
public class AlertDialogModel {

	private final Context context;
	private final String title;
	private final String message;

	public AlertDialogModel(Context context, String title, String message) {
		this.context = context;
		this.title = title;
		this.message = message;
	}

	public void showAlertDialog() {
		// With a null listener, OK does nothing beyond the dialog's own dismiss on click.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
