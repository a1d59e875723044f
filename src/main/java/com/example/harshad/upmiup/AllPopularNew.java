/*
 * Fetches the first page of the popular feed and shows it in a list. onCreate reads the signed-in
 * user id from the shared preferences, binds an empty list to a FeedListAdapter, and queues one
 * GET on the app-wide Volley queue. When the JSON answer arrives, parseJsonFeed turns each entry
 * into a FeedItem, appends it to the same list the adapter holds, and tells the adapter to redraw.
 * feedItems and listAdapter are shared by both methods, so the list must exist and be bound before
 * the request is queued.
 */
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
import com.example.harshad.upmiup.adapter.FeedListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Public posts, most ups first.
public class AllPopularNew extends ActionBarActivity {
	private static final String TAG = AllPopularNew.class.getSimpleName();
	SharedPreferences sharedpref;
	int userid;
	ListView listView;
	private List<FeedItem> feedItems;
	private FeedListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_popular_new);
		sharedpref = getSharedPreferences("MyPref", MODE_PRIVATE);
		// 0 is the fallback when no session id has been saved, and it is then sent to the server
		// as it is.
		userid = sharedpref.getInt("SESS_UID", 0);
		listView = (ListView) findViewById(R.id.list);

		new FeedListAdapter().setContext(this);
		feedItems = new ArrayList<FeedItem>();
		listAdapter = new FeedListAdapter(this, feedItems, userid);
		listView.setAdapter(listAdapter);

		// start=0 asks for the first page only; no later page is requested from this screen.
		String URL_FEED = "http://www.backend.example/android/Popularcontroller?userid=" + userid + "&start=0";
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.GET, URL_FEED, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseJsonFeed(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the list stays empty, and only this toast and a debug log
						// entry report it.
						Toast.makeText(AllPopularNew.this, "Network error!!", Toast.LENGTH_LONG).show();
						VolleyLog.d(TAG, "Error: " + error.getMessage());
					}
				});
		AppController.getInstance().addToRequestQueue(jsonReq);
	}

	private void parseJsonFeed(JSONObject response) {
		try {
			JSONArray feedArray = response.getJSONArray("popularfeed");
			for (int i = 0; i < feedArray.length(); i++) {
				JSONObject feedObj = (JSONObject) feedArray.get(i);
				String fname = feedObj.getString("firstname");
				String lname = feedObj.getString("lastname");
				String image1 = ("http://www.backend.example/" + feedObj.getString("imagepath1")).replaceAll(" ", "%20");
				String image2 = ("http://www.backend.example/" + feedObj.getString("imagepath2")).replaceAll(" ", "%20");
				// The full name is passed as well as its two parts, joined by one space. Every key
				// is read with getInt or getString, so one missing or mistyped key throws and ends
				// the loop.
				feedItems.add(new FeedItem(feedObj.getInt("userid"), feedObj.getInt("imgtxtid1"),
						feedObj.getInt("imgtxtid2"), feedObj.getInt("postid"), feedObj.getInt("total_ups1"),
						feedObj.getInt("total_ups2"), fname, lname, fname + " " + lname, image1, image2,
						feedObj.getString("img1up"), feedObj.getString("img2up"), feedObj.getString("isSharedPost"),
						feedObj.getInt("sharePostid"), feedObj.getString("sharePostName"),
						feedObj.getString("isSharedImg"), feedObj.getInt("shareImgid"),
						feedObj.getString("shareImgName"), feedObj.getInt("img1width"), feedObj.getInt("img1height"),
						feedObj.getInt("img2width"), feedObj.getInt("img2height"), feedObj.getString("text1"),
						feedObj.getString("text2")));
			}
			// Called once, after the whole array is read, on the main thread where Volley delivers
			// responses.
			listAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// A JSONException stops the loop: items added before it stay in the list, but the
			// notifyDataSetChanged call is skipped.
			e.printStackTrace();
		}
	}
}
