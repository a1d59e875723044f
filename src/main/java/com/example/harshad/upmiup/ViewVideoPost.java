/*
 * Shows a YouTube video by its id: the thumbnail is loaded from the id at once, while the title,
 * description, view count and owner come from a videoDetail request keyed by vid and the session
 * user. Play hands the watch URL to whatever app handles ACTION_VIEW. The comments button opens
 * VideoComment with vid, the session user and the owner, but only after the details response has
 * set that owner.
 */
package com.example.harshad.upmiup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewVideoPost extends ActionBarActivity {
	private static final String TAG = ViewVideoPost.class.getSimpleName();
	SharedPreferences sharedpref;
	int sess_uid, vid, postuserid;
	String videoId;
	FeedImageView videoThumb;
	TextView videoTitle, videoDesc, totalViews;
	Button playBtn, commentsBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_video_post);
		sharedpref = getSharedPreferences("MyPref", MODE_PRIVATE);
		// 0 when no session uid is saved; it goes into the details URL and to the comments screen.
		sess_uid = sharedpref.getInt("SESS_UID", 0);
		videoId = getIntent().getExtras().getString("VIDEO_ID");
		vid = getIntent().getExtras().getInt("vid");

		videoThumb = (FeedImageView) findViewById(R.id.videoThumb);
		videoTitle = (TextView) findViewById(R.id.videoTitle);
		videoDesc = (TextView) findViewById(R.id.videoDesc);
		totalViews = (TextView) findViewById(R.id.totalViews);
		playBtn = (Button) findViewById(R.id.playBtn);
		commentsBtn = (Button) findViewById(R.id.commentsBtn);

		videoThumb.setImageUrl("http://img.youtube.com/vi/" + videoId + "/0.jpg",
				AppController.getInstance().getImageLoader());
		videoThumb.adjustImageAspect(480, 360);
		commentsBtn.setEnabled(false); // until the details name the video's owner

		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
			}
		});
		commentsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ViewVideoPost.this, VideoComment.class);
				i.putExtra("vid", vid);
				i.putExtra("sess_uid", sess_uid);
				// postuserid is sent as an int under this key; its value is the one set by the
				// details response.
				i.putExtra("postuseridStr", postuserid);
				startActivity(i);
			}
		});

		String URL_FEED = "http://www.videoserver.example/android/Video/videoDetail?vid=" + vid + "&userid=" + sess_uid;
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.GET, URL_FEED, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// uid is read first and the button is enabled last, so if any of the
							// four keys is missing, the JSONException skips the rest and comments
							// stay disabled.
							postuserid = response.getInt("uid");
							videoTitle.setText(response.getString("title"));
							videoDesc.setText(response.getString("desc"));
							totalViews.setText("Views " + response.getInt("view_count"));
							commentsBtn.setEnabled(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a failed request the title, description and views stay as laid out
						// and comments stay disabled; only the toast and a debug log show it.
						Toast.makeText(ViewVideoPost.this, "Network error!!", Toast.LENGTH_LONG).show();
						VolleyLog.d(TAG, "Error: " + error.getMessage());
					}
				});
		AppController.getInstance().addToRequestQueue(jsonReq);
	}
}
