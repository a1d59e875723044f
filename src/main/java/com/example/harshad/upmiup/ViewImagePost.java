/*
 * Shows one image at full size with its owner's name and a comments button. When the intent
 * carries "imgpos", the image comes from the FeedItem handed over through setFeedItem, and tapping
 * the up icon flips this user's up, redraws both this screen and the tapped feed row through the
 * shared static views, then reports the change to the server. Without "imgpos", the image id,
 * owner, name and path come from the extras and the up controls are hidden.
 */
package com.example.harshad.upmiup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.FeedItem;

// One image large with its owner: from a feed row (its up/down also updates that row) or from a notification or gallery.
public class ViewImagePost extends ActionBarActivity {
	/**
	 * Static, so values given to setFeedItem on any instance are seen by the instance the system
	 * creates; the imgpos branch of onCreate, showUps and toggleUp read them, so they must hold
	 * the row's item and views before that branch runs.
	 */
	static FeedItem feedItem;
	static TextView rowUpCount;
	static ImageView rowUpDown;
	SharedPreferences sharedpref;
	int sess_uid, imageID, ownerid;
	boolean second;
	TextView name, upCount;
	ImageView upDown;

	public void setFeedItem(FeedItem item, TextView upCount, ImageView upDown) {
		feedItem = item;
		rowUpCount = upCount;
		rowUpDown = upDown;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image_post);
		sharedpref = getSharedPreferences("MyPref", MODE_PRIVATE);
		// 0 when no session uid has been saved.
		sess_uid = sharedpref.getInt("SESS_UID", 0);
		name = (TextView) findViewById(R.id.name);
		upCount = (TextView) findViewById(R.id.upCount);
		upDown = (ImageView) findViewById(R.id.upDown);
		FeedImageView image = (FeedImageView) findViewById(R.id.postImage);
		Button comments = (Button) findViewById(R.id.commentsBtn);

		Bundle extras = getIntent().getExtras();
		// Example: imgpos "LEFT" (any value but "RIGHT") with imgid1 5 keeps second false, so
		// image 5 and its first-slot counts are used; "RIGHT" switches every read and write to the
		// second slot.
		if (extras.getString("imgpos") != null) {
			// the row of a one-image post may hold its image in the second place
			second = extras.getString("imgpos").equals("RIGHT") || feedItem.getImgid1() == 0;
			imageID = second ? feedItem.getImgid2() : feedItem.getImgid1();
			ownerid = feedItem.getUserid();
			name.setText(feedItem.getName());
			image.setImageUrl(second ? feedItem.getImage2() : feedItem.getImage1(), AppController.getInstance().getImageLoader());
			showUps();
			upDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleUp();
				}
			});
		} else {
			imageID = extras.getInt("imageID");
			ownerid = extras.getInt("userid");
			name.setText(extras.getString("name"));
			image.setImageUrl(extras.getString("imagPath"), AppController.getInstance().getImageLoader());
			upDown.setVisibility(View.GONE);
			upCount.setVisibility(View.GONE);
		}

		comments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewImagePost.this, ViewComments.class);
				i.putExtra("imageID", imageID);
				i.putExtra("userid", ownerid);
				i.putExtra("sess_uid", sess_uid);
				startActivity(i);
			}
		});
	}

	void showUps() {
		// The up flag is a string; only exactly "true" counts as upped, and any other value shows
		// the not-up icon.
		boolean up = (second ? feedItem.getImg2up() : feedItem.getImg1up()).equals("true");
		int total = second ? feedItem.getTotal_ups2() : feedItem.getTotal_ups1();
		upDown.setImageResource(up ? R.drawable.ic_up : R.drawable.ic_notup);
		upCount.setText(total + " ups");
		rowUpDown.setImageResource(up ? R.drawable.ic_up : R.drawable.ic_notup);
		// A zero count is hidden in the row but still shown here as "0 ups".
		rowUpCount.setVisibility(total == 0 ? View.INVISIBLE : View.VISIBLE);
		rowUpCount.setText("" + total);
	}

	void toggleUp() {
		// Example: img1up "false" and total_ups1 3 give up true and total 4; the item stores
		// "true" and 4, and the request goes to .../ups with imgno=1.
		boolean up = !(second ? feedItem.getImg2up() : feedItem.getImg1up()).equals("true");
		int total = (second ? feedItem.getTotal_ups2() : feedItem.getTotal_ups1()) + (up ? 1 : -1);
		if (second) {
			feedItem.setImg2up("" + up);
			feedItem.setTotal_ups2(total);
		} else {
			feedItem.setImg1up("" + up);
			feedItem.setTotal_ups1(total);
		}
		// The item is changed and redrawn before the request is sent, so the icon and count update
		// without waiting for the server.
		showUps();
		String url = "http://www.photoapp.example/android/allupscount/" + (up ? "ups" : "downs") + "?userid=" + sess_uid
				+ "&imgtxtid=" + imageID + "&imgno=" + (second ? 2 : 1) + "&postid=" + feedItem.getPostid();
		AppController.getInstance().addToRequestQueue(new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ViewImagePost.this, "Network error!!", Toast.LENGTH_LONG).show();
					}
				}));
	}
}
