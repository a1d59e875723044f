/*
 * Shows the comments on one video, each with its author, time and up count, plus a delete button
 * on the viewer's own comments. Comment text arrives as HTML. Jsoup reduces it to plain text, and
 * each anchor becomes a bold, black, tappable span that opens the tagged user's profile. Up and
 * down taps update the item and the row at once, then send a GET in an AsyncTask, which warns with
 * a Toast only if the server does not answer "done". Deleting blocks with a progress dialog and,
 * on success, finishes the activity and starts VideoComment again with the same ids. Every network
 * call goes through GET, which is only invoked from doInBackground.
 */
package com.example.harshad.upmiup.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.harshad.upmiup.Profile;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.VideoComment;
import com.example.harshad.upmiup.data.VideoCommentItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class VideoCommentListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * sess_uid is the viewer and is sent as the voter id; userid and vid are passed back to
     * VideoComment after a delete.
     */
    int sess_uid, userid, vid;
    private HttpEntity resEntity;
    private LayoutInflater inflater;
    private List<VideoCommentItem> commentItems;
    /**
     * Static and shared by every instance. Taps on tagged names read it at click time, so
     * setContext must run before any tap.
     */
    private static Context context;
    public VideoCommentListAdapter(){

    }

    public VideoCommentListAdapter(Activity activity, List<VideoCommentItem> commentItems, int sess_uid, int userid, int vid) {
        this.activity = activity;
        this.commentItems = commentItems;
        this.sess_uid = sess_uid;
        this.userid = userid;
        this.vid = vid;
    }

    public void setContext(Context context){
        VideoCommentListAdapter.context = context;
    }

    @Override
    public int getCount() {
        return commentItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than the item; rows read their data from commentItems directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.video_comments, null);

        TextView name = (TextView) convertView.findViewById(R.id.commentUserName);
        TextView comment = (TextView) convertView.findViewById(R.id.comment);
        TextView timeStr = (TextView) convertView.findViewById(R.id.timeStr);
        final TextView cmtCount = (TextView) convertView.findViewById(R.id.cmtCount);
        final ImageView cmtUpDown= (ImageView) convertView.findViewById(R.id.cmtUpDown);

        final VideoCommentItem cmt = commentItems.get(position);

        String timeText = cmt.getCreatedDataTime();
        String commentStr = cmt.getCommentMsg();
        final int commentid = cmt.getCommentid();
        final int cmtUuserid = cmt.getCommentuserid();
        String isMyCmtStr = cmt.getIsMyComment();

        // The span offsets below are positions in document.text(), the plain text the view shows,
        // not in the raw HTML.
        Document document = Jsoup.parse(commentStr);
        String desc = document.text();
        SpannableString ss  =  new SpannableString(desc);

        // each link in the comment is a tagged user; its href ends in "=<profile id>"
        int endPos = 0;
        for (Element element : document.select("a")) {
            String tagName = element.text();
            String relHref = element.attr("href");
            // Everything after the first "=" is parsed as the id, e.g. "profile?id=42" gives 42. A
            // non-numeric tail throws NumberFormatException.
            int tagID = Integer.parseInt(relHref.substring(relHref.indexOf("=")+1,relHref.length()));
            // The search starts at the end of the previous tag, so repeated names map to
            // successive occurrences. In "Ann met Ann" with two anchors named Ann, the first
            // search finds 0 (end 3), and the second starts at 3 and finds 8 (end 11).
            int startPos = desc.indexOf(tagName, endPos);
            endPos = startPos + tagName.length();
            // Each call returns a new copy that carries all earlier spans plus this tag's spans.
            SpannableString updatedSS = addUpdateTags(ss,tagID,startPos,endPos);
            ss = updatedSS;
        }

        comment.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would not respond
        // to taps.
        comment.setMovementMethod(LinkMovementMethod.getInstance());

        String nameStr = cmt.getFirstname()+" "+cmt.getLastname();
        name.setText(nameStr);
        timeStr.setText(timeText);

        // Adding an empty string turns the int into text; setText(int) would instead be read as a
        // resource id.
        cmtCount.setText(""+cmt.getUpCount());
        if(cmt.getUped().equals("yes"))
            cmtUpDown.setImageResource(R.drawable.ic_up);
        else cmtUpDown.setImageResource(R.drawable.ic_notup);

        // The listener captures this item, so the flag it flips lives in the item and survives row
        // recycling. The icon and count change before the request, so the row updates without
        // waiting for the server.
        cmtUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact values "no" and "yes" act; any other uped value makes the tap do
                // nothing.
                if(cmt.getUped().equals("no")){
                    cmtUpDown.setImageResource(R.drawable.ic_up);
                    int new_ups = cmt.getUpCount()+1;
                    cmt.setUpCount(new_ups);
                    cmt.setUped("yes");
                    cmtCount.setText(""+new_ups);
                    animateUpDown(sess_uid, commentid, cmtUuserid, "UP");
                } else if(cmt.getUped().equals("yes")){
                    cmtUpDown.setImageResource(R.drawable.ic_notup);
                    int new_ups = cmt.getUpCount()-1;
                    cmt.setUpCount(new_ups);
                    cmt.setUped("no");
                    cmtCount.setText(""+new_ups);
                    animateUpDown(sess_uid, commentid, cmtUuserid, "DOWN");
                }
            }
        });


        // Both branches set visibility because a recycled row may still show a delete button from
        // another comment.
        if(isMyCmtStr.equals("yes")) {
            TextView deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteComment(commentid);
                }
            });
        }else {
            TextView deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            deleteBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Copies the incoming string so earlier spans carry over, then adds three spans on [startPos,
     * endPos): a ClickableSpan that opens Profile with the tag id, bold style and black colour.
     * The caller keeps the copy; the argument is not changed.
     */
    private SpannableString addUpdateTags(SpannableString spanStr, final int tagID, int startPos, int endPos){
        SpannableString ss = new SpannableString(spanStr);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View textView) {

                Intent i = new Intent(context, Profile.class);
                i.putExtra("profileid",tagID);
                context.startActivity(i);
            }
        };
        ss.setSpan(clickableSpan, startPos , endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos,0);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos, 0);

        return ss;
    }


    void deleteComment(int commentid){
        DeleteCommentAsync obj = new DeleteCommentAsync();
        String url = "http://www.videoserver.example/android/Video/videodeletecomment?commentid="+commentid;
        obj.execute(new String[]{url});
    }

    /**
     * Picks the endpoint from the action; the viewer id goes in userid and the comment author in
     * postuserid. Any action other than "UP" or "DOWN" leaves url empty and still starts the task.
     */
    void animateUpDown(int userid, int commentid, int postuserid, String action){
        String url = "";
        if(action.equals("UP")) {
            url = "http://www.videoserver.example/android/Video/videocommentup?commentid=" + commentid + "&userid=" + userid + "&postuserid=" + postuserid;
        } else if (action.equals("DOWN")){
            url = "http://www.videoserver.example/android/Video/videocommentdown?commentid=" + commentid + "&userid=" + userid + "&postuserid=" + postuserid;
        }
        UpDown obj = new UpDown();
        obj.execute(new String[]{ url});
    }

    private class UpDown extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // The server is expected to answer exactly "done". Anything else, including the result
            // of a request that threw, is appended to the Toast text.
            if(!result.equals("done")){
                Toast.makeText(activity, "Something went wrong!!"+result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Blocking: it opens a fresh client per call, reads the whole body, and shuts the connection
     * manager down in finally whether or not the request failed. On any exception the stack trace
     * is printed and result keeps its initial value, so callers that compare against a success
     * word see a failure.
     */
    public String GET(String url) {
        InputStream inputStream = null;
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            inputStream = httpResponse.getEntity().getContent();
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
     * Lines are joined with no separator, so a body of "a" and "b" on two lines becomes "ab".
     * Single-word replies such as "done" are unaffected.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

    /**
     * Inner, non-static task, so it can use the adapter's activity, vid, userid and sess_uid, and
     * the enclosing GET.
     */
    class DeleteCommentAsync extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(activity);
            pd.setMessage("please wait...");
            pd.show();
        }
        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // The success word here is "Deleted", with a capital D.
            if(result.equals("Deleted")){
                Toast.makeText(activity, "Successful!!", Toast.LENGTH_LONG).show();
                Intent i = new Intent(activity, VideoComment.class);
                // Replaces the current screen with a new VideoComment that carries vid, the post's
                // user id under "postuseridStr", and sess_uid.
                activity.finish();
                i.putExtra("vid",vid);
                i.putExtra("postuseridStr",userid);
                i.putExtra("sess_uid",sess_uid);
                activity.startActivity(i);
            } else {
                Toast.makeText(activity, "Something went wrong!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
