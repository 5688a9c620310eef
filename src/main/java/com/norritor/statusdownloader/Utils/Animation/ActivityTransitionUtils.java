/*
 * Starts activities with a shared-element scene transition on Lollipop and later, and lets the
 * started activity learn when its shared-element enter transition is over. On older versions the
 * activity starts without the transition and the end callback fires at once. Callers can therefore
 * run the same code on every version.
 */
package com.norritor.statusdownloader.Utils.Animation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.transition.Transition;
import android.util.Pair;
import android.view.View;

public class ActivityTransitionUtils {


    /**
     * Each pair links a view to its transition name; the started activity's views need matching
     * names for the shared-element animation to connect them.
     */
    public static void makeSceneTransitionAnimation(
            Activity activity,
            Intent intent,
            Pair<View, String>... sharedElements) {

        // Lollipop imageview animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity,
                    sharedElements);
            activity.startActivity(intent, options.toBundle());
        } else {
            // Below Lollipop the shared elements are ignored.
            activity.startActivity(intent);
        }

    }


    /**
     * The listener must be added before the enter transition ends, or onAnimationDone will not be
     * called from it.
     */
    public static void setTransitionEndListener(
            Activity activity,
            AnimationCompleteListener animationCompleteListener) {

        // Lollipop imageview animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    animationCompleteListener.onAnimationDone();

                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    // Cancellation also reports done, so the caller proceeds whether the
                    // transition finishes or is interrupted.
                    animationCompleteListener.onAnimationDone();
                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        } else{
            // Runs synchronously, before this method returns, because there is no transition to
            // wait for.
            animationCompleteListener.onAnimationDone();
        }

    }

    public interface AnimationCompleteListener {
        void onAnimationDone();
    }
}
