/*
 * Builds its layout in code, without a layout resource. A vertical LinearLayout, centered and
 * filling the dialog's window, holds the spinner and the text view.
 */
package com.mireno.xinduoda.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A full-screen waiting dialog: a spinner and, when set, a line of text under it.
 */
public class WaitDialog extends Dialog {

	private final TextView waitText;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		waitText = new TextView(context);
		waitText.setTextColor(Color.WHITE);
		// Hidden as GONE rather than INVISIBLE, so until text is set the spinner alone is
		// centered.
		waitText.setVisibility(View.GONE);
		layout.addView(waitText);
		setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** null or "" hides the text. */
	public void setWaitText(String text) {
		waitText.setText(text);
		// The text is set first, then shown only if it is non-empty, so setWaitText("") both
		// clears the text and hides it.
		waitText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
