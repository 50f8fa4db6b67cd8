package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.TouchImageView;

import java.io.File;

/**
 * Shows one picture full screen, zoomable. Extras: "url" (a web address, or a file path when
 * "isFile" is true) and "title".
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        setTitle(title != null ? title : "");
        TouchImageView imageView = (TouchImageView) findViewById(R.id.image_viewer);
        if (intent.getBooleanExtra("isFile", false)) {
            Glide.with(this).load(new File(url)).into(imageView);
        } else {
            Glide.with(this).load(url).into(imageView);
        }
    }
}
