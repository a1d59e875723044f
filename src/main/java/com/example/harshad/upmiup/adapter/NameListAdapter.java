/*
 * Adapts a list of NameItem to ListView rows that show each name; tapping a row starts Profile
 * with that item's user id as "profileid".
 */
package com.example.harshad.upmiup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.harshad.upmiup.Profile;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.data.NameItem;

import java.util.ArrayList;

/** The people who upped an image; a row opens that user's profile. */
public class NameListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<NameItem> feedItems;
    private int myid;

    public NameListAdapter(Activity activity, ArrayList<NameItem> feedItems, int myid) {
        this.activity = activity;
        this.feedItems = feedItems;
        this.myid = myid;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched for the first row and then reused; a recycled row view keeps its
        // layout and only gets new text and a new listener.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.name_item, null);

        final NameItem item = feedItems.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(item.getName());
        // The listener is set again on every call and captures this position's item, so a recycled
        // view opens the profile of the row it now shows, not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, Profile.class);
                i.putExtra("profileid", item.getUserid());
                activity.startActivity(i);
            }
        });
        return convertView;
    }
}
