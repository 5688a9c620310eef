/*
 * Shows one status video passed in the launching intent, plays it with a media controller, loads a
 * banner ad, and lets the user share the file through a chooser or repost it straight to a fixed
 * app package. onCreate reads the model, binds views and click handlers, then sets up the video
 * and the ad. Playback and the ad start or resume in onResume, pause in onPause, and the ad is
 * destroyed in onDestroy.
 */
package com.norritor.statusdownloader.VideoDetails;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.norritor.statusdownloader.BaseActivity;
import com.norritor.statusdownloader.HomeScreen.ImagesVideoModel;
import com.norritor.statusdownloader.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read from the "model" extra; its file path is used both as a playback URI and as a file for
     * the share URI.
     */
    private ImagesVideoModel model;

    private ImageView iv_VideoDetailsActivity_backButton, iv_VideoDetailsActivity_shareButton, iv_VideoDetailsActivity_repostButton;
    private VideoView vv_VideoDetailsActivity_videoPlayer;
    private AdView av_VideoDetailsActivity_adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);

        // loadVideo and shareVideo both read this model's file path, so the launching intent needs
        // to carry this extra.
        model = (ImagesVideoModel) getIntent().getSerializableExtra("model");

        // initialize must run before loadVideo, which uses the video view it binds.
        initialize();
        loadVideo();
        setAdView();




    }

    private void initialize() {
        iv_VideoDetailsActivity_backButton = findViewById(R.id.iv_VideoDetailsActivity_backButton);
        iv_VideoDetailsActivity_shareButton = findViewById(R.id.iv_VideoDetailsActivity_shareButton);
        iv_VideoDetailsActivity_repostButton = findViewById(R.id.iv_VideoDetailsActivity_repostButton);

        vv_VideoDetailsActivity_videoPlayer = findViewById(R.id.vv_VideoDetailsActivity_videoPlayer);

        iv_VideoDetailsActivity_backButton.setOnClickListener(this);
        iv_VideoDetailsActivity_shareButton.setOnClickListener(this);
        iv_VideoDetailsActivity_repostButton.setOnClickListener(this);
    }

    /**
     * Attaches a MediaController built on baseActivity and sets the URI parsed from the stored
     * path; playback itself starts in onResume.
     */
    private void loadVideo() {
        //Create object of MediaController class
        MediaController mediaController= new MediaController(baseActivity);

        //set the media controller for video view
        vv_VideoDetailsActivity_videoPlayer.setMediaController(mediaController);

        //Set the path of the video file which is going to be played
        vv_VideoDetailsActivity_videoPlayer.setVideoURI(Uri.parse(model.getFilePath()));
    }

    /**
     * Binds the banner view and loads a default ad request; the lifecycle methods touch the banner
     * only once this lookup has set it.
     */
    private void setAdView() {
        av_VideoDetailsActivity_adView = findViewById(R.id.av_VideoDetailsActivity_adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        av_VideoDetailsActivity_adView.loadAd(adRequest);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id: back runs normal back navigation, repost sends straight to the
        // fixed package, and share opens a chooser.
        switch (v.getId()){
            case R.id.iv_VideoDetailsActivity_backButton:
                onBackPressed();

                break;
            case R.id.iv_VideoDetailsActivity_repostButton:
                shareVideo(true);
                break;
            case R.id.iv_VideoDetailsActivity_shareButton:
                shareVideo(false);
                break;
        }
    }

    private void shareVideo(boolean actionRepost) {
        Intent shareIntent = new Intent();
        // Uses the multiple-item send action with a one-element list, so the file goes under
        // EXTRA_STREAM as an ArrayList of URIs.
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("video/*");

        if(actionRepost){
            // Restricting the intent to this package makes startActivity deliver it to that app
            // only, with no chooser.
            shareIntent.setPackage("com.whatsapp");
        }
        ArrayList<Uri> files = new ArrayList<Uri>();
        File file = new File(model.getFilePath());

        // The content URI comes from the FileProvider whose authority is the package name plus
        // ".provider"; for an app id a.b that is a.b.provider.
        files.add(FileProvider.getUriForFile(baseActivity, getPackageName() + ".provider", file));


        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Repost starts WhatsApp directly, so its absence throws here; share goes through a
        // chooser. An ActivityNotFoundException is always reported as WhatsApp not being
        // installed, whichever button was pressed.
        try {
            startActivity(actionRepost ? shareIntent : Intent.createChooser(shareIntent, getResources().getString(R.string.shareVideo)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(baseActivity, getResources().getString(R.string.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() runs on every resume, so the video plays after onCreate and again after
        // returning from another screen.
        vv_VideoDetailsActivity_videoPlayer.start();
        if (av_VideoDetailsActivity_adView != null) {
            av_VideoDetailsActivity_adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (av_VideoDetailsActivity_adView != null) {
            av_VideoDetailsActivity_adView.pause();
        }
        super.onPause();
        vv_VideoDetailsActivity_videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        if (av_VideoDetailsActivity_adView != null) {
            av_VideoDetailsActivity_adView.destroy();
        }
        super.onDestroy();
    }
}
