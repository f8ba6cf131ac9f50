/*
 * A title-less loading Dialog, built only through createDialog. The constructor inflates the
 * layout and keeps its message view, so setMessage can change the text at any time.
 */
package com.mireno.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.mireno.android.R;

/**
 * Loading dialog: a spinner above a message, on a dark panel without title.
 */
public class TXProgressDialog extends Dialog {

	private TextView txtMessage;

	private TXProgressDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView; once content is added, Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tx_progress_dialog);
		// A transparent window background hides the default dialog frame, so only the layout's own
		// panel shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		txtMessage = (TextView) findViewById(R.id.txProgressMessage);
	}

	public static TXProgressDialog createDialog(Context context) {
		return new TXProgressDialog(context);
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
	}
}
