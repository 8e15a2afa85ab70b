/*
 * Shows one image, whose URL arrives as an intent extra, fitted in the middle of a black
 * full-screen view.
 */
package com.beldano.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.lorrerex.library.base.BaseActivity;

/**
 * One image, full screen.
 */
public class PhotoActivity extends BaseActivity {
    public static final String PARAM_URL = "param_url";

    public static void startActivity(Context context, String url) {
        // The URL travels as the PARAM_URL extra, which onCreate reads back.
        context.startActivity(new Intent(context, PhotoActivity.class).putExtra(PARAM_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        // Picasso.with returns the singleton built in SMGApplication, so this load also goes
        // through API.route.
        Picasso.with(this).load(getIntent().getStringExtra(PARAM_URL)).into(imageView);
    }
}
