/*
 * Walks the app through its first screens and records each one. It starts the splash from the
 * package's launch intent, waits for its slogan, then waits for the splash to start the next
 * activity and builds that activity by hand from the recorded intent. After each click, show lets
 * the looper and background work settle, then prints visible texts and any dialog and draws the
 * decor view into a PNG. The screens counter numbers the files in order.
 */
package com.beldano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldano.ui.activity.MainActivity;
import com.beldano.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its users do, against the replacement server on stubs/data: the launcher
 * intent opens the splash, its startup chain runs, then the main screen, its warnings list and the
 * first warning. Prints each screen and saves it as target/screens/N-name.png. Kept out of the
 * test run; the README gives its command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The counter is increased before use, so the first screen is numbered 1.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        startServer();
        // This is the same intent a launcher would send, so the splash gets its real start extras.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The slogan becoming visible marks the point where the splash has drawn its content.
        await(() -> splash.findViewById(R.id.slogan).getVisibility() == View.VISIBLE);
        show(splash);

        // Robolectric only records activity starts, so the test waits for the splash to ask for
        // the next screen.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the recorded intent off the queue, and the main activity is
        // built from it with its extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        show(main);
        ((ViewGroup) main.findViewById(android.R.id.list)).getChildAt(0).performClick();
        show(main);
        ((ViewGroup) main.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        show(main);
    }

    private void show(Activity activity) throws Exception {
        // Twenty rounds of idling with 20 ms sleeps, about 400 ms in all, let replies from
        // background threads reach the main looper before the screen is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // The latest dialog may belong to an earlier screen, so it is only printed while it is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For example, the second screen of the main activity is named "2-MainActivity".
        String name = ++screens + "-" + activity.getClass().getSimpleName();
        System.out.println("== Screen " + name + "\n   title: " + activity.getTitle() + "\n   texts: " + texts
                + "\n   dialog: " + (dialog != null && dialog.isShowing() ? dialog : "none"));

        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
        // dimension is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first save and does nothing later.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list only holds text a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
