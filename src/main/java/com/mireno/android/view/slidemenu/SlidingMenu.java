package com.mireno.android.view.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the activity's content. attachToActivity moves the content into this layout,
 * setMenu inflates the menu below it, and toggle() slides the content right (leaving the behind
 * offset of it showing, dimmed by the fade degree, with the shadow at its left edge) or back. While
 * the menu is open a tap on the visible content closes it.
 */
public class SlidingMenu extends FrameLayout {

	/** Mode 0: the menu is on the left (the only mode). */
	private static final int LEFT = 0;
	/** Touch modes of the content above (0 margin, 1 full screen): a tap on it closes an open
	 *  menu, except with 2 (none). */
	private static final int TOUCHMODE_NONE = 2;
	/** attachToActivity styles: 0 slides the whole window, 1 only the content below the title. */
	private static final int SLIDING_WINDOW = 0;

	private View mMenu;
	private View mContent;
	private Drawable mShadow;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchModeAbove;
	private boolean mOpen;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalArgumentException("only the left menu mode (0) is supported");
		}
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	/**
	 * Puts this layout in place of the activity's content (style 1) or of the decor view's
	 * child (style 0), with that view above the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW
				? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		if (content.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			content.setBackground(a.getDrawable(0));
			a.recycle();
		}
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		mMenu.setVisibility(mOpen ? VISIBLE : INVISIBLE);
		addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		mOpen = !mOpen;
		if (mMenu != null) {
			mMenu.setVisibility(mOpen ? VISIBLE : INVISIBLE);
		}
		if (mContent != null) {
			mContent.setTranslationX(mOpen ? Math.max(0, getWidth() - mBehindOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMenu != null) {
			// The menu is as wide as the part of the screen the open content leaves free.
			mMenu.measure(MeasureSpec.makeMeasureSpec(
					Math.max(0, getMeasuredWidth() - mBehindOffset), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOpen && mContent != null) {
			mContent.setTranslationX(Math.max(0, w - mBehindOffset));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mOpen || mContent == null) {
			return;
		}
		int left = (int) mContent.getTranslationX();
		if (mFadeDegree > 0) {
			canvas.save();
			canvas.clipRect(left, 0, getWidth(), getHeight());
			canvas.drawARGB((int) (mFadeDegree * 255), 0, 0, 0);
			canvas.restore();
		}
		if (mShadow != null) {
			int shadowWidth = mShadow.getIntrinsicWidth() > 0 ? mShadow.getIntrinsicWidth()
					: (int) (8 * getResources().getDisplayMetrics().density);
			mShadow.setBounds(left - shadowWidth, 0, left, getHeight());
			mShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mOpen && mTouchModeAbove != TOUCHMODE_NONE && mContent != null
				&& ev.getX() >= mContent.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mOpen || mTouchModeAbove == TOUCHMODE_NONE) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return true;
	}
}
