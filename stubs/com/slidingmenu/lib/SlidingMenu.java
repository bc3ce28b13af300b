/*
 * Small working replacement for the SlidingMenu library (not served as a usable jar): a
 * FrameLayout holding the behind (menu) view under the above (content) view. toggle() opens the
 * menu from the left over the width less the behind offset, sliding the content aside with a
 * shadow at its edge, and closes it again. Only the members that the app calls.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;

    private View behind, above;
    private int behindOffset, shadowWidth;
    private Drawable shadowDrawable;
    private boolean open;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View view) {
        behind = view;
        behind.setVisibility(open ? VISIBLE : INVISIBLE);
        addView(behind, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBehindOffset(behindOffset);
    }

    public void setContent(View view) {
        above = view;
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        if (behind != null) {
            ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
            behind.requestLayout();
        }
    }

    public void setFadeDegree(float degree) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void toggle() {
        open = !open;
        int menuWidth = getResources().getDisplayMetrics().widthPixels - behindOffset;
        if (behind != null) {
            behind.setVisibility(open ? VISIBLE : INVISIBLE);
        }
        if (above != null) {
            above.setTranslationX(open ? menuWidth : 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (open && above != null && shadowDrawable != null) {
            int left = (int) above.getTranslationX();
            shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
