package com.example.harshad.upmiup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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

public class ProfileVideo extends ActionBarActivity {
	private static final String TAG = ProfileVideo.class.getSimpleName();
	SharedPreferences sharedpref;
	int userid;
	ListView listView;
	private List<VideoItem> feedItems;
	private VideoListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_video);
		sharedpref = getSharedPreferences("MyPref", MODE_PRIVATE);
		userid = sharedpref.getInt("SESS_UID", 0);

		listView = (ListView) findViewById(R.id.list);

		feedItems = new ArrayList<VideoItem>();
		listAdapter = new VideoListAdapter(this, feedItems, userid);
		listView.setAdapter(listAdapter);

		String URL_FEED = "http://www.videoserver.example/android/Video/myVideo?userid=" + userid;
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.GET, URL_FEED, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseJsonFeed(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ProfileVideo.this, "Network error!!", Toast.LENGTH_LONG).show();
						VolleyLog.d(TAG, "Error: " + error.getMessage());
					}
				});
		AppController.getInstance().addToRequestQueue(jsonReq);
	}

	private void parseJsonFeed(JSONObject response) {
		try {
			JSONArray feedArray = response.getJSONArray("videofeed");
			for (int i = 0; i < feedArray.length(); i++) {
				JSONObject feedObj = (JSONObject) feedArray.get(i);
				feedItems.add(new VideoItem(feedObj.getInt("vid"), feedObj.getInt("total_ups"),
						feedObj.getInt("view_count"), feedObj.getString("youtube_vid"), feedObj.getString("title")));
			}
			listAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
