/*
 * Shows the friends of the profile whose id arrives in the launching intent, and also pending
 * friend requests when that profile is the signed-in user's own. The user and device ids come from
 * the "MyPref" shared preferences. Each list is filled by a Volley GET whose JSON "frnddata" array
 * is parsed into items appended to the list behind its adapter, then refreshed. The options menu
 * opens other screens; its logout item posts both ids in a background task and, on a "yes" reply,
 * clears the preferences and returns to MainActivity.
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.adapter.FriendListAdapter;
import com.example.harshad.upmiup.adapter.FriendReqListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.Frienditem;
import com.example.harshad.upmiup.data.FrienditemReq;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friend extends ActionBarActivity {
    SharedPreferences sharedpref;
    /**
     * Preference file holding the session: "SESS_UID" for the signed-in user and "GCMID" for the
     * device id sent at logout.
     */
    public static final String mypreference = "MyPref";
    LinearLayout frndReqLayout;
    FriendListAdapter feedAdapt;
    FriendReqListAdapter feedAdaptReq;
    /**
     * Set by the logout task's background thread with the reply entity just before it is read into
     * a string.
     */
    HttpEntity resEntity;
    private String gcmid;
    /**
     * userid is the signed-in user, 0 when no session is stored; profileid is the profile whose
     * friends are listed.
     */
    private int userid, profileid;
    private ActionBar mActionBar;
    private static final String TAG = Friend.class.getSimpleName();
    ListView listView, ListView2;
    /**
     * Backing lists for the two ListViews; each get method replaces its list and adapter, and the
     * matching parse method appends to them.
     */
    private List<Frienditem> feedItems;
    private List<FrienditemReq> feedItemsReq;
    private FriendListAdapter listAdapter;
    private FriendReqListAdapter listAdapterReq;
    /**
     * After parseJsonFeed1 runs it holds the name of the last request parsed.
     */
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        sharedpref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        int sess_uid=sharedpref.getInt("SESS_UID",0);
        userid = sess_uid;
        gcmid = sharedpref.getString("GCMID", "");
        // The launching intent must carry extras; a bundle without a "profileid" key yields 0.
        profileid = getIntent().getExtras().getInt("profileid");
        Log.d("test", "USER_ID**"+userid);
        Log.d("test", "PROFILE_ID**"+profileid);
        feedAdapt = new FriendListAdapter();
        feedAdapt.setContext(this);
        feedAdaptReq = new FriendReqListAdapter();
        feedAdaptReq.setContext(this);
        listView = (ListView) findViewById(R.id.frndList);
        ListView2 = (ListView) findViewById(R.id.frndReqList);
        frndReqLayout = (LinearLayout)findViewById(R.id.frndReqLayout);
        createActionBar();

        String frndList = "http://www.appserver.example/android/Frndcontroller/getAllFrnd?myid=" + profileid;
        getFriendList(frndList);
        // Requests are loaded only on the user's own page: user 42 viewing profile 42 loads both
        // lists, while viewing profile 17 loads only 17's friends.
        if (profileid == userid) {
            String friendReq = "http://www.appserver.example/android/Frndcontroller/getAllFrndRequest?myid=" + userid;
            getFriendReqList(friendReq);
        }
    }

    /**
     * Installs a new empty list and adapter before any data arrives, so the ListView empties at
     * once and fills when the response is parsed, later via the Volley callback.
     */
    void getFriendList(String url) {
        final String URL_FEED = url;
        feedItems = new ArrayList<Frienditem>();
        listAdapter = new FriendListAdapter(this, feedItems, userid);
        listView.setAdapter(listAdapter);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // The shared request cache is cleared before the lookup. If an entry is still found, its
        // bytes are decoded as UTF-8 and parsed directly; otherwise a GET is queued.
        cache.clear();
        Cache.Entry entry = cache.get(URL_FEED);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                try {
                    parseJsonFeed(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                    URL_FEED, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    VolleyLog.d(TAG, "Response: " + response.toString());
                    if (response != null) {
                        parseJsonFeed(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged, so the list stays empty.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            });
            AppController.getInstance().addToRequestQueue(jsonReq);
        }

    }

    /**
     * Appends one Frienditem per element of "frnddata", reading "frienid", "firstname", "lastname"
     * and "profilepath". If an element lacks a key, the JSONException stops the loop: items
     * already added stay in the list, but notifyDataSetChanged is skipped.
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            Log.d("test","FRND_REQUEST:"+response.toString());
            JSONArray feedArray = response.getJSONArray("frnddata");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                int frndid = feedObj.getInt("frienid");
                String fname = feedObj.getString("firstname");
                String lname = feedObj.getString("lastname");
                // For example "Ana" and "Lee" give "Ana Lee".
                String name = fname+" "+lname;
                String profilepath = "http://www.appserver.example/" + feedObj.getString("profilepath");
                profilepath = profilepath.replaceAll(" ", "%20");

                Frienditem item = new Frienditem(frndid, name, profilepath);

                feedItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getFriendList, but for the request list, and the data goes to parseJsonFeed1.
     */
    void getFriendReqList(String url) {
        final String URL_FEED = url;
        feedItemsReq = new ArrayList<FrienditemReq>();
        listAdapterReq = new FriendReqListAdapter(this, feedItemsReq);
        ListView2.setAdapter(listAdapterReq);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        Cache.Entry entry = cache.get(URL_FEED);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                try {
                    parseJsonFeed1(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                    URL_FEED, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    VolleyLog.d(TAG, "Response: " + response.toString());
                    if (response != null) {
                        parseJsonFeed1(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            });
            AppController.getInstance().addToRequestQueue(jsonReq);
        }

    }

    /**
     * Like parseJsonFeed, but builds FrienditemReq items that also carry the signed-in userid. The
     * request layout is made visible only when the array has at least one element; an empty array
     * leaves its visibility unchanged.
     */
    private void parseJsonFeed1(JSONObject response) {
        try {

            JSONArray feedArray = response.getJSONArray("frnddata");
            Log.d("test","FRND_LIST:"+response.toString());
            if (feedArray.length() > 0) {
                frndReqLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < feedArray.length(); i++) {

                    JSONObject feedObj = (JSONObject) feedArray.get(i);
                    int frndid = feedObj.getInt("frienid");
                    String fname = feedObj.getString("firstname");
                    String lname = feedObj.getString("lastname");
                    name = fname +" "+ lname;
                    String profilepath = "http://www.appserver.example/" + feedObj.getString("profilepath");
                    profilepath = profilepath.replaceAll(" ", "%20");

                    FrienditemReq item = new FrienditemReq(userid, frndid, name, profilepath);

                    feedItemsReq.add(item);
                    Log.d("test", "REQUEST_LIST_SIZE:" + feedItemsReq.size());

                }
            }
            listAdapterReq.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the app logo and the "Friends" title, without an up arrow.
     */
    private void createActionBar(){

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setLogo(R.drawable.up_pashya);
        mActionBar.setTitle("Friends");
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item reaches the return true below; unrecognised ids go to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_myprofile) {
            Intent i = new Intent(this, Profile.class);
            // If a Profile activity is already in this task, CLEAR_TOP closes the activities above
            // it instead of stacking another one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Opens the signed-in user's own profile, not the profile being viewed.
            i.putExtra("profileid", userid);
            startActivity(i);
        } else if (id == R.id.search) {
            Intent i=new Intent(this,UserSearch.class);
            startActivity(i);
        }else if (id == R.id.action_settings) {
            Intent i=new Intent(this,Setting.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if (id == R.id.action_edit_profile) {
            Intent i = new Intent(this, EditProfile.class);
            startActivity(i);
        }else if (id == R.id.action_logout) {
            // The session is cleared only after the server answers this logout request with "yes".
            ChamgeLoginStatus obj = new ChamgeLoginStatus();
            String url = "http://www.appserver.example/Gcm/gcmLogout";
            obj.execute(url);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
    //Change Login Status
    private class ChamgeLoginStatus extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Friend.this);
            pd.setMessage("please wait...");
            // Taps outside the dialog do not dismiss it while the logout request runs.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        /**
         * Returns the reply body, or "" when the request throws IOException.
         */
        protected String doInBackground(String... urls) {

            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            MultipartEntity reqEntity = new MultipartEntity();
            try {

                // userid is sent as decimal text, so 42 becomes "42"; deviceid is the stored
                // GCMID, or "" if none was saved.
                reqEntity.addPart("userid", new StringBody("" + userid));
                reqEntity.addPart("deviceid", new StringBody(gcmid.toString()));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            post.setEntity(reqEntity);
            String response_str = "";
            try {
                HttpResponse response = client.execute(post);
                resEntity = response.getEntity();
                response_str = EntityUtils.toString(resEntity);
            } catch (IOException e) {

                e.printStackTrace();
            }

            return response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Trimmed, so a reply such as "yes\n" still counts; an empty body after a network
            // error shows the toast and leaves the session intact.
            if (result.trim().equals("yes")) {

                sharedpref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpref.edit();
                // clear() marks every key in the file for removal, the session email and uid
                // included; commit() writes synchronously, so the next screen reads an empty
                // session.
                editor.clear();
                editor.remove("SESS_EMAIL");
                editor.remove("SESS_UID");
                editor.commit();

                Intent i = new Intent(Friend.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This screen is finished before MainActivity is launched with CLEAR_TOP, so it is
                // not left in the back stack.
                Friend.this.finish();
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), "Something went wrong please try later", Toast.LENGTH_SHORT).show();

            }

        }

    }
}
