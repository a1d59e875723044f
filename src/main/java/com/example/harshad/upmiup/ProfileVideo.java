/*
 * Lists the signed-in user's own videos. onCreate reads the user id from MyPref and binds a
 * VideoListAdapter to an empty list. It then hands the list, the adapter and a URL for that user's
 * videos to AllPopularVideo.loadVideos.
 */
package com.example.harshad.upmiup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.example.harshad.upmiup.adapter.VideoListAdapter;
import com.example.harshad.upmiup.data.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class ProfileVideo extends ActionBarActivity {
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
		// 0 is returned when no session has been saved, and the URL then asks for user 0.
		userid = sharedpref.getInt("SESS_UID", 0);

		listView = (ListView) findViewById(R.id.list);

		feedItems = new ArrayList<VideoItem>();
		listAdapter = new VideoListAdapter(this, feedItems, userid);
		listView.setAdapter(listAdapter);

		AllPopularVideo.loadVideos(this, "http://www.videoserver.example/android/Video/myVideo?userid=" + userid,
				feedItems, listAdapter);
	}
}
