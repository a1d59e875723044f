/*
 * Collects up to three picked photos, their captions and a privacy choice, and hands them to
 * Upload. Each of the three image slots starts the system picker with its slot index as the
 * request code. onActivityResult uses that code to store the chosen file path in paths and show a
 * preview in the same slot. The upload button needs at least one filled slot and then passes all
 * three paths and captions, empty ones included.
 */
package com.example.harshad.upmiup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

// Up to three photos from the gallery with their captions and a privacy choice, uploaded through Upload.
public class CreatePost extends ActionBarActivity {
	SharedPreferences sharedpref;
	int userid;
	ImageView[] pics = new ImageView[3];
	EditText[] texts = new EditText[3];
	/**
	 * An empty string marks a slot with no photo; index i matches pics[i] and texts[i].
	 */
	String[] paths = {"", "", ""};
	RadioButton friendsOnly;
	Button uploadBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_post);
		sharedpref = getSharedPreferences("MyPref", MODE_PRIVATE);
		userid = sharedpref.getInt("SESS_UID", 0);

		int[] picIds = {R.id.pic1, R.id.pic2, R.id.pic3};
		int[] textIds = {R.id.text1, R.id.text2, R.id.text3};
		for (int i = 0; i < 3; i++) {
			// A final copy of the loop index for the listener; it becomes the request code that
			// onActivityResult reads back.
			final int slot = i;
			pics[i] = (ImageView) findViewById(picIds[i]);
			texts[i] = (EditText) findViewById(textIds[i]);
			pics[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK);
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(i, slot);
				}
			});
		}
		friendsOnly = (RadioButton) findViewById(R.id.privacyFriends);
		uploadBtn = (Button) findViewById(R.id.uploadBtn);
		uploadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Upload proceeds when any one slot is filled, e.g. only the second slot chosen
				// sends "", that path and "".
				if (paths[0].equals("") && paths[1].equals("") && paths[2].equals("")) {
					Toast.makeText(CreatePost.this, "Select a photo first", Toast.LENGTH_LONG).show();
					return;
				}
				new Upload(CreatePost.this, CreatePost.this);
				// Unfilled slots go as empty strings and captions as typed; anything but the
				// friends-only button being checked counts as public.
				new Upload(userid, paths[0], paths[1], paths[2], texts[0].getText().toString(),
						texts[1].getText().toString(), texts[2].getText().toString(),
						friendsOnly.isChecked() ? "friends" : "public").uploadImages();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode < 3 keeps the index inside the three arrays; a cancelled pick or one without
		// data changes nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null && requestCode < 3) {
			Uri uri = data.getData();
			// The URI's own path is used when the media store query returns no cursor or no row.
			String path = uri.getPath();
			Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					path = cursor.getString(0);
				cursor.close();
			}
			paths[requestCode] = path;
			// decodeFile returns null for an unreadable path, which leaves the preview blank while
			// the path is still stored.
			pics[requestCode].setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}
}
