/*
 * Adapts a list of TagItem to rows that show each tag name, using the same name_item layout as
 * NameListAdapter. It sets no click listener, so the list's owner handles taps, reading the
 * TagItem returned by getItem for its id.
 */
package com.example.harshad.upmiup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.data.TagItem;

import java.util.List;

/** Friends whose names match an "@name" being typed in a comment; the screen handles the row click. */
public class TagNameListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<TagItem> feedItems;
    private static Context context;
    private int myid;

    /**
     * This constructor leaves activity and the list unset, so getCount and getView need the
     * three-argument one.
     */
    public TagNameListAdapter() {
    }

    public TagNameListAdapter(Activity activity, List<TagItem> feedItems, int myid) {
        this.activity = activity;
        this.feedItems = feedItems;
        this.myid = myid;
    }

    public void setContext(Context context) {
        this.context = context;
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
        // Rows are reused as in NameListAdapter: a row is inflated only when there is no view to
        // recycle, and then its text is overwritten.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.name_item, null);

        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(feedItems.get(position).getTagName());
        return convertView;
    }
}
