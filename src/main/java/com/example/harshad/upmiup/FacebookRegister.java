/*
 * Runs a sign-up form that is prefilled from intent extras, checks the user's entries, and
 * registers the account with a web service before setting up push messaging. onCreate fills the
 * form and wires the register button. A valid submission starts MyAsyncTask, which posts the form
 * as multipart data and reads back either a status word or JSON carrying success and uid. A "yes"
 * reply with Google Play services available starts RegisterBackground, which gets a Google Cloud
 * Messaging ID, posts it with the uid and caches it by app version, then saves the session and
 * opens UploadDual. The two tasks pass data through the activity's fields, chiefly uid, regid,
 * email and the checked names, so RegisterBackground has to run after MyAsyncTask has set uid.
 */
package com.example.harshad.upmiup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.harshad.upmiup.data.Provider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRegister extends Activity implements View.OnClickListener {
    /**
     * firstname, lastname, birthday, gender and email start from intent extras; firstFr and lastFr
     * hold the names read at submit time and are later handed to UploadDual; regid is written by
     * RegisterBackground.
     */
    String firstname ,regid,lastname,birthday,gender,email,password,cnfpassword,mobile,firstFr,firstFw,lastFr,lastFw,location,provider_position,androidOS;
    EditText fname,lname,passtxt,cnfpasstxt,locationtxt,bdate,edtMobile;
    TextView term,birthdaytxt,gendertxt,emailtxt;
    private Button registerbtn=null;
    GoogleCloudMessaging gcm;
    /**
     * Server-assigned user ID, set from the registration reply and read when the session is saved
     * and UploadDual is started.
     */
    int uid;
    String SENDER_ID="YOUR_GCM_SENDER_ID";
    SharedPreferences sharedpref;
    Context context;
    /**
     * Holds the entity of the last registration response; it is written on the background thread.
     */
    private HttpEntity resEntity;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Zero or more ASCII letters, so the empty string also matches and accented letters, digits
     * and spaces do not; emptiness is tested separately.
     */
    Pattern pattern = Pattern.compile("[a-zA-Z]*");
    /**
     * Preferences file for the login session written after registration.
     */
    public static final String mypreference = "MyPref";

    private static final String TAG = FacebookRegister.class.getSimpleName();
    /**
     * Keys into the push-messaging preferences returned by getGCMPreferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Operator entries built by loadProvider and read by position in setProvider's adapter.
     */
    ArrayList<Provider> providerArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_register);

        // Application context used by the background tasks for GCM and preference access.
        context=getApplicationContext();

        // getExtras() must not be null here, so the activity has to be started with extras; a
        // missing key gives a null string.
        firstname = getIntent().getExtras().getString("firstname");
        lastname = getIntent().getExtras().getString("lastname");
        birthday = getIntent().getExtras().getString("birthday");
        Log.d("test","BIRTHDAY_IN_FACEBOOK_REGISTRATION:"+birthday);
        gender = getIntent().getExtras().getString("gender");
        email = getIntent().getExtras().getString("email");
        System.out.println("First Name"+firstname);
        System.out.println("Last Name"+lastname);

        registerbtn=(Button)findViewById(R.id.register);
        // The font is loaded from the app's assets; clearing the transformation method shows the
        // label in its own case instead of a caps transform.
        Typeface face_01 = Typeface.createFromAsset(getAssets(), "My Big Heart Demo.ttf");
        registerbtn.setTypeface(face_01);
        registerbtn.setTransformationMethod(null);

        term=(TextView)findViewById(R.id.term2);
        fname=(EditText)findViewById(R.id.editFanme);
        lname=(EditText)findViewById(R.id.editLanme);
        passtxt=(EditText)findViewById(R.id.password);
        cnfpasstxt=(EditText)findViewById(R.id.password2);
        locationtxt=(EditText)findViewById(R.id.location);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        bdate=(EditText)findViewById(R.id.bdate);

        // Runs before the fields get their text, so when it fails the error marks land on the
        // still-empty name fields.
        Boolean result=checkFLNa(firstname,lastname);
        System.out.println("Status"+result);

        loadProvider();
        setProvider();

        // myCalendar keeps the last picked date and seeds each picker; limitCalender is 180 months
        // (15 years) before now and is the cut-off for accepted birth dates.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar limitCalender = Calendar.getInstance();
        limitCalender.add(Calendar.MONTH, -180);

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Day as two digits, month as a three-letter English abbreviation, year as four
                // digits, separated by slashes.
                String myFormat = "dd/MMM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                // Only a date strictly earlier than the limit is written; an equal or later date
                // shows the toast and leaves bdate unchanged, but myCalendar keeps it, so the next
                // picker opens on that rejected date.
                int compare = myCalendar.compareTo(limitCalender);
                if (compare < 0) {
                    bdate.setText(sdf.format(myCalendar.getTime()));
                } else{
                    Toast.makeText(getBaseContext(),"You should be 16 year old for registration",Toast.LENGTH_SHORT).show();}
            }
        };

        bdate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker opens each time the field gains focus; tapping a field that already
                // has focus fires no focus change.
                if (hasFocus)
                    new DatePickerDialog(FacebookRegister.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // The Facebook names are put in the form only when they pass the check. The register
        // button gets its listener either way, so the user can fix the names and sign up.
        if(result){
            fname.setText(firstname);
            lname.setText(lastname);
        }
        // birthdaytxt is the same view as bdate, so the birthday from the extras shows until a
        // date is picked, and that text is what gets sent.
        birthdaytxt=(TextView)findViewById(R.id.bdate);
        birthdaytxt.setText(birthday);
        gendertxt=(TextView)findViewById(R.id.gender);
        gendertxt.setText(gender);
        emailtxt=(TextView)findViewById(R.id.email);
        emailtxt.setText(email);

        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in whichever app handles a view intent for the address.
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.service.example/home/terms"));
                startActivity(i);
            }
        });
        registerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("Button Click");
                Validate obj = new Validate();

                firstFr=fname.getText().toString();
                lastFr=lname.getText().toString();
                cnfpassword=lname.getText().toString();
                password=passtxt.getText().toString();
                // cnfpassword holds the confirmation field's text when the comparison below runs.
                cnfpassword=cnfpasstxt.getText().toString();
                location=locationtxt.getText().toString();
                mobile = edtMobile.getText().toString();

                // Earlier errors are cleared so the marks left afterwards come only from this
                // submission.
                fname.setError(null);
                lname.setError(null);
                cnfpasstxt.setError(null);
                passtxt.setError(null);
                locationtxt.setError(null);

                // Checks run in a fixed order: first name present, last name present, both letters
                // only, location present, mobile valid, password valid, passwords equal; the first
                // failure sets one error and nothing is sent.
                if(!firstFr.equals("")){
                    if(!lastFr.equals("")) {
                        Matcher matcherfname = pattern.matcher(firstFr);
                        Matcher matcherlname = pattern.matcher(lastFr);
                        // This tests the edited text, unlike checkFLNa; for example "Mary Ann"
                        // fails because of the space.
                        if (!matcherfname.matches()) {
                            fname.setError("FirstName contains special character");
                        }
                        else if(!matcherlname.matches()){
                            lname.setError("LastName contains special character");
                        }
                        else {
                            System.out.println("First Name after validate" + firstFr);
                            System.out.println("Last Name after validate" + lastFr);


                            if (!location.equals("")) {

                                // The mobile number must be exactly 10 digits.
                                if (obj.validateMobile(edtMobile)) {

                                    if (obj.validatePassword(passtxt)) {

                                        if (password.equals(cnfpassword)) {

                                            // Re-read so a picked date replaces the birthday from
                                            // the extras.
                                            birthday = bdate.getText().toString();
                                            password = passtxt.getText().toString();

                                            Log.d(TAG,firstFw+" "+lastFw+" "+birthday+" "+gender+" "+mobile+" "+email+" "+location+" "+provider_position+" "+androidOS);

                                            // The task receives the values as read at this moment,
                                            // so edits made after the click do not reach the
                                            // request.
                                            MyAsyncTask asyncObj = new MyAsyncTask(firstFr, lastFr, birthday, gender, mobile, email, location, password, provider_position, androidOS);
                                            String url = "https://www.service.example/android/Facebookregister/getOtherInfo";
                                            // doInBackground uses only the first element of this
                                            // array.
                                            asyncObj.execute(new String[]{url});
                                        } else {
                                            cnfpasstxt.setError("Password doesnt match");
                                            Toast.makeText(getBaseContext(), "Password do not match", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        passtxt.setError("Invalid password");
                                        Toast.makeText(getBaseContext(), "Password length must be greater than 8", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    edtMobile.setError("Enter mobile number");
                                }
                            } else {
                                locationtxt.setError("please enter location");
                            }
                        }
                    }
                    else{
                        lname.setError("please enter lastname");
                    }
                }else{
                    fname.setError("please enter firstname");
                }
            }
        });
    }
    /**
     * Returns true when at least one of the two names is letters only (empty counts); only when
     * both fail do both fields get an error. Example: "Ana" with "O'Neil" returns true with no
     * error, while "Jo1" with "O'Neil" returns false. A null name throws from matcher.
     */
    public boolean checkFLNa(String fn, String ln){
        Matcher matcherfname = pattern.matcher(fn);
        Matcher matcherlname = pattern.matcher(ln);
        boolean result = matcherfname.matches() || matcherlname.matches();
        if(!result) {
            fname.setError("FirstName contains special character");
            lname.setError("LastName contains special character");
        }
        return result;
    }
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }
    /**
     * Shows the dialog layout without a title bar, animated with DialogAnimation, and closes it
     * when the OK text is tapped.
     */
    private void showTerms(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView txtOK = (TextView) dialog.findViewById(R.id.txtOK);
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Show Dialog
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_facebook_register, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when Play services report SUCCESS. A problem the user can fix shows the
     * system dialog with PLAY_SERVICES_RESOLUTION_REQUEST, any other closes the activity, and both
     * return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Returns the cached ID only when one is stored and was saved under the current version code;
     * otherwise it returns the empty string.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // A stored registration ID is discarded when the app version has changed.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A stored ID with no stored version reads MIN_VALUE, which a normal positive version code
        // does not equal, so that ID counts as stale.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
    private SharedPreferences getGCMPreferences(Context context) {

        // The file is named after MainActivity's simple name, so any code opening that name shares
        // this cache.
        return getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    /**
     * Reads versionCode for the app's own package; that lookup is expected to succeed, so a
     * failure is rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Runs after the account exists: registers the device with Google Cloud Messaging, reports the
     * ID with the user ID, caches it, then on the UI thread saves the session and moves to
     * UploadDual.
     */
    class RegisterBackground extends AsyncTask<String, String, String> {
        int userid;
        public RegisterBackground(int userid){
            this.userid=userid;
        }

        @Override
        protected String doInBackground(String... arg) {
            String msg = "";
            try {
                // The caller normally sets gcm just before execute; this covers the case where it
                // is still null.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                // Blocking network call, hence its place in doInBackground; on IOException the
                // next two steps are skipped and regid keeps its earlier value.
                regid = gcm.register(SENDER_ID);
                msg = "Device registered, registration ID=" + regid;
                // Failures inside this POST are caught in the helper, so the ID is still cached
                // locally afterwards.
                sendRegistrationIdToBackend(userid);
                storeRegistrationId(context, regid);
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs whatever doInBackground returned, since msg is not checked, so the session is
            // saved and the next screen opened even if registration threw.
            sharedpref = getSharedPreferences(mypreference,Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedpref.edit();
            // clear() removes every earlier value in this file before the new email, uid and GCM
            // ID go in; commit() writes synchronously.
            editor.clear();
            editor.putString("SESS_EMAIL", email); // Storing string
            editor.putInt("SESS_UID", uid); // Storing integer
            editor.putString("GCMID", regid);   // Storing string
            editor.commit();

            Intent i =new Intent(FacebookRegister.this,UploadDual.class);
            i.putExtra("uid",uid);
            i.putExtra("fname",firstFr);
            i.putExtra("lname",lastFr);
            // The form activity finishes as the next one starts, so Back from UploadDual does not
            // lead back to the form.
            finish();
            startActivity(i);

        }

        /**
         * Posts regid and the user ID as URL-encoded form fields; the response is not read.
         */
        private void sendRegistrationIdToBackend(int userid) {
            String url = "https://www.service.example/Gcm/getdevice";

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("regid", regid));
            params.add(new BasicNameValuePair("uid",""+userid));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpClient.execute(httpPost);
            }catch (ClientProtocolException e) {

            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        /**
         * Saves the ID together with the current version code, the pair getRegistrationId
         * compares.
         */
        private void storeRegistrationId(Context context, String regId) {
            final SharedPreferences prefs = getGCMPreferences(context);
            int appVersion = getAppVersion(context);
            Log.i(TAG, "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PROPERTY_REG_ID, regId);
            editor.putInt(PROPERTY_APP_VERSION, appVersion);
            editor.commit();
        }
    }
    /**
     * Sends the registration form to the server off the UI thread and keeps a progress dialog up
     * from onPreExecute until onPostExecute.
     */
    private class MyAsyncTask extends
            AsyncTask<String, Void, String> {

        ProgressDialog pd;
        String firstname,lastname,birthday,gender,mobile,email,location,password,operator,androidOS;
        private MyAsyncTask(String firstname, String lastname,String birthday,String gender,String mobile, String email, String location, String password,String operator, String androidOS) {
            this.firstname = firstname;
            this.lastname = lastname;
            this.birthday = birthday;
            this.gender = gender;
            this.mobile = mobile;
            this.email = email;
            this.location = location;
            this.password = password;
            this.operator = operator;
            this.androidOS = androidOS;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(FacebookRegister.this);
            pd.setMessage("please wait...");
            // Not cancelable, so the form cannot be touched again until the reply is handled.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {


            // Apache HttpClient over HTTP/1.1, with a multipart body made only of string parts.
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            MultipartEntity reqEntity = new MultipartEntity();
            try {
                // Each toString() needs a non-null field; a null, for example from an absent
                // intent extra, throws here.
                reqEntity.addPart("firstname", new StringBody(this.firstname.toString()));
                reqEntity.addPart("lastname", new StringBody(this.lastname.toString()));
                reqEntity.addPart("bdate", new StringBody(this.birthday.toString()));
                reqEntity.addPart("gender", new StringBody(this.gender.toString()));
                reqEntity.addPart("mob", new StringBody(this.mobile.toString()));
                reqEntity.addPart("email", new StringBody(this.email.toString()));
                reqEntity.addPart("location", new StringBody(this.location.toString()));
                reqEntity.addPart("password", new StringBody(this.password.toString()));
                // operator is sent as a single space and OSregistration as a fixed marker; the
                // operator and androidOS values given to the constructor are not used in the
                // request.
                reqEntity.addPart("operator", new StringBody(" "));
                reqEntity.addPart("OSregistration",new StringBody("androidFB"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            post.setEntity(reqEntity);
            HttpResponse response = null;
            // Stays empty when the request or the reading fails, and that empty reply then fails
            // the JSON parse in onPostExecute.
            String response_str="";
            try {
                response = client.execute(post);
                resEntity = response.getEntity();
                response_str = EntityUtils.toString(resEntity);

            } catch (IOException e) {
                e.printStackTrace();
            }


            return response_str;
        }

        @Override
        protected void onPostExecute(String result) {

            pd.dismiss();
            String success="";

            System.out.println(result);
            // Replies are matched in order: the bare word "present" means the email is taken,
            // "dberr" is a server error, and anything else is parsed as JSON.
            if (result.equals("present")) {
                Toast.makeText(getBaseContext(), "Email id Already Registered!!!", Toast.LENGTH_LONG).show();
            }
            else if(result.equals("dberr")){
                Toast.makeText(getBaseContext(), "Something went wrong!!"+result,Toast.LENGTH_LONG).show();
            }
            else{
                try {
                    // Example: {"success":"yes","uid":42} sets uid to 42 and goes on to GCM
                    // registration; an empty reply throws here, success stays empty, and both
                    // error toasts appear one after the other.
                    JSONObject jsonObj = new JSONObject(result);
                    success =jsonObj.getString("success");
                    // If "uid" is absent, getInt throws after success was already read, so a "yes"
                    // still goes ahead with uid unchanged.
                    uid=jsonObj.getInt("uid");
                } catch (JSONException e) {
                    Toast.makeText(getBaseContext(), "Something went wrong!!"+e,Toast.LENGTH_LONG).show();
                }

                if(success.equals("yes")){

                    Toast.makeText(getBaseContext(),"Registration successful!",Toast.LENGTH_LONG).show();

                    // Without Play services nothing more happens: no session is saved and the
                    // activity either stays open or is finished by checkPlayServices.
                    if (checkPlayServices()) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                        // uid is passed in and also stays in the field, which RegisterBackground's
                        // onPostExecute reads.
                        new RegisterBackground(uid).execute();
                    }
                }
                else{
                    Toast.makeText(getBaseContext(), "Something went wrong!! please try again",Toast.LENGTH_LONG).show();
                }}
        }
    }


    /**
     * Builds 18 entries with string IDs 0 to 17 in list order, so each entry's position equals its
     * numeric ID; entry 0 is a "Select Operator" prompt, not an operator.
     */
    private void loadProvider() {
        Provider objProvider1 = new Provider();
        objProvider1.setProviderID("0");
        objProvider1.setProviderName("Select Operator");

        Provider objProvider2 = new Provider();
        objProvider2.setProviderID("1");
        objProvider2.setProviderName("Airtel");

        Provider objProvider3 = new Provider();
        objProvider3.setProviderID("2");
        objProvider3.setProviderName("Aircel");

        Provider objProvider4 = new Provider();
        objProvider4.setProviderID("3");
        objProvider4.setProviderName("BSNL");

        Provider objProvider5 = new Provider();
        objProvider5.setProviderID("4");
        objProvider5.setProviderName("BSNL Special");

        Provider objProvider6 = new Provider();
        objProvider6.setProviderID("5");
        objProvider6.setProviderName("Idea");

        Provider objProvider7 = new Provider();
        objProvider7.setProviderID("6");
        objProvider7.setProviderName("Vodafone");

        Provider objProvider8 = new Provider();
        objProvider8.setProviderID("7");
        objProvider8.setProviderName("Docomo GSM");

        Provider objProvider9 = new Provider();
        objProvider9.setProviderID("8");
        objProvider9.setProviderName("Docomo GSM Special");

        Provider objProvider10 = new Provider();
        objProvider10.setProviderID("9");
        objProvider10.setProviderName("Docomo CDMA");

        Provider objProvider11 = new Provider();
        objProvider11.setProviderID("10");
        objProvider11.setProviderName("MTS");

        Provider objProvider12 = new Provider();
        objProvider12.setProviderID("11");
        objProvider12.setProviderName("Telenor");

        Provider objProvider13 = new Provider();
        objProvider13.setProviderID("12");
        objProvider13.setProviderName("Telenor Special");

        Provider objProvider14 = new Provider();
        objProvider14.setProviderID("13");
        objProvider14.setProviderName("Videocon");

        Provider objProvider15 = new Provider();
        objProvider15.setProviderID("14");
        objProvider15.setProviderName("Videocon Special");

        Provider objProvider16 = new Provider();
        objProvider16.setProviderID("15");
        objProvider16.setProviderName("MTNL Mumbai");

        Provider objProvider17 = new Provider();
        objProvider17.setProviderID("16");
        objProvider17.setProviderName("MTNL Mumbai Special");

        Provider objProvider18 = new Provider();
        objProvider18.setProviderID("17");
        objProvider18.setProviderName("MTNL Delhi");


        // Each call replaces the list with a fresh one.
        providerArrayList = new ArrayList<Provider>();
        providerArrayList.add(objProvider1);
        providerArrayList.add(objProvider2);
        providerArrayList.add(objProvider3);
        providerArrayList.add(objProvider4);
        providerArrayList.add(objProvider5);
        providerArrayList.add(objProvider6);
        providerArrayList.add(objProvider7);
        providerArrayList.add(objProvider8);
        providerArrayList.add(objProvider9);
        providerArrayList.add(objProvider10);
        providerArrayList.add(objProvider11);
        providerArrayList.add(objProvider12);
        providerArrayList.add(objProvider13);
        providerArrayList.add(objProvider14);
        providerArrayList.add(objProvider15);
        providerArrayList.add(objProvider16);
        providerArrayList.add(objProvider17);
        providerArrayList.add(objProvider18);
    }

    /**
     * Builds an adapter over providerArrayList whose rows show each provider's name in blue.
     */
    private void setProvider() {
        ArrayAdapter<Provider> adapter = new ArrayAdapter<Provider>(getApplicationContext(),
                android.R.layout.simple_list_item_1, providerArrayList) {

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                // With simple_list_item_1 the row itself is the TextView with id text1, so
                // returning tv returns the whole row.
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setTextColor(Color.BLUE);
                // The text comes from getProviderName instead of the adapter's default toString of
                // the item.
                tv.setText(providerArrayList.get(position).getProviderName());

                return tv;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Dropdown rows use the same layout as the closed view because they are built
                // through super.getView.
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);

                tv.setTextColor(Color.BLUE);
                tv.setText(providerArrayList.get(position).getProviderName());


                return tv;
            }
        };
    }
}
