/*
 * Lists popular videos and offers buttons to start a video post or open the user's own videos.
 * onCreate binds an empty list to a VideoListAdapter, wires the two buttons, then calls the static
 * loadVideos with the popular-video URL. loadVideos queues a Volley GET and hands the answer to
 * parseJsonFeed, which appends VideoItems to the passed list and notifies the passed adapter.
 * Because both helpers are static and take the activity, list and adapter as arguments, they keep
 * no state of this class and can fill another screen's list.
 */
package com.example.harshad.upmiup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.adapter.VideoListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPopularVideo extends ActionBarActivity {
	private static final String TAG = AllPopularVideo.class.getSimpleName();
	SharedPreferences sharedpref;
	int userid;
	ListView listView;
	Button createVideoBtn, myVideoBtn;
	private List<VideoItem> feedItems;
	private VideoListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_popular_video);
		sharedpref = getSharedPreferences("MyPref", MODE_PRIVATE);
		userid = sharedpref.getInt("SESS_UID", 0);

		listView = (ListView) findViewById(R.id.list);
		createVideoBtn = (Button) findViewById(R.id.createVideoBtn);
		myVideoBtn = (Button) findViewById(R.id.myVideoBtn);

		feedItems = new ArrayList<VideoItem>();
		// The adapter holds this same list object, so items appended later by parseJsonFeed show
		// once the adapter is notified.
		listAdapter = new VideoListAdapter(this, feedItems, userid);
		listView.setAdapter(listAdapter);

		createVideoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AllPopularVideo.this, CreateVideoPost.class));
			}
		});
		myVideoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AllPopularVideo.this, ProfileVideo.class));
			}
		});

		// Loading starts only after the adapter is set, since the response callback notifies that
		// adapter.
		loadVideos(this, "http://www.videoserver.example/android/Video/popularVideo?userid=" + userid, feedItems,
				listAdapter);
	}

	/** Fills the list with the videofeed of the url (popular videos here, the user's own in ProfileVideo). */
	static void loadVideos(final Activity activity, String url, final List<VideoItem> feedItems,
			final VideoListAdapter listAdapter) {
		// The parameters are final so the anonymous listeners can still use them when the response
		// arrives later.
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseJsonFeed(response, feedItems, listAdapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The passed activity serves as the toast context; on error the list is
						// left as it was.
						Toast.makeText(activity, "Network error!!", Toast.LENGTH_LONG).show();
						VolleyLog.d(TAG, "Error: " + error.getMessage());
					}
				});
		AppController.getInstance().addToRequestQueue(jsonReq);
	}

	private static void parseJsonFeed(JSONObject response, List<VideoItem> feedItems, VideoListAdapter listAdapter) {
		try {
			// Items are appended and the list is never cleared first, so calling loadVideos twice
			// with the same list would hold each returned video twice.
			JSONArray feedArray = response.getJSONArray("videofeed");
			for (int i = 0; i < feedArray.length(); i++) {
				JSONObject feedObj = (JSONObject) feedArray.get(i);
				// vid, total_ups and view_count must be ints and youtube_vid and title strings; a
				// missing key throws and stops the loop.
				feedItems.add(new VideoItem(feedObj.getInt("vid"), feedObj.getInt("total_ups"),
						feedObj.getInt("view_count"), feedObj.getString("youtube_vid"), feedObj.getString("title")));
			}
			listAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// On a parse error the adapter is not notified, and items added before the failing
			// entry remain in the list.
			e.printStackTrace();
		}
	}
}
