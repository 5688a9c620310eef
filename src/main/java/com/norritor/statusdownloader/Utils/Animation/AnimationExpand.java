/*
 * Animates views in and out in two ways. Expand and collapse change the layout height frame by
 * frame through a custom Animation, so the surrounding views reflow. The slide methods move the
 * view with translationY through ViewPropertyAnimator and leave its layout size unchanged. Each
 * method accepts an optional AnimationDoneListener that is called when the animation ends, and the
 * height-based methods use a height-derived duration when none is given.
 */
package com.norritor.statusdownloader.Utils.Animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class AnimationExpand {

    public static void expandViewTopToBottom(final View view){
        // A duration of 0 selects the height-based default, and no listener is attached.
        expandViewTopToBottom(view,0,null);
    }

    public static void expandViewTopToBottom(final View view,long duration, final AnimationDoneListener listener) {
        if (view != null) {

            // Measures the natural height at the parent's width while the view may still be
            // hidden, giving the target of the expansion.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = view.getMeasuredHeight();

            // Starts at 1px before becoming visible, so the view does not show at full height
            // before the first animation frame.
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the last frame the height becomes WRAP_CONTENT rather than the fixed
                    // pixel count, so the view can still resize with its content afterwards.
                    // Earlier frames scale linearly: targetHeight 300 at interpolatedTime 0.5
                    // gives 150px.
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? RelativeLayout.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Expansion speed of 1dp/ms
            if(duration>0){
                a.setDuration(duration);
            }else {
                // The duration in ms equals the height in dp: 300px at density 2.0 gives 150 ms. A
                // view that measures 0 gets a 0 duration.
                a.setDuration(
                        (int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
            }
            view.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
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

                }
            });
        }
    }


    public static void collapseViewBottomToTop(final View v){
        collapseViewBottomToTop(v,0,null);
    }


    public static void collapseViewBottomToTop(final View v,long duration,final AnimationDoneListener listener) {
        if (v != null) {
            // Starts from the height measured in the last layout pass, so the view must have been
            // measured already. A measured height of 0 yields a 0-ms collapse.
            final int initialHeight = v.getMeasuredHeight();

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The view ends as GONE rather than at height 0, so its layout params keep the
                    // last shrinking value. expandViewTopToBottom re-measures the view and resets
                    // the height, so it still works after a collapse.
                    if (interpolatedTime == 1) {
                        v.setVisibility(View.GONE);
                    } else {
                        // With initialHeight 200 at interpolatedTime 0.25, the height becomes 200
                        // - 50 = 150px.
                        v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // 1dp/ms
            if (duration > 0) {
                a.setDuration(duration);
            } else{
                a.setDuration(
                        (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));

            }
            v.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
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
                }
            });
        }
    }


    public static void  viewExpandBottomToTopAnimation(final View  view,final int durationMilliSecond, final AnimationDoneListener listener)
    {
        // The view is made visible first so it can be laid out. If it has no height yet, the slide
        // is posted so that it runs later from the message queue, once layout has had a chance to
        // give it a height.
        view.setVisibility(View.VISIBLE);
        if(view.getHeight()> 0)
        {
            slideUpNow(view, durationMilliSecond, listener);
        }
        else
        {
            view.post(new Runnable() {
                @Override
                public void run() {
                    slideUpNow(view,durationMilliSecond,listener);
                }
            });
        }
    }

    private static void slideUpNow(final View view,int durationMilliSecond,final AnimationDoneListener listener)
    {
        // Offsets the view by its own height, so it starts fully below its laid-out position and
        // animates back to 0.
        view.setTranslationY(view.getHeight());
        // Alpha animates toward 1, so a view left transparent fades in while one that is already
        // opaque just slides.
        view.animate().translationY(0).setDuration(durationMilliSecond).alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setVisibility(View.VISIBLE);
                        view.setAlpha(1);
                        if(listener!=null) {
                            listener.onAnimationDone();
                        }
                    }
                });
    }

    public static void viewCollapseTopToBottomAnimation(final View view,int durationMilliSecond,final AnimationDoneListener listener)
    {
        // Slides the view down by its own height. The method does not wait for layout, so a view
        // with height 0 does not move before it is hidden.
        view.animate() .setInterpolator(new FastOutSlowInInterpolator()).translationY(view.getHeight()).setDuration(durationMilliSecond)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setVisibility(View.GONE);
                        // Resets the translation after hiding, so a later slide-up starts from the
                        // laid-out position.
                        view.setTranslationY(0);
                        if(listener!=null) {
                            listener.onAnimationDone();
                        }
                    }
                });
    }


    /**
     * Shared by all the animation methods here, and any of them accepts null in its place.
     */
    public interface AnimationDoneListener{
        void onAnimationDone();
    }
}
