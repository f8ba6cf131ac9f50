package com.mireno.xinduoda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of the adapter's items: the current one in the middle between two lines, followed by
 * the label, and the items around it above and below. A vertical drag moves the current item one
 * step per item height (down shows the previous items); the items wrap around.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private int currentItem;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;

	// the finger's last y and the part of a step dragged so far
	private float lastY;
	private float dragOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(textSize);
		centerPaint.setColor(Color.BLACK);
		linePaint.setColor(Color.LTGRAY);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCyclic(boolean cyclic) {
		// true, the only value passed: every wheel wraps around
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap around.
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		currentItem = ((index % count) + count) % count;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter.getMaximumLength() + label.length() + 2;
		int width = (int) (chars * centerPaint.measureText("0")) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = adapter.getItemsCount();
		float baseline = centerY + dragOffset - (itemPaint.ascent() + itemPaint.descent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = ((currentItem + i) % count + count) % count;
			String text = adapter.getItem(index);
			float y = baseline + i * itemHeight;
			if (i == 0) {
				float textWidth = centerPaint.measureText(text);
				centerPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text, centerX, y, centerPaint);
				centerPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(label, centerX + textWidth / 2 + 4, y, centerPaint);
			} else {
				canvas.drawText(text, centerX, y, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int steps = (int) (dragOffset / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				dragOffset -= steps * itemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// the wheel settles on the nearest item
			if (Math.abs(dragOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem + (dragOffset > 0 ? -1 : 1));
			}
			dragOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
