package com.norritor.statusdownloader.Utils.Animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Animates a group of views between one shared point and the positions they had after their first
 * layout. The x, y and layout-params lists are filled in the same order as the view array, so
 * index i always refers to the same view.
 */
public class MoveViewXYAnimation {

    /**
     * Duration in milliseconds used by the short expand and collapse calls.
     */
    private final long DEFAULT_DURATION = 500;
    private View[] views;
    private ArrayList<ViewGroup.LayoutParams> paramsList = new ArrayList<>();
    private ArrayList<Float> currentX = new ArrayList<>();
    private ArrayList<Float> currentY = new ArrayList<>();

    /**
     * Multiple Views Position Animation
     *
     * @param onReadyListener onReady() callback will be called once the Views' original positions have been recorded after layout
     * @param v               array of views you want to animate.
     */
    public MoveViewXYAnimation(final OnReadyListener onReadyListener, final View... v) {
        // With a null or empty array no listener is registered, so onReady() is never called.
        init(onReadyListener, v);
    }

    private void init(final OnReadyListener onReadyListener, final View... v) {
        try {
            this.views = v;

            if (v != null && v.length > 0) {
                // Positions are read only after a layout pass, because getX()/getY() are not final
                // before that. Only the first view's observer is watched, on the assumption that
                // all views are laid out in the same pass.
                v[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older versions only
                        // have removeGlobalOnLayoutListener. The listener is removed first so that
                        // positions are recorded only once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            v[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            v[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        for (int i = 0; i < v.length; i++) {
                            paramsList.add(v[i].getLayoutParams());
                            currentX.add(v[i].getX());
                            currentY.add(v[i].getY());
                        }

                        //call onReady() listener
                        if (onReadyListener != null)
                            onReadyListener.onReady();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places every view on the same point without animating, and returns this for chaining.
     */
    public MoveViewXYAnimation setViewPositionXY(float x, float y) {
        //move to new x and y
        try {
            for (int i = 0; i < views.length; i++) {
                views[i].setX(x);
                views[i].setY(y);
            }
        } catch (Exception e) {
        }

        return this;
    }

    /**
     * Expand the View(s) from the given X and Y position back to their original position.
     *
     * @param xNewPosition new x position
     * @param yNewPosition new y position
     */

    public void expand(float xNewPosition, float yNewPosition) {
        expand(xNewPosition, yNewPosition, DEFAULT_DURATION, 0, null);
    }

    /**
     * Expand the View(s) from the given X and Y position back to their original position.
     *
     * @param xNewPosition        new x position
     * @param yNewPosition        new y position
     * @param duration            new duration
     * @param offset              offset between each two views start position. You need to set it in ms to see the effect
     * @param onAnimationDoneList listener
     */

    public void expand(float xNewPosition, float yNewPosition, long duration, int offset, final AnimationDoneListener onAnimationDoneList) {

        // Call this only after onReady(). Until then the lists are empty, the get calls below
        // throw, and the catch swallows the error, leaving the views at the new point.
        try {

            //move to new x and y
            for (int i = 0; i < views.length; i++) {
                views[i].setX(xNewPosition);
                views[i].setY(yNewPosition);
            }

            //set animation X and Y for each View
            ArrayList<ObjectAnimator> objectAnimators = new ArrayList<>();
            for (int i = 0; i < views.length; i++) {
                // Animators are added in x, y pairs per view; the staggering below relies on this
                // order.
                objectAnimators.add(ObjectAnimator.ofFloat(views[i], "x", currentX.get(i)));
                objectAnimators.add(ObjectAnimator.ofFloat(views[i], "y", currentY.get(i)));
            }

            ObjectAnimator animators[] = new ObjectAnimator[objectAnimators.size()];
            objectAnimators.toArray(animators);

            AnimatorSet animSetXY = new AnimatorSet();

            //play all animations together
            animSetXY.playTogether(animators);
            // The set's duration applies to every child animator.
            animSetXY.setDuration(duration);

            //stagger each view's X & Y animations by offset
            if (offset > 0) {
                int counter = 0;
                for (int i = 0; i < animSetXY.getChildAnimations().size(); i++) {
                    // A new delay step starts at each even index, so a view's x and y animations
                    // share one delay. The first view is delayed too. For example, offset 100 with
                    // 3 views gives delays 100, 100, 200, 200, 300, 300.
                    if (i % 2 == 0)
                        counter += offset;
                    animSetXY.getChildAnimations().get(i).setStartDelay(counter);
                }
            }

            animSetXY.start();

            animSetXY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (onAnimationDoneList != null) {
                        onAnimationDoneList.onDone();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (onAnimationDoneList != null) {
                        onAnimationDoneList.onDone();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            //restore Views LayoutParams
            for (int i = 0; i < views.length; i++) {
                // Reapplies the layout params captured after the first layout.
                views[i].setLayoutParams(paramsList.get(i));
            }

        } catch (Exception e) {
        }
    }

    /**
     * Collapse the View(s) from their original position to new X and Y position.
     *
     * @param xNewPosition new x position
     * @param yNewPosition new y position
     */

    public void collapse(float xNewPosition, float yNewPosition) {
        collapse(xNewPosition, yNewPosition, DEFAULT_DURATION, 0, null);
    }

    /**
     * Collapse the View(s) from their original position to new X and Y position.
     *
     * @param toXValue           new x position
     * @param toYValue           new y position
     * @param duration           new duration
     * @param offset             offset between each two views start position. You need to set it in ms to see the effect
     * @param onAnimationDoneLis listener
     */

    public void collapse(float toXValue, float toYValue, final long duration, int offset, final AnimationDoneListener onAnimationDoneLis) {

        try
        {
            // Below API 21 this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                //move back to original x and y
                for (int i = 0; i < views.length; i++) {
                    // Moves each view back to its recorded position so the animation always starts
                    // from there.
                    views[i].setX(currentX.get(i));
                    views[i].setY(currentY.get(i));
                }

                ArrayList<ObjectAnimator> objectAnimators = new ArrayList<>();
                for (int i = 0; i < views.length; i++) {
                    objectAnimators.add(ObjectAnimator.ofFloat(views[i], "x", toXValue));
                    objectAnimators.add(ObjectAnimator.ofFloat(views[i], "y", toYValue));
                }

                ObjectAnimator animators[] = new ObjectAnimator[objectAnimators.size()];
                objectAnimators.toArray(animators);

                AnimatorSet animSetXY = new AnimatorSet();

                //play all animations together
                animSetXY.playTogether(animators);
                animSetXY.setDuration(duration);

                //stagger each view's X & Y animations by offset
                if (offset > 0) {
                    int counter = 0;
                    // Uses the same even-index stepping as in expand: view k starts at
                    // (k+1)*offset.
                    for (int i = 0; i < animSetXY.getChildAnimations().size(); i++) {
                        if (i % 2 == 0)
                            counter += offset;
                        animSetXY.getChildAnimations().get(i).setStartDelay(counter);
                    }
                }

                //start animation
                animSetXY.start();

                animSetXY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (onAnimationDoneLis != null) {
                            onAnimationDoneLis.onDone();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        if (onAnimationDoneLis != null) {
                            onAnimationDoneLis.onDone();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                //restore Views LayoutParams
                for (int i = 0; i < views.length; i++) {
                    views[i].setLayoutParams(paramsList.get(i));
                }
            }
        }catch (Exception e){

        }


    }

    /**
     * Listeners
     */
    public interface OnReadyListener {
        void onReady();
    }

    public interface AnimationDoneListener {
        void onDone();
    }
}
