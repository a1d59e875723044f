/*
 * Lets a signed-in user turn a YouTube link into a video post. The check button extracts the video
 * id from the link, then starts two background tasks: one downloads the video's thumbnail into the
 * cache directory and shows it, and the other asks the YouTube Data API for the video's title and
 * fills the title field. The upload button sends the encoded link, title and description, the
 * stored user id and the last extracted id as query parameters of one GET request. Network work
 * runs in GET or getTmpFilePath on AsyncTask worker threads, and results reach the views only in
 * onPostExecute on the UI thread.
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateVideoPost extends ActionBarActivity {

    /**
     * User id sent with each upload, copied from the stored session id; it is 0 when no session
     * has been saved.
     */
    int uid;
    /**
     * Video id from the last check. It stays empty until a check matches and is reset to empty by
     * a check whose link does not match. Upload sends whatever value it holds.
     */
    String vid="";
    Button checkBtn,uploadBtn;
    ImageView videoPreview;
    EditText youTubeURL,videoTitle,videoDesc;
    /**
     * Cache path of the downloaded thumbnail. It stays empty until a preview download succeeds and
     * is read by onResume to redraw the image.
     */
    String previewPath="";
    /**
     * Name of the private preferences file holding the session; DetailedProfile uses the same
     * name.
     */
    public static final String mypreference = "MyPref";
    SharedPreferences sharedpref;
    int sess_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_video_post);

        sharedpref = getSharedPreferences(mypreference, MODE_PRIVATE);
        // getInt returns the default 0 when SESS_UID is absent, so a missing session gives uid 0
        // rather than an error.
        sess_uid = sharedpref.getInt("SESS_UID", 0);
        uid=sess_uid;

        youTubeURL=(EditText)findViewById(R.id.youtubeURL);
        checkBtn=(Button)findViewById(R.id.checkBtn);
        videoPreview=(ImageView)findViewById(R.id.videoPreview);
        videoTitle=(EditText)findViewById(R.id.videoTitle);
        videoDesc=(EditText)findViewById(R.id.videoDesc);
        uploadBtn=(Button)findViewById(R.id.uploadBtn);

        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link=youTubeURL.getText().toString();
                if(link.equals("")){
                    Toast.makeText(getBaseContext(),"Please Enter YouTube URL",Toast.LENGTH_SHORT).show();
                }else{
                    // fetchYoutubeVid returns an empty string when no known URL form matches,
                    // which the next test catches.
                    vid=fetchYoutubeVid(link);
                    if(vid.equals("")){
                        Toast.makeText(getBaseContext(),"Invalid URL",Toast.LENGTH_SHORT).show();
                    }else{
                        // The thumbnail address is built from the id alone, so it is requested
                        // without first checking that the video exists.
                        String youtubePreviewStr= "http://img.youtube.com/vi/"+vid+"/0.jpg";
                        GetVideoPreviewImage previewTask=new GetVideoPreviewImage();
                        // The preview and title tasks run independently and may finish in either
                        // order; neither uses the other's result.
                        previewTask.execute(new String[]{youtubePreviewStr});

                        GetVIdeoInfo obj =new GetVIdeoInfo();
                        String key="YOUR_API_KEY";
                        // part=snippet limits the response to the snippet block, which is where
                        // GetVIdeoInfo reads the title.
                        String url="https://www.googleapis.com/youtube/v3/videos?id="+vid+"&key="+key+"&part=snippet";
                        obj.execute(new String[]{url});
                    }


                }
            }
        });
         uploadBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Only the link field is tested here. Title and description may be empty, and vid
                 // is sent as the last check left it.
                 if(youTubeURL.getText().toString().equals("")){
                     Toast.makeText(getBaseContext(),"Please Enter YouTube URL",Toast.LENGTH_SHORT).show();
                 }else{

                     Toast.makeText(getBaseContext(),"Uploading...",Toast.LENGTH_SHORT).show();

                     // Each typed value is percent-encoded with Uri.encode so that characters such
                     // as & or spaces cannot split the query string. vid and uid are appended as
                     // they are.
                     String youtubeURLStr=Uri.encode(youTubeURL.getText().toString());
                     String videoTitleStr=Uri.encode(videoTitle.getText().toString());
                     String videoDescStr=Uri.encode(videoDesc.getText().toString());
                     String videoType="youtube";
                     Uploadvideopost obj=new Uploadvideopost();

                     String url ="http://www.photoshare.example/android/Video/videoInfo";
                     url =url +"?url="+youtubeURLStr+"&uid="+uid+"&vid="+vid+"&title="+videoTitleStr+"&desc="+videoDescStr+"&type="+videoType;
                     obj.execute(new String[]{url});

                 }
             }
         });


        videoTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Toast.makeText(getBaseContext(),"You can change Video Title",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Downloads the image at img_url, decodes it and re-encodes it as PNG into the app cache, then
     * returns that file's path. Any failure becomes a null return, for example a network error or
     * a body BitmapFactory cannot decode, which leaves myBitmap null so compress throws. The
     * method blocks on the network, so it is called from a background task.
     */
    private String getTmpFilePath (String img_url) {
        String path;
        try {
            URL url = new URL(img_url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            File file = getBaseContext().getCacheDir();
            // One file per video id, so checking the same video again overwrites its earlier
            // cached thumbnail.
            File tmp_file = new File(file.getPath() + "/" + "wpta " + vid + ".png");

            FileOutputStream fout = new FileOutputStream(tmp_file);
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            // PNG is lossless, so the quality argument 100 does not change the output.
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
            input.close();
            connection.disconnect();
            path = tmp_file.getPath();

        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }

        return path;
    }

    /**
     * Performs a blocking GET and returns the whole body as one string. It returns "" after any
     * exception and "Did not work!" when the entity has no content stream, so callers see a
     * failure as one of these strings, never as an exception.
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
            if (inputStream != null) {

                result = convertInputStreamToString(inputStream);
            }else
                result = "Did not work!";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Joins all lines with no separator, so line breaks in the body are dropped; for example,
     * lines ab and cd give abcd. It reads with the platform default charset and closes the stream
     * at the end.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
    /**
     * The leading greedy .* makes find match the last marker in the text, and the id is everything
     * after that marker up to the first #, & or ?. For example, watch?v=abc123&t=5 yields abc123
     * and youtu.be/xyz?t=1 yields xyz. Text containing no marker returns an empty string.
     */
    private String fetchYoutubeVid(String line){
        String pattern = ".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*";
        String vid="";

        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(line);
        if (m.find()) {
            vid=m.group(1);
        }
        return vid;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the cached thumbnail from its file when the activity returns to the foreground;
        // skipped until a preview has been downloaded.
        if(!(previewPath.equals(""))){
            Bitmap myBitmap = BitmapFactory.decodeFile(previewPath);
            videoPreview.setImageBitmap(myBitmap);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_video_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs getTmpFilePath off the UI thread and shows the image, remembering the path for
     * onResume. A null or empty path shows a generic error toast and leaves previewPath unchanged.
     */
    private class GetVideoPreviewImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return getTmpFilePath(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result != null && !result.equals("")){
                previewPath=result;
                Bitmap myBitmap = BitmapFactory.decodeFile(previewPath);
                videoPreview.setImageBitmap(myBitmap);

            }else{
                Toast.makeText(getBaseContext(),"Something went wrong!!",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Fetches the video metadata JSON and copies items[0].snippet.title into the title field. A
     * failed request returns an empty string, which fails to parse. An unknown id gives an empty
     * items array, which makes getJSONObject(0) throw. Both cases end in the catch and show
     * Invalid URL.
     */
    private class GetVIdeoInfo extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            result = result.trim();
            try{
                JSONObject jsonObj=new JSONObject(result);
                JSONArray jsonArray= jsonObj.getJSONArray("items");
                JSONObject jsonObj1=jsonArray.getJSONObject(0);
                JSONObject jsonObj2=jsonObj1.getJSONObject("snippet");
                String titleStr=jsonObj2.getString("title");
                videoTitle.setText(titleStr);
            }
            catch(JSONException e){
                Toast.makeText(getBaseContext(),"Invalid URL",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the post as a GET while a modal progress dialog is shown. Success requires the server
     * body to be exactly done.
     */
    private class Uploadvideopost extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(CreateVideoPost.this);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            System.out.println(urls[0]);
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("done")) {
                pd.dismiss();
                Toast.makeText(getBaseContext(), "Upload Successful", Toast.LENGTH_SHORT).show();
                // On success the activity finishes and starts a fresh instance of itself, which
                // clears every field for the next post.
                Intent i=new Intent(CreateVideoPost.this,CreateVideoPost.class);
                finish();
                startActivity(i);
            } else {
                pd.dismiss();
                // The error message includes the server body, or nothing when GET returned an
                // empty string after a network failure.
                Toast.makeText(getBaseContext(), "Something went wrong " + result, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
