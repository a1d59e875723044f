/*
 * Lets a newly registered user pick up to two gallery photos, caption them, choose public or
 * friends and upload them. It then offers a phone recharge, an invite screen and Home. Each image
 * view opens the gallery with its own request code. onActivityResult resolves the picked Uri to a
 * file path through pathOf, stores it in pic1 or pic2 and shows a preview. The upload button needs
 * at least one path and starts Upload. The recharge button checks the number and operator and
 * POSTs them with the uid through recharge.
 */
package com.example.harshad.upmiup;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.harshad.upmiup.app.AppController;

import java.util.HashMap;
import java.util.Map;

/**
 * The first upload after sign-up (extras uid, fname, lname): up to two photos with captions and a privacy
 * choice, sent through Upload. When Upload finishes it enables the recharge fields; rechargeBtn sends the
 * mobile number and operator as Invitetoearn's Recharge does.
 */
public class UploadDual extends ActionBarActivity {
    int uid;
    /**
     * An empty string means no photo has been picked for that slot; Upload receives the empty
     * string as it is.
     */
    String pic1 = "", pic2 = "";
    ImageView img1, img2;
    EditText caption1, caption2;
    Spinner privacy;
    Button uploadBtn, rechargeBtn, inviteBtn, homeBtn;
    Spinner spinnerOperator;
    EditText mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_dual);
        uid = getIntent().getIntExtra("uid", 0);
        ((TextView) findViewById(R.id.welcome)).setText("Welcome " + getIntent().getStringExtra("fname") + " "
                + getIntent().getStringExtra("lname") + "! Share your first photos");
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        caption1 = (EditText) findViewById(R.id.caption1);
        caption2 = (EditText) findViewById(R.id.caption2);
        privacy = (Spinner) findViewById(R.id.privacy);
        privacy.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[] {"public", "friends"}));
        uploadBtn = (Button) findViewById(R.id.uploadBtn);
        rechargeBtn = (Button) findViewById(R.id.rechargeBtn);
        spinnerOperator = (Spinner) findViewById(R.id.spinnerOperator);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        inviteBtn = (Button) findViewById(R.id.inviteBtn);
        homeBtn = (Button) findViewById(R.id.homeBtn);
        rechargeBtn.setEnabled(false);
        spinnerOperator.setEnabled(false);
        mobileNumber.setEnabled(false);

        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 means img1 and 2 means img2; onActivityResult uses the code to
                // choose the slot.
                startActivityForResult(i, v == img1 ? 1 : 2);
            }
        };
        img1.setOnClickListener(pick);
        img2.setOnClickListener(pick);

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one slot must hold a path, and either slot may be left empty.
                if (pic1.equals("") && pic2.equals("")) {
                    Toast.makeText(getBaseContext(), "Select a photo", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is not re-enabled anywhere in this class, so the upload runs at most
                // once per visit.
                uploadBtn.setEnabled(false);
                // A first Upload is built with this activity in both arguments, before the second
                // Upload that carries the user id, the paths, the captions and the privacy choice
                // and runs uploadImages.
                new Upload(UploadDual.this, UploadDual.this);
                new Upload(uid, pic1, pic2, "", caption1.getText().toString(), caption2.getText().toString(), "",
                        privacy.getSelectedItem().toString()).uploadImages();
            }
        });
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number must pass validateMobile, and the operator must be a non-empty item.
                if (!new Validate().validateMobile(mobileNumber) || spinnerOperator.getSelectedItem().toString().equals("")) {
                    Toast.makeText(getBaseContext(), "Please Enter 10 digit mobile number and select Operator", Toast.LENGTH_LONG).show();
                    return;
                }
                rechargeBtn.setEnabled(false);
                recharge(mobileNumber.getText().toString(), spinnerOperator.getSelectedItem().toString());
            }
        });
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UploadDual.this, Invitetoearn.class));
            }
        });
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first means Back from Home does not return to this screen.
                finish();
                startActivity(new Intent(UploadDual.this, Home.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, leaves the current photo unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = pathOf(data.getData());
        if (path == null) {
            return;
        }
        // Any request code other than 1 fills the second slot.
        if (requestCode == 1) {
            pic1 = path;
        } else {
            pic2 = path;
        }
        (requestCode == 1 ? img1 : img2).setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /** The file behind a picked photo: a file:// path, or the gallery's DATA column. */
    String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are queried for the DATA column. A null cursor, or a cursor with no row,
        // gives null, which onActivityResult ignores.
        Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        // The cursor is closed before returning whether or not a row was found.
        cursor.close();
        return path;
    }

    void recharge(final String mobile, final String operator) {
        String url = "http://www.photoapp.example/Admin/acceptRechargeInfo";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact reply "successful", after trimming, counts as success. On success
                // the button stays disabled and the fields are locked, so a recharge is sent once.
                // Any other reply or an error re-enables the button for another try.
                if ("successful".equals(response.trim())) {
                    Toast.makeText(getBaseContext(), "successful", Toast.LENGTH_LONG).show();
                    mobileNumber.setEnabled(false);
                    spinnerOperator.setEnabled(false);
                } else {
                    Toast.makeText(getBaseContext(), "Please try again", Toast.LENGTH_LONG).show();
                    rechargeBtn.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "Please try again", Toast.LENGTH_LONG).show();
                rechargeBtn.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("operator", operator);
                // uid comes from the starting intent and is 0 if that extra was missing.
                params.put("userid", "" + uid);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }
}
