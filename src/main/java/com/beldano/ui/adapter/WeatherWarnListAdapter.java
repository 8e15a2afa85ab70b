/*
 * Lists the warnings now in force. refresh empties the list and checks six warning objects from
 * DataHelper in a fixed order, adding a WarningModel for each whose Custom.Status is "1". The view
 * holders show each description and pass share taps, with the row's position, to an optional
 * listener. Nothing is loaded until refresh is called, and notifying the RecyclerView of changes
 * is left to the caller.
 */
package com.beldano.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.R;
import com.beldano.helper.DataHelper;
import com.beldano.model.WarningModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The warnings in force, from the cached warning files, with a share button on each row.
 */
public class WeatherWarnListAdapter extends RecyclerView.Adapter<WeatherWarnListAdapter.ViewHolder> {
    private final Context context;
    private final List<WarningModel> data = new ArrayList<>();
    private OnSharedClickListener onSharedClickListener;

    public WeatherWarnListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the list: one row for each cached warning whose Custom.Status is "1".
     */
    public void refresh() {
        // Clearing first lets refresh be called again without repeating rows.
        data.clear();
        // Rows appear in this order: tropical cyclone, rainstorm, thunderstorm, storm surge,
        // monsoon, tsunami.
        addInForce(DataHelper.getTyphoon(), "TyphoonWarning", "TropicalCyclone");
        addInForce(DataHelper.getRainstorm(), "RainstormWarning", "Rainstorm");
        addInForce(DataHelper.getThunderstorm(), "ThunderstormWarning", "Thunderstorm");
        addInForce(DataHelper.getStormsurge(), "StormsurgeWarning", "Stormsurge");
        addInForce(DataHelper.getMonsoon(), "MonsoonWarning", "Monsoon");
        addInForce(DataHelper.getTsunami(), "TsunamiWarning", "Tsunami");
    }

    private void addInForce(JSONObject warning, String root, String type) {
        try {
            // The key path is the root plus a fixed suffix, such as
            // "RainstormWarning.Custom.Status". Only the string "1" counts; any other value adds
            // no row.
            if ("1".equals(DataHelper.searchJsonByPath(warning, root + ".Custom.Status"))) {
                data.add(new WarningModel(type, (String) DataHelper.searchJsonByPath(warning, root + ".Custom.Description")));
            }
        } catch (JSONException e) {
            // A JSONException is logged and that warning skipped; the remaining ones are still
            // checked.
            Log.d("StackTrace", e.toString());
        }
    }

    /**
     * position must be below getItemCount, or List.get throws.
     */
    public WarningModel getData(int position) {
        return data.get(position);
    }

    public void setOnSharedClickListener(OnSharedClickListener onSharedClickListener) {
        this.onSharedClickListener = onSharedClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_weather_warn, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.description.setText(data.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnSharedClickListener {
        void onShareClick(View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.warn_description);
            itemView.findViewById(R.id.warn_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSharedClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is
                        // being removed. The listener is read at click time, so one set after
                        // binding still applies.
                        onSharedClickListener.onShareClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
