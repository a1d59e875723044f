/*
 * Shows one user's profile screen: a header row built from profile details, then a paged list of
 * that user's posts, plus buttons whose look and action depend on the viewer's relationship to the
 * profile. onCreate reads the session user id from shared preferences and the target profile id
 * from the intent, then starts a Volley request for the first page of posts and a GetProfileData
 * task for the details. When the details arrive, displayUserProfile rebuilds feedItems with the
 * header first and fills the posts from the Volley cache or a fresh request. The load-more footer
 * and swipe refresh share currentPage, feedItems, listAdapter and footerFlag.
 */
package com.example.harshad.upmiup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.adapter.ProfileListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.FeedItem;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends ActionBarActivity {

    SwipeRefreshLayout profileRefresh;
    /**
     * Always set equal to sess_uid in onCreate; it is the id sent with the logout request.
     */
    private int userid;
    /**
     * Device id read from the "GCMID" preference and sent as deviceid at logout; it is "" when the
     * key is absent.
     */
    private String gcmid;
    SharedPreferences sharedpref;
    /**
     * Name of the private preference file holding the session; logout clears this same file.
     */
    public static final String mypreference = "MyPref";
    private static final String TAG = Profile.class.getSimpleName();
    private ActionBar mActionBar;
    private ListView listView;
    private ProfileListAdapter listAdapter;
    HttpEntity resEntity;
    /**
     * Backing list for listAdapter: once displayUserProfile runs, index 0 is the profile header
     * item and posts follow. It is replaced rather than cleared on each reload, so an adapter
     * built on an older list stops seeing new items.
     */
    private List<FeedItem> feedItems;
    /**
     * Starts as a SpotsDialog; ChamgeLoginStatus replaces it with a ProgressDialog before logging
     * out.
     */
    private AlertDialog progressDialog;
    ProfileListAdapter feedAdapt;
    Cache cache;
    View listFooter;
    /**
     * Row offset sent as start, not a page number: it moves in steps of 5, giving 0, 5, 10 and so
     * on.
     */
    int currentPage = 0;
    TextView nameTextView, currentAddress, tagLine;
    ImageView profilePhoto;
    Button button1, button2;
    /**
     * profileid is the profile being viewed, sess_uid the logged-in user (0 when no SESS_UID is
     * stored).
     */
    int profileid, sess_uid;
    /**
     * Tracks whether listFooter is attached, so refresh re-adds it only after a parse removed it.
     */
    boolean footerFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        sharedpref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // getInt falls back to 0 when the key is missing.
        sess_uid = sharedpref.getInt("SESS_UID", 0);
        gcmid = sharedpref.getString("GCMID", "");
        userid = sess_uid;
        createActionBar();
        Intent in = getIntent();
        // The launching intent must carry an int "profileid" extra; the same key is used when this
        // screen opens itself from the menu.
        profileid = in.getExtras().getInt("profileid");

        nameTextView = (TextView) findViewById(R.id.nameTextView);
        currentAddress = (TextView) findViewById(R.id.currentAddress);
        tagLine = (TextView) findViewById(R.id.tagLine);
        profilePhoto = (ImageView) findViewById(R.id.profilePhoto);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        System.out.println("Session Id" + userid);
        System.out.println("Profile Id" + profileid);
        profileRefresh = (SwipeRefreshLayout) findViewById(R.id.profileRefresh);
        ProfileHandler handler = new ProfileHandler(Profile.this, Profile.this, profileid);

        // Progress Dialog
        progressDialog = new SpotsDialog(Profile.this, R.style.Custom);

        listView = (ListView) findViewById(R.id.postList);
        // Kept hidden until loadPost or loadFirstTime has posts to show.
        listView.setVisibility(View.GONE);
        feedAdapt = new ProfileListAdapter();
        feedAdapt.setContext(Profile.this);

        feedItems = new ArrayList<FeedItem>();

        // Placeholder adapter; displayUserProfile later swaps in a new one built on a fresh list.
        listAdapter = new ProfileListAdapter(this, feedItems, profileid, sess_uid);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listFooter = inflater.inflate(R.layout.list_footer, null, false);
        // The footer is attached before setAdapter further down, an order ListView required before
        // Android 4.4.
        listView.addFooterView(listFooter);
        footerFlag = true;
        final Button loadmore = (Button) listFooter.findViewById(R.id.loadMoreBtn);
        loadmore.setText("Load More");
        loadmore.setTextColor(Color.parseColor("#ffffff"));
        loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button while a request is in flight keeps repeated taps from
                // advancing currentPage more than once per fetch.
                loadmore.setEnabled(false);
                loadmore.setText("Please wait");
                loadmore.setTextColor(Color.parseColor("#ffffff"));
                loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // Advance the offset by one page, e.g. from 0 to 5, so the request asks for rows
                // starting at 5.
                currentPage = currentPage + 5;


                String URL_FEED = "http://www.feedsite.example/android/Profilecontroller/loadProfilepost?profileid=" + profileid + "&myid=" + sess_uid + "&start=" + currentPage;
                JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                        URL_FEED, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        VolleyLog.d(TAG, "Response: " + response.toString());

                        if (response != null) {
                            loadmore.setEnabled(true);
                            loadmore.setText("Load More");
                            loadmore.setTextColor(Color.parseColor("#ffffff"));
                            loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                            // Appended pages go through parseJsonFeedonloadmore, which also keeps
                            // the scroll position.
                            parseJsonFeedonloadmore(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Roll the offset back so the next tap asks for the same rows again, e.g.
                        // 5 returns to 0 and a retry requests start=5 once more.
                        currentPage = currentPage - 5;
                        loadmore.setEnabled(true);
                        loadmore.setText("Load More ");
                        loadmore.setTextColor(Color.parseColor("#ffffff"));
                        loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        Toast.makeText(Profile.this, "Network Error!!", Toast.LENGTH_LONG).show();
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                    }
                });

                AppController.getInstance().addToRequestQueue(jsonReq);
            }
        });


        listView.setAdapter(listAdapter);


        // First page at offset 0; getfromserver only logs the reply, but the request passes
        // through the shared Volley queue whose cache displayUserProfile later reads by this exact
        // URL.
        String URL_FEED = "http://www.feedsite.example/android/Profilecontroller/loadProfilepost?profileid=" + profileid + "&myid=" + sess_uid + "&start=" + currentPage;
        getfromserver(URL_FEED);

        // Profile details load separately; their arrival triggers displayUserProfile, which is
        // what actually fills the list.
        GetProfileData obj = new GetProfileData();
        String url = "http://www.feedsite.example/android/Profilecontroller?profileid=" + profileid + "&myid=" + sess_uid;
        obj.execute(url);


        // button2 always opens the friend list of the profile being viewed, whatever the
        // relationship.
        button2.setBackgroundResource(R.drawable.friends);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Profile.this, Friend.class);
                i.putExtra("profileid", profileid);
                startActivity(i);
            }
        });

        profileRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Re-attach the footer only if parsing removed it, so the list never gets two
                // copies.
                if (footerFlag == false) {
                    listView.addFooterView(listFooter);
                    footerFlag = true;
                }

                // Restart paging from the first page; later load-more taps count up from 0 again.
                currentPage=0;

                String URL_FEED = "http://www.feedsite.example/android/Profilecontroller/loadProfilepost?profileid=" + profileid + "&myid=" + sess_uid + "&start=" + currentPage;
                getfromserver(URL_FEED);

                GetProfileData obj = new GetProfileData();
                String url = "http://www.feedsite.example/android/Profilecontroller?profileid=" + profileid + "&myid=" + sess_uid;
                obj.execute(url);
                // The spinner is stopped at once; both loads keep running and update the screen
                // when they finish.
                profileRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Rebuilds the list as header plus posts and then configures button1 from the relationship
     * flags; called from GetProfileData.onPostExecute once the details are parsed.
     */
    private void displayUserProfile(final int profileid, final int myid, String username, String profile_photo_path, String address, String tagline, String isMyProfile, String isFrndProfile, int follow, final String following, int totalups, int friendcount) {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setLogo(R.drawable.up_pashya);
        // Posts
        String URL_FEED = "http://www.feedsite.example/android/Profilecontroller/loadProfilepost?profileid=" + profileid + "&myid=" + sess_uid + "&start=" + currentPage;
        cache = AppController.getInstance().getRequestQueue().getCache();
        // Volley keys cache entries by request URL, so only an identical string finds the earlier
        // response.
        Cache.Entry entry = cache.get(URL_FEED);
        if (entry != null) {
            try {
                // Cached bytes are decoded as UTF-8 and later parsed as JSON by loadPost.
                String data = new String(entry.data, "UTF-8");
                GetCacheData gcd = new GetCacheData();
                // The cached text is compared with what a new GetCacheData returns from getData;
                // both branches rebuild the same list, differing only in setData versus the "up to
                // date" toast.
                if (!data.equals(gcd.getData())) {
                    gcd.setData(data);

                    // A fresh list is used instead of clearing, so a new adapter must be built on
                    // it.
                    feedItems = new ArrayList<FeedItem>();

                    listAdapter = new ProfileListAdapter(this, feedItems, profileid, myid);
                    listView.setAdapter(listAdapter);
                    // The header item goes first, so posts parsed afterwards appear below it.
                    FeedItem items = new FeedItem(profileid, username, profile_photo_path, address, tagline, totalups, friendcount, isMyProfile);
                    feedItems.add(items);
                    listAdapter.notifyDataSetChanged();

                    // Posts are parsed from the cached JSON right away, with no network round
                    // trip.
                    loadPost(data);

                } else {
                    Toast.makeText(Profile.this, "Feed is up to date", Toast.LENGTH_LONG).show();
                    feedItems = new ArrayList<FeedItem>();

                    listAdapter = new ProfileListAdapter(this, feedItems, profileid, myid);
                    listView.setAdapter(listAdapter);
                    FeedItem items = new FeedItem(profileid, username, profile_photo_path, address, tagline, totalups, friendcount, isMyProfile);
                    feedItems.add(items);
                    listAdapter.notifyDataSetChanged();


                    loadPost(data);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // No cached entry: the header shows now, and loadFirstTime appends posts after it when
            // its reply arrives.
            feedItems = new ArrayList<FeedItem>();

            listAdapter = new ProfileListAdapter(this, feedItems, profileid, myid);
            listView.setAdapter(listAdapter);
            FeedItem items = new FeedItem(profileid, username, profile_photo_path, address, tagline, totalups, friendcount, isMyProfile);
            feedItems.add(items);
            listAdapter.notifyDataSetChanged();
            loadFirstTime(URL_FEED);
        }

        // Checks run in this order: own profile, friend, pending request, follow, otherwise add
        // friend; a profile with isMyProfile "yes" never shows friend or follow actions.
        if (isMyProfile.equals("yes")) {
            button1.setBackgroundResource(R.drawable.settings);
            button2.setBackgroundResource(R.drawable.friends);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Profile.this, Setting.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });

        } else if (isFrndProfile.equals("yes")) {

            button1.setBackgroundResource(R.drawable.unfriend);
            // The image changes and the button is disabled before the outcome is known, so one
            // unfriend tap is possible per profile load.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button1.setBackgroundResource(R.drawable.add_friend);
                    ProfileHandler ph = new ProfileHandler();
                    ph.unfriend(myid, profileid);
                    button1.setEnabled(false);
                }
            });

        } else if (isFrndProfile.equals("request")) {

            // Only the image changes here; this branch sets no click listener.
            button1.setBackgroundResource(R.drawable.request_sent);


        } else if (follow == 1) {

            // follow equal to 1 selects the follow buttons, and "following" picks unfollow versus
            // follow.
            if (following.equals("yes")) {

                button1.setBackgroundResource(R.drawable.unfollow);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        button1.setBackgroundResource(R.drawable.unfollow);
                        button1.setEnabled(false);
                        ProfileHandler ph = new ProfileHandler();
                        ph.unFollowUser(myid, profileid);

                    }
                });
            } else if (!following.equals("yes")) {


                button1.setBackgroundResource(R.drawable.follow);

                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        button1.setBackgroundResource(R.drawable.follow_active);
                        button1.setEnabled(false);

                        ProfileHandler ph = new ProfileHandler();
                        // Follow is not sent when both ids match, though the image has already
                        // changed and the button is disabled.
                        if (myid == profileid) {
                            Toast.makeText(getBaseContext(), "You can not follow your own profile", Toast.LENGTH_SHORT).show();
                        } else {
                            ph.followUser(myid, profileid);
                        }
                    }
                });

            }

        } else {
            // Any other combination of flags offers a friend request.
            button1.setBackgroundResource(R.drawable.add_friend);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileHandler ph = new ProfileHandler();
                    ph.friendRequest(myid, profileid);
                    button1.setEnabled(false);

                }
            });

        }

    }

    /**
     * Shows only the logo: empty title and no up arrow.
     */
    private void createActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setLogo(R.drawable.up_pashya);
        mActionBar.setTitle("");
        mActionBar.setDisplayHomeAsUpEnabled(false);

    }

    /**
     * Blocking HTTP GET, so it is called only from doInBackground.
     */
    public String GET(String url) {
        InputStream inputStream = null;
        String result = "";
        try {

            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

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
            // runs on a background thread, so no Toast here
            e.printStackTrace();
        }

        // Result is "" when any exception occurred, "Did not work!" when the entity had no stream,
        // otherwise the body text; the first two make the JSON parse in onPostExecute fail.
        return result;
    }

    /**
     * Lines are joined with no separator, e.g. "ab" and "cd" become "abcd", which is harmless for
     * JSON since newlines there are only whitespace; the stream is closed in finally even if
     * reading throws.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;

    }

    // AsyncTask for loading profile data
    private class GetProfileData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Runs the blocking GET off the main thread; onPostExecute then handles the text on
            // the main thread.
            return GET(urls[0]);
        }
        // onPostExecute displays the results of the AsyncTask.

        @Override
        protected void onPostExecute(String result) {

            System.out.println("Profile Data" + result);
            try {
                // A failed GET yields text that is not a JSON object, so this throws and the toast
                // is shown instead.
                JSONObject jsonObj = new JSONObject(result);

                //Display Profile data
                String fname = jsonObj.getString("firstname");

                String lname = jsonObj.getString("lastname");
                // The returned photo path is relative and gets the site root prefixed.
                String profile_photo_path = "http://www.feedsite.example/" + jsonObj.getString("profile_photo_path");
                String my_tag_line = jsonObj.getString("my_tag_line");
                String curruent_location = jsonObj.getString("curruent_location");
                String isMyProfile = jsonObj.getString("isMyProfile");
                String isFrndProfile = jsonObj.getString("isFrndProfile");
                int follow = jsonObj.getInt("follow");
                // optInt gives 0 for a missing count, whereas a missing getString or getInt key
                // throws and skips the whole display.
                int totalups = jsonObj.optInt("mostup_photo_ups");
                String following = jsonObj.getString("following");
                int friendcount = jsonObj.optInt("frndcount");
                String name = fname + " " + lname;
                System.out.println("\n Friend Count : " + friendcount);

                // sess_uid is passed as myid, the viewer used by every button action.
                displayUserProfile(profileid, sess_uid, name, profile_photo_path, curruent_location, my_tag_line, isMyProfile, isFrndProfile, follow, following, totalups, friendcount);
            } catch (JSONException e) {
                Toast.makeText(getBaseContext(), "Something went wrong!!" + e, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shows the list and parses JSON text taken from the cache; on malformed text only the trace
     * is printed and the list keeps just the header.
     */
    public void loadPost(String data) {
        try {
            listView.setVisibility(View.VISIBLE);
            JSONObject feedObj = new JSONObject(data);
            parseJsonFeed(feedObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the first page through Volley when no cached copy exists; the reply is parsed on the
     * main thread.
     */
    public void loadFirstTime(String URL_FEED) {

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                URL_FEED, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Profile Response" + response);
                VolleyLog.d(TAG, "Response: " + response.toString());
                if (response != null) {
                    listView.setVisibility(View.VISIBLE);
                    // Dismisses the SpotsDialog created in onCreate on either outcome.
                    progressDialog.dismiss();
                    parseJsonFeed(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Profile.this, "Network Error!!", Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Appends each post after the items already in feedItems and notifies the adapter once at the
     * end.
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.getJSONArray("profilefeed");
            System.out.println("Profile Feed" + feedArray.length());
            System.out.println("Profile Feed" + feedArray.toString());
            // Pages hold 5 rows, so 4 or fewer means the last page: e.g. 3 posts remove the footer
            // and clear footerFlag, while a final page of exactly 5 keeps it until the next tap
            // returns fewer.
            if (feedArray.length() <= 4) {
                listView.removeFooterView(listFooter);
                footerFlag = false;
            }

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                int userid = feedObj.optInt("userid");
                String fname = feedObj.optString("firstname");
                String lname = feedObj.optString("lastname");
                String name = fname + " " + lname;

                int postid = feedObj.optInt("postid");
                int imgid1 = feedObj.optInt("imgtxtid1");
                int total_ups1 = feedObj.optInt("total_ups1");
                String img1up = feedObj.optString("img1up");

                int imgid2 = feedObj.optInt("imgtxtid2");
                int total_ups2 = feedObj.optInt("total_ups2");
                String img2up = feedObj.optString("img2up");


                // getString throws when imagepath1 or imagepath2 is missing, which stops the loop;
                // items already added stay in the list but the notify below is skipped.
                String image1 = "http://www.feedsite.example/" + feedObj.getString("imagepath1");
                // Spaces are encoded for the image URL, e.g. "up/my pic.jpg" becomes
                // ".../up/my%20pic.jpg".
                image1 = image1.replaceAll(" ", "%20");
                String image2 = "http://www.feedsite.example/" + feedObj.getString("imagepath2");
                image2 = image2.replaceAll(" ", "%20");
                String isSharedPost = feedObj.optString("isSharedPost");
                String sharePostName = feedObj.optString("sharePostName");
                int sharePostid = feedObj.optInt("sharePostid");
                String isSharedImg = feedObj.optString("isSharedImg");
                String shareImgName = feedObj.optString("shareImgName");
                int shareImgid = feedObj.optInt("shareImgid");

                int img1width = feedObj.optInt("img1width");
                int img1height = feedObj.optInt("img1height");
                int img2width = feedObj.optInt("img2width");
                int img2height = feedObj.optInt("img2height");

                String text1 = feedObj.optString("text1");
                String text2 = feedObj.optString("text2");

                FeedItem items = new FeedItem(userid, imgid1,imgid2, postid, total_ups1, total_ups2,fname,lname,name,image1,image2, img1up,img2up,isSharedPost,sharePostid,sharePostName,isSharedImg,shareImgid,shareImgName, img1width, img1height, img2width, img2height, text1, text2);
                feedItems.add(items);
            }
            listAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the given posts URL and only logs the reply; the response can still be stored in
     * the Volley cache that displayUserProfile reads.
     */
    public void getfromserver(String URL_FEED) {
        System.out.println("URL on Pofile Page for Post Data " + URL_FEED);
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                URL_FEED, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d(TAG, "Response: " + response.toString());
                if (response != null) {
                    VolleyLog.d(TAG, "Response ");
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
     * Same per-post parsing as parseJsonFeed, but after appending it rebuilds the adapter and
     * restores the scroll position.
     */
    private void parseJsonFeedonloadmore(JSONObject response) {
        try {
            JSONArray feedArray = response.getJSONArray("profilefeed");
            if (feedArray.length() <= 4) {
                listView.removeFooterView(listFooter);
                footerFlag = false;
            }

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                int userid = feedObj.optInt("userid");
                String fname = feedObj.optString("firstname");
                String lname = feedObj.optString("lastname");
                String name = fname + " " + lname;

                int postid = feedObj.optInt("postid");
                System.out.println("Postid :" + postid);
                int imgid1 = feedObj.optInt("imgtxtid1");
                int total_ups1 = feedObj.optInt("total_ups1");
                String img1up = feedObj.optString("img1up");

                int imgid2 = feedObj.optInt("imgtxtid2");
                int total_ups2 = feedObj.optInt("total_ups2");
                String img2up = feedObj.optString("img2up");


                String image1 = "http://www.feedsite.example/" + feedObj.getString("imagepath1");
                image1 = image1.replaceAll(" ", "%20");
                String image2 = "http://www.feedsite.example/" + feedObj.getString("imagepath2");
                image2 = image2.replaceAll(" ", "%20");
                String isSharedPost = feedObj.optString("isSharedPost");
                String sharePostName = feedObj.optString("sharePostName");
                int sharePostid = feedObj.optInt("sharePostid");
                String isSharedImg = feedObj.optString("isSharedImg");
                String shareImgName = feedObj.optString("shareImgName");
                int shareImgid = feedObj.optInt("shareImgid");

                int img1width = feedObj.optInt("img1width");
                int img1height = feedObj.optInt("img1height");
                int img2width = feedObj.optInt("img2width");
                int img2height = feedObj.optInt("img2height");

                String text1 = feedObj.optString("text1");
                String text2 = feedObj.optString("text2");
                FeedItem items = new FeedItem(userid, imgid1,imgid2, postid, total_ups1, total_ups2, fname,lname,name, image1,image2, img1up,img2up,isSharedPost,sharePostid,sharePostName,isSharedImg,shareImgid,shareImgName, img1width, img1height, img2width, img2height, text1, text2);
                feedItems.add(items);
                listAdapter.notifyDataSetChanged();
            }

            // The first visible row is read before swapping adapters, because setAdapter scrolls
            // the list back to the top.
            int currpostion = listView.getFirstVisiblePosition();

            listAdapter = new ProfileListAdapter(this, feedItems, profileid, sess_uid);
            listView.setAdapter(listAdapter);
            // Scroll one row past the saved position, e.g. first visible row 7 puts row 8 at the
            // top.
            listView.setSelectionFromTop(currpostion + 1, 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_myprofile) {
            // Opens the viewer's own profile, with CLEAR_TOP so an existing Profile in the back
            // stack is reused.
            Intent i = new Intent(this, Profile.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("profileid", sess_uid);
            startActivity(i);
        } else if (id == R.id.search) {
            Intent i = new Intent(this, UserSearch.class);
            startActivity(i);
        } else if (id == R.id.action_settings) {
            Intent i = new Intent(this, Setting.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.action_edit_profile) {
            Intent i = new Intent(this, EditProfile.class);
            startActivity(i);
        } else if (id == R.id.action_logout) {
            //Change Login Status from actvate to deactivate
            ChamgeLoginStatus status = new ChamgeLoginStatus();
            // Logout posts to the server first; local session data is wiped only after it answers
            // "yes".
            String url = "http://www.feedsite.example/Gcm/gcmLogout";
            status.execute(url);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // true marks every branch above as handled; other ids fall through to the superclass.
        return true;
    }
    /**
     * Logs the user out: posts the user and device ids, then on success clears the stored session
     * and returns to MainActivity.
     */
    private class ChamgeLoginStatus extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the field, so the SpotsDialog from onCreate is no longer referenced.
            progressDialog = new ProgressDialog(Profile.this);
            progressDialog.setMessage("please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {

            @SuppressWarnings("deprecation")
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            String response_str = "";
            MultipartEntity reqEntity = new MultipartEntity();
            try {
                // Both ids go as multipart string parts named userid and deviceid.
                reqEntity.addPart("userid", new StringBody(""+userid));
                reqEntity.addPart("deviceid",new StringBody(gcmid.toString()));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            post.setEntity(reqEntity);
            try
            {
                HttpResponse response = client.execute(post);
                // The response entity is stored in the field resEntity before being read to a
                // string.
                resEntity = response.getEntity();
                response_str = EntityUtils.toString(resEntity);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stays "" when the request failed, which leads to the error toast in onPostExecute.
            return response_str;
        }


        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            // Only a reply of exactly "yes" after trimming counts as a successful logout.
            if(result.trim().equals("yes")) {

                sharedpref = getSharedPreferences(mypreference,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpref.edit();
                // clear drops every key in the file, and commit writes the change synchronously
                // before leaving the screen.
                editor.clear();
                editor.remove("SESS_EMAIL");
                editor.remove("SESS_UID");
                editor.commit();

                Intent i = new Intent(Profile.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This screen finishes before MainActivity starts with CLEAR_TOP, so back does not
                // return to the logged-out profile.
                finish();
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(),"Something went wrong please try later",Toast.LENGTH_SHORT).show();
            }

        }
    }

}
