/*
 * Static helpers that run short view animations: a press-to-shrink touch effect, fades, zooms, red
 * or custom color flashes on backgrounds and text, rotations, slide expand and collapse, staggered
 * bounce-ins, group moves and a circular reveal. Each method builds fresh animation objects from
 * its arguments and either starts them or attaches them to the view, so the class keeps no state
 * between calls. Where a listener is passed, it is called when the animation finishes, and some
 * methods also call it on repeat or cancel. The two nested interfaces at the end carry that
 * completion signal back to callers. Several methods return the animator they started so the
 * caller can cancel an endless loop.
 */
package com.norritor.statusdownloader.Utils.Animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.norritor.statusdownloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and two nested callback interfaces; there are no fields.
 */
public class ViewAnimateUtils {

    /**
     * Chooses how far a pressed view shrinks. setOnTouchZoomOutListener maps SMALL to 0.99, NORMAL
     * to 0.97, BIG to 0.95 and EXTRA_BIG to 0.9 of the view's size.
     */
    public enum ScaleSize {
        SMALL,
        NORMAL,
        BIG,
        EXTRA_BIG
    }

    /**
     * Maps the ScaleSize to a factor and delegates to the float overload; a null view does
     * nothing. scaleSize must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    public static void setOnTouchZoomOutListener(final View v, ScaleSize scaleSize) {
        if (v != null) {
            // 0.99 is both the starting value and the SMALL value, so the factor stays at 0.99 if
            // no case matches.
            float scale = 0.99f;
            switch (scaleSize) {
                case SMALL:
                    scale = 0.99f;
                    break;
                case NORMAL:
                    scale = 0.97f;
                    break;
                case BIG:
                    scale = 0.95f;
                    break;
                case EXTRA_BIG:
                    scale = 0.9f;
                    break;
            }
            setOnTouchZoomOutListener(v, scale);
        }
    }

    /**
     * Replaces any OnTouchListener on v with one that shrinks it around its center while it is
     * pressed and restores it on release. With 0.95, a 200 px wide button is drawn 190 px wide
     * while held.
     */
    public static void setOnTouchZoomOutListener(final View v, float scaleValue) {
        if (v != null) {
            final Animation anim = new ScaleAnimation(
                    1f, scaleValue, 1f, scaleValue,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // fillAfter keeps the shrunken size once the 50 ms animation is over, so the view
            // stays small for as long as the finger is down instead of springing back.
            anim.setFillAfter(true);
            anim.setDuration(50);
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only the listed actions change anything; other events, such as moves or
                    // extra pointers going down, fall through and leave the current scale in
                    // place.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_HOVER_ENTER:
                        case MotionEvent.ACTION_BUTTON_PRESS:
                            v.startAnimation(anim);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_EXIT:
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            // clearAnimation drops the transform held by fillAfter, so the view is
                            // drawn at full size again at once.
                            v.clearAnimation();
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own click and
                    // long-click handling still runs after the shrink starts.
                    return false;
                }
            });
        }
    }

    /**
     * Attaches the platform fade_out animation with setAnimation, which schedules it to run when v
     * is next drawn rather than starting it immediately. When it ends, the listener runs first and
     * then v becomes INVISIBLE, keeping its layout space.
     */
    public static void fadeOutViewAnimation(Context context, final View v, final AnimationDoneListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        v.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationDone();
                }
                // A view Animation changes only how the view is drawn, not its real alpha, so
                // without this the view would pop back to full opacity after the fade.
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                v.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Scales v from full size down to nothing around its center over duration ms. It stays shrunk
     * afterwards because of fillAfter, while its visibility and layout remain unchanged. The
     * listener is called on end and also on any repeat.
     */
    public static void zoomOutWithListener(final View v, long duration, final AnimationDoneListener listener) {
        if (v != null) {
            Animation zoomOut = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            zoomOut.setFillAfter(true);
            zoomOut.setDuration(duration);
            v.startAnimation(zoomOut);
            zoomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationDone();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationDone();
                    }
                }
            });
        }
    }

    /**
     * The reverse of zoomOutWithListener: it grows v from zero to full size around its center.
     * Starting it replaces the zero-scale transform held by an earlier zoom-out.
     */
    public static void zoomInWithListener(final View v, long duration, final AnimationDoneListener listener) {
        if (v != null) {
            Animation zoomIn = new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            zoomIn.setFillAfter(true);
            zoomIn.setDuration(duration);
            v.startAnimation(zoomIn);
            zoomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationDone();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationDone();
                    }
                }
            });
        }
    }

    /**
     * Plays the app's shake_buzz_rotate animation resource once on v. Its motion and timing come
     * from that resource, and a null view is ignored.
     */
    public static void setShakeRotateViewAnimation(Context context, View v) {
        if (v != null) {
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.shake_buzz_rotate);
            v.startAnimation(rotate);
        }
    }

    /**
     * Plays the bounce_zoom_in resource once on v, doing nothing for a null view.
     */
    public static void setBounceZoomAnimation(Context context, View v) {
        if (v != null) {
            Animation bounceZoom = AnimationUtils.loadAnimation(context, R.anim.bounce_zoom_in);
            v.startAnimation(bounceZoom);
        }
    }

    /**
     * Plays the zoom_bounce_in_extra resource once on v, doing nothing for a null view.
     */
    public static void setBounceZoomExtraAnimation(Context context, View v) {
        if (v != null) {
            Animation bounceZoom = AnimationUtils.loadAnimation(context, R.anim.zoom_bounce_in_extra);
            v.startAnimation(bounceZoom);
        }
    }

    /**
     * Overload that leaves the background at the fade's final color instead of switching to the
     * theme's selectable background.
     */
    public static void setFadeInOutBackgroundRedColorAnimation(final Context context, final View v) {
        setFadeInOutBackgroundRedColorAnimation(context, v, false);
    }

    /**
     * Sets the background to holo red light and fades it back to its starting color over 1.5 s
     * through the view's backgroundColor property. If isSetSelectableItemBackground is true, the
     * theme's selectableItemBackground is put back once the fade ends.
     */
    public static void setFadeInOutBackgroundRedColorAnimation(final Context context, final View v,
                                                               final boolean isSetSelectableItemBackground) {
        if (v != null) {
            // Only a plain ColorDrawable gives a color to return to. Any other background, or
            // none, fades to 0, which is fully transparent. setBackgroundColor also replaces a
            // non-color drawable with a new ColorDrawable.
            int originalColor = 0;
            final Drawable background = v.getBackground();
            if (background instanceof ColorDrawable) {
                originalColor = ((ColorDrawable) background).getColor();
            }
            // ArgbEvaluator blends each color channel separately, so red turns smoothly into the
            // target color rather than stepping through unrelated integer values.
            ObjectAnimator colorFade = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(),
                    ContextCompat.getColor(context, android.R.color.holo_red_light), originalColor);
            colorFade.setDuration(1500);
            colorFade.start();
            colorFade.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fade replaces the background with plain colors. Resolving
                    // selectableItemBackground from the theme and setting its resourceId brings
                    // back the pressed-state highlight.
                    if (isSetSelectableItemBackground) {
                        TypedValue outValue = new TypedValue();
                        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        v.setBackgroundResource(outValue.resourceId);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Fades both the text color and the hint color from holo red light back to their current
     * values over 1.5 s. The two animators start together so they move in step. A null view or one
     * that is not a TextView is ignored.
     */
    public static void setFadeInOutTextRedColorAnimation(final Context context, final View v) {
        if (v != null && v instanceof TextView) {
            TextView textView = (TextView) v;
            // getCurrentTextColor is the color for the present state only. Because
            // setTextColor(int) is called on every frame, the view ends with this single color
            // instead of any state list it had.
            int textColor = textView.getCurrentTextColor();
            int hintTextColor = textView.getCurrentHintTextColor();

            ValueAnimator textColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    ContextCompat.getColor(context, android.R.color.holo_red_light), textColor);
            textColorAnimator.setDuration(1500);
            // A ValueAnimator has no target property, so each frame's blended color is applied by
            // hand here.
            textColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    ((TextView) v).setTextColor((int) animator.getAnimatedValue());
                }
            });
            textColorAnimator.start();

            ValueAnimator textHintColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    ContextCompat.getColor(context, android.R.color.holo_red_light), hintTextColor);
            textHintColorAnimator.setDuration(1500);
            textHintColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    ((TextView) v).setHintTextColor((int) animator.getAnimatedValue());
                }
            });
            textHintColorAnimator.start();
        }
    }

    /**
     * Animates the TextView's textColor through the given colors in order over duration ms. For
     * example, red then white then red flashes white and back. The values go straight to ofObject
     * and must be Integer colors, because the textColor setter takes an int.
     */
    public static void setFadeInOutTextCustomColorAnimation(View v, long duration, Object... objects) {
        if (v != null && v instanceof TextView) {
            TextView textView = (TextView) v;
            ObjectAnimator colorAnimator = ObjectAnimator.ofObject(textView, "textColor", new ArgbEvaluator(), objects);
            colorAnimator.setDuration(duration);
            colorAnimator.start();
        }
    }

    /**
     * Overload that does not restore the selectable item background when the animation ends.
     */
    public static ObjectAnimator setBackgroundColorChangeAnimation(final Context context, final View v,
                                                                   long duration, boolean isRepeatForever, Object... objects) {
        return setBackgroundColorChangeAnimation(context, v, duration, isRepeatForever, false, objects);
    }

    /**
     * Animates the background through the given colors and returns the started animator, or null
     * for a null view. With isRepeatForever it loops without end, jumping from the last color back
     * to the first on each restart, so the caller must cancel it. Cancelling an Animator also
     * fires onAnimationEnd, which is when the optional background restore runs.
     */
    public static ObjectAnimator setBackgroundColorChangeAnimation(final Context context, final View v,
                                                                   long duration, boolean isRepeatForever,
                                                                   final boolean isSetSelectableItemBackground, Object... objects) {
        if (v != null) {
            ObjectAnimator colorAnimator = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), objects);
            colorAnimator.setDuration(duration);
            if (isRepeatForever) {
                colorAnimator.setRepeatCount(Animation.INFINITE);
                colorAnimator.setRepeatMode(ValueAnimator.RESTART);
                // The linear interpolator is set only for endless loops, giving each cycle even
                // pacing. A one-shot run keeps ObjectAnimator's default accelerate-decelerate
                // easing.
                colorAnimator.setInterpolator(new LinearInterpolator());
            }
            colorAnimator.start();
            colorAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isSetSelectableItemBackground) {
                        TypedValue outValue = new TypedValue();
                        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        v.setBackgroundResource(outValue.resourceId);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            return colorAnimator;
        }
        return null;
    }

    /**
     * Full-turn overload that rotates from 0 to 360 degrees; returns null for a null view.
     */
    public static ObjectAnimator continuouslyRotateViewAnimation(View v, long duration, boolean isRepeatForever) {
        if (v != null) {
            return continuouslyRotateViewAnimation(v, duration, isRepeatForever, 0, 360);
        }
        return null;
    }

    /**
     * Rotates v through its rotation property from startDegree to endDegree over duration ms and
     * returns the running animator. When repeating, each cycle restarts at startDegree. For 0 to
     * 360 this is seamless, because both angles look the same.
     */
    public static ObjectAnimator continuouslyRotateViewAnimation(View v, long duration, boolean isRepeatForever,
                                                                 float startDegree, float endDegree) {
        if (v != null) {
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(v, "rotation",
                    startDegree, endDegree);
            if (isRepeatForever) {
                rotateAnimator.setRepeatCount(Animation.INFINITE);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
            rotateAnimator.setDuration(duration);
            // Linear timing keeps the angular speed constant, so a repeating spin does not slow
            // down at each cycle boundary.
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
            return rotateAnimator;
        }
        return null;
    }

    /**
     * Configures a CircleAnimationUtil with the activity, the target and destination views and a
     * 350 ms move, then starts it. When it ends, any view animation left on targetView is cleared.
     */
    public static void saveStatusMoveAnimation(Activity activity, final View targetView, @NonNull View destView) {
        new CircleAnimationUtil()
                .attachActivity(activity)
                .setTargetView(targetView)
                .setMoveDuration(350)
                .setDestView(destView)
                .setAnimationListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        targetView.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .startAnimation();
    }

    // Expand and collapse view
    public static void viewExpandBottomToTopAnimation(final View view, final int durationMilliSecond,
                                                      final ExpandCollapseListener listener) {
        // The view is made visible first so that it can be laid out. If its height is still 0, for
        // example because it was GONE, post defers the slide until after layout; otherwise the
        // slide would start at translation 0 and show no movement.
        view.setVisibility(View.VISIBLE);
        if (view.getHeight() > 0) {
            slideUpNow(view, durationMilliSecond, listener);
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    slideUpNow(view, durationMilliSecond, listener);
                }
            });
        }
    }

    /**
     * Places the view one full height below its resting spot and animates it up to translation 0
     * while raising alpha to 1. A 300 px tall view starts at translationY 300 and ends at 0. On
     * end, visibility and alpha are set again before the listener is called.
     */
    private static void slideUpNow(final View view, final int durationMilliSecond, final ExpandCollapseListener listener) {
        view.setTranslationY(view.getHeight()); // move view down by its own height
        // Each view has a single ViewPropertyAnimator, so this setListener replaces the listener
        // left by an earlier collapse on the same view.
        view.animate()
                .translationY(0)
                .setDuration(durationMilliSecond)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                        view.setAlpha(1.0f);
                        if (listener != null) {
                            listener.onAnimationDone();
                        }
                    }
                });
    }

    /**
     * Slides the view down by its current height with FastOutSlowIn easing. Then it sets GONE and
     * resets translationY to 0, so the next expand starts from the resting position, and calls the
     * listener last. A view with height 0 does not move but still ends GONE.
     */
    public static void viewCollapseTopToBottomAnimation(final View view, final int durationMilliSecond,
                                                        final ExpandCollapseListener listener) {
        view.animate().setInterpolator(new FastOutSlowInInterpolator())
                .translationY(view.getHeight()) // slide view to bottom
                .setDuration(durationMilliSecond)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        view.setTranslationY(0);
                        if (listener != null) {
                            listener.onAnimationDone();
                        }
                    }
                });
    }

    // Sequential views animation
    public static void sequentialBounceZoomAnimation(Context context, long durationOffset, View... views) {
        // Gives each view its own bounce_zoom_in animation with start offsets that grow by
        // durationOffset. With 100 ms and three views, the offsets are 0, 100 and 200 ms. A null
        // or empty array does nothing.
        if (views != null && views.length > 0) {
            List<Animation> animations = new ArrayList<>();
            boolean isFirst = true;
            long startOffset = 0;
            for (int i = 0; i < views.length; i++) {
                // A new Animation is loaded per view because one instance holds a single start
                // offset and timing state; sharing one would make all views move together.
                Animation bounceZoom = AnimationUtils.loadAnimation(context, R.anim.bounce_zoom_in);
                if (isFirst) {
                    startOffset = 0;
                    isFirst = false;
                } else {
                    startOffset = startOffset + durationOffset;
                }
                bounceZoom.setStartOffset(startOffset);
                animations.add(bounceZoom);
            }
            for (int i = 0; i < views.length; i++) {
                final View v = views[i];
                final Animation animation = animations.get(i);
                // setAnimation only schedules the animation, so each starts when its view is next
                // drawn. The offsets count from that moment.
                v.setAnimation(animation);
            }
        }
    }

    // Horizontal progress animation with speed
    public static void ProgressBarHorizontalAnimation(final ProgressBar progressBar, final int startProgress, final int endProgress,
                                                      final int speed) {
        // A worker thread steps the progress from startProgress up to endProgress - 1. It sleeps
        // speed ms before each step, so larger values are slower. For example, 0 to 100 at 20 ms
        // takes about 2 s. If startProgress is at least endProgress, nothing changes.
        new Thread() {
            public void run() {
                for (int i = startProgress; i < endProgress; i++) {
                    try {
                        Thread.sleep(speed);
                        progressBar.setProgress(i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Sets up imageView's property animator to move it to the absolute position (toXPosition,
     * toYPosition) and raise alpha by 1 over duration ms. A ViewPropertyAnimator starts on the
     * next frame by itself, so the returned object is for further tuning. The start action shows
     * the view at alpha 0.1, and the end action pins the exact final coordinates.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static ViewPropertyAnimator getStepMoveAnimation(final ImageView imageView, float startX, float startY,
                                                            final float toXPosition, final float toYPosition,
                                                            int duration, int index) {
        ViewPropertyAnimator animator = imageView.animate().x(toXPosition).y(toYPosition)
                .alphaBy(1f).setDuration(duration);
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                imageView.setX(toXPosition);
                imageView.setY(toYPosition);
            }
        });
        animator.withStartAction(new Runnable() {
            @Override
            public void run() {
                imageView.setAlpha(0.1f);
                imageView.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Jumps every view to (xPos, yPos) and then animates all of them together back to where they
     * were, so they appear to fly out from one point. It runs only on Lollipop or later. Every
     * view's layout params must be RelativeLayout.LayoutParams: a failed cast throws, is caught
     * and printed, and views moved earlier in the loop stay at (xPos, yPos).
     */
    public static void moveViewsFromXY(float xPos, float yPos, View... views) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ArrayList<RelativeLayout.LayoutParams> lp = new ArrayList<>();
                ArrayList<Float> oldXAxisArrayList = new ArrayList<>();
                ArrayList<Float> oldYAxisArrayList = new ArrayList<>();

                for (int i = 0; i < views.length; i++) {
                    // Positions and params are recorded before the jump, so index i in each list
                    // always refers to views[i].
                    lp.add((RelativeLayout.LayoutParams) views[i].getLayoutParams());
                    oldXAxisArrayList.add(views[i].getX());
                    oldYAxisArrayList.add(views[i].getY());
                    views[i].setX(xPos);
                    views[i].setY(yPos);
                }
                ArrayList<Animator> animatorArrayList = new ArrayList<>();

                for (int i = 0; i < views.length; i++) {
                    // A single-value ofFloat starts from the property's current value, which is
                    // xPos after the jump. An old x of 300 with xPos 0 animates from 0 to 300.
                    animatorArrayList.add(ObjectAnimator.ofFloat(views[i], "x", oldXAxisArrayList.get(i)));
                    animatorArrayList.add(ObjectAnimator.ofFloat(views[i], "Y", oldYAxisArrayList.get(i)));
                }

                // Converting to ObjectAnimator[] works because every element added above is an
                // ObjectAnimator.
                final ObjectAnimator[] animatorSet = animatorArrayList.toArray(new ObjectAnimator[animatorArrayList.size()]);
                AnimatorSet bouncer = new AnimatorSet();
                bouncer.playTogether(animatorSet);

                bouncer.start();

                for (int i = 0; i < views.length; i++) {
                    // Each view's own params object is set back on it, which requests a new layout
                    // pass while the animators run.
                    views[i].setLayoutParams(lp.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides every view from where it is now to the same point (toXPos, toYPos). It has the same
     * Lollipop and RelativeLayout requirements as moveViewsFromXY.
     */
    public static void moveViewsToXY(float toXPos, float toYPos, View... views) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ArrayList<RelativeLayout.LayoutParams> lp = new ArrayList<>();
                ArrayList<Float> oldXAxisArrayList = new ArrayList<>();
                ArrayList<Float> oldYAxisArrayList = new ArrayList<>();

                for (int i = 0; i < views.length; i++) {
                    lp.add((RelativeLayout.LayoutParams) views[i].getLayoutParams());
                    oldXAxisArrayList.add(views[i].getX());
                    oldYAxisArrayList.add(views[i].getY());
                }
                ArrayList<Animator> animatorArrayList = new ArrayList<>();

                for (int i = 0; i < views.length; i++) {
                    // With one target value, each animator starts from that view's current
                    // position, so views at different places all meet at the same point.
                    animatorArrayList.add(ObjectAnimator.ofFloat(views[i], "x", toXPos));
                    animatorArrayList.add(ObjectAnimator.ofFloat(views[i], "Y", toYPos));
                }

                final ObjectAnimator[] animatorSet = animatorArrayList.toArray(new ObjectAnimator[animatorArrayList.size()]);
                AnimatorSet bouncer = new AnimatorSet();
                bouncer.playTogether(animatorSet);

                bouncer.start();

                for (int i = 0; i < views.length; i++) {
                    views[i].setLayoutParams(lp.get(i));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a params cast, is printed rather than thrown, so the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Animator circularRevealAnimation(final View sourceView, final View revealView, long duration,
                                                   final ActivityTransitionUtils.AnimationCompleteListener listener) {
        // Needs both views and a positive duration; otherwise it returns null without changing
        // visibility.
        if (sourceView != null && revealView != null && duration > 0) {
            int centerX, centerY;
            int[] sourceLocation = new int[2];
            sourceView.getLocationOnScreen(sourceLocation);
            int[] revealLocation = new int[2];
            revealView.getLocationOnScreen(revealLocation);
            // This is the center of sourceView relative to revealView, as the reveal expects. For
            // example, a 100 px wide view at screen x 40 revealing itself gives centerX 50.
            centerX = sourceLocation[0] - revealLocation[0] + sourceView.getWidth() / 2;
            centerY = sourceLocation[1] - revealLocation[1] + sourceView.getHeight() / 2;

            // The diagonal of revealView is the farthest any point can be from a center inside it,
            // so the circle ends up covering the whole view. For 300 by 400 px, the radius is 500.
            float finalRadius = (float) Math.hypot(revealView.getWidth(), revealView.getHeight());

            Animator anim = ViewAnimationUtils.createCircularReveal(revealView, centerX, centerY, 0, (int) finalRadius);
            anim.setDuration(duration);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            // The view is made visible before the reveal starts, since a reveal on a hidden view
            // would show nothing.
            revealView.setVisibility(View.VISIBLE);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (listener != null) {
                        listener.onAnimationDone();
                    }
                }

                // Cancelling an Animator fires onAnimationCancel and then onAnimationEnd, so after
                // a cancel the listener is reached from both callbacks.
                @Override
                public void onAnimationCancel(Animator animator) {
                    if (listener != null) {
                        listener.onAnimationDone();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if (listener != null) {
                        listener.onAnimationDone();
                    }
                }
            });
            // The started animator is returned so the caller can cancel or watch it.
            anim.start();
            return anim;
        }
        return null;
    }

    /**
     * Called by the slide expand and collapse methods after the view's final visibility, alpha or
     * translation has been set.
     */
    public interface ExpandCollapseListener {
        void onAnimationDone();
    }

    /**
     * Called by the fade and zoom helpers. fadeOutViewAnimation calls it before hiding the view.
     */
    public interface AnimationDoneListener {
        void onAnimationDone();

    }

}
