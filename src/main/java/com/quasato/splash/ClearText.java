/*
 * Shows a clear icon on the right while the field has focus and text, and updates it on every
 * focus or text change. A tap inside the icon's bounds empties the field.
 */
package com.quasato.splash;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: while it has focus and text, a clear icon shows on its right; a tap on the icon
 * empties it. setShakeAnimation() shakes it to point at an empty field.
 */
public class ClearText extends EditText {

	private Drawable mClearDrawable;

	public ClearText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An icon set as drawableRight in the layout takes priority over the default icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.search_clear_normal);
		}
		// setCompoundDrawables uses the drawable's own bounds. Without them the icon would be
		// drawn with zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept, and only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is non-null only while the icon is visible, so taps are ignored while
		// it is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标上
			if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 晃动输入框,提示它还是空的
	 */
	public void setShakeAnimation() {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator(5) runs the 10 px move back and forth five times within the 1000 ms.
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		startAnimation(shake);
	}
}
