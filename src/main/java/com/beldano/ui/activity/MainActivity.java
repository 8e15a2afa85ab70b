/*
 * The app's main screen. Its root shows a list built from MENU. A tap, or a notification whose
 * path leads to warnings, pushes the warnings list into content_container through pushFragment. A
 * back-stack listener keeps the menu visible only at the root and restores the app title there.
 * Titles set by pushed screens reach the toolbar's text view through onTitleChanged. The settings
 * button switches the language and restarts the app, and a badge shows how many warnings are in
 * force.
 */
package com.beldano.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.R;
import com.beldano.helper.DataHelper;
import com.beldano.helper.LanguageHelper;
import com.beldano.ui.adapter.WeatherWarnListAdapter;
import com.beldano.ui.fragment.WeatherWarnListFragment;
import com.beldano.ui.fragment.WebViewFragment;

import java.util.Objects;

import butterknife.ButterKnife;

import org.lorrerex.library.base.BaseActivity;
import org.lorrerex.library.util.ItemClickSupport;

/**
 * The main screen: a menu of the screens at its root, each pushed over it on a tap. The toolbar
 * title follows the screen shown.
 */
public class MainActivity extends BaseActivity {
    public static final String TYPHOON_PAGE_URL = "https://www.smg.gov.mo/zh/subpage/28/typhoon-main";
    /**
     * The order must match R.array.languages, since the dialog's item index picks the code here.
     */
    private static final String[] LANGUAGES = {"zh_TW", "en", "pt"};
    /**
     * One row per string resource. The click handler ignores the position, so every row opens the
     * warnings list.
     */
    private static final int[] MENU = {R.string.warnings};

    Toolbar toolbar;
    RecyclerView listView;
    CoordinatorLayout appContainer;
    TextView titleView;
    TextView textNotifyCount;
    FrameLayout nav_header;
    ImageView homeButton;
    ImageButton settingButton;
    LinearLayout actionbarHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The item layout's root is a TextView, which onBindViewHolder relies on when it
                // casts itemView.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(MENU[position]);
            }

            @Override
            public int getItemCount() {
                return MENU.length;
            }
        });
        ItemClickSupport.addTo(listView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                pushFragment(new WeatherWarnListFragment());
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count of 0 means every pushed screen has been popped.
                boolean atRoot = getSupportFragmentManager().getBackStackEntryCount() == 0;
                listView.setVisibility(atRoot ? View.VISIBLE : View.GONE);
                if (atRoot) {
                    // Only the return to the root resets the title; a pushed screen keeps whatever
                    // title it sets, as the list fragments do through mTitleRes.
                    setTitle(R.string.app_name);
                }
            }
        });
        // Reads the warnings through DataHelper at once; call it again after the warning data
        // changes.
        refreshWarnCount();

        // A notification's "path" opens the screen it names.
        if (Objects.equals(DataHelper.getNotifyRedirect(getIntent().getStringExtra("path")), DataHelper.getNotifyRedirect("warning"))) {
            pushFragment(new WeatherWarnListFragment());
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Activity.setTitle ends up here, so each setTitle call, whether from this activity or a
        // fragment, updates titleView.
        titleView.setText(title);
    }

    public void onHomeClick(View view) {
        // Popping with a null name and INCLUSIVE empties the whole back stack, which fires the
        // listener that brings the menu back.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void onSettingClick(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.language)
                .setItems(R.array.languages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LanguageHelper.changeLanguage(LANGUAGES[which]);
                        LanguageHelper.restartApp(MainActivity.this);
                    }
                })
                .show();
    }

    /**
     * Shows the typhoon page and runs js on it once it has loaded.
     */
    public void onClickTyphoonImage(String js) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.PARAM_URL, TYPHOON_PAGE_URL);
        // WebViewFragment passes the script to loadUrl, so js must be a javascript: URL to run as
        // code.
        bundle.putString(WebViewFragment.PARAM_SCRIPT, js);
        webViewFragment.setArguments(bundle);
        pushFragment(webViewFragment);
    }

    /**
     * The number of warnings in force, hidden at 0.
     */
    public void refreshWarnCount() {
        // A throwaway adapter, built only to reuse refresh's rules for which warnings count as in
        // force.
        WeatherWarnListAdapter warnings = new WeatherWarnListAdapter(this);
        warnings.refresh();
        int count = warnings.getItemCount();
        textNotifyCount.setText(String.valueOf(count));
        // With 2 warnings the badge reads "2"; with none it is hidden rather than showing "0".
        textNotifyCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
