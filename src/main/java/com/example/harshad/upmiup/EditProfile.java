/*
 * Loads the signed-in user's profile into ten text fields, checks three of them, posts all of them
 * back, and opens the profile once the server confirms. KEYS and IDS are parallel: field i shows
 * and sends the value under KEYS[i], so the load loop and getParams walk the same index. The save
 * button starts disabled, is enabled only after the profile has loaded, and is disabled again
 * while a save is in flight, then re-enabled on any failure. This stops a save of blank fields
 * before loading and a second submit while one is pending.
 */
package com.example.harshad.upmiup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.harshad.upmiup.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Edits the signed-in user's profile fields, then shows his profile.
public class EditProfile extends ActionBarActivity {
    private static final String TAG = EditProfile.class.getSimpleName();
    // the Profilecontroller keys, sent back under the same names
    static final String[] KEYS = {"firstname", "lastname", "my_tag_line", "curruent_location", "birthday", "gender",
            "hobbies", "relationship", "collegename", "profession"};
    /**
     * Same order and length as KEYS; fields[0], fields[1] and fields[3] are the first name, last
     * name and location that the save check reads.
     */
    static final int[] IDS = {R.id.editFname, R.id.editLname, R.id.editTagline, R.id.editLocation, R.id.editBirthday,
            R.id.editGender, R.id.editHobbies, R.id.editRelation, R.id.editCollege, R.id.editProfession};
    SharedPreferences sharedpref;
    public static final String mypreference = "MyPref";
    EditText[] fields = new EditText[KEYS.length];
    Button save;
    int myid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        mActionBar.setTitle("Edit Profile");
        sharedpref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        myid = sharedpref.getInt("SESS_UID", 0);
        for (int i = 0; i < KEYS.length; i++)
            fields[i] = (EditText) findViewById(IDS[i]);
        save = (Button) findViewById(R.id.saveProfileBtn);
        // Disabled until the load succeeds; if the load fails it stays disabled for the life of
        // this screen.
        save.setEnabled(false);

        // The user's own id is both the profile asked for and the viewer.
        String url = "http://www.feedsite.example/android/Profilecontroller?profileid=" + myid + "&myid=" + myid;
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                for (int i = 0; i < KEYS.length; i++)
                    fields[i].setText(response.optString(KEYS[i]));
                save.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditProfile.this, "Network Error!!", Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, which alone gets the error
                // mark; only first name, last name and location are checked.
                Validate validate = new Validate();
                if (!validate.validateFname(fields[0])) {
                    fields[0].setError("Please enter a valid first name");
                } else if (!validate.validateLname(fields[1])) {
                    fields[1].setError("Please enter a valid last name");
                } else if (fields[3].getText().toString().trim().equals("")) {
                    fields[3].setError("Please enter your location");
                } else {
                    // Disabled before the request is queued, so a second tap cannot send another
                    // save.
                    save.setEnabled(false);
                    saveProfile();
                }
            }
        });
    }

    void saveProfile() {
        String url = "http://www.feedsite.example/android/Profilecontroller/editProfile";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only "done" after trimming counts; any other body is appended to the error toast
                // and the button is re-enabled.
                if (response.trim().equals("done")) {
                    Toast.makeText(EditProfile.this, "Profile saved", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(EditProfile.this, Profile.class);
                    // If a Profile is already in the task, the activities above it are closed;
                    // finish() closes this form either way.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("profileid", myid);
                    startActivity(i);
                    finish();
                } else {
                    save.setEnabled(true);
                    Toast.makeText(EditProfile.this, "Something went wrong!!" + response, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                save.setEnabled(true);
                Toast.makeText(EditProfile.this, "Network Error!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("myid", "" + myid);
                for (int i = 0; i < KEYS.length; i++)
                    params.put(KEYS[i], fields[i].getText().toString().trim());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }
}
