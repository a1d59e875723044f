/*
 * Searches for users as the search box is typed in and lists the matches, and offers menu actions
 * including logout. Each text change calls loadUsers, which attaches a fresh list and adapter and
 * then queues a Volley GET with the session user id and the encoded text. The reply is parsed into
 * SearchItem rows only if the box still holds that same text. Logout runs ChamgeLoginStatus off
 * the main thread, posting the user id and the stored GCMID as multipart fields, and on a "yes"
 * reply clears the stored preferences and returns to MainActivity. userid and gcmid are read once
 * in onCreate and used by both search and logout.
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.adapter.SearchListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.SearchItem;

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

public class UserSearch extends ActionBarActivity {

    private static final String TAG = UserSearch.class.getSimpleName();
    private List<SearchItem> feedItems;
    private SearchListAdapter listAdapter;
    ListView listView;
    EditText name;
    private ActionBar mActionBar;
    SharedPreferences sharedpref;
    /**
     * Name of the private SharedPreferences file from which the session keys SESS_UID and GCMID
     * are read.
     */
    public static final String mypreference = "MyPref";
    /**
     * Set by the logout task to the entity of the last logout response.
     */
    HttpEntity resEntity;
    /**
     * Session user id from preferences, or 0 when SESS_UID is absent; it is sent with every search
     * and with logout.
     */
    int userid;
    private String gcmid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor("#E62678c4")));

        sharedpref = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        // Missing keys fall back to 0 and the empty string, so search and logout still run without
        // a stored session.
        userid = sharedpref.getInt("SESS_UID", 0);
        gcmid = sharedpref.getString("GCMID", "");
        name = (EditText)findViewById(R.id.searchText);
        listView=(ListView)findViewById(R.id.listView);
		new SearchListAdapter().setContext(this);
		// Only afterTextChanged acts, so every edit, deletions included, starts a new search
		// request, and earlier requests are not cancelled.
		name.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Encode the name so it is safe to put into the query string
                String sName = Uri.encode(name.getText().toString());
                System.out.println("/n Name search :"+sName);
                loadUsers(userid,sName);

            }

        });
        createActionBar();

    }


    /**
     * The sName argument must already be URI-encoded because it is appended to the query string as
     * it is; typing "Ann Lee" sends name=Ann%20Lee.
     */
    private void loadUsers(int myid,final String sName) {
        // Creating volley request obj
        String URL_FEED = "http://www.social-app.example/android/Frndcontroller/searchUser" + "?myid=" + myid + "&name=" + sName;
        // Each call replaces feedItems and listAdapter before the request goes out, so the
        // previous query's rows vanish at once. The response listener reads these fields at reply
        // time, so a reply writes into whichever list is current.
        feedItems = new ArrayList<SearchItem>();
        listAdapter = new SearchListAdapter(UserSearch.this, feedItems, userid);
        listView.setAdapter(listAdapter);
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                URL_FEED, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d(TAG, "Response: " + response.toString());

                // a reply to an older query than the text now in the box is dropped
                if (response != null && sName.equals(Uri.encode(name.getText().toString()))) {
                    // Clearing before parsing keeps rows from appearing twice when two replies for
                    // the same text both arrive.
                    if (feedItems != null) {
                        feedItems.clear();
                        listAdapter.notifyDataSetChanged();
                    }
                    parseJsonFeed(response);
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

    /**
     * Expects a "userFeed" array whose objects carry userid, firstname, lastname,
     * profile_photo_path, follow, following and isFriend. A missing key or a wrong type throws
     * JSONException, which ends the loop; entries added before it stay in feedItems, and
     * notifyDataSetChanged is not called.
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.getJSONArray("userFeed");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                // This local userid shadows the session field; it holds the id of the user who was
                // found.
                int userid = feedObj.getInt("userid");
                String fname = feedObj.getString("firstname");
                String lname = feedObj.getString("lastname");
                String name = fname +" " +lname;
                // The server sends a site-relative path, so the host is prefixed and spaces become
                // %20: "/img/my pic.jpg" becomes host + "/img/my%20pic.jpg".
                String profilepath = "http://www.social-app.example" + feedObj.getString("profile_photo_path");
                profilepath=profilepath.replace(" ","%20");
                int follow = feedObj.getInt("follow");
                String following = feedObj.getString("following");
                String isFriend = feedObj.getString("isFriend");

                SearchItem item = new SearchItem(userid, follow, name, following, isFriend, profilepath);
                feedItems.add(item);
            }

            // notify data changes to list adapater
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_search, menu);
        return true;
    }
	/*
	 * Called when an action bar menu item is selected
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true, and any other id goes to the superclass.
        int id = item.getItemId();

        if (id == R.id.action_myprofile) {
            Intent i = new Intent(UserSearch.this, Profile.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("profileid", userid);
            startActivity(i);
            return true;
        } else if (id == R.id.search) {
            // Opens another search screen on top of this one, with no CLEAR_TOP flag.
            Intent i = new Intent(UserSearch.this, UserSearch.class);
            startActivity(i);
            return true;
        } else if (id == R.id.action_settings) {
            Intent i = new Intent(UserSearch.this, Setting.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        } else if (id == R.id.action_edit_profile) {
            Intent i = new Intent(UserSearch.this, EditProfile.class);
            startActivity(i);
            return true;
        } else if (id == R.id.action_logout) {
            // Nothing changes here until the server answers; the outcome is handled in
            // onPostExecute.
            ChamgeLoginStatus obj = new ChamgeLoginStatus();
            String url = "http://www.social-app.example/Gcm/gcmLogout";
            obj.execute(url);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void createActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setLogo(R.drawable.up_pashya);
        mActionBar.setTitle("  Search");
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }
    /**
     * Posts a logout to the URL passed to execute and acts on the text reply. The progress dialog
     * is shown in onPreExecute and dismissed in onPostExecute, and touches outside it do not
     * cancel it.
     */
    private class ChamgeLoginStatus extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(UserSearch.this);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String url = urls[0];
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);

            HttpPost post = new HttpPost(url);

            MultipartEntity reqEntity = new MultipartEntity();
            try {

                // The "" + userid concatenation turns the int into its decimal string.
                reqEntity.addPart("userid", new StringBody("" + userid));

                reqEntity.addPart("deviceid", new StringBody(gcmid.toString()));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            post.setEntity(reqEntity);
            HttpResponse response;

            // Starts empty, so an IOException yields "", which onPostExecute treats as failure and
            // answers with the toast.
            String response_str = "";
            try {
                response = client.execute(post);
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
            // Only the body "yes", ignoring surrounding whitespace, counts as a successful logout.
            if (result.trim().equals("yes")) {
                sharedpref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpref.edit();
                // clear() empties the whole preference file, including SESS_UID and GCMID, and
                // commit writes it synchronously before the screen changes.
                editor.clear();
                editor.remove("SESS_EMAIL");
                editor.remove("SESS_UID");
                editor.commit();
                Intent i = new Intent(UserSearch.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // MainActivity is opened with CLEAR_TOP, so activities above it in the task are
                // removed.
                finish();
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), "Something went wrong please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }
 }
