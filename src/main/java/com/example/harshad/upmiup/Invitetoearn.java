/*
 * Lets the signed-in user save a mobile number and operator for a recharge reward, and share a
 * referral link. On creation, CheckMobile asks the server whether this user already has a number
 * saved; a "yes" body hides the "forth" layout. The save button validates the input, locks the
 * controls and calls processRecharge, which starts Recharge to post the number, operator and user
 * id as multipart form data. The reply either keeps the controls locked or re-enables them for
 * another try. Both background tasks show a progress dialog in onPreExecute and dismiss it in
 * onPostExecute on the UI thread.
 */
package com.example.harshad.upmiup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Invitetoearn extends Activity {
    public static final String mypreference = "MyPref";
    SharedPreferences sharedpref;
    int sess_uid;
    RelativeLayout forth;
    LinearLayout second;
    Button savemobBtn;
    EditText mobileNumber;
    Spinner spinnerOperator;
    /**
     * Set from Recharge's background thread and holds the entity of the most recent recharge
     * response.
     */
    HttpEntity resEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitetoearn);
        forth=(RelativeLayout)findViewById(R.id.forth);
        second=(LinearLayout)findViewById(R.id.secondclick);
        savemobBtn = (Button) findViewById(R.id.savemobBtn);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        spinnerOperator = (Spinner) findViewById(R.id.spinnerOperator);
        sharedpref = getSharedPreferences(mypreference, MODE_PRIVATE);
        sess_uid = sharedpref.getInt("SESS_UID", 0);
        // Uses uid 0 when no user id is stored in preferences.
        String url = "http://www.photoapp.example/android/Invitetoearn/checkusermobile?uid=" + sess_uid;
        new CheckMobile().execute(url);
        savemobBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before validation so a second tap cannot start another
                // request; the failure branch enables it again.
                savemobBtn.setEnabled(false);
                String number = mobileNumber.getText().toString();
                String telecomOperator = spinnerOperator.getSelectedItem().toString();
                // The regex accepts exactly ten digits, so "98765 43210" and "+919876543210" are
                // rejected. The regex also covers the empty-string check.
                if (number.equals("") || !number.matches("[0-9]{10}") || telecomOperator.equals("")) {
                    Toast.makeText(getBaseContext(), "Please Enter 10 digit mobile number and select Operator", Toast.LENGTH_LONG).show();
                    mobileNumber.setEnabled(true);
                    spinnerOperator.setEnabled(true);
                    savemobBtn.setEnabled(true);
                } else {
                    mobileNumber.setEnabled(false);
                    spinnerOperator.setEnabled(false);
                    savemobBtn.setEnabled(false);
                    processRecharge();
                }
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text share intent whose link ends in the user id; for example,
                // uid 42 produces ".../referer/42".
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String MyMessage = "Hey, Register on upmiup and become famous by uploading selfies,You can also get free recharge by inviting friends. Click on the link to register: http://www.photoapp.example/referer/" + sess_uid;
                // Restricts the share target to a single app package instead of every app that can
                // receive text.
                sendIntent.setPackage("com.whatsapp");
                if (sendIntent != null) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, MyMessage );
                startActivity(Intent.createChooser(sendIntent, "Share with"));
                } else {
                    Toast.makeText(Invitetoearn.this.getBaseContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        getMenuInflater().inflate(R.menu.menu_invitetoearn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Performs a blocking GET on the calling thread, so it must only run off the UI thread, as in
     * CheckMobile.doInBackground. It returns the whole body as one string, "" if any exception is
     * thrown, and "Did not work!" when the response has no content stream.
     */
    public String GET(String url) {
        InputStream inputStream = null;
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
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

    /**
     * readLine strips line terminators and the lines are joined without separators, so a body of
     * "yes\n" comes back as "yes". This lets it pass the exact comparison in CheckMobile. Bytes
     * are decoded with the platform default charset.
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

    private class CheckMobile extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(Invitetoearn.this);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            System.out.println(urls[0]);
            return GET(urls[0]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // The body must match exactly. Any other body, including "" from a failed request,
            // leaves the layout visible.
            if (result.equals("yes")) {
                forth.setVisibility(View.GONE);
            }
            else if(result.equals("no")){

            }
        }
    }
    /**
     * Repeats only the emptiness check; the ten-digit format is enforced in the click handler
     * before this method is called.
     */
    void processRecharge(){
        String number = mobileNumber.getText().toString();
        String telecomOperator = spinnerOperator.getSelectedItem().toString();
        if (telecomOperator.equals("") || number.equals("")) {
            Toast.makeText(getBaseContext(), "Enter telecom operator and mobile number", Toast.LENGTH_SHORT).show();
        }
        else {
            Recharge obj=new Recharge(number,telecomOperator);
            String url = "https://www.photoapp.example/Admin/acceptRechargeInfo";
            obj.execute(url);
        }

    }
    private class Recharge extends AsyncTask<String,Void,String> {
        ProgressDialog pd;
        String mobNumberStr,operatorStr;
        /**
         * The field initializer copies sess_uid when the task is constructed, so this user id is
         * the one posted.
         */
        int userid=sess_uid;
        public Recharge(String mobNumberStr,String operatorStr){
            this.mobNumberStr=mobNumberStr;
            this.operatorStr=operatorStr;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Invitetoearn.this);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String urlName=params[0];
            String strResponse = null ;
            try{
                HttpClient client = new DefaultHttpClient();
                HttpParams p = client.getParams();
                // Forces the request to use HTTP/1.1.
                p.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                HttpPost post = new HttpPost(urlName);
                MultipartEntity reqEntity =new MultipartEntity();
                reqEntity.addPart("mobile",new StringBody(mobNumberStr));
                reqEntity.addPart("operator",new StringBody(operatorStr));
                // The user id is sent as its decimal string; for example, 42 is sent as "42".
                reqEntity.addPart("userid", new StringBody(""+userid));
                post.setEntity(reqEntity);
                HttpResponse response = client.execute(post);
                resEntity = response.getEntity();
                // Reads the entire body into a string. If any step before this throws, strResponse
                // stays null.
                strResponse = EntityUtils.toString(resEntity);
                if (resEntity != null) {
                    Log.i("RESPONSE",strResponse);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace() ;
            }
            return strResponse  ;
        }
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Putting the constant first means a null result from a failed request is simply not
            // equal and falls into the retry branch. Only the exact body "successful" counts as
            // success.
            if ("successful".equals(result)) {
                Toast.makeText(Invitetoearn.this.getBaseContext(), "successful", Toast.LENGTH_LONG).show();
                // After a success the controls stay locked for the rest of this activity instance.
                mobileNumber.setEnabled(false);
                spinnerOperator.setEnabled(false);
                savemobBtn.setEnabled(false);
            }
            else {
                Toast.makeText(Invitetoearn.this.getBaseContext(), "Please try again", Toast.LENGTH_LONG).show();
                mobileNumber.setEnabled(true);
                spinnerOperator.setEnabled(true);
                savemobBtn.setEnabled(true);
            }
        }
    }
}
