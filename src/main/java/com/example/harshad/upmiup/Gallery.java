/*
 * Fills a grid with one profile's photos and opens the tapped photo in ViewImagePost. onCreate
 * takes the profile id and display name from the launching intent, builds a BaseAdapter over
 * galleryItems, and fetches the gallery for that profile as seen by the signed-in user. Each JSON
 * entry becomes a GalleryItem with an absolute, space-escaped image URL, and the grid is redrawn
 * once after all entries are read. A tap passes that item's id, URL and owner id, plus the name,
 * as extras.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.GalleryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A user's photos in a grid; a photo opens its post.
public class Gallery extends ActionBarActivity {
    private static final String TAG = Gallery.class.getSimpleName();
    SharedPreferences sharedpref;
    public static final String mypreference = "MyPref";
    /**
     * One loader from the application singleton, shared by every grid cell.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
    private BaseAdapter gridAdapter;
    /**
     * profileid is whose gallery is shown and sess_uid is the viewer; both go into the request.
     */
    int profileid, sess_uid;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        sharedpref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        sess_uid = sharedpref.getInt("SESS_UID", 0);
        // getExtras() must be non-null; a missing profileid reads as 0 and a missing name as null.
        profileid = getIntent().getExtras().getInt("profileid");
        name = getIntent().getExtras().getString("name");
        mActionBar.setTitle(name);

        GridView grid = (GridView) findViewById(R.id.galleryGrid);
        gridAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return galleryItems.size();
            }

            @Override
            public Object getItem(int position) {
                return galleryItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, since items carry no separate id for the adapter.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are recycled; a new one is inflated only when none is offered for reuse.
                if (convertView == null)
                    convertView = LayoutInflater.from(Gallery.this).inflate(R.layout.gallery_item, parent, false);
                FeedImageView image = (FeedImageView) convertView.findViewById(R.id.galleryImage);
                // A recycled cell given the same URL keeps its image, and a new URL cancels that
                // cell's old request first.
                image.setImageUrl(galleryItems.get(position).getImagepath(), imageLoader);
                return convertView;
            }
        };
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalleryItem item = galleryItems.get(position);
                Intent intent = new Intent(Gallery.this, ViewImagePost.class);
                intent.putExtra("imageID", item.getImageid());
                intent.putExtra("imagPath", item.getImagepath());
                intent.putExtra("name", name);
                // This is the gallery owner's id from the item, not the signed-in viewer's.
                intent.putExtra("userid", item.getProfileid());
                startActivity(intent);
            }
        });

        String url = "http://www.photoshare.example/android/Gallery?profileid=" + profileid + "&myid=" + sess_uid;
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray feedArray = response.getJSONArray("galleryfeed");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        String path = "http://www.photoshare.example" + feedObj.getString("imagepath");
                        galleryItems.add(new GalleryItem(feedObj.getInt("imgtxtid"), path.replaceAll(" ", "%20"), profileid));
                    }
                    // One redraw after all entries; on a parse error it is skipped and items added
                    // so far remain.
                    gridAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Gallery.this, "Network Error!!", Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }
}
