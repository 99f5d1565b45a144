/*
 * Supplies list rows for features found by a global search. The owner fills the public
 * nsFeatureList; each row shows the feature name in the title and leaves the detail line blank.
 */
package com.obvivex.appnest.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivex.appnest.base.feature.NSFeature;
import com.obvivex.appnest.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Features (modules) found by the global search. Rows show the name and a second line; mTextSearched is the keyword searched.
 */
public class NSSearchFeatureAdapter extends BaseAdapter {

    private final Context context;
    public String mTextSearched;
    public List<NSFeature> nsFeatureList = new ArrayList<>();

    public NSSearchFeatureAdapter(Context context) {
        this.context = context;
    }

    public NSFeature getData(int position) {
        return nsFeatureList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return nsFeatureList == null ? 0 : nsFeatureList.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one; otherwise it inflates with
        // attachToRoot false, leaving the parent to attach the view.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ns_im_search_result_item, parent, false);
        TextView title = view.findViewById(R.id.ns_im_search_result_item_title);
        TextView detail = view.findViewById(R.id.ns_im_search_result_item_detail);
        NSFeature item = getData(position);
        title.setText(item.getName());
        // Clearing the detail stops a recycled row from showing text left over from an earlier
        // item.
        detail.setText("");
        return view;
    }
}
