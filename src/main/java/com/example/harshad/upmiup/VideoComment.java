/*
 * Shows the comments on one video, lets the user post a new comment, and turns "@name" mentions
 * into profile links. onCreate reads the video and user ids from the launching Intent and loads
 * the list with LoadcommentData, which fetches raw JSON that parseJsonFeed turns into list items.
 * Typing " @" followed by text calls searchTagName, which fills a suggestion list through a Volley
 * request. Picking a suggestion records the name and its link in nameAry and linkAry. On send,
 * those names are replaced by their links and SendAsyncComment posts the message, then reloads the
 * comments when the server answers with an empty body.
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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
import com.example.harshad.upmiup.adapter.TagNameListAdapter;
import com.example.harshad.upmiup.adapter.VideoCommentListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.TagItem;
import com.example.harshad.upmiup.data.VideoCommentItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class VideoComment extends ActionBarActivity {
   private static final String TAG = VideoComment.class.getSimpleName();
   /**
    * Replaced by a new list on every loadComments call, so a reload after posting shows a fresh
    * list rather than appending to the old one.
    */
   private List<VideoCommentItem> commentItems;
   private VideoCommentListAdapter commentAdapter;
   private ActionBar mActionBar;

   VideoCommentListAdapter cmtLstAdp;
   /**
    * Written by SendAsyncComment on its worker thread; holds the entity of the last post response.
    */
   private HttpEntity resEntity;
   Button sendComment;
   EditText commentText;
    ListView commentList;
    /**
     * postuserid is the owner of the video, and sess_uid is the signed-in user who comments and
     * searches friends.
     */
    int vid,sess_uid,postuserid;
    ListView nameList;
    List<TagItem> feedItems;
    TagNameListAdapter listAdapter;
    TagNameListAdapter feedAdapt;
    /**
     * Parallel lists: the link at index i in linkAry belongs to the tagged name at index i in
     * nameAry. Filled when a suggestion is picked, used and cleared on send, and also cleared when
     * the text field becomes empty.
     */
    final ArrayList<String> nameAry = new ArrayList<String>();
    final ArrayList<String>  linkAry = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment);
        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        commentList =(ListView)findViewById(R.id.commentList);
        nameList = (ListView) findViewById(R.id.nameList);
        sendComment = (Button)findViewById(R.id.send);
        commentText = (EditText)findViewById(R.id.commentText);
        // Bundle.getInt returns 0 for a missing key, so an absent extra yields id 0 rather than an
        // exception.
        vid = getIntent().getExtras().getInt("vid");
        sess_uid = getIntent().getExtras().getInt("sess_uid");
        postuserid = getIntent().getExtras().getInt("postuseridStr");
        cmtLstAdp = new VideoCommentListAdapter();
        cmtLstAdp.setContext(this);
        commentList.setVisibility(View.VISIBLE);
        loadComments(vid,postuserid,sess_uid);
    sendComment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           String comment =  commentText.getText().toString();
            // Only an exactly empty string is rejected; a comment made only of spaces is still
            // sent.
            if(comment.equals("")){
                Toast.makeText(getBaseContext(),"Its a blank comment!!", Toast.LENGTH_LONG).show();
            }else {
                // Every occurrence of each tagged name is swapped for its anchor, in the order the
                // tags were picked. Example: "hi John Doe " with the pair ("John Doe", anchor for
                // uid 7) becomes "hi <a href=\"/profile/loadProfile?uid=7\">John Doe</a> ".
                for(int i=0;i<nameAry.size();i++){
                    String name = nameAry.get(i);
                    String link = linkAry.get(i);
                    String newStr = comment.replace(name,link);
                    comment = new String(newStr);
                }
                // The pairs are dropped as soon as the message is built, before the server
                // replies; the text field is only cleared once the post succeeds.
                nameAry.clear();
                linkAry.clear();
                String buildUrl = "http://www.socialsite.example/android/Video/videoinsertcomment";
              SendAsyncComment obj =   new SendAsyncComment(vid,sess_uid,postuserid,comment);
                obj.execute(new String[]{buildUrl});
            }

        }
    });

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds all highlighting from the plain text on each change. Each tagged name
                // still present gets bold black styling on its first occurrence only; a name
                // deleted from the text simply finds no match.
                String commentStr = commentText.getText().toString();
                SpannableString ss = new SpannableString(commentStr);
                int commentLen = commentStr.length();
                if(commentLen>0){
                    for(int i=0;i<nameAry.size();i++){
                        String name = nameAry.get(i);Log.d(TAG,"Name :"+name);
                        int start = commentStr.indexOf(name);
                        int end = start + name.length();
                        if(start != -1){
                            SpannableString updatedSS = addUpdateTags(ss,start,end);
                            ss = updatedSS;
                        }
                    }
                    // Only the first " @" counts, and it needs a space before it, so an "@" at the
                    // very start of the text opens no search. Example: "hi @jo" gives startPos 2
                    // and the query "jo". In "hi @jo @ma" the query is "jo @ma".
                    String ch = " @";
                    if(commentStr.indexOf(ch) != -1){
                        int startPos =  commentStr.indexOf(ch);
                        int lastPos =  commentStr.length();
                        String subStr = commentStr.substring(startPos + 2,lastPos);
                        if(subStr.length()>0){
                            nameList.setVisibility(View.VISIBLE);
                            searchTagName(commentStr,subStr,startPos,lastPos);
                        }else {
                            // A bare " @" with nothing after it hides the suggestions instead of
                            // searching with an empty name.
                            nameList.setVisibility(View.GONE);
                        }
                    }
                    // mark the tagged names on the text in place, so the text and the cursor stay as typed
                    for (StyleSpan old : s.getSpans(0, commentLen, StyleSpan.class)) s.removeSpan(old);
                    for (ForegroundColorSpan old : s.getSpans(0, commentLen, ForegroundColorSpan.class)) s.removeSpan(old);
                    // ss was made from the same string, so its spans land at the same offsets in
                    // the live Editable. Removing the old style spans first keeps bold off text
                    // that no longer matches a tagged name. Only spans change here, not
                    // characters, so this does not fire the watcher again.
                    TextUtils.copySpansFrom(ss, 0, commentLen, Object.class, s, 0);
                }else{
                    // Emptying the field forgets every tag, so stale names are not replaced in a
                    // later comment.
                    nameAry.clear();
                    linkAry.clear();
                }
            }
        });
    }

    /**
     * Runs on every keystroke that leaves a query after " @". Each call installs a new list,
     * adapter and click listener, so the visible suggestions and the click handler always belong
     * to the latest query.
     */
    void searchTagName(final String commentStr,final String sName, int start, int end) {
        int myid = sess_uid;
        // Uri.encode escapes the query for the URL, so "jo an" is sent as "jo%20an".
        String URL_FEED = "http://www.socialsite.example/android/Frndcontroller/searchFrndTag?myid="+myid+"&name="+Uri.encode(sName);
        feedAdapt = new TagNameListAdapter();
        feedAdapt.setContext(this);
        feedItems = new ArrayList<TagItem>();
        // Remembers which list this request was made for; the response handler compares it with
        // the current field to spot answers for an older query.
        final List<TagItem> items = feedItems;
        listAdapter = new TagNameListAdapter(this, feedItems,myid);
        nameList.setAdapter(listAdapter);
        nameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text as it was when this search started. Each keystroke replaces this
                // listener, so it matches the text that produced the current query.
                String comment = commentStr;

                TagItem item = feedItems.get(position);
                String name = item.getTagName();

                int frnid = item.getTagId();
                String link = "<a href=\"/profile/loadProfile?uid="+frnid+"\">"+name+"</a>";
                // Removes every "@query" and appends the chosen name. Example: "hi @jo" with "John
                // Doe" picked gives "hi " then "hi John Doe ". The space before "@" stays, and the
                // trailing space separates the next word.
                String newStr = comment.replace("@"+sName,"");
                newStr+= name +" ";
                nameAry.add(name);
                linkAry.add(link);
                comment = new String(newStr);

                SpannableString ss = new SpannableString(comment);

                    for (int i = 0; i < nameAry.size(); i++) {
                        String tname = nameAry.get(i);
                        int start = comment.indexOf(tname);
                        int end = start + tname.length();
                        if (start != -1) {
                            SpannableString updatedSS = addUpdateTags(ss, start, end);
                            ss = updatedSS;
                        }
                    }
                    // setText fires the TextWatcher again, which re-applies the same highlighting
                    // and starts a new search only if another " @" with text remains.
                    commentText.setText(ss);
                    // The name was appended at the end, so the cursor moves there to continue
                    // typing after it.
                    commentText.setSelection(commentText.getText().length());
                // Hidden explicitly because the watcher leaves visibility untouched once no " @"
                // is left in the text.
                nameList.setVisibility(View.GONE);
            }
        });
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, URL_FEED,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && items == feedItems) { // an answer for an older name is dropped
                    if (feedItems != null) {
                        // Emptied before parsing so the list shows only this response's rows.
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
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
    }
    private void parseNameJsonFeed(JSONObject response) {
        try {
            // Each entry supplies userid, firstname and lastname. The display name is "first
            // last", and that exact string is later matched in the text and replaced by its link
            // on send. A JSONException stops parsing at the bad entry.
            JSONArray feedArray = response.getJSONArray("tagNameData");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                int userid = feedObj.getInt("userid");
                String fname = feedObj.getString("firstname");
                String lname = feedObj.getString("lastname");
                String name = fname + " " + lname;
                TagItem item = new TagItem(userid, name);
                feedItems.add(item);
            }
           listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Works on a copy, since the SpannableString constructor copies the existing spans. The caller
     * must keep the returned value, as the loop in afterTextChanged does. Flags 0 add plain spans
     * over the range startPos to endPos.
     */
    private SpannableString addUpdateTags(SpannableString spanStr,int startPos,int endPos){
        SpannableString ss = new SpannableString(spanStr);
        ss.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos,
                0);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos,
                0);
        return ss;
    }

    private void loadComments(int vid,int postuserid,int sess_uid){
        String URL_FEED = "http://www.socialsite.example/android/Video/videogetcomment?vid="+vid+"&userid="+sess_uid+"&postuserid="+postuserid;
        commentItems = new ArrayList<VideoCommentItem>();
        // The adapter is built over the new list before the fetch starts, and parseJsonFeed later
        // fills that same list.
        commentAdapter = new VideoCommentListAdapter(this, commentItems,sess_uid,postuserid,vid);
        commentList.setAdapter(commentAdapter);
        LoadcommentData obj = new LoadcommentData();
        obj.execute(new String[]{URL_FEED});
    }
    private void parseJsonFeed(JSONObject response) {
        // The current time is formatted and then parsed by the same formatter and zone, so "now"
        // comes back unchanged to the second. Server timestamps are read as clock times in that
        // zone, and their difference is measured against that value.
        TimeZone serverTmezone = TimeZone.getTimeZone("GMT+7:56");
        String myFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        sdf.setTimeZone(serverTmezone);
        String datetime = sdf.format(Calendar.getInstance().getTime());
        try {
            JSONArray feedArray = response.getJSONArray("myvideofeed");
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject commentObj = (JSONObject) feedArray.get(i);
                int commentid = commentObj.getInt("commentid");
                int commentuserid = commentObj.getInt("commentuserid");
                // optInt gives 0 when "up_count" is missing, whereas the other fields use getters
                // that throw and stop the loop.
                int upCount = commentObj.optInt("up_count");
                String firstname = commentObj.getString("firstname");
                String lastname = commentObj.getString("lastname");
                String commentMsg = commentObj.getString("commentmsg");
                String createdDateTime = commentObj.getString("created_date_time");
                String isMyComment = commentObj.getString("ismycomment");
                String uped = commentObj.getString("uped");
                String timeStr = "";
                try {
                    Date date1 = sdf.parse(createdDateTime);
                    Date date2 = sdf.parse(datetime);
                    // If either date fails to parse, timeStr stays "" and the comment is still
                    // added without an age.
                    timeStr = printDifference(date1, date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                VideoCommentItem cmt = new VideoCommentItem(commentid, commentuserid, upCount, firstname, lastname, commentMsg, timeStr, isMyComment, uped);
                commentItems.add(cmt);
            }
            commentAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
/* Loading comment list */
    private class LoadcommentData extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(VideoComment.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Please Wait");
            pd.show();
        }
        @Override
        protected String doInBackground(String... urls) {
            // params comes from the execute() call: params[0] is the url.
            return GET(urls[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any branch, so it closes on both the "no comments"
            // answer and parse failures.
            pd.dismiss();
            // GET returns "" after a network error. That fails JSON parsing below and leaves the
            // list empty, with only a stack trace.
            if(result.equals("no comments")){
                Toast.makeText(VideoComment.this,"No comments to see!!",Toast.LENGTH_LONG).show();
            }else {

               try{//convert to json object
                   JSONObject response = new JSONObject(result);
                   parseJsonFeed(response);
               }
               catch (JSONException e1) {
                   e1.printStackTrace();
               }
           }
        }
    }
    /**
     * Blocking call meant for doInBackground. It returns the body as one string, "Did not work!"
     * when the entity has no stream, or "" when any exception occurs.
     */
    public String GET(String url) {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            InputStream inputStream = null;
            inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //Convert input stream to strings
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream, "UTF-8"));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null) result += line;
        inputStream.close();
        return result;
    }

    public String printDifference(Date startDate, Date endDate) {
        //milliseconds
        String timeStr = "";
        // Splits the elapsed milliseconds into whole days, then hours, minutes and seconds of the
        // remainder. Example: 3,725,000 ms gives 0 days, 1 hour, 2 minutes and 5 seconds, so the
        // result is "1 Hours Ago".
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        long elapsedSeconds = (different % minutesInMilli) / secondsInMilli;
        // Under one minute prints "Just Now". A future timestamp makes the seconds negative, so no
        // branch matches and "" is returned.
        if (elapsedDays <= 0 && elapsedHours <= 0 && elapsedMinutes <= 0 && elapsedSeconds >= 0) {
            timeStr = "Just Now";
        } else if (elapsedDays <= 0 && elapsedHours <= 0 && elapsedMinutes > 0) {
            timeStr = elapsedMinutes + " Minites Ago";
        } else if (elapsedDays <= 0 && elapsedHours > 0) {
            timeStr = elapsedHours + " Hours Ago";
        } else if (elapsedDays > 0 && elapsedDays < 30) {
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
            timeStr = "1 year ago";
        } else if (elapsedDays >= 720 && elapsedDays < 1440) {
            timeStr = "2 year ago";
        }
        return timeStr;
    }
    class SendAsyncComment extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        String commentmsg;
        int postuserid,userid,vid;
        /**
         * The argument order is vid, userid, postuserid; onCreate passes sess_uid as userid, so
         * the comment is posted as the signed-in user.
         */
        SendAsyncComment(int vid,int userid,int postuserid,String commentmsg){
            this.vid = vid;
            this.postuserid = postuserid;
            this.userid = userid;
            this.commentmsg = commentmsg;
            System.out.println(userid+" "+postuserid);
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            pd = new ProgressDialog(VideoComment.this);
            pd.setMessage("please wait...");
            pd.show();
        }
        @Override
        protected String doInBackground(String... urls) {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            // Sends the four form fields as multipart parts. Only commentmsg is given UTF-8
            // explicitly, because it may contain any text, including the inserted anchor tags.
            MultipartEntity reqEntity =new MultipartEntity();
            try{
                reqEntity.addPart("vid",new StringBody(""+vid));
                reqEntity.addPart("postuserid",new StringBody(""+postuserid));
                reqEntity.addPart("commentmsg", new StringBody(commentmsg.toString(), Charset.forName("UTF-8")));
                reqEntity.addPart("userid",new StringBody(""+userid));
            }
            catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            post.setEntity(reqEntity);
            String response_str = "";
            try{
                HttpResponse response = client.execute(post);
                resEntity = response.getEntity();
                response_str = EntityUtils.toString(resEntity);
            }
            catch (IOException e){
                e.printStackTrace();
                // null marks a transport failure, which onPostExecute tells apart from a server
                // reply.
                response_str = null;
            }
            // Each task makes its own client, so its connections are closed here on both success
            // and failure.
            client.getConnectionManager().shutdown();
            return response_str;
        }
        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // The server signals success with an empty body. Any text, or null after an IO error,
            // counts as a failure.
            if("".equals(result))
            {
                Toast.makeText(getBaseContext(), "Successful!!", Toast.LENGTH_LONG).show();
                // Clearing the field fires the TextWatcher with empty text, which clears any
                // leftover tags before the list is reloaded.
                commentText.setText("");
                loadComments(vid,postuserid,sess_uid);
            }
            else{
                Toast.makeText(getBaseContext(), "Something went wrong!!" + (result == null ? "" : result), Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_comment, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action taken; other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
