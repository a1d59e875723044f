/*
 * Runs the settings screen for the signed-in user, whose id comes from the "SESS_UID" preference
 * and goes into every server request. On start it fetches the profile to preset the privacy
 * spinner, and it lets the user open one collapsible section at a time. The privacy choice is
 * saved with a GET. The password is changed in two steps: a verify POST of the current password
 * reveals the new-password fields, and a change POST then sends both passwords. The curr_pass
 * field links those steps, since the change task reuses the value captured at verification, and
 * logout from the menu posts the user and device ids and clears preferences when the server
 * answers "yes".
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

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
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends ActionBarActivity {
    LinearLayout l1, l2, l3,l4,l5;
    /**
     * Tracks which section is open: 0 for none, 1 for l1 and 2 for l2. Clicking the open section's
     * header again collapses it and sets this back to 0.
     */
    int openSection = 0;
    Button t1, t2, t3,btn_privacy,block, btn_verifypass, button_passchange;
    SharedPreferences sharedpref;
    private ActionBar mActionBar;
    private int userid;
    // sharedpref
    public static final String mypreference = "MyPref";
    /**
     * Device id read from the "GCMID" preference, empty if never stored; it is sent as "deviceid"
     * on logout.
     */
    private String gcmid;
    HttpEntity resEntity;
    int myid;
    EditText editText_currpass;
    /**
     * Set when the verify button is clicked and read later by PassVerifyTask, the same-as-old
     * check and PassChangeTask; it is null until the first verify click.
     */
    String curr_pass;
    EditText newpass;
    EditText cfn_newpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        //Creating Action bar
        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#E62678c4")));

        // shared preference
        sharedpref = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        // Falls back to 0 when no session id is stored, and that 0 is then sent to the server as
        // the user id.
        myid = sharedpref.getInt("SESS_UID", 0);
        gcmid = sharedpref.getString("GCMID", "");
        userid = myid;

        // id reffered.
        l4 = (LinearLayout) findViewById(R.id.layout_currpass);
        l5 = (LinearLayout) findViewById(R.id.layout_newpass);
        // The new-password fields stay hidden until the server accepts the current password, see
        // PassVerifyTask.
        l5.setVisibility(View.GONE);

        button_passchange=(Button) findViewById(R.id.button_passchange);
        newpass=(EditText)findViewById(R.id.editText_newpass);
        cfn_newpass =(EditText)findViewById(R.id.editText_cfnnewpass);

        t1 = (Button) findViewById(R.id.layouttext1);
        t2 = (Button) findViewById(R.id.layouttext2);
        t3 = (Button) findViewById(R.id.layouttext3);
        block=(Button) findViewById(R.id.blocklist);

        l1 = (LinearLayout) findViewById(R.id.layout1);
        l2 = (LinearLayout) findViewById(R.id.layout2);
        l3 = (LinearLayout) findViewById(R.id.layout3);
        // All sections start collapsed, which matches openSection's initial value of 0.
        l1.setVisibility(View.GONE);
        l2.setVisibility(View.GONE);
        l3.setVisibility(View.GONE);
        // set custom actionbar
        createActionBar();
        // set old data.
        setOldValues();
        // click on drop down for change password
        t1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Accordion toggle: opening section 1 hides the other two, so at most one section
                // is visible.
                if (openSection == 1) {
                    l1.setVisibility(View.GONE);
                    openSection = 0;
                } else {
                    l1.setVisibility(View.VISIBLE);
                    l2.setVisibility(View.GONE);
                    l3.setVisibility(View.GONE);
                    openSection = 1;
                }
            }
        });
        // click on privacy settings
        t2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (openSection == 2) {
                    l2.setVisibility(View.GONE);
                    openSection = 0;
                } else {
                    l2.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.GONE);
                    l3.setVisibility(View.GONE);
                    openSection = 2;
                }
            }
        });
        // on save privacy button click
        btn_privacy = (Button) findViewById(R.id.btn_privacy);
        btn_privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getting selected privacy spinner value.
                Spinner spinnertxt = (Spinner)findViewById(R.id.spinner_privacy);
                String sp = spinnertxt.getSelectedItem().toString();
                System.out.println("\n spinner item selected : "+sp);

                // The spinner text maps to the server flag: "Enable" gives 0, "Disable" gives 1,
                // and any other text leaves 0. Example: choosing "Disable" as user 42 requests
                // ...disfrndreq=1&myid=42.
                int checkvalue = 0;

                if (sp.equals("Enable")){
                    checkvalue =0;
                    System.out.println("\n privacy  value got  : "+checkvalue);
                }else if(sp.equals("Disable")){
                    checkvalue = 1;
                    System.out.println("\n privacy  value got  : "+checkvalue);
                }

                PrivacyChangeTask task =new PrivacyChangeTask();
                String url = "http://www.socialapp.example/android/Settings/privacy?disfrndreq="+checkvalue+"&myid="+myid;
                task.execute(new String[] { url});
            }
        });
        // verify current pass from server
        btn_verifypass=(Button) findViewById(R.id.btn_verifypass);
        btn_verifypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editText_currpass = (EditText)findViewById(R.id.editText_currpass);
                curr_pass = editText_currpass.getText().toString();

                Toast.makeText(Setting.this, "Verifying current password", Toast.LENGTH_LONG).show();

                // Empty input is rejected locally; the toast above is shown in both cases.
                if (!curr_pass.equals("")){

                    PassVerifyTask task =new PassVerifyTask();
                    String url = "https://www.socialapp.example/android/Settings/verifypass";
                    task.execute(new String[] { url});

                }else {
                    editText_currpass.setError("Please Enter current password!");
                }
            }
        });
        // button pass change
        button_passchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String new_pass = newpass.getText().toString();
                String cfn_pass = cfn_newpass.getText().toString();

                // The checks run in this order and stop at the first failure: empty, shorter than
                // 8, equal to the verified current password, then confirmation mismatch. Example:
                // "abcd1234" has 8 characters and passes the length check.
                if (!new_pass.equals("")){

                    if (new_pass.length()>=8) {

                        if (!curr_pass.equals(new_pass)) {

                            if (new_pass.equals(cfn_pass)) {

                                PassChangeTask task = new PassChangeTask();
                                String url = "https://www.socialapp.example/android/Settings/changepass";
                                // The confirmation value is passed as urls[1]; it equals new_pass
                                // here because of the check above.
                                task.execute(new String[]{url, cfn_pass});
                            } else {

                                cfn_newpass.setError("Password Not Matched");
                            }
                        }else {

                            newpass.setError("Oops!!! You cannot set old password as new password.");
                        }
                    }else {
                        newpass.setError("Password Should be atleast 8 character.");
                    }


                }else {
                    newpass.setError("Password Should be atleast 8 character.");
                }
            }
        });
        // click on block list button
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Setting.this, BlockUsers.class);
                startActivity(i);
            }
        });
    }

    // for get the current setting value from server.
    public void setOldValues() {

        // profileid and myid are both the user's own id, so the response describes this user.
        GetProfileData obj = new GetProfileData();
        // preparing url to execute.
        String url = "http://www.socialapp.example/android/Profilecontroller?profileid="+myid+"&myid="+myid;
        obj.execute(new String[] { url });

    }
    // For getting  data of current user
    private class GetProfileData extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // progress dialog before execution
            pd = new ProgressDialog(Setting.this);
            pd.setMessage("please wait...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it is cleared even when parsing fails.
            pd.dismiss();
            pd = null;

            try {

                Spinner spinnertxt = (Spinner)findViewById(R.id.spinner_privacy);


                // GET returns "" when the request fails, which makes this constructor throw, so
                // the error toast is shown and the spinner is left as it is.
                JSONObject obj = new JSONObject(result);

                int follow = obj.getInt("follow");
                System.out.println("\n Follow value from server : "+follow);


                // A follow value of 1 selects position 1; any other value selects position 0.
                if (follow != 1){
                    spinnertxt.setSelection(0);
                }else {
                    spinnertxt.setSelection(1);
                }

            } catch (JSONException e) {

                Toast.makeText(getBaseContext(), "Something went wrong!!"+e,
                        Toast.LENGTH_LONG).show();

            }


        }
    }

    // for get connection to server and get response
    public static String GET(String url) {
        // Stays "" if any exception is thrown, so callers get an empty string rather than null.
        String result = "";
        try {
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // make GET request to the given URL
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

            // receive response as inputStream
            InputStream inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if (inputStream != null) {
                result =convertInputStreamToString(inputStream);

            }
            else
                result = "Did not work!";
        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result;
    }

    // post form fields (name, value, ...) to the server and get the response
    public static String POST(String url, String... fields) {
        // Returned as "" on any failure, including an odd number of fields, where fields[i + 1]
        // runs past the array.
        String result = "";
        try {
            HttpPost post = new HttpPost(url);
            MultipartEntity reqEntity = new MultipartEntity();
            // fields holds name/value pairs. Example: POST(url, "curr_pass", p, "myid", "7") sends
            // two parts, curr_pass=p and myid=7.
            for (int i = 0; i < fields.length; i += 2)
                reqEntity.addPart(fields[i], new StringBody(fields[i + 1], Charset.forName("UTF-8")));
            post.setEntity(reqEntity);
            result = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result;
    }

    // get the data from server in inputstream
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // Lines are joined with no separator because readLine drops line terminators. A body of
        // "ok\n" yields "ok", and "a\nb" yields "ab", which lets exact comparisons such as
        // equals("ok") match.
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }
    // check whether a network connection is available.
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each recognized item returns true after acting; unknown ids are passed to the
        // superclass.
        if (id == R.id.action_myprofile) {
            Intent i = new Intent(Setting.this, Profile.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("profileid", myid);
            startActivity(i);
        } else if (id == R.id.search) {
            Intent i = new Intent(Setting.this, UserSearch.class);
            startActivity(i);
        } else if (id == R.id.action_settings) {
            // Reopens this screen, with CLEAR_TOP removing activities above any existing Setting
            // instance in the task.
            Intent i = new Intent(Setting.this, Setting.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.action_edit_profile) {
            Intent i = new Intent(Setting.this, EditProfile.class);
            startActivity(i);
        }  else if (id == R.id.action_logout) {
            ChamgeLoginStatus obj = new ChamgeLoginStatus();
            // prepariing url to post form handler.
            String url = "http://www.socialapp.example/Gcm/gcmLogout";
            obj.execute(new String[] {url});
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
    // for change the logout status
    private class ChamgeLoginStatus extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // for progress bar
            pd = new ProgressDialog(Setting.this);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
        @Override
        protected String doInBackground(String... posturl) {
            HttpClient client = new DefaultHttpClient();
            // Forces HTTP/1.1 for this client.
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            HttpPost post = new HttpPost(posturl[0]);
            MultipartEntity reqEntity = new MultipartEntity();
            try {
                // passing parameter
                reqEntity.addPart("userid", new StringBody(""+userid));
                reqEntity.addPart("deviceid", new StringBody(gcmid.toString()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            post.setEntity(reqEntity);
            // Stays "" when the request fails, and since "" is not "yes" that leads to the error
            // toast.
            String response_str = "";
            try {
                HttpResponse response = client.execute(post);
                resEntity = response.getEntity();
                response_str = EntityUtils.toString(resEntity);

            } catch (IOException e) {
                e.printStackTrace();

            }

            return response_str;
        }
        //  after execution
        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // if got yes then shaerds data deleted.
            if (result.trim().equals("yes")) {
                sharedpref = getSharedPreferences(mypreference,
                        Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedpref.edit();
                // Wipes every stored key, so the next launch of this screen reads SESS_UID as 0;
                // commit writes synchronously.
                editor.clear();
                editor.remove("SESS_EMAIL");
                editor.remove("SESS_UID");
                editor.commit();


                Intent i = new Intent(Setting.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finish() removes this screen from the back stack before MainActivity is started.
                finish();
                startActivity(i);
            } else
            { // got no
                Toast.makeText(getBaseContext(),
                        "Something went wrong please try later",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    // for change the privacy
    private class PrivacyChangeTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // progress dialog before execution
            super.onPreExecute();

            pd = new ProgressDialog(Setting.this);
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

            // Only the exact body "done" counts as success. The screen is then relaunched, which
            // reloads the saved privacy value from the server.
            if (result.equals("done")) {

                Toast.makeText(getBaseContext(), "Success!"+result,
                        Toast.LENGTH_LONG).show();

                Intent i = new Intent(Setting.this, Setting.class);

                startActivity(i);
                finish();


            } else {

                Toast.makeText(getBaseContext(), "Something Went wrong!"+result,
                        Toast.LENGTH_LONG).show();

            }
        }
    }
    // for change the password
    private class PassChangeTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // progress dialog before execution
            super.onPreExecute();

            pd = new ProgressDialog(Setting.this);
            pd.setMessage("please wait...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            // Sends the verified current password, the new password from urls[1] and the user id
            // as multipart fields.
            return POST(urls[0], "curr_pass", curr_pass, "cpass", urls[1], "myid", "" + myid);
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();

            // Only the exact body "Password Changed" counts as success. The relaunched screen
            // starts again with the current-password section showing.
            if (result.equals("Password Changed")) {

                Toast.makeText(getBaseContext(), "Success!"+result,
                        Toast.LENGTH_LONG).show();

                Intent i = new Intent(Setting.this, Setting.class);

                startActivity(i);
                finish();


            } else {

                Toast.makeText(getBaseContext(), "Something Went wrong!"+result,
                        Toast.LENGTH_LONG).show();

            }
        }
    }
    // for verify the password
    private class PassVerifyTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // progress dialog before execution
            super.onPreExecute();

            pd = new ProgressDialog(Setting.this);
            pd.setMessage("please wait...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            // Posts the password captured at click time together with the user id.
            return POST(urls[0], "curr_pass", curr_pass, "myid", "" + myid);
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // The raw server reply is shown before it is checked.
            Toast.makeText(getBaseContext(), "Received!"+result,
                    Toast.LENGTH_LONG).show();


            // An exact "ok" swaps the current-password block for the new-password block. Anything
            // else, including "" from a failed request, marks the field as invalid.
            if (result.equals("ok")){

                l4.setVisibility(View.GONE);
                l5.setVisibility(View.VISIBLE);

            }else {
                editText_currpass.setError("Password Invalid!");

            }
        }
    }
    // creating custom actionbar
    private void createActionBar() {
        // This local variable shadows the field; both refer to the same support action bar.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setLogo(R.drawable.up_pashya);
        mActionBar.setTitle(" Settings");
        // Hides the Up arrow; the logo is shown in the home position instead.
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }
}
