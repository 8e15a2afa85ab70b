/*
 * Animates a weather image series in an ImageView. A single Runnable, nextFrame, advances the
 * frame index, loads that image with Picasso and reposts itself on a main-looper Handler. play
 * posts it and pause removes it.
 */
package com.beldano.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.beldano.model.WeatherImageSeries;
import com.squareup.picasso.Picasso;

/**
 * Plays an image series in an ImageView, one frame per FRAME_MILLIS, from the first frame after
 * the one shown, around again after the last.
 */
public class ImageSeriesAnimateHelper {
    public static final long FRAME_MILLIS = 500;

    private final Context context;
    private final WeatherImageSeries imageSeries;
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int frame;
    private boolean playing;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Wraps past the last frame: with 5 images, frame goes 3, 4, 0, 1. The series needs at
            // least one image, because a count of 0 makes the modulo divide by zero.
            frame = (frame + 1) % imageSeries.imageCount();
            // noPlaceholder leaves the current frame on screen until the next one has loaded.
            Picasso.with(context).load(imageSeries.getImageByIndex(frame)).noPlaceholder().into(imageView);
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    private ImageSeriesAnimateHelper(Context context, WeatherImageSeries imageSeries, ImageView imageView) {
        this.context = context;
        this.imageSeries = imageSeries;
        this.imageView = imageView;
        // The last frame is the one shown before playing.
        frame = imageSeries.imageCount() - 1;
    }

    public static ImageSeriesAnimateHelper build(Context context, WeatherImageSeries imageSeries, ImageView imageView) {
        return new ImageSeriesAnimateHelper(context, imageSeries, imageView);
    }

    public void play() {
        playing = true;
        // It is posted without delay, so the first new frame appears at once and each later one
        // FRAME_MILLIS apart.
        handler.post(nextFrame);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(nextFrame);
    }

    public boolean isPlaying() {
        return playing;
    }
}
