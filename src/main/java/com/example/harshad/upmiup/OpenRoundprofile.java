/*
 * Shows one profile's name and photo at full size, with a button that opens the detailed profile.
 * The profile comes from the static item field, which setFeedItem must fill before this activity
 * starts. onCreate reads that field, loads the photo through the shared ImageLoader and passes the
 * profile's id to DetailedProfile.
 */
package com.example.harshad.upmiup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.FeedItem;

// The profile photo shown large, opened from the profile header.
public class OpenRoundprofile extends ActionBarActivity {
    /**
     * The field is static, so a value set through any instance is read by the instance Android
     * creates; the last value set wins.
     */
    private static FeedItem item;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public void setFeedItem(FeedItem item) {
        // This is an instance method that writes the shared static field, so it can be called on
        // an instance that is never shown.
        OpenRoundprofile.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_roundprofile);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        mActionBar.setTitle("");

        FeedImageView photo = (FeedImageView) findViewById(R.id.roundPhoto);
        TextView name = (TextView) findViewById(R.id.roundName);
        Button detailed = (Button) findViewById(R.id.detailedProfileBtn);

        // If setFeedItem was never called, item is null and this line throws NullPointerException.
        name.setText(item.getpName());
        // Spaces become %20 so the URL loads; for example, "a b.jpg" becomes "a%20b.jpg".
        photo.setImageUrl(item.getpPhotopath().replaceAll(" ", "%20"), imageLoader);
        detailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OpenRoundprofile.this, DetailedProfile.class);
                i.putExtra("profileid", item.getPid());
                startActivity(i);
            }
        });
    }
}
