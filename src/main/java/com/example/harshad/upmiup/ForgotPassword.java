/*
 * Runs a three-step password reset: the server checks the email, then checks a code the user types
 * for that email, then receives a new password along with both. Each step is a nested AsyncTask.
 * It posts multipart form fields over HTTP off the main thread and hands the response body back to
 * onPostExecute. A "yes" reply there reveals the next step's views and wires its button. The email
 * from step one travels into VerifyCode, which passes email and code on to ChangePassword. Buttons
 * are disabled while a request runs and re-enabled wherever the user may retry.
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends ActionBarActivity {

    EditText email,varcode, password, password2;
    TextView message1,message2,message3;
    Button emailVerifyBtn,varcodeBtn, resetPassBtn;
    /**
     * Overwritten by the background step of every task below, and read right after it is set to
     * turn the reply into a string.
     */
    private HttpEntity resEntity;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mActionBar =getSupportActionBar();
        message1 = (TextView) findViewById(R.id.msg1);
        message2 = (TextView) findViewById(R.id.msg2);
        message3 = (TextView) findViewById(R.id.msg3);
        email = (EditText) findViewById(R.id.emailid);
        varcode = (EditText) findViewById(R.id.varcode);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText) findViewById(R.id.retypePassword);
        emailVerifyBtn =(Button) findViewById(R.id.verifyEmailBtn);
        varcodeBtn = (Button) findViewById(R.id.varcodeBtn);
        resetPassBtn = (Button) findViewById(R.id.resetPass);
        // Only the email box and its verify button start out visible; the code, password and
        // message views stay hidden until the server confirms each earlier step.
        message1.setVisibility(View.GONE);
        message2.setVisibility(View.GONE);
        message3.setVisibility(View.GONE);
        varcode.setVisibility(View.GONE);
        varcodeBtn.setVisibility(View.GONE);
        password.setVisibility(View.GONE);
        password2.setVisibility(View.GONE);
        resetPassBtn.setVisibility(View.GONE);

        emailVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailStr = email.getText().toString();
                // Disabled at once so a second tap cannot start a parallel lookup; onPostExecute
                // enables it again when the email is unknown or the reply cannot be parsed.
                emailVerifyBtn.setEnabled(false);
                String url = "https://www.appserver.example/android/forgotContro/validateEmail";
                // The email text is captured now and kept by the task, and that captured value is
                // what the later code and password steps send.
                VerifyEmail obj = new VerifyEmail(emailStr);
                obj.execute(url);
            }
        });




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forgot_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is reported as handled but triggers nothing; any other item falls
        // through to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * First step: posts the typed email as the "email" part and expects a JSON reply whose
     * "status" is "yes" or "no".
     */
    class VerifyEmail extends AsyncTask<String, Void, String> {
        String emailStr;
        ProgressDialog pd;

        VerifyEmail(String emailStr) {
            this.emailStr = emailStr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the request and dismissed first thing in
            // onPostExecute, so it covers exactly the network wait.
            pd = new ProgressDialog(ForgotPassword.this);
            pd.setMessage("please wait...");
            pd.show();
        }

        /**
         * Runs on a worker thread with urls[0] as the endpoint passed to execute. Returns the
         * whole response body, or the empty string when the request throws IOException.
         */
        protected String doInBackground(String... urls) {

            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            MultipartEntity reqEntity = new MultipartEntity();
            try {

                // If the string cannot be encoded, the exception is only printed and the request
                // is still sent, without the email part.
                reqEntity.addPart("email", new StringBody(emailStr.toString()));

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            post.setEntity(reqEntity);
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

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            try {
                // An empty or non-JSON body, such as the "" returned after a network failure, or a
                // reply with no "status" key, throws JSONException. The catch below then shows a
                // toast and re-enables the verify button.
                JSONObject jsonObj = new JSONObject(result);
                String isPresent = jsonObj.getString("status");
                // On "yes" the email box is locked, so the code step pairs with the address just
                // verified. The code controls are then shown and given their click listener.
                if (isPresent.equals("yes")) {
                    email.setEnabled(false);
                    emailVerifyBtn.setEnabled(false);
                    message1.setVisibility(View.VISIBLE);
                    message2.setVisibility(View.VISIBLE);
                    varcode.setVisibility(View.VISIBLE);
                    varcodeBtn.setVisibility(View.VISIBLE);
                    varcodeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String userCode = varcode.getText().toString();
                            varcodeBtn.setEnabled(false);
                            String url = "https://www.appserver.example/android/forgotContro/validateCode";
                            // emailStr here is this task's field, the address the server
                            // confirmed, not the current text of the email box.
                            VerifyCode obj = new VerifyCode(emailStr, userCode);
                            obj.execute(url);
                        }
                    });

                } else if (isPresent.equals("no")) {
                    Toast.makeText(getBaseContext(), "E-Mail you have entered is not present", Toast.LENGTH_LONG).show();
                    emailVerifyBtn.setEnabled(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "Something went wrong!!", Toast.LENGTH_SHORT).show();
                emailVerifyBtn.setEnabled(true);
            }

        }
    }


    /**
     * Second step: posts the verified email and the user-typed code as "email" and "code"; a "yes"
     * status unlocks the password fields.
     */
    class VerifyCode extends AsyncTask<String, Void, String> {
        String emailStr, userCode;
        ProgressDialog pd;

        VerifyCode(String emailStr, String userCode) {
            this.emailStr = emailStr;
            this.userCode = userCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ForgotPassword.this);
            pd.setMessage("please wait...");
            pd.show();
        }

        /**
         * Same request pattern as VerifyEmail with one more form part; returns "" when the request
         * throws IOException.
         */
        protected String doInBackground(String... urls) {

            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            MultipartEntity reqEntity = new MultipartEntity();
            try {

                reqEntity.addPart("email", new StringBody(emailStr.toString()));
                reqEntity.addPart("code", new StringBody(userCode.toString()));

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            post.setEntity(reqEntity);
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

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(result);
                String isValid = jsonObj.getString("status");
                // Any parsed status other than "yes" is treated as a wrong code and lets the user
                // retry; an unparsable body or missing key goes to the catch instead.
                if (isValid.equals("yes")) {
                    varcode.setEnabled(false);
                    varcodeBtn.setEnabled(false);
                    message3.setVisibility(View.VISIBLE);
                    password.setVisibility(View.VISIBLE);
                    password2.setVisibility(View.VISIBLE);
                    resetPassBtn.setVisibility(View.VISIBLE);
                    resetPassBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String passwordStr1 = password.getText().toString();
                            // Disabled up front; each local rejection below re-enables it, and
                            // once the request is sent ChangePassword's failure branch does so.
                            resetPassBtn.setEnabled(false);
                            // Checked before the match test: a 7-character password such as
                            // "abc1234" is rejected here, while 8 characters go on to the
                            // comparison. Only the first field's length is checked, so the second
                            // must equal it exactly.
                            if(passwordStr1.length() < 8) {
                                Toast.makeText(getBaseContext(),  "Lengh is less than 8 characters" , Toast.LENGTH_SHORT).show();
                                resetPassBtn.setEnabled(true);

                            }else {
                                String passwordStr2 = password2.getText().toString();
                                if (passwordStr1.equals(passwordStr2)) {
                                    // The email and code from this step are sent again with the
                                    // new password, since the change request carries all three.
                                    ChangePassword obj = new ChangePassword(passwordStr1, emailStr, userCode);
                                    String url = "https://www.appserver.example/android/forgotContro/changepass";
                                    obj.execute(url);
                                } else {
                                    Toast.makeText(getBaseContext(), "Password does not match", Toast.LENGTH_LONG).show();
                                    resetPassBtn.setEnabled(true);
                                }
                            }
                        }
                    });

                } else {
                    Toast.makeText(getBaseContext(), "Code does not match", Toast.LENGTH_LONG).show();
                    varcodeBtn.setEnabled(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "Something went wrong!!", Toast.LENGTH_SHORT).show();
                varcodeBtn.setEnabled(true);
            }

        }
    }

    /**
     * Final step: posts "pass", "email" and "code", then compares the raw reply text instead of
     * parsing JSON.
     */
    class ChangePassword extends AsyncTask<String, Void, String> {
        String passwordStr, emailStr, code;
        ProgressDialog pd;

        ChangePassword(String passwordStr, String emailStr, String code){
            this.passwordStr =  passwordStr;
            this.emailStr = emailStr;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ForgotPassword.this);
            pd.setMessage("please wait...");
            pd.show();
        }

        /**
         * Same request pattern as the other two tasks, with three form parts; returns "" on
         * IOException.
         */
        protected String doInBackground(String... urls) {

            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost post = new HttpPost(urls[0]);
            MultipartEntity reqEntity = new MultipartEntity();
            try {

                reqEntity.addPart("pass", new StringBody(passwordStr.toString()));
                reqEntity.addPart("email", new StringBody(emailStr.toString()));
                reqEntity.addPart("code", new StringBody(code.toString()));



            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            post.setEntity(reqEntity);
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

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
                // The body must equal "Password Changed" exactly, with no trimming or JSON
                // parsing; anything else, including the "" after a network failure, shows the
                // error toast and re-enables the reset button.
                if (result.equals("Password Changed")) {
                    Toast.makeText(getBaseContext(), "Password Changed Successfully!!", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(ForgotPassword.this, MainActivity.class);
                   startActivity(i);
                } else {
                    Toast.makeText(getBaseContext(), "Something went wrong!!", Toast.LENGTH_SHORT).show();
                    resetPassBtn.setEnabled(true);
                }

            }

    }
}
