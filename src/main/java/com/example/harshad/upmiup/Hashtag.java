/*
 * Shows the posts for one hashtag in a list. onCreate reads the signed-in user id from preferences
 * and the tag from the launching intent, then calls loadPost. loadPost builds the request URL and
 * either reuses an unexpired Volley cache entry stored under that exact URL or fetches it through
 * getfromserver. Both paths end in parseJsonFeed, which appends one FeedItem per element of the
 * "hashfeed" array to the list backing the adapter and then notifies the adapter. The progress
 * dialog shown in loadPost is dismissed by the cache path, the response listener or the error
 * listener.
 */
package com.example.harshad.upmiup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.adapter.FeedListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hashtag extends Activity {
    private static final String TAG = Hashtag.class.getSimpleName();
    ListView listView;
    FeedListAdapter listAdapter;
    Cache cache;
    /**
     * Same preference file and "SESS_UID" key that Invitetoearn reads.
     */
    public static final String mypreference="MyPref";
    SharedPreferences sharedpref;
    String hashTag;
    List<FeedItem> feedItems;
    int sess_uid;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag);
        sharedpref = getSharedPreferences(mypreference, MODE_PRIVATE);
        // Falls back to 0 when no user id is stored, and that 0 is then sent as the userid query
        // parameter.
        sess_uid =sharedpref.getInt("SESS_UID",0);
        // Requires the launching intent to carry extras with a "hashTagStr" string.
        hashTag=getIntent().getExtras().getString("hashTagStr");
        listView=(ListView)findViewById(R.id.list);
        new FeedListAdapter().setContext(this);
        loadPost(hashTag);
    }

    void loadPost(String hashTagStr){
        // Uri.encode percent-encodes the tag, so "#sun set" becomes "%23sun%20set" and '#' is not
        // read as a URL fragment. The full URL, including user id and tag, is also the cache key
        // checked below.
        String URL_FEED="http://www.photoapp.example/android/Hashtagcontro?userid="+sess_uid+"&hashtag="+Uri.encode(hashTagStr);
        pd = new ProgressDialog(this);
        pd.setMessage("please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // A fresh list and adapter are created on every call, so a repeated load replaces the
        // shown list instead of appending to the old one.
        feedItems = new ArrayList<FeedItem>();
        listAdapter = new FeedListAdapter(this, feedItems,sess_uid);
        listView.setAdapter(listAdapter);
        cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(URL_FEED);
        // Only an unexpired entry is reused; a missing or expired entry sends a network request
        // instead.
        if (entry != null && !entry.isExpired()) {
            // fetch the data from cache
            try {
                // The cached response bytes are decoded as UTF-8 before being parsed as JSON. A
                // decoding or parsing failure is only printed, leaving the list empty.
                String data = new String(entry.data, "UTF-8");
                try {
                    pd.dismiss();
                    if (feedItems != null) {
                        feedItems.clear();
                        listAdapter.notifyDataSetChanged();
                    }
                    parseJsonFeed(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // making fresh volley request and getting json
            getfromserver(URL_FEED);
        }
    }
    public void getfromserver(String URL_FEED){
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                URL_FEED, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d(TAG, "Response: " + response.toString());
                pd.dismiss();
                if (response != null) {
                    parseJsonFeed(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the dialog is closed and a toast is shown, while the list
                // stays empty.
                pd.dismiss();
                Toast.makeText(Hashtag.this,"Network error!!",Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        // The request runs asynchronously on the app-wide queue. A successful response is stored
        // in that queue's cache under this URL, subject to the server's cache headers, which is
        // what loadPost finds on a later call.
        AppController.getInstance().addToRequestQueue(jsonReq);
    }
    /**
     * Parsing json reponse and passing the data to feed view list
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            // A missing "hashfeed" key, or a missing required field read with getInt or getString,
            // throws JSONException and ends the loop. Items added before the failure stay in
            // feedItems, but notifyDataSetChanged is then skipped.
            JSONArray feedArray = response.getJSONArray("hashfeed");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                int userid=feedObj.getInt("userid");
                String fname=feedObj.getString("firstname");
                String lname=feedObj.getString("lastname");
                String name=fname+" "+lname;
                int postid=feedObj.getInt("postid");
                int imgid1=feedObj.getInt("imgtxtid");
                // The opt* readers return 0 or "" when a field is absent, so these fields are
                // optional, unlike the get* fields above.
                int total_ups1=feedObj.optInt("total_ups");
                String img1up=feedObj.getString("img1up");
                // The server sends a relative path that is prefixed with the site root. Only
                // spaces are escaped afterwards, so "up/my pic.jpg" becomes ".../up/my%20pic.jpg".
                String image1="http://www.photoapp.example/" + feedObj.getString("image");
                image1=image1.replaceAll(" ","%20");
                int img1width=feedObj.optInt("img1width");
                int img1height=feedObj.optInt("img1height");
                String text1=feedObj.optString("text");
                //IMG 2
                int imgid2=0;
                int total_ups2=0;
                String img2up="";
                String image2="";
                int img2width=0;
                int img2height=0;
                String text2="";
                String isSharedPost=feedObj.optString("isSharedPost");
                String sharePostName=feedObj.optString("sharePostName");
                int sharePostid=feedObj.optInt("sharePostid");
                String isSharedImg=feedObj.optString("isSharedImg");
                String shareImgName=feedObj.optString("shareImgName");
                int shareImgid=feedObj.optInt("shareImgid");
                // The argument order must match the FeedItem constructor's parameter order
                // exactly, because several neighbouring arguments share a type.
                FeedItem item = new FeedItem(userid,imgid1,imgid2,postid,total_ups1,total_ups2,fname,lname,name,image1, image2,img1up,img2up,isSharedPost,sharePostid,sharePostName,isSharedImg,shareImgid,shareImgName,img1width,img1height,img2width,img2height,text1,text2);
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
        getMenuInflater().inflate(R.menu.menu_hashtag, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
