/*
 * Binds a list of search results to rows that show a name, a profile photo and one action button,
 * and turns taps into profile navigation or friend and follow requests. Each row's button starts
 * in a state chosen from the item's isFriend, follow and following fields. Its click listener then
 * moves the button between states by reading the button's own label, so no state is kept outside
 * the view. Requests go through SearchHandler. A static flag makes the first getView call, across
 * all instances, build one SearchHandler with the activity and the static context, so setContext
 * must run before the first row is drawn and before any name is tapped.
 */
package com.example.harshad.upmiup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.harshad.upmiup.FeedImageView;
import com.example.harshad.upmiup.Profile;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.SearchHandler;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.SearchItem;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SearchItem> feedItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Static, so the value from the latest setContext call on any instance is used by every
     * adapter instance, both for profile intents and for the one-time SearchHandler setup.
     */
    private static Context context;
    private int myid;
    /**
     * Process-wide once-flag: 0 until the first getView of any instance, then 1 for the rest of
     * the process.
     */
    static int profileHandSet=0;
    public SearchListAdapter(){

    }

    public SearchListAdapter(Activity activity, List<SearchItem> feedItems, int myid) {
        this.activity = activity;
        this.feedItems = feedItems;
        this.myid = myid;
    }

    public void setContext(Context context){
        SearchListAdapter.context = context;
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

        final SearchItem item = feedItems.get(position);

        // Runs at most once per process. The new handler is not stored, so any effect it has must
        // come from its constructor.
        if(profileHandSet==0){
            profileHandSet = 1;
            new SearchHandler(activity, context);
        }

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps the label, colour, enabled state, visibility and listener of the
        // item it last showed, so each branch below sets what it needs.
        if (convertView == null)
            convertView =  inflater.inflate(R.layout.search_item, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        final int userid = item.getUserid();
        final String name = item.getName().toString();
        final String profilePath = item.getProfilePhotoPath();
        final int follow = item.getFollow();
        final String following = item.getFollowing();
        final String isFriend = item.getIsFriend();

        TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
        FeedImageView profilePhoto = (FeedImageView) convertView.findViewById(R.id.feedImage);
        final TextView frnReq = (TextView) convertView.findViewById(R.id.frnReq);

        nameTextView.setText(name.toString());
        profilePhoto.setImageUrl(profilePath, imageLoader,75,75);
        profilePhoto.setVisibility(View.VISIBLE);

        // The tap reads the static context at click time, not when the row was built.
        nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, Profile.class);
                i.putExtra("profileid", userid);
                context.startActivity(i);
            }
        });
        // Enabled first because a recycled row may still be disabled from a "Requested" tap or
        // from the "request" branch.
        frnReq.setEnabled(true);
        if(isFriend.equals("no")){
            frnReq.setVisibility(View.VISIBLE);
            frnReq.setText("Send Friend Request");
            frnReq.setTextColor(Color.parseColor("#ffffff"));

            // One-way change: after the request is sent the button is disabled, so the same row
            // cannot send it twice.
            frnReq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHandler ph = new SearchHandler();
                    ph.friendRequest(myid, userid);
                    frnReq.setText("Requested");
                    frnReq.setTextColor(Color.parseColor("#E6ffffff"));
                    frnReq.setEnabled(false);
                }
            });
        } else if(isFriend.equals("yes")){
            frnReq.setVisibility(View.VISIBLE);
            frnReq.setText("Unfriend");
            frnReq.setTextColor(Color.parseColor("#E6ff0000"));
            // Toggles by label. The first tap unfriends and shows "Send Friend Request". A second
            // tap sees that label, sends a request and disables the button.
            frnReq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHandler ph = new SearchHandler();
                    if(frnReq.getText().toString().equals("Send Friend Request")){
                        ph.friendRequest(myid, userid);
                        frnReq.setText("Requested");
                        frnReq.setTextColor(Color.parseColor("#E6ffffff"));
                        frnReq.setEnabled(false);
                        return;
                    }
                    ph.unfriend(myid, userid);
                    frnReq.setText("Send Friend Request");
                    frnReq.setTextColor(Color.parseColor("#ffffff"));
                }
            });
        } else if(isFriend.equals("request")){
            // No listener is set for a pending request; being disabled is what stops taps here.
            frnReq.setVisibility(View.VISIBLE);
            frnReq.setText("requested");
            frnReq.setTextColor(Color.parseColor("#E6ffffff"));
            frnReq.setEnabled(false);
        }

        // When follow is 1, the follow button replaces whatever the friend branch set above,
        // including its listener. If following is neither "yes" nor "no", the friend state is
        // kept.
        if(follow==1){
            if(following.equals("no")) {
                frnReq.setVisibility(View.VISIBLE);
                frnReq.setText("Follow");
                frnReq.setTextColor(Color.parseColor("#47ffff"));
                // The same label-driven toggle as the unfriend case, starting from Follow: the
                // first tap follows and shows Unfollow, and the next tap reverses it.
                frnReq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchHandler ph = new SearchHandler();
                        if(frnReq.getText().toString().equals("Unfollow")){
                            ph.unFollowUser(myid, userid);
                            frnReq.setText("Follow");
                            frnReq.setTextColor(Color.parseColor("#47ffff"));
                            return;
                        }
                        ph.followUser(myid, userid);
                        frnReq.setText("Unfollow");
                        frnReq.setTextColor(Color.parseColor("#E6ff0000"));
                    }
                });
            } else if(following.equals("yes")){
                frnReq.setVisibility(View.VISIBLE);
                frnReq.setText("Unfollow");
                frnReq.setTextColor(Color.parseColor("#E6ff0000"));
                frnReq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchHandler ph = new SearchHandler();
                        if(frnReq.getText().toString().equals("Follow")){
                            ph.followUser(myid, userid);
                            frnReq.setText("Unfollow");
                            frnReq.setTextColor(Color.parseColor("#E6ff0000"));
                            return;
                        }
                        ph.unFollowUser(myid, userid);
                        frnReq.setText("Follow");
                        frnReq.setTextColor(Color.parseColor("#47ffff"));
                    }
                });
            }
        } else if(isFriend.equals("my")){
            // Reached only when follow is not 1. For isFriend "my" the button is hidden, not left
            // blank.
            frnReq.setVisibility(View.GONE);
        }

        return convertView;
    }

}
