/*
 * Lists a user's notifications, one row per item, with a text line for the action, a line naming
 * the sender and an icon chosen from the action string. The whole row is clickable. A tap hands
 * the image id, a full image URL built from the item's path, the "From …" text and the user id to
 * viewImagePost, which starts ViewImagePost with them.
 */
package com.example.harshad.upmiup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.ViewImagePost;
import com.example.harshad.upmiup.data.NotiItem;

import java.util.List;

public class NotiListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<NotiItem> notiItems;
    /**
     * Static and set through setContext; nothing in this adapter reads it, since rows start
     * activities through the activity field.
     */
    private static Context context;

    public NotiListAdapter() {
    }

    public NotiListAdapter(Activity activity, List<NotiItem> notiItems) {
        this.activity = activity;
        this.notiItems = notiItems;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return notiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotiItem item = notiItems.get(position);

        // Built lazily from the activity, which only the two-argument constructor sets.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.noti_item, null);
        }

        TextView action = (TextView) convertView.findViewById(R.id.action);
        TextView username = (TextView) convertView.findViewById(R.id.userName);

        ImageView actionIcon = (ImageView) convertView.findViewById(R.id.action_icon);

        final NotiItem item1 = notiItems.get(position);

        final String actionStr = "You got " + item.getAction();
        final String nameStr = "From " + item.getUsername();
        final int imageid = item.getImageid();
        final int userid = item.getUserid();
        // The stored path is relative, so the site root is prepended and spaces are escaped; a
        // path of "/uploads/my pic.jpg" ends in "/uploads/my%20pic.jpg".
        final String imagepath = ("http://www.photoshare.example" + item.getImagepath()).replace(" ", "%20");

        action.setText(actionStr.toString());
        username.setText(nameStr.toString());

        // Exact, case-sensitive matches only. "Comments" and "Tagged" share one drawable, and any
        // other action leaves the icon unchanged, which on a recycled row is whatever the previous
        // row set.
        if (item.getAction().equals("Ups")) {
            actionIcon.setImageResource(R.drawable.ic_up);
        } else if (item.getAction().equals("Comments")) {
            actionIcon.setImageResource(R.drawable.comment);
        } else if (item.getAction().equals("Tagged")) {
            actionIcon.setImageResource(R.drawable.comment);
        }

        // The listener is set on the whole row, so a tap anywhere on it opens the image, and each
        // rebind replaces the previous listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewImagePost(userid, imageid, nameStr, imagepath);
            }
        });

        return convertView;
    }

    /**
     * nameStr arrives with its "From " prefix and is passed on as-is under "name"; the image URL
     * goes under the key "imagPath", which ViewImagePost must read with that exact spelling.
     */
    public void viewImagePost(int userind, int imageid, String nameStr, String imagepath) {

        System.out.println(" \n ImageId :" + imageid);
        System.out.println(" \n ImagePath :" + imagepath);
        System.out.println(" \n Name :" + nameStr);
        System.out.println(" \n UserId :" + userind);

        Intent intent = new Intent(activity, ViewImagePost.class);
        intent.putExtra("imageID", imageid);
        intent.putExtra("imagPath", imagepath);
        intent.putExtra("name", nameStr);
        intent.putExtra("userid", userind);
        activity.startActivity(intent);
    }

}
