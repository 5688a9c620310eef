/*
 * Builds a one-shot effect through a fluent chain of setters that fill fields in any order, then
 * startAnimation does all the work. It snapshots the target into a bitmap and wraps it in a
 * circular ImageView added to the decor view. It then animates that view's X, Y and scale together
 * in one AnimatorSet. Screen positions are made relative to the decor view so the copy lines up
 * wherever the window sits. A caller's listener, when set, is attached before the listener that
 * takes the copy away.
 */
package com.norritor.statusdownloader.Utils.Animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Flies a round copy of the target view's picture from where the target is to the centre of the
 * destination view, shrinking it on the way, over the activity's window. The copy is removed when
 * the move ends.
 */
public class CircleAnimationUtil {
    /**
     * Final size as a fraction of the start size, so an 80-pixel circle ends 16 pixels across.
     */
    private static final float END_SCALE = 0.2f;

    private Activity activity;
    private View targetView;
    private View destView;
    /**
     * Milliseconds passed to AnimatorSet.setDuration; left unset it stays 0 and the move jumps
     * straight to its end values.
     */
    private int moveDuration;
    private Animator.AnimatorListener animationListener;

    public CircleAnimationUtil attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CircleAnimationUtil setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public CircleAnimationUtil setMoveDuration(int moveDuration) {
        this.moveDuration = moveDuration;
        return this;
    }

    public CircleAnimationUtil setDestView(View destView) {
        this.destView = destView;
        return this;
    }

    public CircleAnimationUtil setAnimationListener(Animator.AnimatorListener animationListener) {
        this.animationListener = animationListener;
        return this;
    }

    public void startAnimation() {
        // activity, targetView and destView are dereferenced without checks, so their setters must
        // run before this; only the listener is optional.
        final ViewGroup windowView = (ViewGroup) activity.getWindow().getDecorView();
        // The copy is a square of the target's shorter side, so a 120x80 target gives an 80x80
        // circle.
        int size = Math.min(targetView.getWidth(), targetView.getHeight());

        //Round copy of the target's picture.
        Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the target's current pixels; the bitmap needs a laid-out target, since
        // Bitmap.createBitmap throws for a zero width or height.
        targetView.draw(new Canvas(bitmap));
        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        circle.setCircular(true);
        final ImageView circleView = new ImageView(activity);
        circleView.setImageDrawable(circle);

        //Start over the target's centre, end over the destination's centre.
        int[] windowLocation = new int[2];
        int[] targetLocation = new int[2];
        int[] destLocation = new int[2];
        windowView.getLocationOnScreen(windowLocation);
        targetView.getLocationOnScreen(targetLocation);
        destView.getLocationOnScreen(destLocation);
        // Left edge that centres the square over the target: target at screen x 300, window at 0,
        // width 120, size 80 gives 300 + 20 = 320.
        float startX = targetLocation[0] - windowLocation[0] + (targetView.getWidth() - size) / 2f;
        float startY = targetLocation[1] - windowLocation[1] + (targetView.getHeight() - size) / 2f;
        // The destination centring uses the target-based size because the copy keeps that layout
        // size and only its scale changes; scaling about the default centre pivot keeps the
        // shrinking circle centred on the destination.
        float endX = destLocation[0] - windowLocation[0] + (destView.getWidth() - size) / 2f;
        float endY = destLocation[1] - windowLocation[1] + (destView.getHeight() - size) / 2f;

        // The decor view is a FrameLayout, so these parameters give the copy size by size pixels
        // at its top-left corner until setX and setY move it.
        windowView.addView(circleView, new FrameLayout.LayoutParams(size, size));
        circleView.setX(startX);
        circleView.setY(startY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(circleView, View.X, startX, endX),
                ObjectAnimator.ofFloat(circleView, View.Y, startY, endY),
                ObjectAnimator.ofFloat(circleView, View.SCALE_X, 1f, END_SCALE),
                ObjectAnimator.ofFloat(circleView, View.SCALE_Y, 1f, END_SCALE));
        animatorSet.setDuration(moveDuration);
        if (animationListener != null) {
            animatorSet.addListener(animationListener);
        }
        // Added after the caller's listener, so the caller hears the end while the copy is still
        // in the window, and the copy is removed right after.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                windowView.removeView(circleView);
            }
        });
        animatorSet.start();
    }
}
