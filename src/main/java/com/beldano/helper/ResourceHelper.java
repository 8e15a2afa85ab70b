/*
 * Picks theme drawables and colours from a temperature or a month, and loads images into
 * ImageViews with Picasso. The loaders that use API.buildTimestampedImageUrl fetch fresh images
 * when connected and read only Picasso's cache when offline. Some of them also attach a click
 * action: opening the photo screen, asking MainActivity to run a scroll script, or toggling an
 * image-series animation. getBackgroundDrawableByMonth reads the inherited context, so init must
 * run first.
 */
package com.beldano.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.beldano.API;
import com.beldano.R;
import com.beldano.model.WeatherImageSeries;
import com.beldano.ui.activity.MainActivity;
import com.beldano.ui.activity.PhotoActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.lorrerex.library.helper.BaseResourceHelper;
import org.lorrerex.library.util.NetworkUtils;

public class ResourceHelper extends BaseResourceHelper {

    /**
     * defaultDpi and minTabletSize are not used; only context is passed on to the one-argument
     * init.
     */
    public static void init(Context context, int defaultDpi, float minTabletSize) {
        ResourceHelper.init(context);
    }

    /**
     * Each band includes its upper bound: 10 falls in the second band, 10.5 in the third, and
     * anything above 30 in the last. NaN fails every comparison, so it also gets the last band.
     */
    public  static Drawable getBackgroundDrawableByTemperature(float temperature) {
        int startColor;
        int endColor;

        if (temperature <= 5f) {
            startColor = 0xFF387BFF;
            endColor = 0xFF5921FF;
        } else if (temperature <= 10f) {
            startColor = 0xFF84EE76;
            endColor = 0xFF679DFF;
        } else if (temperature <= 15f) {
            startColor = 0xFF91EC73;
            endColor = 0xFF21C064;
        } else if (temperature <= 20f) {
            startColor = 0xFFFAE000;
            endColor = 0xFF21C064;
        } else if (temperature <= 25f) {
            startColor = 0xFFFFE100;
            endColor = 0xFFE07802;
        } else if (temperature <= 30f) {
            startColor = 0xFFF8BF00;
            endColor = 0xFFD40100;
        } else {
            startColor = 0xFFF31DB0;
            endColor = 0xFFE62001;
        }
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {startColor, endColor});
    }

    /**
     * Months 3 to 5 give spring, 6 to 8 summer and 9 to 11 autumn; 12, 1, 2 and any value outside
     * 3 to 11 give winter.
     */
    public  static  Drawable getBackgroundDrawableByMonth (int month) {
        int resId;
        if (month <12 && month >2) {
            if (month >=9) {
                resId = R.drawable.bg_main_autumn;
            } else if (month >= 6) {
                resId = R.drawable.bg_main_summer;
            } else {
                resId = R.drawable.bg_main_spring;
            }
        } else {
            resId = R.drawable.bg_main_winter;
        }
        return context.getResources().getDrawable(resId);

    }

    /**
     * Uses the same month bands as getBackgroundDrawableByMonth, but returns the colour resource
     * id rather than a colour value, so callers must resolve it.
     */
    public  static int getTextColorByMonth(int month) {
        int resId;
        if (month <12 && month >2) {
            if (month >=9) {
                resId = R.color.colorTextAutumn;
            } else if (month >= 6) {
                resId = R.color.colorTextSummer;
            } else {
                resId = R.color.colorTextSpring;
            }
        } else {
            resId = R.color.colorTextWinter;
        }
        return resId;

    }

    public static void setImageWithPopup(Context context, String imageUrl, ImageView imageView) {
        if (context != null) {
            setImageWithPopup(context, imageUrl, imageView, null);
        }
    }

    public static void setImageWithPopup(Context context, String imageUrl, ImageView imageView, Callback callback) {
        setImageWithPopup(context, imageUrl, imageUrl, imageView, callback);
    }

    /**
     * The picture is loaded from apiUrl while a click opens imageUrl; the shorter overloads pass
     * the same URL for both.
     */
    public static void setImageWithPopup(Context context, String imageUrl, String apiUrl, ImageView imageView, Callback callback) {
        if (context != null) {
            // NO_CACHE skips Picasso's cache lookup, so a fresh image is fetched while online;
            // OFFLINE serves only cached images.
            Picasso.with(context).load(API.buildTimestampedImageUrl(apiUrl))
                    .networkPolicy(NetworkUtils.isConnected(context)?NetworkPolicy.NO_CACHE:NetworkPolicy.OFFLINE)
                    .into(imageView, callback);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoActivity.startActivity(context, imageUrl);
                }
            });
        }
    }

    public static void setImageUrl(Context context, String url, ImageView imageView, Callback callback) {
        if (context != null) {
            Picasso.with(context).load(API.buildTimestampedImageUrl(url))
                    .networkPolicy(NetworkUtils.isConnected(context)?NetworkPolicy.NO_CACHE:NetworkPolicy.OFFLINE)
                    .into(imageView, callback);
        }
    }

    /**
     * Loads the URL as given, with no timestamp, no network policy and no callback.
     */
    public static void setImageWithoutPopup(Context context, String imageUrl, ImageView imageView) {
        if (context != null) {
            Picasso.with(context).load(imageUrl).into(imageView);
        }
    }

    /**
     * The click handler is attached even when context is null, and a click then does nothing.
     * Clicking casts context to MainActivity, so any other context throws ClassCastException.
     */
    public static void setImageWithOnClickListener(Context context, String imageUrl, ImageView imageView, Callback callback, final String smgid) {
        if (context != null) {
            Picasso.with(context).load(API.buildTimestampedImageUrl(imageUrl))
                    .networkPolicy(NetworkUtils.isConnected(context)?NetworkPolicy.NO_CACHE:NetworkPolicy.OFFLINE)
                    .into(imageView, callback);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    ((MainActivity)context).onClickTyphoonImage(getJsActionForTcwebClick(smgid));
                }
            }
        });
    }

    /**
     * smgid is pasted verbatim between double quotes as the querySelector argument, so it must be
     * a CSS selector. The smooth scroll runs after a 100 ms delay.
     */
    public static String getJsActionForTcwebClick(String smgid) {
        return "javascript:(function(){\n" +
                "\tsetTimeout(function() {\n" +
                "        document.querySelector(\"" + smgid + "\").scrollIntoView({ behavior: \"smooth\", block: \"start\", inline: \"nearest\" })\n" +
                "    }, 100)\n" +
                "})()";
    }

    /**
     * Shows the series' last image at once. The animation helper is built once per call, and each
     * click toggles it between playing and paused.
     */
    public static void setImageWithAnime(Context context, WeatherImageSeries imageSeries, ImageView imageView, Callback callback) {
        if (context != null) {
            Picasso.with(context).load(imageSeries.getLastImage()).into(imageView, callback);
            final ImageSeriesAnimateHelper imageSeriesAnimateHelper = ImageSeriesAnimateHelper.build(context, imageSeries, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageSeriesAnimateHelper.isPlaying()) {
                        imageSeriesAnimateHelper.pause();
                    } else {
                        imageSeriesAnimateHelper.play();
                    }

                }
            });
        }
    }



}
