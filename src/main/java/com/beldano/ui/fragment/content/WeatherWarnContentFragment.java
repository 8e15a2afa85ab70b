/*
 * Shows one warning's type and description, from a WarningModel passed as a serializable fragment
 * argument.
 */
package com.beldano.ui.fragment.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beldano.R;
import com.beldano.model.WarningModel;

import java.io.Serializable;

/**
 * One warning's type and description, from the "warningModel" argument.
 */
public class WeatherWarnContentFragment extends Fragment {

    /**
     * Replaces any earlier arguments with a one-entry bundle and returns this, so it can be
     * chained after the constructor.
     */
    public WeatherWarnContentFragment setArgument(String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_warn_content, container, false);
        // The key must be "warningModel", as passed to setArgument. With no such entry the cast
        // gives null and the setText calls throw.
        WarningModel warningModel = (WarningModel) getArguments().getSerializable("warningModel");
        ((TextView) view.findViewById(R.id.warn_type)).setText(warningModel.getType());
        ((TextView) view.findViewById(R.id.warn_description)).setText(warningModel.getDescription());
        return view;
    }
}
