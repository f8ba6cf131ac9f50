/*
 * Draws one circle per page of the attached pager's adapter, as a row centred in the view, and
 * fills the circle of the current page. setViewPager must run before the view is measured or
 * drawn, because getPageCount reads the pager's adapter. Only onPageSelected changes the drawing.
 * Every pager callback goes on to the outside listener without a null check, so
 * setOnPageChangeListener must be called before the pager sends events.
 */
package com.mireno.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled and the others
 * outlined. It becomes the pager's page change listener and forwards every event to the listener
 * given through setOnPageChangeListener.
 */
public class TXPageIndicator extends View implements OnPageChangeListener {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;

	private ViewPager viewPager;
	private OnPageChangeListener listener;
	private int currentPage;

	public TXPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// At density 2 the radius is 8 px and the gap is 20 px.
		radius = 4 * density;
		gap = 10 * density;
		fillPaint.setColor(0xffffffff);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(0xffffffff);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener the pager had, so other code gets page events only through
		// setOnPageChangeListener.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		// The page count sets the width, so a new pager needs a new measure as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getPageCount() {
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// For 3 pages at density 2 with no padding: 3*2*8 + 2*20 + 2 = 90 px wide and 2*8 + 2 = 18
		// px high. The stroke, 2 px wide, reaches 1 px past the radius on each side.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ (count - 1) * gap + 2);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		float rowWidth = count * 2 * radius + (count - 1) * gap;
		// x is the centre of the first dot: the left padding, plus half the free space, plus one
		// radius. For a width of 90 and a row of 88, x = 0 + 1 + 8 = 9.
		float x = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
			// Centres are one diameter plus one gap apart: 16 + 20 = 36 px at density 2.
			x += 2 * radius + gap;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// currentPage is set before invalidate, so the redraw fills the new page's dot.
		currentPage = position;
		invalidate();
		listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		listener.onPageScrollStateChanged(state);
	}
}
