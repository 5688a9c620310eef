/*
 * Fills in a shared toolbar inside an activity's layout: it sets the left icon, up to two right
 * icons and the title, hides each right button whose icon id is 0, and forwards taps to a
 * ButtonClickListener. The three constructors differ only in how many right icons they supply,
 * leaving missing ones at 0. Each ends by calling initialize, so the activity's content view must
 * already hold the toolbar views when one is constructed.
 */
package com.norritor.statusdownloader.globalClasses;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritor.statusdownloader.R;

public class ToolbarMainHandler implements View.OnClickListener {

    private AppCompatActivity activity;
    private ImageView iv_ToolbarLeftIcon_leftButton;
    private ImageView iv_ToolbarLeftIcon_rightButton1, iv_ToolbarLeftIcon_rightButton2;
    private TextView tv_ToolbarLeftIcon_title;


    /**
     * Drawable resource ids; 0 for either right image marks that button as unused.
     */
    private int backButtonImage;
    private int rightButtonImage1;
    private int rightButtonImage2;
    private String title;
    private ButtonClickListener listener;


    public ToolbarMainHandler(AppCompatActivity activity, int backButtonImage,  String title ,ButtonClickListener listener) {
        this.activity = activity;
        this.backButtonImage = backButtonImage;
        this.rightButtonImage1 = 0;
        this.rightButtonImage2 = 0;
        this.title = title;
        this.listener = listener;

        initialize();
    }

    public ToolbarMainHandler(AppCompatActivity activity, int backButtonImage, int rightButtonImage1, String title ,ButtonClickListener listener) {
        this.activity = activity;
        this.backButtonImage = backButtonImage;
        this.rightButtonImage1 = rightButtonImage1;
        this.rightButtonImage2 = 0;
        this.title = title;
        this.listener = listener;

        initialize();
    }

    public ToolbarMainHandler(AppCompatActivity activity, int backButtonImage, int rightButtonImage1, int rightButtonImage2, String title ,ButtonClickListener listener) {
        this.activity = activity;
        this.backButtonImage = backButtonImage;
        this.rightButtonImage1 = rightButtonImage1;
        this.rightButtonImage2 = rightButtonImage2;
        this.title = title;
        this.listener = listener;

        initialize();
    }

    /**
     * Looks the views up through the activity's current content, so the toolbar layout has to be
     * in place before construction.
     */
    private void initialize(){
        iv_ToolbarLeftIcon_leftButton = activity.findViewById(R.id.iv_ToolbarLeftIcon_leftButton);
        iv_ToolbarLeftIcon_rightButton1 = activity.findViewById(R.id.iv_ToolbarLeftIcon_rightButton1);
        iv_ToolbarLeftIcon_rightButton2 = activity.findViewById(R.id.iv_ToolbarLeftIcon_rightButton2);
        tv_ToolbarLeftIcon_title = activity.findViewById(R.id.tv_ToolbarLeftIcon_title);


        iv_ToolbarLeftIcon_leftButton.setImageResource(backButtonImage);
        iv_ToolbarLeftIcon_rightButton1.setImageResource(rightButtonImage1);
        iv_ToolbarLeftIcon_rightButton2.setImageResource(rightButtonImage2);
        tv_ToolbarLeftIcon_title.setText(title);

        //check whether right buttons are required or not.
        iv_ToolbarLeftIcon_rightButton1.setVisibility(rightButtonImage1==0?View.GONE:View.VISIBLE);
        // A button with image 0 is GONE, takes no layout space and cannot be tapped, even though
        // it still gets the click listener below.
        iv_ToolbarLeftIcon_rightButton2.setVisibility(rightButtonImage2==0?View.GONE:View.VISIBLE);

        iv_ToolbarLeftIcon_leftButton.setOnClickListener(this);
        iv_ToolbarLeftIcon_rightButton1.setOnClickListener(this);
        iv_ToolbarLeftIcon_rightButton2.setOnClickListener(this);


    }

    public ImageView getImageViewIcon(int buttonNum){
        // Returns the first right button for 1 and the second for any other number, so 0 or 3 both
        // yield button 2.
        if(buttonNum==1){
            return iv_ToolbarLeftIcon_rightButton1;
        }else{
            return iv_ToolbarLeftIcon_rightButton2;
        }
    }



    @Override
    public void onClick(View v) {
        // Routes each tap by view id to the matching listener callback, so the listener passed to
        // the constructor needs to be non-null.
        switch (v.getId()){
            case R.id.iv_ToolbarLeftIcon_leftButton:
                listener.onLeftButtonClick();
                break;
            case R.id.iv_ToolbarLeftIcon_rightButton1:
                listener.onRightButton1Click();
                break;
            case R.id.iv_ToolbarLeftIcon_rightButton2:
                listener.onRightButton2Click();
                break;
        }

    }


    /**
     * Implemented by the host to handle the three buttons; taps never reach a hidden right
     * button's callback.
     */
    public interface ButtonClickListener{
        void onLeftButtonClick();
        void onRightButton1Click();
        void onRightButton2Click();
    }
}
