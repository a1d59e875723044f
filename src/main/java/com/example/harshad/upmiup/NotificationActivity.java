/*
 * Lists the signed-in user's notifications. onCreate reads the user id from MyPref, binds a
 * NotiListAdapter to notiItems and queues one uncached GET for that user. parseJsonFeed turns each
 * "notifeed" entry into a NotiItem and asks the adapter to redraw. Each item holds a user id, an
 * item id, the action text, the full name and an image path. The list starts empty and fills when
 * the response comes back.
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
import com.example.harshad.upmiup.adapter.NotiListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.NotiItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends ActionBarActivity {
    private static final String TAG = NotificationActivity.class.getSimpleName();
    private List<NotiItem> notiItems = new ArrayList<NotiItem>();
    private NotiListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        mActionBar.setTitle("Notifications");
        SharedPreferences sharedpref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // 0 is returned when no session has been saved.
        int userid = sharedpref.getInt("SESS_UID", 0);

        // Called on a separate, discarded instance; the list uses the adapter built on the next
        // line.
        new NotiListAdapter().setContext(this);
        listAdapter = new NotiListAdapter(this, notiItems);
        ((ListView) findViewById(R.id.notiList)).setAdapter(listAdapter);

        String url = "http://www.photofeed.example/android/Notification?uid=" + userid;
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
        // With caching off, each opening of the screen fetches the notifications afresh.
        jsonReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void parseJsonFeed(JSONObject response) {
        try {
            // A missing key in the reply or in any entry throws JSONException. Items already added
            // stay in notiItems, but the adapter is not told to redraw.
            JSONArray feedArray = response.getJSONArray("notifeed");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = feedArray.getJSONObject(i);
                String name = feedObj.getString("firstname") + " " + feedObj.getString("lastname");
                // The image path is stored exactly as received, with no site prefix and no %20
                // replacement, unlike the profile paths in ListPeople.
                notiItems.add(new NotiItem(feedObj.getInt("userid"), feedObj.getInt("imgtxtid"),
                        feedObj.getString("action"), name, feedObj.getString("imagepath")));
            }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
