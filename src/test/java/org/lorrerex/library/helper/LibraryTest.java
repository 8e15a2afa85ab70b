/*
 * Exercises the lorrerex library helpers inside the app's test environment. BaseLanguageHelper
 * saves, applies and maps languages; BaseResourceHelper handles local files and sampled bitmap
 * decoding; ColorFilterGenerator rotates hue. ViewHelper shows dialogs, marks empty fields,
 * enables view groups, replaces fragments and fixes swipe-refresh scrolling. Every test works on a
 * plain AppCompatActivity held in a field.
 */
package org.lorrerex.library.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldano.AppTestBase;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.lorrerex.library.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LibraryTest extends AppTestBase {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own freshly set-up
     * activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void languageIsSavedAppliedAndMappedToALocale() {
        // The change reaches the application's configuration, so even the system cancel string
        // comes back in Portuguese.
        BaseLanguageHelper.changeLanguage("pt");
        assertEquals("pt", BaseLanguageHelper.getAndroidLocalString());
        assertEquals(new Locale("pt"), RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        assertEquals("Cancelar", RuntimeEnvironment.getApplication().getString(android.R.string.cancel));
        // zh_rMO maps to traditional Chinese, zh_CN to simplified and en to English, while an
        // unmapped code such as fr becomes a plain Locale of that code.
        assertEquals(Locale.TRADITIONAL_CHINESE, BaseLanguageHelper.getLocale("zh_rMO"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, BaseLanguageHelper.getLocale("zh_CN"));
        assertEquals(Locale.ENGLISH, BaseLanguageHelper.getLocale("en"));
        assertEquals(new Locale("fr"), BaseLanguageHelper.getLocale("fr"));
        // The simple string drops the country for en_US but keeps it for zh_TW.
        assertEquals("en", BaseLanguageHelper.getSimpleLocaleString(Locale.US));
        assertEquals("zh_TW", BaseLanguageHelper.getSimpleLocaleString(Locale.TAIWAN));
    }

    @Test
    public void localFilesAndSampledDecoding() throws Exception {
        // Writing one byte is enough to make the local file exist.
        try (FileOutputStream out = new FileOutputStream(BaseResourceHelper.getLocalFile("note"))) {
            out.write(1);
        }
        assertTrue(BaseResourceHelper.isFileExist("note"));
        assertEquals("file://" + activity.getFilesDir() + "/note", BaseResourceHelper.getLocalFilePath("note"));
        BaseResourceHelper.deleteFile("note");
        assertFalse(BaseResourceHelper.isFileExist("note"));

        Bitmap bitmap = BaseResourceHelper.decodeSampledBitmapFromResource(com.beldano.R.drawable.bg_main_winter);
        // The sampled decode of this drawable is expected to come out 48 pixels wide.
        assertEquals(48, bitmap.getWidth());
        BitmapFactory.Options huge = new BitmapFactory.Options();
        // Bounds of 100000 by 100000 force getBestSampledOption to pick a sample size above 1 and
        // the smaller RGB_565 format.
        huge.outWidth = 100000;
        huge.outHeight = 100000;
        BaseResourceHelper.getBestSampledOption(huge);
        assertTrue(huge.inSampleSize > 1);
        assertEquals(Bitmap.Config.RGB_565, huge.inPreferredConfig);
    }

    @Test
    public void hueRotationIsClampedAndZeroKeepsTheMatrix() {
        ColorMatrix unchanged = new ColorMatrix();
        // A rotation of 0 leaves the identity matrix untouched.
        ColorFilterGenerator.adjustHue(unchanged, 0);
        assertArrayEquals(new ColorMatrix().getArray(), unchanged.getArray(), 0f);
        ColorMatrix half = new ColorMatrix();
        ColorFilterGenerator.adjustHue(half, 180);
        ColorMatrix clamped = new ColorMatrix();
        // 400 yields exactly the 180 matrix, so values above 180 are clamped to 180.
        ColorFilterGenerator.adjustHue(clamped, 400);
        assertArrayEquals(half.getArray(), clamped.getArray(), 0f);
        // The 180 rotation really changes the first element of the matrix.
        assertNotEquals(new ColorMatrix().getArray()[0], half.getArray()[0], 0.01f);
        assertNotNull(ColorFilterGenerator.adjustHue(90, 0));
    }

    @Test
    public void dialogsReportEveryButtonAndCancelAsNegative() {
        List<Integer> clicks = new ArrayList<>();
        // With both label resources and a listener, all three buttons are shown, and the negative
        // one carries the system cancel label.
        ViewHelper.ShowAlertDialog(activity, "T", "M", R.string.loading, R.string.fillhint, (d, which) -> clicks.add(which));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            assertEquals(View.VISIBLE, dialog.getButton(button).getVisibility());
        }
        assertEquals(activity.getString(android.R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Cancelling the dialog reaches the listener as BUTTON_NEGATIVE, once.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);

        // The overload without buttons labels its negative button with the system OK string.
        ViewHelper.ShowAlertDialog(activity, "T", "M");
        assertEquals(activity.getString(android.R.string.ok), ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        ProgressDialog loading = ViewHelper.startloadingdialog(activity);
        assertTrue(loading.isShowing());
        // The loading dialog is already showing on return, with the message "Loading…" ending in
        // an ellipsis character.
        assertEquals("Loading…", shadowOf(loading).getMessage().toString());
    }

    @Test
    public void emptyFieldsAreMarkedAndGroupsEnabledTogether() {
        LinearLayout group = new LinearLayout(activity);
        EditText field = new EditText(activity);
        // The field is nested two levels deep, so setViewGroupEnable must recurse into child
        // groups.
        LinearLayout inner = new LinearLayout(activity);
        inner.addView(field);
        group.addView(inner);
        activity.setContentView(group);
        ViewHelper viewHelper = new ViewHelper(activity);
        viewHelper.init();
        // An empty field fails the check, gets the "Please fill in" hint and a right-side drawable
        // (index 2); once filled, it passes and the drawable is cleared.
        assertFalse(viewHelper.checkTextWarn(field));
        assertEquals("Please fill in", field.getHint().toString());
        assertNotNull(field.getCompoundDrawables()[2]);
        field.setText("x");
        assertTrue(viewHelper.checkTextWarn(field));
        assertEquals(null, field.getCompoundDrawables()[2]);

        viewHelper.setViewGroupEnable(false, group);
        assertFalse(inner.isEnabled());
        assertFalse(field.isEnabled());
    }

    @Test
    public void fragmentsReplaceInPlaceAndScrolledContentStopsThePull() throws Exception {
        Fragment first = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        Fragment second = new Fragment();
        // Passing true records the replacement on the back stack, hence one entry.
        new ViewHelper(first).setFragment(second, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        SwipeRefreshLayout refresh = new SwipeRefreshLayout(activity);
        ScrollView scroll = new ScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        // The 5000-pixel minimum height makes the content taller than the screen, so the scroll
        // view can scroll.
        content.setMinimumHeight(5000);
        scroll.addView(content);
        refresh.addView(scroll);
        activity.setContentView(refresh);
        new ViewHelper(activity).fixSwipeRefreshLayoutScroll(refresh, refresh);
        // Idles so anything the fix posted has run before the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        scroll.scrollTo(0, 100);
        // The window tells the tree's scroll listeners on its next draw.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // The method is not public; once the content is scrolled away from the top, the refresh
        // layout is disabled so a pull cannot start mid-content.
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
        assertFalse(refresh.isEnabled());
    }
}
