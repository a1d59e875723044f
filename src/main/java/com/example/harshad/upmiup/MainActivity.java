/*
 * Signs a user in with email and password, then hands off to device registration. The login button
 * checks the fields, disables itself and calls login, which POSTs the credentials. On a "yes"
 * reply, RegisterDevice runs in the background: it gets a messaging registration id, reports it to
 * the server, rewrites the MyPref session and replaces this screen with the next one. Every other
 * outcome shows a toast and re-enables the button, so only one login request is in flight at a
 * time. RegisterNew reuses RegisterDevice after sign-up.
 */
package com.example.harshad.upmiup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.harshad.upmiup.app.AppController;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in screen. On success the device is registered (RegisterDevice), the session saved and Home opened.
 */
public class MainActivity extends ActionBarActivity {
    /**
     * This is the name of the preferences file that holds the session; other screens open the same
     * file by the literal "MyPref".
     */
    public static final String mypreference = "MyPref";
    EditText email, password;
    Button loginBtn;
    TextView forgotPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        email = (EditText) findViewById(R.id.emailid);
        password = (EditText) findViewById(R.id.password);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        forgotPass = (TextView) findViewById(R.id.forgotPass);

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ForgotPassword.class));
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid email or an empty password stops here before any request is made. The
                // password is not trimmed, so a password of only spaces passes this check.
                if (!new Validate().validateEmail(email) || password.getText().toString().equals("")) {
                    Toast.makeText(getBaseContext(), "Enter email id and password", Toast.LENGTH_SHORT).show();
                    return;
                }
                loginBtn.setEnabled(false);
                // Only the email is trimmed; the password is sent exactly as typed.
                login(email.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    void login(final String emailStr, final String passwordStr) {
        String url = "https://www.photoshare.example/android/Logincontroller/login";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Any value other than "yes" counts as a failed sign-in. A missing "success"
                    // or "uid" key throws and lands in the catch below.
                    if (jsonObj.getString("success").equals("yes")) {
                        new RegisterDevice(MainActivity.this, jsonObj.getInt("uid"), emailStr,
                                new Intent(MainActivity.this, Home.class)).execute();
                        // Returns without re-enabling the button, because RegisterDevice finishes
                        // this activity once the session is saved.
                        return;
                    }
                    Toast.makeText(getBaseContext(), "Wrong email id or password", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(getBaseContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();
                }
                loginBtn.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();
                loginBtn.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", emailStr);
                params.put("password", passwordStr);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * As FacebookRegister's RegisterBackground: gets a GCM registration id, sends it with the user id to
     * /Gcm/getdevice, writes the MyPref session (SESS_EMAIL, SESS_UID, GCMID) and opens the next screen.
     */
    static class RegisterDevice extends AsyncTask<Void, Void, String> {
        String SENDER_ID = "YOUR_GCM_SENDER_ID";
        Activity activity;
        int uid;
        String email;
        Intent next;

        RegisterDevice(Activity activity, int uid, String email, Intent next) {
            this.activity = activity;
            this.uid = uid;
            this.email = email;
            this.next = next;
        }

        @Override
        protected String doInBackground(Void... arg) {
            try {
                String regid = GoogleCloudMessaging.getInstance(activity).register(SENDER_ID);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("regid", regid));
                // The id is sent as text, so uid 42 goes as "42".
                params.add(new BasicNameValuePair("uid", "" + uid));
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://www.service.example/Gcm/getdevice");
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                try {
                    httpClient.execute(httpPost);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return regid;
            } catch (IOException ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String regid) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(mypreference, Context.MODE_PRIVATE).edit();
            // clear removes every key in MyPref before the three session values are written, so
            // nothing from an earlier session survives. GCMID is stored as null when registration
            // failed.
            editor.clear();
            editor.putString("SESS_EMAIL", email);
            editor.putInt("SESS_UID", uid);
            editor.putString("GCMID", regid);
            // commit writes synchronously, so the session is on disk before the next screen starts
            // and reads it.
            editor.commit();
            // The current screen is finished before the next one starts, so Back does not return
            // to the form.
            activity.finish();
            activity.startActivity(next);
        }
    }
}
