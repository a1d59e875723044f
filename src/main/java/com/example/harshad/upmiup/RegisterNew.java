/*
 * Signs a new user up by email. A date picker fills the birthday field only with dates before an
 * age limit. The register button runs isValid and, only if every check passes, disables itself and
 * calls register, which POSTs the form. A "present" reply marks the email as taken. A JSON reply
 * with success "yes" starts MainActivity.RegisterDevice, which saves the session and opens
 * UploadDual with the new uid and names. Every failure re-enables the button so the user can
 * retry.
 */
package com.example.harshad.upmiup;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.harshad.upmiup.app.AppController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up with email. The form is checked with Validate; the first mistake is marked and nothing is sent.
 * After success the device is registered and the session saved (MainActivity.RegisterDevice), then UploadDual.
 */
public class RegisterNew extends ActionBarActivity {
    EditText fname, lname, email, password, password2, bdate, edtMobile, location;
    RadioGroup gender;
    Button registerbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        fname = (EditText) findViewById(R.id.editFanme);
        lname = (EditText) findViewById(R.id.editLanme);
        email = (EditText) findViewById(R.id.emailid);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText) findViewById(R.id.password2);
        bdate = (EditText) findViewById(R.id.bdate);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        location = (EditText) findViewById(R.id.location);
        gender = (RadioGroup) findViewById(R.id.genderGroup);
        registerbtn = (Button) findViewById(R.id.register);

        // as FacebookRegister: dd/MMM/yyyy, at least 16 years ago
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar limitCalender = Calendar.getInstance();
        // The limit is the moment the screen opened, moved back 180 months, which is 15 years.
        limitCalender.add(Calendar.MONTH, -180);
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // myCalendar is changed even when the date is rejected, so the next dialog opens
                // on the last date picked.
                myCalendar.set(year, monthOfYear, dayOfMonth);
                // Only dates strictly before the limit are accepted. They are shown with US month
                // abbreviations; for example, 5 March shows as "05/Mar/" followed by the
                // four-digit year.
                if (myCalendar.compareTo(limitCalender) < 0) {
                    bdate.setText(new SimpleDateFormat("dd/MMM/yyyy", Locale.US).format(myCalendar.getTime()));
                } else {
                    Toast.makeText(getBaseContext(), "You should be 16 year old for registration", Toast.LENGTH_SHORT).show();
                }
            }
        };
        bdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on myCalendar, which is today's date until the user picks a
                // date.
                new DatePickerDialog(RegisterNew.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        registerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    registerbtn.setEnabled(false);
                    register();
                }
            }
        });
    }

    /** Marks the first field that fails, with a toast. */
    boolean isValid() {
        Validate obj = new Validate();
        EditText wrong = null;
        String msg = null;
        // The checks run in field order and stop at the first failure, so only one field is marked
        // per tap. For example, a short first name and a bad email show only the first-name error.
        if (!obj.validateFname(fname)) {
            wrong = fname;
            msg = "Enter a first name of at least 2 letters";
        } else if (!obj.validateLname(lname)) {
            wrong = lname;
            msg = "Enter a last name of at least 2 letters";
        } else if (!obj.validateEmail(email)) {
            wrong = email;
            msg = "Enter a valid email id";
        } else if (!obj.validatePassword(password)) {
            wrong = password;
            msg = "Password length must be greater than 8";
        } else if (!password.getText().toString().equals(password2.getText().toString())) {
            wrong = password2;
            msg = "Password do not match";
        } else if (!obj.validateBdate(bdate)) {
            wrong = bdate;
            msg = "Select your birthday";
        } else if (!obj.validateMobile(edtMobile)) {
            wrong = edtMobile;
            msg = "Enter 10 digit mobile number";
        } else if (location.getText().toString().trim().equals("")) {
            wrong = location;
            msg = "please enter location";
        }
        if (wrong == null) {
            return true;
        }
        // setError marks the failing field, and the same message is also shown as a toast.
        wrong.setError(msg);
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
        return false;
    }

    void register() {
        String url = "https://www.photoshare.example/android/Register/newUser";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This is checked before JSON parsing because this reply is plain text rather than
                // a JSON object.
                if (response.trim().equals("present")) {
                    email.setError("Email id Already Registered");
                    Toast.makeText(getBaseContext(), "Email id Already Registered!!!", Toast.LENGTH_LONG).show();
                    registerbtn.setEnabled(true);
                    return;
                }
                // A success value other than "yes", a missing key or invalid JSON all fall through
                // to the generic toast below and re-enable the button.
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getString("success").equals("yes")) {
                        int uid = jsonObj.getInt("uid");
                        Toast.makeText(getBaseContext(), "Registration successful!", Toast.LENGTH_LONG).show();
                        // The intent carries the uid and both names as extras for UploadDual.
                        // RegisterDevice starts it after saving the session.
                        Intent i = new Intent(RegisterNew.this, UploadDual.class);
                        i.putExtra("uid", uid);
                        i.putExtra("fname", fname.getText().toString());
                        i.putExtra("lname", lname.getText().toString());
                        // The email is trimmed here exactly as in the POST params, so the saved
                        // session matches the registered address.
                        new MainActivity.RegisterDevice(RegisterNew.this, uid, email.getText().toString().trim(), i).execute();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getBaseContext(), "Something went wrong!! please try again", Toast.LENGTH_LONG).show();
                registerbtn.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "Something went wrong!! please try again", Toast.LENGTH_LONG).show();
                registerbtn.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("firstname", fname.getText().toString());
                params.put("lastname", lname.getText().toString());
                params.put("email", email.getText().toString().trim());
                params.put("password", password.getText().toString());
                // The birthday is sent as the displayed dd/MMM/yyyy text.
                params.put("bdate", bdate.getText().toString());
                // getCheckedRadioButtonId returns -1 when no button is checked, which also maps to
                // "Male".
                params.put("gender", gender.getCheckedRadioButtonId() == R.id.female ? "Female" : "Male");
                params.put("mob", edtMobile.getText().toString());
                params.put("location", location.getText().toString());
                params.put("OSregistration", "android");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }
}
