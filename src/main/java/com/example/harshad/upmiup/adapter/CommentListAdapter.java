/*
 * Renders each comment row of an image's comment list, turning the HTML anchors in a comment into
 * bold, black, tappable names that open a Profile screen. getView parses the comment with Jsoup,
 * and addUpdateTags layers one span per anchor onto the plain text. A delete button appears only
 * on rows whose author matches the session user. Pressing it runs DeleteCommentAsync, which posts
 * the ids to the server. On a "Deleted" reply it finishes the current activity and starts
 * ViewComments again with the same image and user ids.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.harshad.upmiup.Profile;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.ViewComments;
import com.example.harshad.upmiup.data.CommentItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.jsoup.Jsoup;

public class CommentListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<CommentItem> commentItems;
    private HttpEntity resEntity;
    /**
     * Static, so one setContext call sets it for every instance; tag clicks start Profile through
     * it, so it must be set before a tag is tapped.
     */
    private static Context context;

    /**
     * sess_uid is compared with each comment's author to decide whether the delete button shows;
     * all three values are passed on when ViewComments is restarted after a delete.
     */
    int sess_uid, userid, imageID;

    public CommentListAdapter() {
    }

    public CommentListAdapter(Activity activity, List<CommentItem> commentItems, int sess_uid, int userid, int imageID) {
        this.activity = activity;
        this.commentItems = commentItems;
        this.sess_uid = sess_uid;
        this.userid = userid;
        this.imageID = imageID;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return commentItems.size();
    }

    @Override
    public Object getItem(int location) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the five-argument constructor sets activity and commentItems, and getCount and
        // getView read both.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comments, null);
        }

        final TextView name = (TextView) convertView.findViewById(R.id.commentUserName);
        final TextView comment = (TextView) convertView.findViewById(R.id.comment);
        final TextView timeStr = (TextView) convertView.findViewById(R.id.timeStr);

        CommentItem cmt = commentItems.get(position);

        String timeText = cmt.getTimeStr();
        String commentStr = cmt.getComment();
        final int commentid = cmt.getCommentid();

        final int cmtUuserid = cmt.getUserid();

        // The stored comment is HTML; document.text() drops the tags, so anchor text stays inline
        // with the rest of the comment and spans are placed by character offsets into that plain
        // string.
        org.jsoup.nodes.Document document = Jsoup.parse(commentStr);

        String desc = document.text();

        SpannableString ss = new SpannableString(desc);
        // endPos carries over between anchors, so a repeated name is matched at its next
        // occurrence rather than its first.
        int endPos = 0;
        for (org.jsoup.nodes.Element element : document.select("a")) {
            String tagName = element.text();
            String relHref = element.attr("href");
            // The profile id is everything after the first '='; for an href of "profile?id=42",
            // index1 is 10 and the substring is "42". An href with no '=' is parsed whole, and
            // non-numeric text throws NumberFormatException.
            int index1 = relHref.indexOf("=");
            int index2 = relHref.length();
            final int tagID = Integer.parseInt(relHref.substring(index1 + 1, index2));
            // For "Ann and Ann" with two anchors both reading "Ann", the first search finds offset
            // 0 (endPos 3) and the second, starting at 3, finds offset 8.
            int startPos = desc.indexOf(tagName, endPos);
            endPos = startPos + tagName.length();

            // Each call returns a new string carrying the earlier spans plus the new one, so ss
            // must be reassigned for tags to accumulate.
            SpannableString updatedSS = addUpdateTags(ss, tagID, startPos, endPos);
            ss = updatedSS;
        }

        comment.setText(ss);
        // LinkMovementMethod is what makes ClickableSpan taps reach onClick in a TextView.
        comment.setMovementMethod(LinkMovementMethod.getInstance());

        name.setText(cmt.getName());
        timeStr.setText(timeText);

        // Rows are recycled, so visibility is set in both branches; otherwise a reused view could
        // keep a delete button from another user's comment.
        if (sess_uid == cmtUuserid) {
            TextView deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteComment(cmtUuserid, commentid);
                }
            });
        } else {
            TextView deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            deleteBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    private SpannableString addUpdateTags(SpannableString spanStr, final int tagID, final int startPos, final int endPos) {

        // Copying a SpannableString keeps its existing spans, so earlier tags survive while a new
        // span is added.
        SpannableString ss = new SpannableString(spanStr);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(context, Profile.class);
                i.putExtra("profileid", tagID);
                context.startActivity(i);
            }
        };
        ss.setSpan(clickableSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Flag 0 is used for the style and colour spans, while the clickable span uses
        // SPAN_EXCLUSIVE_EXCLUSIVE; all three cover the same startPos..endPos range.
        ss.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, 0);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos, 0);
        return ss;
    }

    void deleteComment(int cmtUuserid, int commentid) {

        DeleteCommentAsync obj = new DeleteCommentAsync(cmtUuserid, commentid);
        String url = "http://www.photoshare.example/android/Commentcontroller/delcomment";
        obj.execute(url);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so the
     * progress dialog is shown before the network call and dismissed after it.
     */
    class DeleteCommentAsync extends AsyncTask<String, Void, String> {
        int cmtUserid, commentid;

        ProgressDialog pd;

        DeleteCommentAsync(int cmtUserid, int commentid) {
            this.cmtUserid = cmtUserid;
            this.commentid = commentid;

        }

        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(activity);
            pd.setMessage("please wait...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            String response_str = "";
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            // The ids go as multipart string fields named userid and commentid, which is the form
            // the delete endpoint receives.
            MultipartEntity reqEntity = new MultipartEntity();

            try {
                reqEntity.addPart("userid", new StringBody("" + cmtUserid));
                reqEntity.addPart("commentid", new StringBody("" + commentid));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Adding reqEntity to POST Request
            post.setEntity(reqEntity);
            try {
                HttpResponse response = client.execute(post);
                // Get HTTP response entity
                resEntity = response.getEntity();
                // The whole response body becomes the result; if execute or reading throws,
                // response_str stays "" and that empty string reaches onPostExecute.
                response_str = EntityUtils.toString(resEntity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
            return response_str;
        }

        protected void onPostExecute(String result) {
            pd.dismiss();
            // Only an exact "Deleted" body counts as success; any other text, including "", falls
            // to the error toast with the body appended.
            if (result.equals("Deleted")) {

                Toast.makeText(activity, "Successful!!", Toast.LENGTH_LONG).show();
                Intent i = new Intent(activity, ViewComments.class);
                // The current screen is finished and ViewComments is started with the same extras,
                // so the list is rebuilt from the server without the deleted comment.
                activity.finish();
                i.putExtra("imageID", imageID);
                i.putExtra("userid", userid);
                i.putExtra("sess_uid", sess_uid);

                activity.startActivity(i);
            } else {
                Toast.makeText(activity, "Something went wrong!!" + result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
