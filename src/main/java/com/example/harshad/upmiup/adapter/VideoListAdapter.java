/*
 * Lists videos for two screens, the popular-video list and the user's own video list, choosing the
 * row layout from the type of the hosting activity. Each row shows the title, the up and view
 * counts, and a YouTube thumbnail built from the item's YouTube id. Tapping the thumbnail opens
 * ViewVideoPost with both the YouTube id and the internal vid. On the profile screen each row also
 * has a delete button. It asks for confirmation, then sends a GET in an AsyncTask, and if the
 * server answers "deleted" it restarts ProfileVideo.
 */
package com.example.harshad.upmiup.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.example.harshad.upmiup.AllPopularVideo;
import com.example.harshad.upmiup.FeedImageView;
import com.example.harshad.upmiup.ProfileVideo;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.ViewVideoPost;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.VideoItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<VideoItem> feedItems;
    private static Context context;
    private int myid;

    /**
     * Fetched once per instance; getView fetches it again if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public VideoListAdapter(){

    }

    public VideoListAdapter(Activity activity, List<VideoItem> feedItems, int myid) {
        this.activity = activity;
        this.feedItems = feedItems;
        this.myid = myid;
    }
    public void setContext(Context context){
        VideoListAdapter.context = context;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItem item = feedItems.get(position);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // convertView is never reused; a new row is inflated on every call. The hosting activity
        // must be AllPopularVideo or ProfileVideo, because itemView is dereferenced right after.
        View itemView = null;
        if (activity instanceof AllPopularVideo) {
            itemView = inflater.inflate(R.layout.video_item_one, null);
        }
        if (activity instanceof ProfileVideo){
            itemView = inflater.inflate(R.layout.my_video_item_one, null);
        }
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        FeedImageView feedImageView = (FeedImageView) itemView.findViewById(R.id.feedImage);
        final TextView videoTitle = (TextView) itemView.findViewById(R.id.videoTitle);
        TextView total_up1 = (TextView) itemView.findViewById(R.id.total_up1);
        TextView viewCount = (TextView) itemView.findViewById(R.id.totalViews);

        String videoTitleStr = item.getVideoTitle();
        videoTitle.setText(videoTitleStr);

        int total_upCount = item.getTotal_ups1();
        total_up1.setText("Ups " + total_upCount);

        int total_viewCount = item.getViewCount();
        viewCount.setText("Views " + total_viewCount);

        final int vid = item.getVid();

        final String youTubeVid = item.getYoutube_vid();

        // The thumbnail address is derived from the YouTube id, which is placed between the "/vi/"
        // path and "/0.jpg". 480 by 360 is passed as the aspect the image view should keep.
        String videoPreviewURL = "http://img.youtube.com/vi/" + youTubeVid + "/0.jpg";
        feedImageView.setImageUrl(videoPreviewURL, imageLoader);
        feedImageView.adjustImageAspect(480, 360);
        feedImageView.setVisibility(View.VISIBLE);
        feedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ViewVideoPost.class);
                // With CLEAR_TOP, if a ViewVideoPost is already in the task, the activities above
                // it are cleared instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VIDEO_ID", youTubeVid);
                intent.putExtra("vid",vid);
                activity.startActivity(intent);
            }
        });
        // Only rows on the profile screen get a delete handler; the popular layout is never
        // searched for deleteBtn.
        if (activity instanceof ProfileVideo) {
            final TextView deleteBtn=(TextView)itemView.findViewById(R.id.deleteBtn);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled while the dialog is open so that a second tap cannot open a second
                    // dialog. Each way out (Delete, cancel, or dismissing the dialog) enables it
                    // again.
                    deleteBtn.setEnabled(false);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                    alertDialog.setTitle("Delete Post");
                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(activity, "Deleting...", Toast.LENGTH_SHORT).show();
                            Deletevideopost obj=new Deletevideopost();
                            String url = "http://www.videoserver.example/android/Video/deleteVideo?vid=" + vid;
                            obj.execute(new String[]{url});
                            // Enabled again as soon as the task starts, not when it finishes; the
                            // progress dialog from onPreExecute is on screen meanwhile.
                            deleteBtn.setEnabled(true);
                        }
                    });
                    alertDialog.setNegativeButton("cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    deleteBtn.setEnabled(true);
                                }
                            });
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            deleteBtn.setEnabled(true);
                        }
                    });
                    alertDialog.show();
                }
            });
        }
        return itemView;
    }

    /**
     * The same blocking helper as in the comment adapter: a fresh client per call, the whole body
     * read into one string, and the connection manager shut down in finally. It is only called
     * from doInBackground, off the main thread.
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
            // runs on the background thread, where a Toast cannot be shown
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }
    /**
     * Joins lines without separators, e.g. "dele" and "ted" on two lines give "deleted", which
     * would still match the success check.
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

    private class Deletevideopost extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(activity);
            pd.setMessage("Please Wait");
            // Touches outside the dialog do not dismiss it, so it stays up until onPostExecute
            // dismisses it.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // The success word here is lowercase "deleted". Any other reply, including the result
            // of a request that threw, takes the failure Toast.
            if (result.equals("deleted")) {
                Toast.makeText(activity, "Deleted successfully", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(activity,ProfileVideo.class);
                // Finishes the current ProfileVideo and starts a new one with no extras, so the
                // user lands on a fresh instance of the screen.
                activity.finish();
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "Something went wrong" , Toast.LENGTH_SHORT).show();
            }
        }
    }
}
