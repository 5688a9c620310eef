package com.premnirmal.Magnet;

import android.view.View;

/**
 * Stand-in for the floating-icon library's callback, with the members that FileObserverService
 * implements. The stand-in Magnet reports onMove and onIconClick.
 */
public interface IconCallback {
    void onMove(float x, float y);

    void onFlingAway();

    void onIconClick(View icon, float iconXPose, float iconYPose);

    void onIconDestroyed();
}
