package com.norritor.statusdownloader.Utils.DialogUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;

/**
 * based custom dialog which display dialog in full screen and having animation
 */
public abstract class BaseCustomDialogFullScreenAnimation extends Dialog    {

    private AnimationOptions animationOption = null;
    public Context context;
    private View parentViewForAnimation;

    public BaseCustomDialogFullScreenAnimation(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDialogComponents();

        startAnimation();

    }

    private void setDialogComponents() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Override width/height so the dialog fills the screen
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Make the window background transparent
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Below Lollipop, hide the title and its divider.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            findViewById(android.R.id.title).setVisibility(View.GONE);

            findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setVisibility(View.GONE);
        }
    }

    /**
     * Start custom animation
     */
    private void startAnimation(){
        try {
            // A plain show() leaves the option null, so there is no enter animation and dismiss
            // closes immediately.
            if(animationOption == null)  return;

            parentViewForAnimation = getParentViewForAnimation(animationOption.isAnimate);

            if(animationOption.isAnimate && parentViewForAnimation != null) {
                // The set is attached rather than started, so it runs when the view is first
                // drawn.
                if(animationOption.enterAnimationSet != null)    parentViewForAnimation.setAnimation(animationOption.enterAnimationSet);
            }

        }catch (Exception ignored){

        }
    }

    /**
     * Custom Animation before exit the dialog
     * @apiNote If it is animated, then it will invoke the Exit Animation Set otherwise invoke default !
     */
    private void exitAnimation(){
        try {
            if(animationOption != null && animationOption.isAnimate && parentViewForAnimation != null) {
                if(animationOption.exitAnimationSet != null){
                    parentViewForAnimation.startAnimation(animationOption.exitAnimationSet);
                    // The listener is attached after startAnimation so the dialog closes only when
                    // the exit set ends; until then the window stays open and receives input.
                    parentViewForAnimation.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Dialog's own dismiss is called directly; calling this class's
                            // dismiss() here would re-enter exitAnimation and start the exit set
                            // again.
                            BaseCustomDialogFullScreenAnimation.super.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }else   super.dismiss();

            }else   super.dismiss();

        }catch (Exception ignored){
            // Any failure while starting the exit animation still closes the dialog immediately.
            super.dismiss();
        }
    }

    /**
     * Invoke when your dismiss this dialog, Then it which add some animation before dismiss this
     * dialog
     * IF your dialog is not animated then it will call it's default dismiss method
     */
    @Override
    public void dismiss(){
        // Every dismiss request, including ones raised by the framework, goes through the exit
        // animation instead of closing at once.
        exitAnimation();
    }

    /**
     * Public show method which, pass animation option
     * and open the dialog
     * @param  animationOption  pass default Animation or set animation option
     */
    public void showWithAnimation(AnimationOptions animationOption){
        // The option must be stored before show(), because show() runs onCreate, which reads it.
        // onCreate runs only on the first show of an instance, so a later call on the same dialog
        // does not replay the enter animation.
        this.animationOption = animationOption;
        show();
    }

    /**
     * Abstract Method Which return parent layout view (which need to be animate), It is different based
     * on how you define your dialog layout
     * this method is very useful when you have multiple view and you are not defining this effects
     * in particular or parent view
     *
     * So every time when dialog animation start, it will animate that parent dialog. being fully size
     * @param isAnimationEnable whether the dialog is going to be animated
     * @return Parent view of your dialog which need to be animate !
     */
    public abstract View getParentViewForAnimation(boolean isAnimationEnable);

    /**
     * This AnimationOptions is model which handle dialog animation option
     * here, user can define custom options too !
     */
    public static class AnimationOptions   {

        private boolean isAnimate;
        private long durationMillis = 350;
        private float animStartFromX, animStartFromY;
        private AnimationSet enterAnimationSet = new AnimationSet(true), exitAnimationSet = new AnimationSet(true);

        /**
         * Call this constructor if you need to animate the whole dialog starting from the given point
         * @param animStartFromX horizontal position from where animation is starting
         * @param animationStartFromY vertical position from where animation is starting
         */
        public AnimationOptions(float animStartFromX, float animationStartFromY) {
            this.animStartFromX = animStartFromX;
            this.animStartFromY = animationStartFromY;
            // The start point must be stored before the default animations are built, because each
            // one captures its pivot when it is created.
            initDefaultAnimation();
            isAnimate = true;
        }

        /**
         * USE this constructor when the animation should start from a particular view;
         * passing null disables the animation
         * @param view view from where animation is starting
         */
        public AnimationOptions(View view) {

            if(view != null){
                findAndStoreXY(view);
                initDefaultAnimation();
                isAnimate = true;
            }else  isAnimate = false;
        }

        /**
         * Initialise default Animation and add it with enter and exit animation set.
         */
        private void initDefaultAnimation() {

            enterAnimationSet.addAnimation(getScaleInAnimation());
            enterAnimationSet.addAnimation(getFadeInAnimation());
            enterAnimationSet.addAnimation(getRotateLeftToRightAnimation());
            // The sets were created to share their interpolator, so this easing replaces any on
            // the child animations.
            enterAnimationSet.setInterpolator(new DecelerateInterpolator());

            exitAnimationSet.addAnimation(getScaleOutAnimation());
            exitAnimationSet.addAnimation(getFadeOutAnimation());
            exitAnimationSet.addAnimation(getRotateRightToLeftAnimation());
            exitAnimationSet.setInterpolator(new AccelerateInterpolator());
        }

        /**
         * Finding the X, and Y positioning of the custom View
         * which was using for the animation.
         * @param view CustomView which is using for animation
         */
        private void findAndStoreXY(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            animStartFromX = location[0];
            animStartFromY = location[1];
            // The pivot is the view's horizontal centre and its top edge. For example, a view at
            // (100, 400) that is 80 px wide gives (140, 400). Pivots are pixel offsets from the
            // animated view's top-left, so screen coordinates line up only because the window
            // fills the screen.
            animStartFromX += view.getWidth()/2;
        }

        public AnimationSet getEnterAnimationSet() {
            return enterAnimationSet;
        }

        /**
         * Passing null turns off only the enter animation; the exit animation is unaffected.
         */
        public AnimationOptions setEnterAnimationSet(AnimationSet enterAnimationSet) {
            this.enterAnimationSet = enterAnimationSet;
            return this;
        }

        public AnimationSet getExitAnimationSet() {
            return exitAnimationSet;
        }

        public AnimationOptions setExitAnimationSet(AnimationSet exitAnimationSet) {
            this.exitAnimationSet = exitAnimationSet;
            return this;
        }

        public Animation getScaleInAnimation(){
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, animStartFromX, animStartFromY);
            scaleAnimation.setDuration(durationMillis);
            scaleAnimation.setFillAfter(true);
            return scaleAnimation;
        }

        public Animation getScaleOutAnimation(){
            // FillAfter keeps the view at zero size between the end of the animation and the
            // close.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f,1f, 0f, animStartFromX, animStartFromY);
            scaleAnimation.setDuration(durationMillis);
            scaleAnimation.setFillAfter(true);
            return scaleAnimation;
        }

        public Animation getFadeInAnimation(){
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f );
            fadeIn.setDuration(durationMillis);
            return fadeIn;
        }

        public Animation getFadeOutAnimation(){
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            // This duration is fixed at 450 ms rather than durationMillis, so the exit set lasts
            // about 450 ms before the dialog closes.
            fadeOut.setDuration(450);
            return fadeOut;
        }

        public Animation getRotateLeftToRightAnimation(){
            return getRotateAnimation(20f, 0f);
        }

        public Animation getRotateRightToLeftAnimation(){
            return getRotateAnimation(0f, 20f);
        }

        public Animation getRotateAnimation(float startFromDegree, float endToDegree){
            RotateAnimation rotate = new RotateAnimation(startFromDegree, endToDegree,
                    animStartFromX, animStartFromY);    // this X and Y is horizontal and vertical position from where animation is starting
            rotate.setDuration(durationMillis);
            return rotate;
        }

    }
}
