/*
 * Shows the signed-in user's inbox as a list of people. onCreate reads the user id saved in MyPref
 * and binds a FriendListAdapter to the feedItems list. It then queues one uncached GET for that
 * user's inbox. parseJsonFeed appends one Frienditem per entry and tells the adapter to redraw.
 * The adapter is bound before the request goes out, so the screen starts empty and fills when the
 * response arrives.
 */
package com.example.harshad.upmiup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.adapter.FriendListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.Frienditem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPeople extends ActionBarActivity {
    private static final String TAG = ListPeople.class.getSimpleName();
    private int userid;
    private List<Frienditem> feedItems = new ArrayList<Frienditem>();
    private FriendListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_people);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        mActionBar.setTitle("Inbox");
        SharedPreferences sharedpref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // 0 is returned when no session has been saved, and the request then asks for user 0.
        userid = sharedpref.getInt("SESS_UID", 0);

        // Called on a separate instance that is then discarded; the list uses the adapter built on
        // the next line.
        new FriendListAdapter().setContext(this);
        listAdapter = new FriendListAdapter(this, feedItems, userid);
        ((ListView) findViewById(R.id.peopleList)).setAdapter(listAdapter);

        String url = "http://www.photoshare.example/android/Message/inbox?myid=" + userid;
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsonFeed(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        // With caching off, each opening of the screen fetches the inbox afresh rather than
        // reusing an earlier reply.
        jsonReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void parseJsonFeed(JSONObject response) {
        try {
            // A missing "inbox" key, or an entry missing any field, throws JSONException. Entries
            // added before the failing one stay in feedItems, but notifyDataSetChanged is then
            // skipped, so the list may not show them.
            JSONArray feedArray = response.getJSONArray("inbox");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = feedArray.getJSONObject(i);
                String name = feedObj.getString("firstname") + " " + feedObj.getString("lastname");
                // The relative path is joined to the site prefix and every space becomes %20, so
                // "pics/my face.jpg" becomes the prefix followed by "pics/my%20face.jpg".
                String profilepath = ("http://www.photoshare.example/" + feedObj.getString("profilepath"))
                        .replaceAll(" ", "%20");
                feedItems.add(new Frienditem(feedObj.getInt("userid"), name, profilepath));
            }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
