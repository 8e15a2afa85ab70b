/*
 * Holds a static context and its Resources, set by init, and uses them to decode bitmaps from
 * resources or files at a sample rate sized to the heap still free. Each decode is two passes: a
 * bounds-only pass fills outWidth and outHeight, getBestSampledOption picks inSampleSize and
 * switches the options to a full RGB_565 decode, then the second pass builds the bitmap. The file
 * helpers resolve bare names inside the app's private files directory. Every method except
 * onConfigurationChanged reads the static fields, so init must run first.
 */
package org.lorrerex.library.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

public abstract class BaseResourceHelper {
	protected static Context context;
    private static Resources res;

    /**
     * Empty hook; a configuration change does not refresh the cached Resources.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
	}

    public static void init(Context context) {
        BaseResourceHelper.context = context;
        res = context.getResources();
	}

    public static Resources getResources() {
        return res;
    }
	
	public static Bitmap decodeSampledBitmapFromResource(int resId) {
		System.gc();
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set this returns no bitmap, only the size in options.
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		getBestSampledOption(options);
		
		// Decode bitmap with inSampleSize set
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static void getBestSampledOption(final BitmapFactory.Options options) {
		float height = options.outHeight;
		float width = options.outWidth;
        Runtime runtime = Runtime.getRuntime();
		// Budget is 70% of the heap not yet claimed from the runtime, maxMemory minus totalMemory.
		long bytesFree = (long) ((runtime.maxMemory() - runtime.totalMemory()) * .7f);
		Log.d("PMV", "bytesFree: " + bytesFree);
		int inSampleSize = 1;
		// 按RGB_565每像素2字节估算，增大采样率直到可用内存足够
		// With no budget left it stops once the longer side is down to one pixel.
		while (bytesFree < height * width * 2 / inSampleSize / inSampleSize && inSampleSize < Math.max(height, width)) {
			inSampleSize++;
		}
		Log.d("PMV", "inSampleSize: " + inSampleSize);
        // At 1 the option keeps its default, so the image is decoded full size.
        if (inSampleSize > 1) {
            options.inSampleSize = inSampleSize;
        }

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// RGB_565 has no alpha and uses two bytes per pixel, the size the loop above assumes.
		options.inPreferredConfig = Bitmap.Config.RGB_565;// speed it up
		options.inDither = true;
		
	}

	public static Bitmap decodeSampledBitmapFromFile(String pathName) {
		System.gc();
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		
		// Calculate inSampleSize
		getBestSampledOption(options);
		
		// Decode bitmap with inSampleSize set
		return BitmapFactory.decodeFile(pathName, options);
	}

	public static String getLocalFilePath(String filename) {
		return "file://" + getLocalPath(filename);
	}

	public static String getLocalPath(String filename) {
		return context.getFilesDir() + "/" + filename;
	}

	public static File getLocalFile(String filename) {
		return new File(getLocalPath(filename));
	}

	public static void deleteFile(String filename) {
		File file = new File(getLocalPath(filename));
		// The result of delete is ignored, so a missing file passes without error.
		file.delete();
	}

	public static boolean isFileExist(String filename) {
		File file = new File(getLocalPath(filename));
		return file.exists();
	}
}
