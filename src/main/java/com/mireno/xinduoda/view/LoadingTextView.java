package com.mireno.xinduoda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The play screen's loading percentage: a TextView the screen sets as loading goes on.
 */
public class LoadingTextView extends TextView {

	public LoadingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
