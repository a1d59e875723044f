/*
 * Lists the users the signed-in user has blocked and unblocks one when its row is tapped. onCreate
 * fetches the block list and fills two parallel collections: blockedIds holds each user id and the
 * ArrayAdapter holds the matching display name at the same index. unblock reads both at the tapped
 * position, sends the unblock request, and on a "Yes" answer removes the entry from both so they
 * stay aligned. The empty-state text is updated after the list loads and after each successful
 * unblock.
 */
package com.example.harshad.upmiup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.harshad.upmiup.app.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The users I blocked; a tap on one unblocks him.
public class BlockUsers extends ActionBarActivity {
    private static final String TAG = BlockUsers.class.getSimpleName();
    SharedPreferences sharedpref;
    public static final String mypreference = "MyPref";
    /**
     * Index i here matches row i of listAdapter; each add and each remove touches both collections
     * so positions line up.
     */
    private List<Integer> blockedIds = new ArrayList<Integer>();
    private ArrayAdapter<String> listAdapter;
    TextView emptyText;
    int myid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_users);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        mActionBar.setTitle("Blocked users");
        sharedpref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        myid = sharedpref.getInt("SESS_UID", 0);

        ListView listView = (ListView) findViewById(R.id.blockList);
        emptyText = (TextView) findViewById(R.id.blockEmpty);
        // Backed by its own fresh list and filled through listAdapter.add, which also refreshes
        // the view.
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position doubles as the index into blockedIds.
                unblock(position);
            }
        });

        String url = "http://www.photoshare.example/ios/Blockuser/blocklist?myid=" + myid;
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray feedArray = response.getJSONArray("blockdata");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        blockedIds.add(feedObj.getInt("userid"));
                        listAdapter.add(feedObj.getString("firstname") + " " + feedObj.getString("lastname"));
                    }
                    // Set after the loop, so the empty text shows only when the server returned no
                    // entries at all.
                    emptyText.setVisibility(blockedIds.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BlockUsers.this, "Network Error!!", Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    void unblock(final int position) {
        // The name is captured now so the success callback reports and removes the same text.
        final String name = listAdapter.getItem(position);
        // For example, a signed-in user 7 tapping the row for user 12 sends userid1=7&userid2=12.
        String url = "http://www.photoshare.example/ios/Blockuser/unblock?userid1=" + myid + "&userid2=" + blockedIds.get(position);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact answer "Yes" after trimming counts as success; any other answer
                // leaves both collections untouched and shows nothing.
                if (response.trim().equals("Yes")) {
                    Toast.makeText(BlockUsers.this, name + " unblocked", Toast.LENGTH_SHORT).show();
                    // position is an int, so List.remove(int) drops by index, not the Integer
                    // value; ids and names shrink together.
                    blockedIds.remove(position);
                    // The adapter removes the row by its text and redraws itself.
                    listAdapter.remove(name);
                    emptyText.setVisibility(blockedIds.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BlockUsers.this, "Network Error!!", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
}
