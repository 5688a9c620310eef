/*
 * This stub calls only onMove and onIconClick. It never calls onFlingAway or onIconDestroyed,
 * which IconCallback also declares, because it has no fling handling and destroy() removes the
 * view without any callback.
 */
package com.premnirmal.Magnet;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Stand-in for the floating-icon library, which no registry here serves. A small working floating
 * icon with only the members FileObserverService calls: show() adds the icon view as an overlay
 * at the initial position, a drag moves it and reports onMove, a tap reports onIconClick, and with
 * stick-to-wall the icon snaps to the nearer side of the screen when released. The remove view
 * settings are accepted and not used.
 */
public class Magnet implements View.OnTouchListener {

    private final Context context;
    private final WindowManager windowManager;
    private View iconView;
    private IconCallback iconCallback;
    private boolean shouldStickToWall;
    private int initialX, initialY;
    private WindowManager.LayoutParams layoutParams;
    private boolean isShown;

    private float downRawX, downRawY;
    private int downX, downY;
    private boolean isDragging;

    private Magnet(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void show() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = initialX;
        layoutParams.y = initialY;
        iconView.setOnTouchListener(this);
        windowManager.addView(iconView, layoutParams);
        isShown = true;
    }

    public void setPosition(int x, int y) {
        if (isShown) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(iconView, layoutParams);
        }
    }

    /**
     * Removes the icon. A second call does nothing.
     */
    public void destroy() {
        if (isShown) {
            isShown = false;
            windowManager.removeView(iconView);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    setPosition(downX + (int) dx, downY + (int) dy);
                    iconCallback.onMove(layoutParams.x, layoutParams.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    iconCallback.onIconClick(view, event.getRawX(), event.getRawY());
                } else if (shouldStickToWall) {
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    boolean nearerLeft = layoutParams.x + iconView.getWidth() / 2 < screenWidth / 2;
                    setPosition(nearerLeft ? 0 : screenWidth - iconView.getWidth(), layoutParams.y);
                    iconCallback.onMove(layoutParams.x, layoutParams.y);
                }
                break;
        }
        return true;
    }

    public static class Builder {
        private final Magnet magnet;

        private Builder(Context context) {
            magnet = new Magnet(context);
        }

        public Builder setIconView(View iconView) {
            magnet.iconView = iconView;
            return this;
        }

        public Builder setIconCallback(IconCallback iconCallback) {
            magnet.iconCallback = iconCallback;
            return this;
        }

        public Builder setShouldShowRemoveView(boolean shouldShowRemoveView) {
            return this;
        }

        public Builder setRemoveIconResId(int removeIconResId) {
            return this;
        }

        public Builder setRemoveIconShadow(int removeIconShadow) {
            return this;
        }

        public Builder setRemoveIconShouldBeResponsive(boolean removeIconShouldBeResponsive) {
            return this;
        }

        public Builder setShouldStickToWall(boolean shouldStickToWall) {
            magnet.shouldStickToWall = shouldStickToWall;
            return this;
        }

        public Builder setInitialPosition(int x, int y) {
            magnet.initialX = x;
            magnet.initialY = y;
            return this;
        }

        public Magnet build() {
            return magnet;
        }
    }
}
