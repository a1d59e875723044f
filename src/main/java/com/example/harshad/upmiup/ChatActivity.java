/*
 * Shows the conversation between the signed-in user and one friend and sends new messages.
 * onCreate takes myid, frnid and the friend's name from the launching intent, builds an adapter
 * that renders each raw JSONObject message into the chat_item layout, and loads the messages.
 * loadMessages replaces the whole messages list with the server's copy and scrolls to the end.
 * sendMessage posts the text and, when the server answers "sent", clears the input and calls
 * loadMessages again, so a sent message appears only after that reload.
 */
package com.example.harshad.upmiup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends ActionBarActivity {
    private static final String TAG = ChatActivity.class.getSimpleName();
    private int myid;
    /**
     * frnid is kept as the string the intent carried and goes into the URL and the post body
     * unchanged.
     */
    private String frnid, chattingToName;
    private ListView messageList;
    private EditText messageText;
    /**
     * The adapter is built on this very list, so clearing and refilling it in loadMessages changes
     * what the adapter shows.
     */
    private List<JSONObject> messages = new ArrayList<JSONObject>();
    private ArrayAdapter<JSONObject> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // getExtras() must be non-null; a missing myid reads as 0 through getInt, and missing
        // strings read as null.
        myid = getIntent().getExtras().getInt("myid");
        frnid = getIntent().getExtras().getString("frnid");
        chattingToName = getIntent().getExtras().getString("chattingToName");
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E62678c4")));
        mActionBar.setTitle(chattingToName);

        messageList = (ListView) findViewById(R.id.messageList);
        messageText = (EditText) findViewById(R.id.messageText);
        Button send = (Button) findViewById(R.id.sendBtn);
        listAdapter = new ArrayAdapter<JSONObject>(this, R.layout.chat_item, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a new view is inflated only when there is none to reuse, and
                // all three text fields are set again either way.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item, parent, false);
                }
                // optString gives an empty string for a missing key, so an incomplete message
                // shows blank fields instead of failing.
                JSONObject msgObj = messages.get(position);
                ((TextView) convertView.findViewById(R.id.chatName)).setText(msgObj.optString("firstname"));
                ((TextView) convertView.findViewById(R.id.chatMsg)).setText(msgObj.optString("msg"));
                ((TextView) convertView.findViewById(R.id.chatTime)).setText(msgObj.optString("created_date_time"));
                return convertView;
            }
        };
        messageList.setAdapter(listAdapter);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = messageText.getText().toString();
                // Whitespace-only input counts as blank and is not sent; a non-blank message is
                // sent as typed, surrounding spaces included.
                if (msg.trim().equals("")) {
                    Toast.makeText(getBaseContext(), "Its a blank message!!", Toast.LENGTH_LONG).show();
                } else {
                    sendMessage(msg);
                }
            }
        });
        loadMessages();
    }

    void loadMessages() {
        String url = "http://www.photoshare.example/android/Message/getMessages?myid=" + myid + "&frnid=" + frnid;
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray msgArray = response.getJSONArray("messages");
                            // Cleared only after the array was read, so a response without
                            // "messages" throws first and leaves the old list on screen.
                            messages.clear();
                            for (int i = 0; i < msgArray.length(); i++) {
                                messages.add(msgArray.getJSONObject(i));
                            }
                            listAdapter.notifyDataSetChanged();
                            // Scrolls to the newest message, which is the last one in the list.
                            messageList.setSelection(messages.size() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        // Caching is off so each reload, including the one after sending, fetches the current
        // messages from the server instead of a stored copy.
        jsonReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    void sendMessage(final String msg) {
        String url = "http://www.photoshare.example/android/Message/sendMessage";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact answer "sent" counts; otherwise the text stays in the box so it
                // can be sent again.
                if (response.trim().equals("sent")) {
                    messageText.setText("");
                    loadMessages();
                } else {
                    Toast.makeText(getBaseContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("myid", "" + myid);
                params.put("frnid", frnid);
                params.put("msg", msg);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }
}
