/*
 * Sends friend and follow actions to the server and opens a chat with a profile. Each of the four
 * action methods passes a fixed action name to sendAction, which queues a GET carrying both user
 * ids and toasts either the server's reply or a network error. The activity, context and profile
 * id are static, so the argument constructor must run before any action. Every instance, including
 * SearchHandler, uses whatever values were set last.
 */
package com.example.harshad.upmiup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.example.harshad.upmiup.app.AppController;

// Friend, follow and message actions of a profile; the screen that shows the profile sets it up first.
public class ProfileHandler {
    private static final String TAG = ProfileHandler.class.getSimpleName();
    /**
     * These fields are static, so they are shared by all instances and subclasses rather than held
     * per object.
     */
    static Activity activity;
    static Context context;
    static int profileid;

    /**
     * Sets nothing, so calls made through this instance rely on context having already been set by
     * another constructor.
     */
    public ProfileHandler() {
    }

    public ProfileHandler(Activity activity, Context context, int profileid) {
        ProfileHandler.activity = activity;
        ProfileHandler.context = context;
        ProfileHandler.profileid = profileid;
    }

    public void friendRequest(int myid, int id) {
        sendAction("sendFrndReq", myid, id);
    }

    public void unfriend(int myid, int id) {
        sendAction("unFriend", myid, id);
    }

    public void followUser(int myid, int id) {
        sendAction("followUser", myid, id);
    }

    public void unFollowUser(int myid, int id) {
        sendAction("unFollowUser", myid, id);
    }

    /**
     * The profileid parameter hides the static field of the same name. The id is put as a String
     * extra, while myid is put as an int.
     */
    public void sendMessage(int myid, int profileid, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("myid", myid);
        intent.putExtra("chattingToName", name);
        intent.putExtra("frnid", "" + profileid);
        context.startActivity(intent);
    }

    private void sendAction(String action, int myid, int frndid) {
        // For example, followUser(5, 9) requests ".../followUser?myid=5&frndid=9".
        String url = "http://www.feedsite.example/android/Frndcontroller/" + action + "?myid=" + myid + "&frndid=" + frndid;
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server's reply text is shown verbatim as the toast.
                Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Network Error!!", Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
}
