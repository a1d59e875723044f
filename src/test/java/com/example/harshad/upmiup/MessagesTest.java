/*
 * Exercises the chat, inbox, notification and Home badge screens under Robolectric. Tests seed
 * data with direct HTTP calls or by writing into stubbackend.Store, build the activity, poll until
 * its ListView adapter reaches an expected count, and then read rows by drawing them through the
 * adapter. Badge counts come from the Notifycount endpoint as JSON; the value, value2 and value3
 * keys are read after each badge is opened. Some requests use other host names with the same
 * /android/ paths, and the assertions expect them to reach the same data.
 */
package com.example.harshad.upmiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Store;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends TestSupport {

    private static final String HOST = "http://www.photoshare.example/android/";

    private static void send(int from, int to, String msg) throws Exception {
        // Asserting the "sent" reply stops the test at the seed step if sending fails, rather than
        // later at a wrong count.
        assertEquals("sent", http(HOST + "Message/sendMessage", "myid", "" + from, "frnid", "" + to, "msg", msg));
    }

    private static JSONObject counts(int uid) throws Exception {
        return new JSONObject(http(HOST + "Notifycount?uid=" + uid));
    }

    /** An image of the owner in the store, as an upload leaves it. */
    private static int imageOf(int owner) {
        // The new id and the put happen under one lock on Store.class, so they don't interleave
        // with other code that locks the same class.
        synchronized (Store.class) {
            Store.Image image = new Store.Image();
            image.id = Store.newId();
            image.owner = owner;
            // The path is /uploads/<id>.png; the notification test expects imagPath to be the app
            // host plus this path.
            image.path = "/uploads/" + image.id + ".png";
            Store.images.put(image.id, image);
            return image.id;
        }
    }

    /** The text of one view of a list row, as the list's adapter draws it. */
    private static String row(ListView list, int position, int id) {
        // Draws a fresh row each call, with no convertView, so it reads the adapter's current
        // data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static ChatActivity chat(int myid, int frnid, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        i.putExtra("myid", myid);
        i.putExtra("chattingToName", name);
        // frnid goes in as a String while myid is an int; the inbox test expects the same types on
        // the chat intent it starts.
        i.putExtra("frnid", "" + frnid);
        return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
    }

    @Test
    public void sendMessageShowsTheConversationOldestFirstAndRefusesAnEmptyOne() throws Exception {
        int a = signUp("Asha", "Rao", "chat.a@example.com", "secret1"), b = signUp("Bala", "Nair", "chat.b@example.com", "secret1");
        int c = signUp("Cyrus", "Bose", "chat.c@example.com", "secret1");
        signIn(a, "chat.a@example.com");
        // c's message to a is outside the a-b chat, so only b's message shows.
        send(b, a, "hi Asha");
        send(c, a, "not in this chat");
        ChatActivity chat = chat(a, b, "Bala Nair");
        ListView list = (ListView) chat.findViewById(R.id.messageList);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Rows show only the sender's first name.
        assertEquals("Bala", row(list, 0, R.id.chatName));

        EditText box = (EditText) chat.findViewById(R.id.messageText);
        box.setText("hello Bala");
        chat.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("hi Asha", row(list, 0, R.id.chatMsg));
        assertEquals("hello Bala", row(list, 1, R.id.chatMsg));
        assertEquals("Asha", row(list, 1, R.id.chatName));
        // A successful send empties the input box.
        assertEquals("", box.getText().toString());

        box.setText("   ");
        chat.findViewById(R.id.sendBtn).performClick();
        // Idling the main looper runs pending main-thread work, so the toast is shown before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Its a blank message!!", ShadowToast.getTextOfLatestToast());
        // The pause gives a stray send time to arrive before the server check confirms the blank
        // message was never stored: still two.
        Thread.sleep(300);
        assertEquals(2, new JSONObject(http(HOST + "Message/getMessages?myid=" + b + "&frnid=" + a))
                .getJSONArray("messages").length());
    }

    @Test
    public void inboxListsEachPersonOnceLatestFirstAndItsRowsOpenProfileAndChat() throws Exception {
        int a = signUp("Chitra", "Das", "inbox.a@example.com", "secret1"), b = signUp("Dev", "Shah", "inbox.b@example.com", "secret1");
        int c = signUp("Ela", "Sen", "inbox.c@example.com", "secret1");
        signIn(a, "inbox.a@example.com");
        // b and a exchanged two messages, yet b is listed once; c's later message puts Ela first.
        send(b, a, "are you there");
        send(a, b, "yes");
        send(c, a, "hello");
        ListPeople inbox = Robolectric.buildActivity(ListPeople.class).setup().get();
        ListView list = (ListView) inbox.findViewById(R.id.peopleList);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Ela Sen", row(list, 0, R.id.name));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Dev Shah", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.name).performClick();
        // The profile launch goes through the application, so it is read from the application's
        // shadow rather than the activity's.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals(b, profile.getIntExtra("profileid", 0));

        row.findViewById(R.id.sendMessage).performClick();
        Intent chat = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(a, chat.getIntExtra("myid", 0));
        assertEquals("" + b, chat.getStringExtra("frnid"));
        assertEquals("Dev Shah", chat.getStringExtra("chattingToName"));
    }

    @Test
    public void notificationsListWhatHappenedToMyImagesNewestFirstAndOpenTheImage() throws Exception {
        int a = signUp("Esha", "Iyer", "noti.a@example.com", "secret1"), b = signUp("Farid", "Khan", "noti.b@example.com", "secret1");
        signIn(a, "noti.a@example.com");
        int image = imageOf(a);
        // b's up and comment count for a. a's own up on her image gives no notice, so there are
        // two rows, newest first.
        http("http://www.photofeed.example/android/allupscount/ups?userid=" + b + "&imgtxtid=" + image + "&imgno=1&postid=0");
        http("http://www.commentsite.example/android/Commentcontroller/insertcomment", "imgtxtid", "" + image,
                "postuserid", "" + a, "uid", "" + b, "commentmsg", "nice");
        http("http://www.photofeed.example/android/allupscount/ups?userid=" + a + "&imgtxtid=" + image + "&imgno=1&postid=0");
        NotificationActivity noti = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = (ListView) noti.findViewById(R.id.notiList);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("You got Comments", row(list, 0, R.id.action));
        assertEquals("You got Ups", row(list, 1, R.id.action));
        assertEquals("From Farid Khan", row(list, 1, R.id.userName));

        list.getAdapter().getView(1, null, list).performClick();
        Intent view = shadowOf(noti).getNextStartedActivity();
        assertEquals(ViewImagePost.class.getName(), view.getComponent().getClassName());
        assertEquals(image, view.getIntExtra("imageID", 0));
        assertEquals(a, view.getIntExtra("userid", 0));
        assertEquals("http://www.photoshare.example/uploads/" + image + ".png", view.getStringExtra("imagPath"));
    }

    @Test
    public void homeBadgesShowTheCountsAndOpeningOneClearsItAndOpensItsScreen() throws Exception {
        int a = signUp("Gita", "Joshi", "badge.a@example.com", "secret1"), b = signUp("Hari", "Lal", "badge.b@example.com", "secret1");
        signIn(a, "badge.a@example.com");
        send(b, a, "one");
        send(b, a, "two");
        // a's own message to b is not counted for a, so her message badge shows 2.
        send(a, b, "mine, not counted");
        http("http://www.photofeed.example/android/allupscount/ups?userid=" + b + "&imgtxtid=" + imageOf(a) + "&imgno=1&postid=0");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TextView msg = (TextView) home.findViewById(R.id.message_notiCnt), noti = (TextView) home.findViewById(R.id.notiCnt);
        waitUntil(() -> msg.getText().toString().equals("2"));
        assertEquals("1", noti.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.msg_notification).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.frnd_notification).getVisibility());

        home.findViewById(R.id.message_activity).performClick();
        assertEquals(ListPeople.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening messages hides its badge at once and clears the server's value count to an empty
        // string.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.msg_notification).getVisibility());
        waitUntil(() -> uncheckedCount(a, "value").equals(""));
        home.findViewById(R.id.activity).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> uncheckedCount(a, "value3").equals(""));
        home.findViewById(R.id.frnd_activity).performClick();
        Intent friends = shadowOf(home).getNextStartedActivity();
        assertEquals(Friend.class.getName(), friends.getComponent().getClassName());
        assertEquals(a, friends.getIntExtra("profileid", 0));
        // The one message a sent to b still counts for b.
        assertEquals("1", counts(b).getString("value"));
    }

    @Test
    public void aFriendRequestBadgeClearsWhenSeenButTheRequestStaysAndANewOneCountsAgain() throws Exception {
        int a = signUp("Indu", "Menon", "frn.a@example.com", "secret1"), b = signUp("Jai", "Pillai", "frn.b@example.com", "secret1");
        int c = signUp("Kiran", "Roy", "frn.c@example.com", "secret1");
        signIn(a, "frn.a@example.com");
        http("http://www.feedsite.example/android/Frndcontroller/sendFrndReq?myid=" + b + "&frndid=" + a);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TextView frnd = (TextView) home.findViewById(R.id.frnd_notiCnt);
        waitUntil(() -> frnd.getText().toString().equals("1"));
        home.findViewById(R.id.frnd_activity).performClick();
        waitUntil(() -> uncheckedCount(a, "value2").equals(""));
        // Seeing the badge clears only the count; the request itself is still listed.
        assertTrue(http("http://www.appserver.example/android/Frndcontroller/getAllFrndRequest?myid=" + a).contains("Jai"));

        http("http://www.feedsite.example/android/Frndcontroller/sendFrndReq?myid=" + c + "&frndid=" + a);
        // The new request counts 1, not 2, because the earlier one was cleared when seen.
        assertEquals("1", counts(a).getString("value2"));
    }

    private static String uncheckedCount(int uid, String key) {
        try {
            return counts(uid).getString(key);
        } catch (Exception e) {
            // Wrapping the checked exception lets uncheckedCount be used inside waitUntil
            // conditions.
            throw new IllegalStateException(e);
        }
    }
}
