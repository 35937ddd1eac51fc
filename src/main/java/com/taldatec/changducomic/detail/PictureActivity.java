/*
 * Full-screen viewer that loads one image, taken from the "url" Intent extra, into a zoomable
 * PhotoView and closes when the image is tapped.
 */
package com.taldatec.changducomic.detail;

import android.os.Bundle;
import android.view.View;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;
import com.taldatec.changducomic.R;

public class PictureActivity extends BaseActivity {

    public static final String URL_KEY = "url";
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs.
        setUseStatusBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        readUrl();
        showPicture();
    }

    private void showPicture() {
        PhotoView imageView = (PhotoView) findViewById(R.id.photo_view);
        ImageLoader.getInstance().displayImage(this, imageView, url, R.drawable.default_detail);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any exception while reading the extra is swallowed, leaving url null.
     */
    private void readUrl() {
        try {
            url = getIntent().getStringExtra(URL_KEY);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
