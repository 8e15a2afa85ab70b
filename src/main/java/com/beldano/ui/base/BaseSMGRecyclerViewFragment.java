/*
 * Shared frame for list screens backed by one weather_v2 selection. A subclass must set mTitleRes,
 * mEmptyLayoutId, adapter and apiSelect before onCreateView. onCreateView inflates the swipe
 * layout, wires the list and empty view in initView, then calls setupView. A pull-to-refresh POSTs
 * apiSelect and the language, saves the answer through DataHelper under the apiSelect key and
 * calls setupView again. setEmpty and setLoaded swap which of the list and the empty view is
 * visible.
 */
package com.beldano.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldano.R;
import com.beldano.helper.ApiRequestHelper;
import com.beldano.helper.DataHelper;
import com.beldano.helper.LanguageHelper;
import com.squareup.okhttp.FormEncodingBuilder;

import org.json.JSONObject;
import org.lorrerex.library.base.BaseActivity;

/**
 * A list screen titled mTitleRes, showing mEmptyLayoutId when setEmpty is called. Pulling it down
 * downloads apiSelect from weather_v2, saves it and calls setupView again.
 */
public abstract class BaseSMGRecyclerViewFragment extends Fragment {
    protected int mTitleRes;
    protected int mEmptyLayoutId;
    protected RecyclerView.Adapter adapter;
    protected String apiSelect;
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_smg_recycler_view, container, false);
        initView(savedInstanceState);
        setupView();
        return swipeRefreshLayout;
    }

    protected void initView(Bundle savedInstanceState) {
        getActivity().setTitle(mTitleRes);
        recyclerView = swipeRefreshLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        ViewGroup listFrame = (ViewGroup) recyclerView.getParent();
        // The empty view goes into the list's own parent as its last child, so both share one
        // frame.
        emptyView = getLayoutInflater().inflate(mEmptyLayoutId, listFrame, false);
        listFrame.addView(emptyView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                download();
            }
        });
    }

    private void download() {
        ApiRequestHelper.sendRequest(ApiRequestHelper.RequestMethod.POST, "https://new-api.smg.gov.mo/weather_v2",
                new FormEncodingBuilder().add("selection", apiSelect).add("lang", LanguageHelper.getAPILang()).build(),
                new ApiRequestHelper.ResponseHandleAdapter() {
                    @Override
                    public void onResponse(String response) {
                        // Stopping the spinner first means it stops even if parsing or setupView
                        // then fails.
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            // Saved before the isAdded check, so the new data is kept even when
                            // the screen has already closed.
                            DataHelper.saveJson(apiSelect, new JSONObject(response));
                            // The answer arrives on the main thread, possibly after the fragment
                            // has been detached, when getActivity returns null.
                            if (isAdded()) {
                                setupView();
                            }
                        } catch (Exception e) {
                            // A body that is not a JSON object ends here too: it is logged, and
                            // the spinner is stopped again.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    public abstract void setupView();

    protected void setEmpty() {
        // Both views must exist, so these may only be called after initView.
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    protected void setLoaded() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
