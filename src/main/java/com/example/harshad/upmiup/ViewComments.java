/*
 * Shows the comments posted on one image and lets the user write and send a new one, with friends
 * tagged by typing " @" and a name. onCreate reads the image and user ids from the intent, loads
 * the comment list through a Volley GET, and wires the send button and a TextWatcher on the input.
 * While the user types, the watcher highlights names already tagged and, after " @", starts a
 * friend search whose results fill a second list; picking one adds the name to the text and
 * records a name/link pair. On send, each tagged name is swapped for its link and the text is
 * posted in a background task, which reloads the comments when the server answers "yes".
 */
package com.example.harshad.upmiup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.adapter.CommentListAdapter;
import com.example.harshad.upmiup.adapter.TagNameListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.CommentItem;
import com.example.harshad.upmiup.data.TagItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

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

public class ViewComments extends Activity {
    /**
     * Id of the image whose comments are shown; sent as imgtxtid both in the load URL and in the
     * posted comment.
     */
    int imageID;
    ListView commentList;
    EditText commentText;
    ListView nameList;
    Button sendComment;
    int userid;
    int sess_uid;
    /**
     * nameAry and linkAry are kept in step: index i of linkAry holds the anchor that replaces the
     * name at index i of nameAry when the comment is sent.
     */
    final ArrayList<String> nameAry = new ArrayList<String>();
    final ArrayList<String> linkAry = new ArrayList<String>();
    /**
     * Written from the background thread in doInBackground; holds the entity of the last post
     * response.
     */
    private HttpEntity resEntity;
    /**
     * Backing list of commentAdapter; loadComments replaces it and parseJsonFeed fills it.
     */
    private List<CommentItem> commentItems;
    private CommentListAdapter commentAdapter;


    private static final String TAG = ViewComments.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_comments);

        commentList = (ListView) findViewById(R.id.commentList);
        nameList = (ListView) findViewById(R.id.nameList);
        sendComment = (Button) findViewById(R.id.send);
        commentText = (EditText) findViewById(R.id.commentText);
        // The starting intent must carry extras, or getExtras() returns null and this line throws;
        // a missing key reads as 0.
        imageID = getIntent().getExtras().getInt("imageID");
        userid = getIntent().getExtras().getInt("userid");
        sess_uid = getIntent().getExtras().getInt("sess_uid");

        cmtLstAdp = new CommentListAdapter();
        cmtLstAdp.setContext(this);
        commentList.setVisibility(View.VISIBLE);
        // Starts the asynchronous fetch; the list stays empty until the Volley response arrives.
        loadComments();

        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentText.getText().toString();
                // Only an exactly empty text is rejected; text of spaces is sent.
                if(comment.equals("")) {
                    Toast.makeText(getBaseContext(),"Its a blank comment!!", Toast.LENGTH_LONG).show();
                }
                else {
                    // Every occurrence of each tagged name is replaced, in tag order, e.g. "hi
                    // Jane Doe" with nameAry ["Jane Doe"] and uid 5 becomes "hi <a
                    // href=\"/profile/loadProfile?uid=5\">Jane Doe</a>".
                    for(int i=0;i< nameAry.size(); i++) {
                        String name = nameAry.get(i);
                        String link = linkAry.get(i);
                        String newStr = comment.replace(name, link);
                        comment = new String(newStr);
                        System.out.println("\n coment : "+comment);
                    }
                    // Tags belong to the text just built, so they are dropped before the next
                    // comment is composed.
                    nameAry.clear();
                    linkAry.clear();

                    String buildUrl = "http://www.commentsite.example/android/Commentcontroller/insertcomment";
                    // Arguments map to imgtxtid, postuserid and uid in the posted form.
                    SendAsyncComment obj = new SendAsyncComment(imageID, userid, sess_uid, comment);
                    obj.execute(buildUrl);
                }
            }
        });

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                String strs = commentText.getText().toString(); //get the child text
                SpannableString ss = new SpannableString(strs);
                int len = strs.length();
                // An emptied input ends all tagging: the else branch forgets every tagged name.
                if(len > 0) {
                    // highlight names that were already tagged
                    for(int i=0;i< nameAry.size(); i++) {
                        String name = nameAry.get(i);
                        // indexOf finds only the first occurrence, so a name typed twice is
                        // highlighted once.
                        int start1 = strs.indexOf(name);
                        int end1   = start1+name.length();
                        if(start1!=-1) {
                            SpannableString updatedSS = addUpdateTags(ss, start1, end1);
                            ss = updatedSS;
                        }
                    }

                    // text typed after " @" is looked up as a friend name
                    String ch = " @";
                    if(strs.indexOf(ch)!=-1) {
                        // Only the first " @" counts and a space must precede it, so an "@" at the
                        // very start does not open a search; e.g. "Hello @jo" gives startPos 5 and
                        // subStr "jo".
                        int startPos = strs.indexOf(ch);
                        int lastPos  = strs.length();
                        // The query runs to the end of the text and may contain spaces, so "Hi
                        // @Jane D" searches for "Jane D"; each keystroke after " @" starts a new
                        // search.
                        String subStr = strs.substring(startPos+2,lastPos);
                        if(subStr.length()>0) {
                            nameList.setVisibility(View.VISIBLE);
                            searchTagName(strs, subStr, startPos, lastPos);
                        }
                        else {
                            // Text ending in " @" with nothing after it hides the result list.
                            nameList.setVisibility(View.GONE);
                        }
                    }

                    // mark the tagged names on the text in place, so the text and the cursor stay as typed
                    for (StyleSpan old : s.getSpans(0, len, StyleSpan.class)) s.removeSpan(old);
                    for (ForegroundColorSpan old : s.getSpans(0, len, ForegroundColorSpan.class)) s.removeSpan(old);
                    // ss was built from the plain string, so the only spans copied back onto the
                    // Editable are the bold and colour highlights added above.
                    TextUtils.copySpansFrom(ss, 0, len, Object.class, s, 0);
                }// end of if(len > 0)
                else {
                    // Deleting all text clears the tag pairs; this also runs when a successful
                    // send clears the input.
                    nameAry.clear();
                    linkAry.clear();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Each call starts a fresh result list and adapter for nameList, installs a click handler tied
     * to this call's text and query, and queues a GET; only the response for the most recent call
     * fills the list.
     */
    void searchTagName(String commentStr, String sName, int start, int end) {
        String name = sName;
        int myid = sess_uid;
        // The query is URL-encoded so spaces and symbols in the typed name survive in the GET.
        final String URL_FEED = "http://www.commentsite.example/android/Frndcontroller/searchFrndTag?myid="+myid+"&name="+Uri.encode(name);
        feedAdapt = new TagNameListAdapter();
        feedAdapt.setContext(this);

        // A new list object per call lets the response handler tell, by identity, whether it still
        // belongs to the latest search.
        feedItems = new ArrayList<TagItem>();
        final List<TagItem> items = feedItems;

        listAdapter = new TagNameListAdapter(this, feedItems,myid);

        nameList.setAdapter(listAdapter);

        // The click handler works on the text as it was when this search started, not the current
        // input.
        final String cmtStr = commentStr;
        nameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String comment= cmtStr;
                    // feedItems is the list the current adapter shows, so position indexes the row
                    // the user tapped.
                    TagItem item = feedItems.get(position);
                    String name = item.getTagName();
                    int frnid   = item.getTagId();

                    // The name is HTML-escaped inside the anchor, while the plain name is what is
                    // searched for in the text at send time.
                    String link = "<a href=\"/profile/loadProfile?uid="+frnid+"\">"+TextUtils.htmlEncode(name)+"</a>";
                    String replaceStr = name;
                    // Removes the "@query" and appends the picked name, e.g. "Hi @jo" picking
                    // "John Smith" becomes "Hi " then "Hi John Smith ".
                    String newStr = comment.replace("@"+sName,"");
                    newStr = newStr+replaceStr+" ";

                    // Recorded as a pair at the same index so the send loop can swap name for
                    // link.
                    nameAry.add(replaceStr);
                    linkAry.add(link);

                    comment = newStr;
                    SpannableString ss = new SpannableString(comment);
                    for(int i=0;i< nameAry.size(); i++) {
                        String tname = nameAry.get(i);
                        int start1 = comment.indexOf(tname);
                        int end1   = start1+tname.length();
                        if(start1!=-1) {
                            SpannableString updatedSS = addUpdateTags(ss, start1, end1);
                            ss = updatedSS;
                        }
                    }
                    // setText fires the TextWatcher again; the new text no longer holds the
                    // "@query", so no new search starts unless another " @" remains.
                    commentText.setText(ss);
                    // Puts the cursor after the appended name so typing continues at the end.
                    commentText.setSelection(commentText.getText().length());
                    nameList.setVisibility(View.GONE);


            }
        });


        JsonObjectRequest obj = new JsonObjectRequest(Request.Method.GET, URL_FEED, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null && items == feedItems) { // an answer for an older name is dropped
                    if (feedItems != null) {
                        // Clearing before parsing keeps results from an earlier fill from piling
                        // up with the new ones.
                        feedItems.clear();
                        listAdapter.notifyDataSetChanged();
                    }
                    parseNameJsonFeed(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        // Volley delivers the listener callbacks on the main thread, so they may touch the views
        // and adapters.
        AppController.getInstance().addToRequestQueue(obj);
    }

    /**
     * Current result list for the tag search; replaced on every call of searchTagName.
     */
    List<TagItem> feedItems;
    /**
     * Expects a "tagNameData" array whose entries hold userid, firstname and lastname; a missing
     * key or wrong type throws JSONException, which ends the loop and skips the notify, leaving
     * earlier entries in the list.
     */
    private void parseNameJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.getJSONArray("tagNameData");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                int userid         = feedObj.getInt("userid");
                String fname       = feedObj.getString("firstname");
                String lname       = feedObj.getString("lastname");
                // The displayed and tagged name is first and last name joined by one space, and it
                // must match the typed text exactly for highlighting and link replacement.
                String name        = fname+" "+lname;
                TagItem item       = new TagItem(userid, name);

                feedItems.add(item);
            }
            // notify data changes to list adapater
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on a copy, which keeps the spans already on spanStr, and adds bold black text over
     * [startPos, endPos); the input is left unchanged.
     */
    private SpannableString addUpdateTags(SpannableString spanStr, int startPos, int endPos) {
        SpannableString ss = new SpannableString(spanStr);
        ss.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, 0);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos, 0);
        return ss;
    }

    /**
     * Each call builds a new list and adapter, so a reload after posting starts from an empty list
     * instead of appending.
     */
    private void loadComments() {
        final String URL_FEED = "http://www.commentsite.example/android/Commentcontroller?imgtxtid="+imageID;
        Log.d(TAG, "Image Id :" + imageID);

        commentItems  = new ArrayList<CommentItem>();

        commentAdapter = new CommentListAdapter(this, commentItems, sess_uid, userid, imageID);

        commentList.setAdapter(commentAdapter);

        JsonObjectRequest obj = new JsonObjectRequest(Request.Method.GET, URL_FEED, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d(TAG, "Response: " + response.toString());
                if (response != null) {
                    if (commentItems != null) {
                        commentItems.clear();
                        commentAdapter.notifyDataSetChanged();
                    }
                    parseJsonFeed(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "Error"+error);
                // Any request failure, not only an empty result, shows this message.
                Toast.makeText(ViewComments.this.getBaseContext(),"No Comments to see!!", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(obj);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_comments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a new comment to the server in the background.
     */
    class SendAsyncComment extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        /**
         * imgtxtid, postuserid and uid are copied from imageID, userid and sess_uid at the moment
         * of sending.
         */
        int imgtxtid;
        int postuserid;
        int uid;
        String commentmsg;

        SendAsyncComment(int imgtxtid, int postuserid, int uid, String commentmsg) {
            this.imgtxtid = imgtxtid;
            this.postuserid = postuserid;
            this.uid = uid;
            this.commentmsg = commentmsg;

            System.out.println(uid+" "+postuserid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute, which runs on the main thread before doInBackground, and
            // dismissed in onPostExecute.
            pd = new ProgressDialog(ViewComments.this);
            pd.setMessage("please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            MultipartEntity reqEntity = new MultipartEntity();
            try {
                // The three id parts use StringBody's default charset; only the message is sent as
                // UTF-8 so tagged names in other scripts survive.
                reqEntity.addPart("imgtxtid", new StringBody(""+imgtxtid));
                reqEntity.addPart("postuserid", new StringBody(""+postuserid));
                reqEntity.addPart("uid", new StringBody(""+uid));
                reqEntity.addPart("commentmsg", new StringBody(commentmsg.toString(), Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            post.setEntity(reqEntity);
            // If the post fails with an IOException this stays empty, and onPostExecute reports
            // failure with no server text.
            String response_str = "";
            HttpResponse response;
            try {
                response = client.execute(post);
                resEntity = response.getEntity();
                response_str = EntityUtils.toString(resEntity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Releases the client's connections after each post, since every task builds its own
            // client.
            client.getConnectionManager().shutdown();
            return response_str;
        } // end of doInBackground

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Success is only the exact body "yes"; any other body, including an empty one, is
            // shown in the failure toast.
            if (result.equals("yes")) {
                Toast.makeText(getBaseContext(), "Successful!!", Toast.LENGTH_LONG).show();
                // Clearing the input fires the TextWatcher with an empty text, which drops the tag
                // pairs.
                commentText.setText("");
                loadComments();
            } else {
                Toast.makeText(getBaseContext(), "Something went wrong!!" + result, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }// end of SendAsyncComment

    /**
     * Reads the "commentdata" array, turns each entry into a CommentItem whose time is a relative
     * text such as "3 Hours Ago", and refreshes the adapter once at the end.
     */
    private void parseJsonFeed(JSONObject response) {
        // Server timestamps are parsed in this zone and the current time is formatted in the same
        // zone, so the zone must match the one the server writes created_date_time in.
        TimeZone serverTmezone = TimeZone.getTimeZone("GMT+7:56");
        String myFormat = "yyyy-MM-dd HH:mm:ss";
        final SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        sdf.setTimeZone(serverTmezone);
        // Formatting now and parsing it back below truncates it to whole seconds, matching the
        // precision of the server strings.
        String datetime    = sdf.format(Calendar.getInstance().getTime());

        try {
            JSONArray feedArray = response.getJSONArray("commentdata");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject commentObj = (JSONObject) feedArray.get(i);
                int userid1                     = commentObj.getInt("userid");
                int commentid                   = commentObj.getInt("commentid");
                String fname = commentObj.getString("firstname");
                String lname = commentObj.getString("lastname");
                String name  = commentObj.getString("firstname")+" "+commentObj.getString("lastname");
                String comment                  = commentObj.getString("msg");
                String usrDateTime              = commentObj.getString("created_date_time");

                // A ParseException drops only that comment; a JSONException from a bad entry ends
                // the whole loop and skips the notify.
                try {
                    Date date1 = sdf.parse(usrDateTime);
                    Date date2 = sdf.parse(datetime);

                    String timeStr = printDifference(date1, date2);
                    Log.d(TAG, "date1 :" + date1);
                    Log.d(TAG, "date2 :" + date2);
                    Log.d(TAG, "timestr :" + timeStr);

                    CommentItem cmt = new CommentItem(userid1,commentid, fname, name, lname, comment, timeStr);
                    commentItems.add(cmt);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // notify data changes to list adapater
            commentAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a human readable text for the time elapsed between the two dates.
     */
    public String printDifference(Date startDate, Date endDate){
        // Returns "" when no branch matches: when start lies more than a second after end, or when
        // 1440 or more days have passed.
        String timeStr = "";
        // Milliseconds from startDate to endDate; negative when startDate is later.
        long different = endDate.getTime() - startDate.getTime();
        Log.d(TAG,"Time :"+endDate.getTime()+"   "+startDate.getTime());

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli   = minutesInMilli * 60;
        long daysInMilli    = hoursInMilli * 24;

        // Successive division and remainder split the gap, e.g. 90,061,000 ms gives 1 day, 1 hour,
        // 1 minute and 1 second, reported as "1 Days Ago".
        long elapsedDays    = different / daysInMilli;
        different           = different % daysInMilli;

        long elapsedHours   = different / hoursInMilli;
        different           = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different           = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Covers any gap under one minute that is not negative; a gap of -500 ms also truncates to
        // 0 seconds and reads "Just Now".
        if( elapsedDays <= 0 && elapsedHours <= 0 && elapsedMinutes <= 0 && elapsedSeconds >= 0){
            timeStr = "Just Now";
        } else if (elapsedDays <= 0 && elapsedHours <= 0 && elapsedMinutes > 0) {
            timeStr = elapsedMinutes + " Minites Ago";
        } else if (elapsedDays <= 0 && elapsedHours > 0) {
            // Hours only matter when days is 0; from one day on only the day count is used.
            timeStr = elapsedHours + " Hours Ago";
        } else if (elapsedDays > 0 && elapsedDays < 30) {
            // From 30 days on each 30-day block counts as a month, e.g. 45 days gives "1 Months
            // Ago".
            timeStr = elapsedDays + " Days Ago";
        } else if (elapsedDays >= 30 && elapsedDays < 60) {
            timeStr = "1 Months Ago";
        } else if (elapsedDays >= 60 && elapsedDays < 90) {
            timeStr = "2 Months Ago";
        } else if (elapsedDays >= 90 && elapsedDays < 120) {
            timeStr = "3 Months Ago";
        } else if (elapsedDays >= 120 && elapsedDays < 150) {
            timeStr = "4 Months Ago";
        } else if (elapsedDays >= 150 && elapsedDays < 180) {
            timeStr = "5 Months Ago";
        } else if (elapsedDays >= 180 && elapsedDays < 210) {
            timeStr = "6 Months Ago";
        } else if (elapsedDays >= 210 && elapsedDays < 240) {
            timeStr = "7 Months Ago";
        } else if (elapsedDays >= 240 && elapsedDays < 270) {
            timeStr = "8 Months Ago";
        } else if (elapsedDays >= 270 && elapsedDays < 300) {
            timeStr = "9 Months Ago";
        } else if (elapsedDays >= 300 && elapsedDays < 330) {
            timeStr = "10 Months Ago";
        } else if (elapsedDays >= 330 && elapsedDays < 360) {
            timeStr = "11 Months Ago";
        } else if (elapsedDays >= 360 && elapsedDays < 720) {
            // Years are counted in 360-day steps, so 400 days is "1 year ago".
            timeStr = "1 year ago";
        }else if (elapsedDays >= 720 && elapsedDays < 1440) {
            timeStr = "2 year ago";
        }
        return timeStr;
    }

    /**
     * Built and given a context in onCreate; the list on screen uses commentAdapter.
     */
    CommentListAdapter cmtLstAdp;
    /**
     * Set on each search call; nameList uses listAdapter instead.
     */
    TagNameListAdapter feedAdapt;
    /**
     * Adapter currently shown by nameList, replaced on each search and refreshed by
     * parseNameJsonFeed.
     */
    TagNameListAdapter listAdapter;
}
