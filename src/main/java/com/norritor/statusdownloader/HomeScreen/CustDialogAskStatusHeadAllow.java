/*
 * Shows a full-screen dialog with a transparent background that asks whether to allow a status
 * head, offering never, cancel and allow choices through CustomClickListener. onCreate inflates
 * the layout, then sizes the window, binds the views and click handlers, and finally starts a
 * repeating ripple animation around the logo. The dialog does not act on a choice itself: each
 * button passes the dialog to the listener, which decides what happens next, including whether to
 * dismiss it.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.Animation.ViewAnimateUtils;

public class CustDialogAskStatusHeadAllow extends Dialog implements View.OnClickListener {
    /**
     * Kept so the ripple callbacks can pass a Context to the fade-out animation.
     */
    private Context context;
    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private CustomClickListener listener;
    private ImageView iv_ChatHeadMain_logo;
    private View v_ChatHeadMain_ripple1, v_ChatHeadMain_ripple2;
    private TextView tv_CustDialogAskStatusHeadAllow_never, tv_CustDialogAskStatusHeadAllow_cancel, tv_CustDialogAskStatusHeadAllow_allow;

    public CustDialogAskStatusHeadAllow(Context context, CustomClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because setDialogComponents and initialize both look up
        // views with findViewById; the animation runs last because it uses the views bound by
        // initialize.
        setContentView(R.layout.cust_dialog_ask_status_head_allow);
        setDialogComponents();
        initialize();
        startAnimationForHighlightHead();
    }

    private void setDialogComponents() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the window's other settings and overrides only the
        // width and height, so the window fills the screen.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // Removes the default dialog background so only the layout's own drawing shows across the
        // full-screen window.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Older platforms show a default dialog title and divider; hide them
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(android.R.id.title).setVisibility(View.GONE);
            // The title divider id is resolved by name at runtime rather than through an android.R
            // constant.
            findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setVisibility(View.GONE);
        }
    }

    private void initialize() {
        tv_CustDialogAskStatusHeadAllow_never = findViewById(R.id.tv_CustDialogAskStatusHeadAllow_never);
        tv_CustDialogAskStatusHeadAllow_cancel = findViewById(R.id.tv_CustDialogAskStatusHeadAllow_cancel);
        tv_CustDialogAskStatusHeadAllow_allow = findViewById(R.id.tv_CustDialogAskStatusHeadAllow_allow);
        iv_ChatHeadMain_logo = findViewById(R.id.iv_ChatHeadMain_logo);
        v_ChatHeadMain_ripple1 = findViewById(R.id.v_ChatHeadMain_ripple1);
        v_ChatHeadMain_ripple2 = findViewById(R.id.v_ChatHeadMain_ripple2);

        tv_CustDialogAskStatusHeadAllow_never.setOnClickListener(this);
        tv_CustDialogAskStatusHeadAllow_cancel.setOnClickListener(this);
        tv_CustDialogAskStatusHeadAllow_allow.setOnClickListener(this);
    }

    private void startAnimationForHighlightHead() {
        // The logo zooms in once, with the value 180 and no listener, and the ripple loop starts
        // at the same moment.
        ViewAnimateUtils.zoomInWithListener(iv_ChatHeadMain_logo, 180, null);
        recursiveZoomAnimation();
    }

    /**
     * Both ripples start together, with the values 400 and 800. Ripple 1 fades out after its zoom
     * and its chain stops there. Ripple 2 zooms, fades, and only then calls this method again, so
     * each new cycle begins when ripple 2's fade finishes. Nothing in this class stops the loop.
     */
    private void recursiveZoomAnimation() {
        ViewAnimateUtils.zoomInWithListener(v_ChatHeadMain_ripple1, 400, new ViewAnimateUtils.AnimationDoneListener() {
            @Override
            public void onAnimationDone() {
                ViewAnimateUtils.fadeOutViewAnimation(context, v_ChatHeadMain_ripple1, null);
            }
        });
        ViewAnimateUtils.zoomInWithListener(v_ChatHeadMain_ripple2, 800, new ViewAnimateUtils.AnimationDoneListener() {
            @Override
            public void onAnimationDone() {
                ViewAnimateUtils.fadeOutViewAnimation(context, v_ChatHeadMain_ripple2, new ViewAnimateUtils.AnimationDoneListener() {
                    @Override
                    public void onAnimationDone() {
                        recursiveZoomAnimation();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // An id that matches none of the three buttons does nothing.
        switch (view.getId()) {
            case R.id.tv_CustDialogAskStatusHeadAllow_never:
                listener.onNeverClick(CustDialogAskStatusHeadAllow.this);
                break;
            case R.id.tv_CustDialogAskStatusHeadAllow_cancel:
                listener.onCancelClick(CustDialogAskStatusHeadAllow.this);
                break;
            case R.id.tv_CustDialogAskStatusHeadAllow_allow:
                listener.onAllowClick(CustDialogAskStatusHeadAllow.this);
                break;
        }
    }

    /**
     * Each callback receives this dialog so the implementer can dismiss it or query it.
     */
    public interface CustomClickListener {
        void onAllowClick(Dialog dialog);
        void onCancelClick(Dialog dialog);
        void onNeverClick(Dialog dialog);
    }
}
