/*
 * Shows pending friend requests, each row with name, photo, and accept and reject buttons. A
 * button press disables that button and builds a GET URL carrying the viewer's id and the
 * requester's id. It then runs AcceptFriend or RejecFriend, which call GET on a worker thread. GET
 * reads the whole body as one string, or "" if the request fails. The result toast treats only ""
 * as failure, and both outcomes then start the Friend screen with the viewer's id. Profile and
 * Friend are started through the static context that setContext must supply first.
 */
package com.example.harshad.upmiup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.example.harshad.upmiup.FeedImageView;
import com.example.harshad.upmiup.Friend;
import com.example.harshad.upmiup.Profile;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.FrienditemReq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FriendReqListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<FrienditemReq> feedItemsReq;
	/**
	 * Taken from the AppController singleton at construction; getView fetches it again if it was
	 * null then.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Static, so shared across instances; the profile click and both post-execute steps start
	 * activities through it.
	 */
	private static Context context;

	public FriendReqListAdapter() {
	}

	public FriendReqListAdapter(Activity activity,
			List<FrienditemReq> feedItems) {
		this.activity = activity;
		this.feedItemsReq = feedItems;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return feedItemsReq.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItemsReq.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FrienditemReq item = feedItemsReq.get(position);

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.friend_request_item, null);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		final int userid = item.getFriendid();

		final String name = item.getFriendname().toString();

		final String profilePath = item.getProfilePhotoPath();

		// The viewer's id comes from each request item, not from the adapter, and is used both in
		// the URL and as the extra for the Friend screen.
		final int myid = item.getMyid();

		TextView nameTextView = (TextView) convertView.findViewById(R.id.name);

		FeedImageView profilePhoto = (FeedImageView) convertView
				.findViewById(R.id.feedImage);

		final Button accept = (Button) convertView.findViewById(R.id.acceptBtn);
		final Button reject = (Button) convertView.findViewById(R.id.rejectBtn);
		// Recycled rows may carry buttons disabled by an earlier press, so both are re-enabled on
		// every bind.
		accept.setEnabled(true);
		reject.setEnabled(true);

		nameTextView.setText(name.toString());

		profilePhoto.setImageUrl(profilePath, imageLoader, 75, 75);
		profilePhoto.setVisibility(View.VISIBLE);

		nameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, Profile.class);
				i.putExtra("profileid", userid);

				context.startActivity(i);
			}
		});

		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling before the request starts keeps a second tap on the same row from
				// sending a duplicate request.
				accept.setEnabled(false);
				String url = "http://www.photoshare.example/android/Frndcontroller/acceptFrndReq?myid="
						+ myid + "&frndid=" + userid;

				// The task receives myid, not the requester's id, so the Friend screen it opens is
				// the viewer's own list.
				AcceptFriend obj = new AcceptFriend(myid);
				obj.execute(url);

			}
		});
		reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reject.setEnabled(false);
				String url = "http://www.photoshare.example/android/Frndcontroller/rejectFrndReq?myid="
						+ myid + "&frndid=" + userid;

				RejecFriend obj = new RejecFriend(myid);
				obj.execute(url);

			}
		});

		return convertView;
	}

	/**
	 * Runs on the caller's thread, so only the AsyncTasks below call it. Any exception is printed
	 * and leaves result as "". A null content stream yields the "Did not work!" text instead. The
	 * connection manager is shut down in finally, whether or not the request succeeded.
	 */
	public String GET(String url) {
		InputStream inputStream = null;
		String result = "";
		// create HttpClient
		HttpClient httpclient = new DefaultHttpClient();
		try {

			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * readLine strips line endings, so a body of "OK\nDone" comes back as "OKDone". The reader
	 * uses the platform default charset, and the stream is closed after the last line.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";

		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}

		inputStream.close();
		return result;

	}

	private class AcceptFriend extends AsyncTask<String, Void, String> {

		int userid;

		private AcceptFriend(int userid) {
			this.userid = userid;
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only an empty result shows the failure message; any non-empty body, whatever it
			// says, shows "Accepted", and the Friend screen opens in either case.
			Toast.makeText(context, result.equals("") ? "Something went wrong!!" : "Accepted", Toast.LENGTH_LONG).show();
			Intent i = new Intent(context, Friend.class);
			i.putExtra("profileid", userid);

			context.startActivity(i);

		}
	}

	private class RejecFriend extends AsyncTask<String, Void, String> {

		int userid;

		private RejecFriend(int userid) {
			this.userid = userid;
		}

		@Override
		protected String doInBackground(String... urls) {
			return GET(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The same rule as the accept task: only "" counts as failure, and Friend is started
			// afterwards either way.
			Toast.makeText(context, result.equals("") ? "Something went wrong!!" : "Rejected", Toast.LENGTH_LONG).show();
			Intent i = new Intent(context, Friend.class);
			i.putExtra("profileid", userid);

			context.startActivity(i);
		}
	}
}
