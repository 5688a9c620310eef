/*
 * Shows one image in a zoomable view, loads a banner ad, and lets the user go back, share the
 * file, or send it straight to one fixed app. The image comes from the "model" extra, which
 * onCreate reads before initialize and showData run, because showData and shareImage both use it.
 * Share and repost share one path, shareImage, and differ only in whether the intent is pinned to
 * a package or wrapped in a chooser. The ad view is assigned only in setAdView, so the lifecycle
 * overrides pass resume, pause and destroy to it only when it is set.
 */
package com.norritor.statusdownloader.ImageDetails;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.BaseActivity;
import com.norritor.statusdownloader.HomeScreen.ImagesVideoModel;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.TouchImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ImageDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_ImageDetailsActivity_backButton, iv_ImageDetailsActivity_shareButton, iv_ImageDetailsActivity_repostButton;
    private TouchImageView tiv_ImageDetailsActivity_image;
    private ImagesVideoModel model;
    private AdView av_ImageDetailsActivity_adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);

        // getSerializableExtra returns null when the extra is absent, and every later use of model
        // reads getFilePath, so the launching intent must carry a serialized ImagesVideoModel
        // under "model".
        model = (ImagesVideoModel) getIntent().getSerializableExtra("model");

        initialize();
        showData();
        setAdView();
    }

    /**
     * All three buttons share this activity as listener, and onClick tells them apart by view id.
     */
    private void initialize() {
        iv_ImageDetailsActivity_backButton = findViewById(R.id.iv_ImageDetailsActivity_backButton);
        iv_ImageDetailsActivity_shareButton = findViewById(R.id.iv_ImageDetailsActivity_shareButton);
        iv_ImageDetailsActivity_repostButton = findViewById(R.id.iv_ImageDetailsActivity_repostButton);
        tiv_ImageDetailsActivity_image = findViewById(R.id.tiv_ImageDetailsActivity_image);

        iv_ImageDetailsActivity_backButton.setOnClickListener(this);
        iv_ImageDetailsActivity_shareButton.setOnClickListener(this);
        iv_ImageDetailsActivity_repostButton.setOnClickListener(this);
    }

    private void showData() {
        // Glide loads the path asynchronously into the TouchImageView, using the shared request
        // options held on AppClass.
        Glide.with(baseActivity)
                .load(model.getFilePath())
                .apply(AppClass.optionsEmpty)
                .into(tiv_ImageDetailsActivity_image);
    }

    private void setAdView() {
        av_ImageDetailsActivity_adView = findViewById(R.id.av_ImageDetailsActivity_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        av_ImageDetailsActivity_adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ImageDetailsActivity_backButton:
                onBackPressed();
                break;
            case R.id.iv_ImageDetailsActivity_shareButton:
                shareImage(false);
                break;
            case R.id.iv_ImageDetailsActivity_repostButton:
                shareImage(true);
                break;
        }
    }

    /**
     * isRepost true sends only to the package set below, and false lets the user pick any app that
     * accepts images.
     */
    private void shareImage(boolean isRepost) {
        File imageFile = new File(model.getFilePath());
        // The authority must match a FileProvider declared under the package name plus
        // ".provider", and getUriForFile throws IllegalArgumentException for files outside that
        // provider's configured paths.
        Uri imageUri = FileProvider.getUriForFile(baseActivity, getPackageName() + ".provider", imageFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (isRepost) {
            // Pinning the package makes the intent resolve only to that one app and skips the
            // chooser.
            intent.setPackage("com.whatsapp");
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Without this flag the receiving app could not open the content URI handed over in
        // EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Repost starts WhatsApp directly, so its absence throws here; share goes through a chooser.
        try {
            startActivity(isRepost ? intent : Intent.createChooser(intent, getResources().getString(R.string.shareImage)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(baseActivity, getResources().getString(R.string.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field stays null until setAdView runs, which is why each lifecycle call checks it
        // first.
        if (av_ImageDetailsActivity_adView != null) {
            av_ImageDetailsActivity_adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and in onDestroy it is destroyed before
        // super.onDestroy, so the ad stops before the activity does.
        if (av_ImageDetailsActivity_adView != null) {
            av_ImageDetailsActivity_adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (av_ImageDetailsActivity_adView != null) {
            av_ImageDetailsActivity_adView.destroy();
        }
        super.onDestroy();
    }
}
