package com.mireno.android.view.slidemenu;

import android.app.Activity;
import android.content.Context;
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

	private View mMenu;
	private View mContent;
	private Drawable mShadow;
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mOpen;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		// 0, the left menu: the only mode
	}

	public void setTouchModeAbove(int touchMode) {
		// 0 (margin): a tap on the visible content closes an open menu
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
	 * Puts this layout in place of the activity's content (style 1, the only one used), with that
	 * view above the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		mMenu.setVisibility(INVISIBLE);
		addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		mOpen = !mOpen;
		mMenu.setVisibility(mOpen ? VISIBLE : INVISIBLE);
		mContent.setTranslationX(mOpen ? Math.max(0, getWidth() - mBehindOffset) : 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The menu is as wide as the part of the screen the open content leaves free.
		mMenu.measure(MeasureSpec.makeMeasureSpec(
				Math.max(0, getMeasuredWidth() - mBehindOffset), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOpen) {
			mContent.setTranslationX(Math.max(0, w - mBehindOffset));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mOpen) {
			return;
		}
		int left = (int) mContent.getTranslationX();
		canvas.save();
		canvas.clipRect(left, 0, getWidth(), getHeight());
		canvas.drawARGB((int) (mFadeDegree * 255), 0, 0, 0);
		canvas.restore();
		mShadow.setBounds(left - mShadow.getIntrinsicWidth(), 0, left, getHeight());
		mShadow.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mOpen && ev.getX() >= mContent.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mOpen) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return true;
	}
}
