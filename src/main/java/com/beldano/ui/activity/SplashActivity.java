/*
 * Drives the app's startup screen: it reads a remote settings flag that may turn the splash images
 * grayscale, then plays the intro animations and, when online, walks a chain of network calls
 * ending in MainActivity. Each request's callback starts the next request, so the order is fixed
 * and nothing runs in parallel. Failures are handled per step: some steps show a dialog whose
 * button restarts this activity with its own intent, and others retry the same step every 5000 ms
 * while the activity is not finishing.
 */
package com.beldano.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.beldano.API;
import com.beldano.R;
import com.beldano.helper.AWSMapHelper;
import com.beldano.helper.ApiRequestHelper;
import com.beldano.helper.DataHelper;
import com.beldano.helper.DialogHelper;
import com.beldano.helper.LanguageHelper;
import com.beldano.helper.cms.CMSApiHelper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.lorrerex.library.base.BaseActivity;
import org.lorrerex.library.util.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that drives one startup chain, each step starting the next only on success (the
 * settings start the animations either way): settings, animations, version check, server time,
 * all weather, lunar day, forecast description, the three map files, tsunami, then MainActivity.
 */
public class SplashActivity extends BaseActivity {

    ImageView smg70;
    ImageView logo1;

    ImageView bottomItem;
    ImageView sunshine;
    ImageView slogan;
    TextView versionTextView;
    FrameLayout splashBg;
    private String grayMode = "0";

    Animation fadeIn;

    Animation rotation;
    Animation slideUp;
    private AsyncTask downloadDataTask = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] objects) {

            downloadData();

            return "";
        }
    };

    /**
     * Set in onCreate, so it stays null until the first splash is created, and each new splash
     * overwrites it.
     */
    private static Date firstTime;

    public static Date getFirstTime() {
        return firstTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        bottomItem = findViewById(R.id.splash_bottom_item);
        sunshine = findViewById(R.id.sunshine);
        slogan = findViewById(R.id.slogan);
        smg70 = findViewById(R.id.smg_70_bg_logo);
        logo1 = findViewById(R.id.logo1);
        versionTextView = findViewById(R.id.textView10);
        splashBg = findViewById(R.id.splash_bg);

        // Taken before any request is sent, so it marks the moment the splash opened, not when
        // data arrived.
        firstTime = Calendar.getInstance().getTime();

        CMSApiHelper.fetchSettingJson(new ApiRequestHelper.ResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Objects.equals is used below so that a missing key (null) simply skips
                    // grayscale.
                    grayMode = (String) DataHelper.searchJsonByPath(jsonObject, "gray_mode");

                    if (Objects.equals(grayMode, "1")) {
                        ColorMatrix matrix = new ColorMatrix();
                        // Saturation 0 drops all color, so the one filter turns every tinted view
                        // and the background drawable gray.
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        sunshine.setColorFilter(filter);
                        slogan.setColorFilter(filter);
                        smg70.setColorFilter(filter);
                        bottomItem.setColorFilter(filter);
                        logo1.setColorFilter(filter);
                        splashBg.getBackground().setColorFilter(filter);
                    }

                    // Starts the animations only after the settings call returns, so grayscale is
                    // applied before anything is shown.
                    initSplash();


                } catch (JSONException e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed request or a malformed settings body still starts the splash, just
                // without grayscale.
                initSplash();
            }
        });

    }

    private void initSplash(){
        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // Starts the sunshine rotation and the slide-up of the bottom item at once; the slogan
        // waits 300 ms below so it fades in after they begin.
        sunshine.startAnimation(rotation);

        versionTextView.setText("3.7.1");

        bottomItem.setVisibility(View.VISIBLE);
        bottomItem.startAnimation(slideUp);


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                slogan.setVisibility(View.VISIBLE);
                slogan.startAnimation(fadeIn);
            }

        }, 300);


        // Offline, no request is made; the dialog's button restarts this activity so the
        // connection check runs again.
        if (NetworkUtils.isConnected(this)) {

            // Wait a random 1-2 seconds before checking the app version
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    checkAppVersion();
                }

            }, (((int) (Math.random() * 2)) + 1) * 1000);
        } else {
            DialogHelper.showAlertDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            });
        }
    }

    private void downloadAllWeather() {

        RequestBody requestBody = new FormEncodingBuilder().add("selection", "allweather")
                .add("lang", LanguageHelper.getAPILang()).build();

        ApiRequestHelper.sendRequest(ApiRequestHelper.RequestMethod.POST, "https://new-api.smg.gov.mo/weather_v2", requestBody, new AlertOnErrorResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("Response", response);
                    // An exception from parsing or saving lands in onError, so malformed JSON is
                    // handled like a network failure.
                    DataHelper.saveJson(null, new JSONObject(response));
                    downloadLunarDay();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                // Unlike the later steps, this one never retries automatically; the only way on is
                // the dialog button, which restarts the whole activity.
                super.onError(e);
                Log.w(TAG, e.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
                DialogHelper.showAlertDialog(SplashActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });
            }

        });

    }

    /**
     * On failure this retries every 5000 ms with no limit until the splash finishes. super.onError
     * also posts the dialog from AlertOnErrorResponseHandleAdapter.
     */
    private void downloadLunarDay() {

        RequestBody requestBody = new FormEncodingBuilder().add("date", "today").build();

        ApiRequestHelper.sendRequest(ApiRequestHelper.RequestMethod.POST, "https://new-api.smg.gov.mo/day", requestBody, new AlertOnErrorResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                try {
                    DataHelper.saveJson("LunarDay", new JSONObject(response));

                    downloadWeatherForecastDesc();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Log.w(TAG, e.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            downloadLunarDay();
                        }
                    }
                }, 5000);
            }

        });

    }

    /**
     * Uses the plain adapter, so a failure shows no dialog and just retries every 5000 ms until the
     * splash finishes.
     */
    private void downloadWeatherForecastDesc() {

        RequestBody requestBody = new FormEncodingBuilder().add("selection", "weatherForecastDesc").build();

        ApiRequestHelper.sendRequest(ApiRequestHelper.RequestMethod.POST, "https://new-api.smg.gov.mo/weather_v2", requestBody, new ApiRequestHelper.ResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                try {
                    DataHelper.saveJson("WeatherForecastDesc", new JSONObject(response));

                    fetchTCProbSSProbJson();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Log.w(TAG, e.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            downloadWeatherForecastDesc();
                        }
                    }
                }, 5000);
            }

        });

    }

    private void downloadTsunami() {

        RequestBody requestBody = new FormEncodingBuilder()
                .add("selection", "tsunami")
                .add("lang", LanguageHelper.getAPILang()).build();

        // With AlertOnErrorResponseHandleAdapter, a failure both posts the error dialog from
        // super.onError and schedules the 5000 ms retry below.
        ApiRequestHelper.sendRequest(ApiRequestHelper.RequestMethod.POST, "https://new-api.smg.gov.mo/weather_v2", requestBody, new AlertOnErrorResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                try {
                    DataHelper.saveJson("TsunamiWarning", new JSONObject(response));

                    // The last step of the chain; only a saved tsunami response leads to
                    // MainActivity.
                    finishAndStartMainActivity();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Log.w(TAG, e.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            downloadTsunami();
                        }
                    }
                }, 5000);
            }

        });

    }

    public void checkAppVersion() {
        // No onError override here, so a failed request falls through to the dialog in
        // AlertOnErrorResponseHandleAdapter and the chain stops until the user restarts.
        ApiRequestHelper.sendGetRequest("https://cms.smg.gov.mo/uploads/app-version/android.json", new AlertOnErrorResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean isActive = (Boolean) DataHelper.searchJsonByPath(jsonObject, "isActive");
                    int latestVersion = (int) DataHelper.searchJsonByPath(jsonObject, "latest.version");
                    int minimumVersion = (int) DataHelper.searchJsonByPath(jsonObject, "minimum.version");
                    // Only the exact strings "pt" and "en" keep their language; anything else,
                    // including a locale such as "en_US", selects "zh".
                    String locale = LanguageHelper.getAndroidLocal().toString();
                    String lang = "en";
                    if (locale.equals("pt")) {
                        lang = "pt";
                    } else if (!locale.equals("en")) {
                        lang = "zh";
                    } else {
                        lang = "en";
                    }

                    String latestTitle = (String) DataHelper.searchJsonByPath(jsonObject, "latest.message.title." + lang);
                    String latestContent = (String) DataHelper.searchJsonByPath(jsonObject, "latest.message.content." + lang);
                    String minimumTitle = (String) DataHelper.searchJsonByPath(jsonObject, "minimum.message.title." + lang);
                    String minimumContent = (String) DataHelper.searchJsonByPath(jsonObject, "minimum.message.content." + lang);
                    // Example: latest 180, minimum 170 gives 173 < 180 and 173 >= 170, so an
                    // optional update dialog is shown; with minimum 175 the next branch runs
                    // because 173 < 175.
                    if (isActive && 173 < latestVersion && 173 >= minimumVersion) {
                        DialogHelper.showVersionConfirmDialog(SplashActivity.this, latestTitle, latestContent, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    linkToMarket();
                                } else {
                                    // Any answer other than the positive button skips the update
                                    // and carries on with the download chain.
                                    downloadData();
                                }
                            }
                        });

                    } else if (isActive && 173 < minimumVersion) {
                        // This dialog's only action opens the store, so the chain never continues
                        // from this branch.
                        DialogHelper.showVersionDialog(SplashActivity.this, minimumTitle, minimumContent, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                linkToMarket();
                            }
                        });
                    } else {
                        //when all update done, then get server time
                        downloadData();
                    }

                } catch (Exception e) {
                    //when all update done, then get server time
                    downloadData();
                }
            }
        });
    }

    /**
     * The store app is tried first through the market scheme; if no activity can handle it, the
     * web store page is opened instead.
     */
    public void linkToMarket() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            finishGracefully();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            finishGracefully();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void finishAndStartMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task makes MainActivity the new root, so Back from it cannot return to this
        // splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (getIntent().getExtras() != null) {
            try {
                // A "path" extra on the launching intent is forwarded to MainActivity when
                // present, so the launcher can point MainActivity at a specific path.
                String path = getIntent().getExtras().getString("path");
                Log.d("SMGFirebaseMsgService", "SplashActivity path: " + path);
                if (path != null) {
                    intent.putExtra("path", path);
                }
            } catch (Exception e) {
                // If reading the extras throws, MainActivity still opens, only without the path.
                Log.d("SMGFirebaseMsgService", "SplashActivity path error");
                startActivity(intent);
                finish();
                return;
            }

        }

        startActivity(intent);
        finish();
    }

    private void downloadData() {

        ApiRequestHelper.sendGetRequest("https://new-api.smg.gov.mo/servertime", new AlertOnErrorResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                // The response body is expected to be a plain number; it is stored before the
                // weather request so later steps can use the server time.
                API.setServerTime(Long.parseLong(response));
                downloadAllWeather();
            }
        });

    }

    public void fetchTCProbSSProbJson() {
        // The three fetches run one after another; a failure at any of them restarts from the
        // first after 5000 ms, so earlier files are fetched again.
        AWSMapHelper.fetchTCOJson(new ApiRequestHelper.ResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                AWSMapHelper.fetchTCProbJson(new ApiRequestHelper.ResponseHandleAdapter() {
                    @Override
                    public void onResponse(String response) {
                        AWSMapHelper.fetchSSProbJson(new ApiRequestHelper.ResponseHandleAdapter() {
                            @Override
                            public void onResponse(String response) {
                                // The response bodies are not read in this method; reaching this
                                // callback only means all three fetches succeeded.
                                downloadTsunami();
                            }

                            @Override
                            public void onError(Exception e) {
                                super.onError(e);
                                Log.w(TAG, e.toString());
                                FirebaseCrashlytics.getInstance().recordException(e);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            fetchTCProbSSProbJson();
                                        }
                                    }
                                }, 5000);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        Log.w(TAG, e.toString());
                        FirebaseCrashlytics.getInstance().recordException(e);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    fetchTCProbSSProbJson();
                                }
                            }
                        }, 5000);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Log.w(TAG, e.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            fetchTCProbSSProbJson();
                        }
                    }
                }, 5000);
            }
        });
    }

    /**
     * Base for the steps whose failure should stop the chain behind a dialog; subclasses that
     * override onError call super.onError, so the dialog still appears alongside their own
     * handling.
     */
    private abstract class AlertOnErrorResponseHandleAdapter extends ApiRequestHelper.ResponseHandleAdapter {


        @Override
        public void onError(final Exception e) {
            super.onError(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            final Handler handler = new Handler();
            // The dialog is posted to the handler instead of shown inline, so it runs as a later
            // message on that handler's thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Host-lookup and connection errors get the plain alert dialog; every other
                    // error gets the retry dialog, though both buttons restart this activity the
                    // same way.
                    if ((e instanceof UnknownHostException) ||
                            (e instanceof ConnectException)) {
                        DialogHelper.showAlertDialog(SplashActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        });
                    } else {
                        DialogHelper.showRetryDialog(SplashActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        });
                    }
                }

            });

        }

    }
}
