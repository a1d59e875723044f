/*
 * Shows another user's profile. onCreate reads profileid from the launching intent and the
 * viewer's id and device id from the session preferences, then GetProfileData fetches the profile
 * as JSON. Its onPostExecute fills the text views and starts SetMostupPhoto, which downloads the
 * photo named by mostup_photo_path into the cache and displays it. The gallery link passes
 * profileid and the loaded full name to the Gallery screen. The options menu either navigates or,
 * for logout, posts the user and device ids and wipes the session once the server answers yes.
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

public class DetailedProfile extends ActionBarActivity {
    private ActionBar mActionBar;
    TextView  gallery,name, location,gender,birthdate,hobbies,relation,collegenm,profession,mosttotalups,alltotalup;
    ImageView mostupPhoto;
    /**
     * Full name built from the fetched first and last names. It is null until GetProfileData
     * succeeds, so an early gallery click passes null.
     */
    String nameTxt;
    public static final String mypreference = "MyPref";
    SharedPreferences sharedpref;
    /**
     * sess_uid is the signed-in viewer, 0 when no session is stored; profileid is the profile
     * being shown, taken from the intent.
     */
    int sess_uid,profileid;
    private int userid;
    /**
     * Device registration id from preferences, empty when none was stored; sent with the logout
     * request.
     */
    private String gcmid;
    /**
     * Holds the entity of the most recent logout response.
     */
    HttpEntity resEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_profile);
        mActionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00427f"));
        mActionBar.setBackgroundDrawable(colorDrawable);
        // getExtras() is null when the starting intent carries no extras, and the call would then
        // throw, so callers must put profileid. A missing key alone yields 0.
        profileid=getIntent().getExtras().getInt("profileid");
        sharedpref = getSharedPreferences(mypreference, MODE_PRIVATE);
        sess_uid = sharedpref.getInt("SESS_UID", 0);
        gcmid=sharedpref.getString("GCMID","");
        userid=sess_uid;


        mostupPhoto=(ImageView)findViewById(R.id.mostupPhoto);
        mosttotalups = (TextView) findViewById(R.id.totalups);
        name = (TextView) findViewById(R.id.name);
        location = (TextView) findViewById(R.id.location);
        gender = (TextView) findViewById(R.id.gender);
        birthdate = (TextView) findViewById(R.id.birthdate);
        relation = (TextView) findViewById(R.id.relation);
        hobbies = (TextView) findViewById(R.id.hobbies);
        collegenm = (TextView) findViewById(R.id.collegenm);
        profession = (TextView) findViewById(R.id.profession);
        alltotalup = (TextView) findViewById(R.id.alltotalup);
        gallery=(TextView)findViewById(R.id.openGallery);

        // createActionBar runs after the background colour is set and fetches the action bar again
        // to set up the logo and title.
        createActionBar();
        // Starts the profile request as the last setup step, after every view it fills has been
        // looked up.
        loadProfile(profileid,sess_uid);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(DetailedProfile.this,Gallery.class);
                i.putExtra("profileid",profileid);
                i.putExtra("name",nameTxt);
                startActivity(i);
            }
        });



    }
    /**
     * Builds the profile query from the profileid argument and the sess_uid field, then runs
     * GetProfileData on it.
     */
    void loadProfile(int profileid, int myid){
        GetProfileData obj=new GetProfileData();
        String url = "http://www.photoshare.example/android/Profilecontroller";
        url = url + "?profileid=" + profileid + "&myid=" + sess_uid;
        obj.execute(new String[]{url});
    }
    /**
     * Blocking GET helper that returns the body as one string, "" after any exception, or "Did not
     * work!" when the entity has no stream. GetProfileData performs the same steps inline.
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
            // runs on a background thread, so no Toast here
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Joins every line with no separator, so lines ab and cd give abcd. The finally block closes
     * the stream even when a read fails, before the IOException propagates.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;

    }
    /**
     * Shows the logo with an empty title and hides the up arrow.
     */
    private void createActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setTitle("");
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Downloads img_url, decodes it and writes it as PNG to a cache file named from profileid,
     * returning the path, or null on any failure. A body that cannot be decoded leaves myBitmap
     * null, so compress throws. The finally block still closes both streams and disconnects before
     * the outer catch turns the error into null.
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
            // Keyed by profileid, so revisiting a profile overwrites its earlier cached image.
            File tmp_file = new File(file.getPath() + "/" + "wpta " + profileid + ".png");

            FileOutputStream fout = new FileOutputStream(tmp_file);
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
                input.close();
                connection.disconnect();
            }
            path = tmp_file.getPath();

        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }

        return path;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detailed_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_myprofile) {
            // Opens Profile with the viewer's own id. CLEAR_TOP reuses an existing Profile
            // instance in the back stack and drops the activities above it.
            Intent i = new Intent(this,Profile.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("profileid",sess_uid);
            startActivity(i);

            return true;
        }
        else if (id == R.id.search) {
            Intent i = new Intent(this,UserSearch.class);
            startActivity(i);

            return true;
        }
        if (id == R.id.action_settings) {
            // Settings also uses CLEAR_TOP, while search and edit profile push a new screen on
            // top.
            Intent i = new Intent(this,Setting.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            return true;
        }
        else if (id == R.id.action_edit_profile) {
            Intent i = new Intent(this,EditProfile.class);
            startActivity(i);

            return true;
        }
        else if (id == R.id.action_logout) {
            // Logout is asynchronous; the session is cleared only in
            // ChamgeLoginStatus.onPostExecute once the server confirms.
            ChamgeLoginStatus obj=new ChamgeLoginStatus();
            String url="http://www.photoshare.example/Gcm/gcmLogout";
            obj.execute(new String[]{url});
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
    /**
     * Fetches the profile JSON on a worker thread. A network failure yields an empty string, which
     * the JSON parse in onPostExecute rejects.
     */
    private class  GetProfileData extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... urls) {
            InputStream inputStream = null;
            String result = "";
            try {

                // create HttpClient
                HttpClient httpclient = new DefaultHttpClient();

                // make GET request to the given URL
                HttpResponse httpResponse = httpclient.execute(new HttpGet(urls[0]));

                // receive response as inputStream
                inputStream = httpResponse.getEntity().getContent();

                // convert inputstream to string
                if (inputStream != null) {

                    result = convertInputStreamToString(inputStream);
                } else
                    result = "Did not work!";

            } catch (Exception e) {
                // runs on a background thread: onPostExecute tells the user
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Profile", "Result :" + result);
            try {
                // Every field is read before any view is touched, so a missing key or a
                // non-numeric ups value throws before the first setText and leaves all views as
                // they were. The catch then shows the exception text in a toast.
                JSONObject jsonObj = new JSONObject(result);
                String fnameTxt = jsonObj.getString("firstname");
                String lnameTxt = jsonObj.getString("lastname");
                String bdateTxt=jsonObj.getString("birthday");
                String genderTxt=jsonObj.getString("gender");
                String locationtxt = jsonObj.getString("curruent_location");
                String hobbiesTxt = jsonObj.getString("hobbies");
                String relationTxt=jsonObj.getString("relationship");
                String collegenameTxt=jsonObj.getString("collegename");
                String professionTxt = jsonObj.getString("profession");
                int total_upsTxt=jsonObj.getInt("total_ups");
                // The server gives photo paths relative to the site root, so the host is prepended
                // and spaces become %20 to form a valid URL; for example, /u/my pic.jpg ends up as
                // /u/my%20pic.jpg.
                String profile_photo_pathTxt="http://www.photoshare.example"+jsonObj.getString("profile_photo_path");
                profile_photo_pathTxt=profile_photo_pathTxt.replace(" ","%20");
                String mostup_photo_pathTxt = "http://www.photoshare.example"+jsonObj.getString("mostup_photo_path");
                mostup_photo_pathTxt=mostup_photo_pathTxt.replace(" ","%20");
                int mostup_photo_upsTxt=jsonObj.getInt("mostup_photo_ups");


                // Kept in the field so the gallery click can pass the loaded name on.
                nameTxt=fnameTxt+" "+lnameTxt;
                name.setText(nameTxt.toString());
                location.setText(locationtxt.toString());
                birthdate.setText(bdateTxt.toString());
                gender.setText(genderTxt.toString());
                hobbies.setText(hobbiesTxt.toString());
                relation.setText(relationTxt.toString());
                collegenm.setText(collegenameTxt.toString());
                profession.setText(professionTxt.toString());
                mosttotalups.setText(mostup_photo_upsTxt+"");
                alltotalup.setText(total_upsTxt+"");

                // The photo download starts only after the profile has parsed, because its URL
                // comes from this response.
                SetMostupPhoto mostup=new SetMostupPhoto();
                mostup.execute(new String[]{mostup_photo_pathTxt});

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "Something went wrong!!" + e, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Downloads the photo with getTmpFilePath off the UI thread, then decodes the cached file on
     * the UI thread and sets it on mostupPhoto.
     */
    private class SetMostupPhoto extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return getTmpFilePath(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Bitmap myBitmap = BitmapFactory.decodeFile(result);
            mostupPhoto.setImageBitmap(myBitmap);
        }
    }

    /**
     * Logs the user out on the server with a multipart POST of userid and deviceid, showing a
     * modal progress dialog until the reply arrives.
     */
    private class ChamgeLoginStatus extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DetailedProfile.this);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            HttpClient client = new DefaultHttpClient();
            // Sets HTTP/1.1 as the protocol version for this client's requests.
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            MultipartEntity reqEntity = new MultipartEntity();
            // StringBody construction can throw UnsupportedEncodingException. If it does, the
            // request is still sent with the parts added before the failure.
            try {
                reqEntity.addPart("userid", new StringBody(userid+""));
                reqEntity.addPart("deviceid", new StringBody(gcmid.toString()));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }

            post.setEntity(reqEntity);
            HttpResponse response;
            String response_str = "";
            // On any IOException response_str stays empty, which onPostExecute treats as a
            // failure.
            try {
                response = client.execute(post);
                resEntity = response.getEntity();
                response_str = EntityUtils.toString(resEntity);
            } catch (IOException e) {e.printStackTrace();}

            return response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first on both outcomes.
            pd.dismiss();
            // Only a body of exactly yes, ignoring surrounding whitespace, counts as a confirmed
            // logout.
            if (result.trim().equals("yes")) {
                sharedpref=getSharedPreferences(mypreference, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpref.edit();
                // On commit, clear() removes every key in the file, including SESS_EMAIL, SESS_UID
                // and GCMID. commit writes synchronously, so the session is gone before
                // MainActivity starts.
                editor.clear();
                editor.remove("SESS_EMAIL");
                editor.remove("SESS_UID");
                editor.commit();
                Intent i = new Intent(DetailedProfile.this, MainActivity.class);
                // finish() removes this screen from the back stack, and CLEAR_TOP drops any
                // activities above an existing MainActivity instance.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(i);

            } else {
                Toast.makeText(getBaseContext(), "Something went wrong please try later", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
