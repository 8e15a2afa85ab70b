/*
 * Lists weather warnings in a recycler view managed by the base fragment, letting the user open or
 * share each one. onCreate builds the adapter, attaches the share listener and hands the adapter
 * to the base class. setupView reloads the data, picks the empty or loaded state and asks the host
 * MainActivity to update its warning count. A tap opens a detail fragment for that WarningModel;
 * the share button sends its description through the system chooser.
 */
package com.beldano.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.R;
import com.beldano.model.WarningModel;
import com.beldano.ui.activity.MainActivity;
import com.beldano.ui.adapter.WeatherWarnListAdapter;
import com.beldano.ui.base.BaseSMGRecyclerViewFragment;
import com.beldano.ui.fragment.content.WeatherWarnContentFragment;

import java.util.HashMap;
import java.util.Map;

import org.lorrerex.library.util.ItemClickSupport;

public class WeatherWarnListFragment extends BaseSMGRecyclerViewFragment implements ItemClickSupport.OnItemClickListener {

    private WeatherWarnListAdapter weatherWarnListAdapter;

    /**
     * Title and empty-state layout are stored in inherited fields for the base fragment to use.
     */
    public WeatherWarnListFragment() {
        mTitleRes = R.string.warnings;
        mEmptyLayoutId = R.layout.inc_empty_weather_warn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weatherWarnListAdapter = new WeatherWarnListAdapter(getActivity());
        // onSharedClickListener is a field initializer, so it is already assigned by the time
        // onCreate runs.
        weatherWarnListAdapter.setOnSharedClickListener(onSharedClickListener);
        adapter = weatherWarnListAdapter;
        apiSelect = "allweather";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs after super.initView so that the inherited recyclerView already exists.
        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(this);
    }

    @Override
    public void setupView() {
        // The adapter reloads its own data before the view is notified, so the count checked below
        // reflects the refreshed list.
        weatherWarnListAdapter.refresh();
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            setEmpty();
        } else {
            setLoaded();
        }
        ((MainActivity) getActivity()).refreshWarnCount();
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // The detail fragment receives the model under the key "warningModel".
        getBaseActivity().pushFragment(new WeatherWarnContentFragment().setArgument("warningModel", weatherWarnListAdapter.getData(position)));

    }


    WeatherWarnListAdapter.OnSharedClickListener onSharedClickListener = new WeatherWarnListAdapter.OnSharedClickListener() {

        // Maps a warning type to the page appended to the shared text.
        Map<String, String> urlMap = new HashMap<String, String>(){{
            put("TropicalCyclone", "https://www.smg.gov.mo/zh" + "/subpage/28/typhoon-main");
            put("Rainstorm", "https://www.smg.gov.mo/zh" + "/subpage/33/rainstorm-main");
            put("Thunderstorm", "https://www.smg.gov.mo/zh" + "/subpage/34/thunderstorm-main");
            put("Stormsurge", "https://www.smg.gov.mo/zh" + "/subpage/36/stormsurge-main");
            put("Monsoon", "https://www.smg.gov.mo/zh" + "/subpage/35/monsoon-main");
        }};

        @Override
        public void onShareClick(View v, int position) {
            WarningModel warningModel = weatherWarnListAdapter.getData(position);
            String shareText = warningModel.getDescription();
            // A type outside the five keys gives null, which the concatenation below prints as the
            // word null.
            String url = urlMap.get(warningModel.getType());
            Intent ishare = new Intent(Intent.ACTION_SEND);
            ishare.setType("text/plain");
            ishare.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            ishare.putExtra(Intent.EXTRA_SUBJECT, warningModel.getDescription());
            ishare.putExtra(Intent.EXTRA_TEXT, warningModel.getDescription() + "(" + url + ")");
            startActivity(Intent.createChooser(ishare, "Share link!"));
            Log.d("Share Type", warningModel.getType());

        }
    };

}
