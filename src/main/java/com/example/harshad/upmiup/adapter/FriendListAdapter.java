/*
 * Fills each row of a friends list with the friend's name and a 75-by-75 profile photo loaded
 * through the app-wide Volley ImageLoader. Tapping the name starts Profile with the friend's id,
 * using the static context supplied through setContext. Tapping the send-message view starts
 * ChatActivity from the owning activity, passing the viewer's id, the friend's name and the
 * friend's id.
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

import com.android.volley.toolbox.ImageLoader;
import com.example.harshad.upmiup.ChatActivity;
import com.example.harshad.upmiup.FeedImageView;
import com.example.harshad.upmiup.Profile;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.Frienditem;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Frienditem> feedItems;
	/**
	 * Taken from the AppController singleton when the adapter is created; getView fetches it again
	 * if it was still null then.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Static, so it is shared by every instance and set by whichever setContext call ran last; the
     * name click depends on it.
     */
    private static Context context;
    /**
     * The viewer's own id, passed unchanged to ChatActivity as "myid".
     */
    private int myid;


	public FriendListAdapter() {
	}

	public FriendListAdapter(Activity activity, List<Frienditem> feedItems, int myid) {
		this.activity = activity;
		this.feedItems = feedItems;
        this.myid = myid;
	}

    public void setContext(Context context){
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

		Frienditem item = feedItems.get(position);

		// Created once per adapter from the activity, then reused for every row.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view is reused as is, so every view and listener below is rebound on each
		// call.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.friend_item, null);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

        final int userid = item.getFriendid();

		final String name = item.getFriendname().toString();

        final String profilePath = item.getProfilePhotoPath();

        TextView nameTextView = (TextView)convertView.findViewById(R.id.name);
        TextView sendMessage = (TextView)convertView.findViewById(R.id.sendMessage);

        FeedImageView profilePhoto = (FeedImageView) convertView
                .findViewById(R.id.feedImage);

        nameTextView.setText(name.toString());

		// The photo URL comes straight from the item; the two 75s are passed to
		// FeedImageView.setImageUrl with the loader.
		profilePhoto.setImageUrl(profilePath.toString(), imageLoader,75,75);
        profilePhoto.setVisibility(View.VISIBLE);

        nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,Profile.class);
                i.putExtra("profileid",userid);

                context.startActivity(i);
            }
        });

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(activity,ChatActivity.class);
                intent.putExtra("myid", myid);
                System.out.println("MyId at Adapter"+myid);

                intent.putExtra("chattingToName",name);
                // The friend id is sent as a String under "frnid", while "myid" stays an int, so
                // ChatActivity must read the two extras with different getters.
                intent.putExtra("frnid", "" + userid);
                System.out.println("FriendID at Adapter"+userid);
                activity.startActivity(intent);
            }
        });
		return convertView;
	}
}
