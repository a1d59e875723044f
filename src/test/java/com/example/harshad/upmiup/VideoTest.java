/*
 * Robolectric tests of the video screens, run against the stub backend. They cover the popular
 * list, posting a YouTube link after checking it, deleting from one's own list, the watch screen
 * with its view count, and video comments with friend tags, ups, deletion and a lost connection.
 * Each test first prepares backend data directly, through http calls or Store, then starts a
 * screen with an intent, clicks its views and polls with waitUntil until the asynchronous answers
 * have been shown. Backend state lives in static fields and persists between tests, so users and
 * titles are made unique with System.nanoTime.
 */
package com.example.harshad.upmiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Store;
import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends TestSupport {

    /**
     * Base of the video endpoints; postVideo and the direct http calls use it to set up data
     * without going through a screen.
     */
    static final String VIDEO = "http://www.videoserver.example/android/Video/";

    static int user(String first) throws Exception {
        // The nanoTime part gives a new email on every call. newUser answers "present" for an
        // email already taken, and signUp's getInt("uid") would then throw.
        return signUp(first, "Vtest", first + System.nanoTime() + "@video.example", "secret1");
    }

    /** Posts a video as CreateVideoPost does and returns its vid (the newest of the user's videos). */
    static int postVideo(int uid, String youtubeId, String title, String desc) throws Exception {
        // The answer must be exactly "done". Title and description are URL-encoded; the link and
        // ids are sent as they are.
        assertEquals("done", http(VIDEO + "videoInfo?url=https://youtu.be/" + youtubeId + "&uid=" + uid + "&vid="
                + youtubeId + "&title=" + URLEncoder.encode(title, "UTF-8") + "&desc=" + URLEncoder.encode(desc, "UTF-8")
                + "&type=youtube"));
        // Takes entry 0 of myVideo's videofeed as the video just posted, so it counts on that list
        // being newest first.
        return new JSONObject(http(VIDEO + "myVideo?userid=" + uid)).getJSONArray("videofeed").getJSONObject(0)
                .getInt("vid");
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(Activity a, int id) {
        // The unchecked cast lets callers assign the result to any View type; a wrong type fails
        // with ClassCastException at the assignment.
        return (V) a.findViewById(id);
    }

    static String text(Activity a, int id) {
        // An overload of TestSupport.text that reads from the activity instead of from a row view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rowOf(ListView list, String title) {
        // A missing adapter ends the loop, so rowOf can be polled before the list has loaded and
        // just gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView and matched on its exact title text.
            if (text(row(list, i), R.id.videoTitle).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    static boolean toast(String text) {
        // Only the latest toast counts; with no toast, equals(null) gives false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Volley's ImageLoader hands bitmaps over 100 ms late on the main looper: let its clock run past that. */
    static boolean bitmapShown(ImageView view) {
        // Each call moves the looper clock 100 ms, so repeated polling in waitUntil keeps letting
        // delayed deliveries through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }


    @Test
    public void popularVideosListMostViewedFirstAndOpenTheirScreens() throws Exception {
        int uid = user("Pia");
        signIn(uid, "pia@video.example");
        // Unique titles let rowOf find these two videos among those that other tests posted.
        String calm = "Calm " + System.nanoTime(), busy = "Busy " + System.nanoTime();
        postVideo(uid, "StubVideo01", calm, "");
        int busyVid = postVideo(uid, "StubVideo02", busy, "");
        // Opening busy's detail once gives it one view, while calm stays at zero.
        http(VIDEO + "videoDetail?vid=" + busyVid + "&userid=" + uid);

        AllPopularVideo a = start(AllPopularVideo.class, intent(AllPopularVideo.class));
        ListView list = find(a, R.id.list);
        // Both rows come from the same answer, so once calm is listed, busy is too.
        waitUntil(() -> rowOf(list, calm) >= 0);
        // The most-viewed video must come first, even though calm was posted earlier.
        assertTrue(rowOf(list, busy) < rowOf(list, calm));
        View row = row(list, rowOf(list, busy));
        assertEquals("Views 1", text(row, R.id.totalViews));

        // Tapping the thumbnail must open the player with both the YouTube id and the backend vid.
        row.findViewById(R.id.feedImage).performClick();
        Intent watch = next(a);
        assertEquals(ViewVideoPost.class.getName(), watch.getComponent().getClassName());
        assertEquals("StubVideo02", watch.getStringExtra("VIDEO_ID"));
        assertEquals(busyVid, watch.getIntExtra("vid", 0));
        a.findViewById(R.id.createVideoBtn).performClick();
        assertEquals(CreateVideoPost.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.myVideoBtn).performClick();
        assertEquals(ProfileVideo.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void postVideoChecksItOnYouTubeAndUploadsIt() throws Exception {
        int uid = user("Raj");
        signIn(uid, "raj@video.example");
        CreateVideoPost a = start(CreateVideoPost.class, intent(CreateVideoPost.class));
        EditText title = find(a, R.id.videoTitle);
        ImageView preview = find(a, R.id.videoPreview);
        ((EditText) a.findViewById(R.id.youtubeURL)).setText("https://www.youtube.com/watch?v=StubVideo02");
        a.findViewById(R.id.checkBtn).performClick();
        // The check fills in the title asynchronously and loads the thumbnail through Volley, so
        // the test waits for both.
        waitUntil(() -> title.getText().toString().equals("Street Food Tour") && bitmapShown(preview));

        // Replaces the fetched title with one holding an ampersand and quotes, which must survive
        // the upload's encoding unchanged.
        title.setText("Chaat & \"Chai\"");
        ((EditText) a.findViewById(R.id.videoDesc)).setText("Snacks at noon");
        a.findViewById(R.id.uploadBtn).performClick();
        waitUntil(() -> toast("Upload Successful"));
        ProfileVideo mine = start(ProfileVideo.class, intent(ProfileVideo.class));
        ListView list = find(mine, R.id.list);
        // A fresh user owns nothing else, so the new video must be the only row, at row 0.
        waitUntil(() -> rowOf(list, "Chaat & \"Chai\"") == 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aLinkWithMoreParametersIsSentWhole() throws Exception {
        signIn(user("Tia"), "tia@video.example");
        CreateVideoPost a = start(CreateVideoPost.class, intent(CreateVideoPost.class));
        String link = "https://www.youtube.com/watch?v=StubVideo02&t=30s";
        ((EditText) a.findViewById(R.id.youtubeURL)).setText(link);
        a.findViewById(R.id.checkBtn).performClick();
        waitUntil(() -> text(a, R.id.videoTitle).equals("Street Food Tour"));
        String info = "/android/Video/videoInfo";
        // Holds what the wrapped route sees, so it can be checked after the click.
        String[] sent = {null};
        StubBackend.Route route = StubBackend.ROUTES.get(info);
        // Wraps the real videoInfo route to record the url parameter, then lets it answer as
        // usual. The finally block puts the original back so later tests see the normal route.
        StubBackend.ROUTES.put(info, c -> {
            sent[0] = c.str("url"); // what the server is handed as the link
            return route.handle(c);
        });
        try {
            a.findViewById(R.id.uploadBtn).performClick();
            waitUntil(() -> toast("Upload Successful"));
        } finally {
            StubBackend.ROUTES.put(info, route);
        }
        // The whole link, including "&t=30s", must reach the server rather than being cut at the
        // ampersand.
        assertEquals(link, sent[0]);
    }

    @Test
    public void unknownVideoIsInvalidAndAnUncheckedUploadIsRefused() throws Exception {
        int uid = user("Uma");
        signIn(uid, "uma@video.example");
        CreateVideoPost a = start(CreateVideoPost.class, intent(CreateVideoPost.class));
        ((EditText) a.findViewById(R.id.youtubeURL)).setText("https://youtu.be/NoSuchVid99");
        a.findViewById(R.id.checkBtn).performClick();
        waitUntil(() -> toast("Invalid URL"));
        assertEquals("", text(a, R.id.videoTitle));

        // A new screen, so no earlier check has stored a video id.
        CreateVideoPost b = start(CreateVideoPost.class, intent(CreateVideoPost.class));
        ((EditText) b.findViewById(R.id.youtubeURL)).setText("https://youtu.be/StubVideo01");
        b.findViewById(R.id.uploadBtn).performClick(); // never checked: no video id
        // String.valueOf turns a missing toast into "null" instead of a NullPointerException.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Something went wrong"));
        // Confirms on the server that the refused upload stored nothing for this user.
        assertEquals(0, new JSONObject(http(VIDEO + "myVideo?userid=" + uid)).getJSONArray("videofeed").length());
    }

    @Test
    public void myVideosDeleteAfterConfirming() throws Exception {
        int uid = user("Dev");
        signIn(uid, "dev@video.example");
        postVideo(uid, "StubVideo01", "Keep me", "");
        postVideo(uid, "StubVideo03", "Drop me", "");
        ProfileVideo a = start(ProfileVideo.class, intent(ProfileVideo.class));
        ListView list = find(a, R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // Rows are found by title because the order of the two videos is not asserted.
        row(list, rowOf(list, "Drop me")).findViewById(R.id.deleteBtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Post", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete answers asynchronously; the screen then finishes and starts ProfileVideo
        // again, which the test starts itself from next(a).
        waitUntil(a::isFinishing);
        ProfileVideo again = start(ProfileVideo.class, next(a));
        ListView after = find(again, R.id.list);
        waitUntil(() -> after.getAdapter().getCount() == 1);
        assertEquals("Keep me", text(row(after, 0), R.id.videoTitle));
    }

    @Test
    public void watchShowsDetailsCountsEachViewPlaysAndOpensComments() throws Exception {
        int owner = user("Omar"), viewer = user("Vera");
        int vid = postVideo(owner, "StubVideo03", "Guitar Lesson One", "First chords");
        signIn(viewer, "vera@video.example");
        Intent watch = intent(ViewVideoPost.class).putExtra("VIDEO_ID", "StubVideo03").putExtra("vid", vid);
        ViewVideoPost first = start(ViewVideoPost.class, watch);
        // Opening the screen counts a view, so the first visit shows "Views 1".
        waitUntil(() -> bitmapShown(find(first, R.id.videoThumb)) && text(first, R.id.totalViews).equals("Views 1"));
        assertEquals("Guitar Lesson One", text(first, R.id.videoTitle));
        assertEquals("First chords", text(first, R.id.videoDesc));
        // A second start with the same intent must count again, giving "Views 2".
        ViewVideoPost a = start(ViewVideoPost.class, watch);
        waitUntil(() -> text(a, R.id.totalViews).equals("Views 2"));

        a.findViewById(R.id.playBtn).performClick();
        Intent play = next(a);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Play opens YouTube's watch URL built from the VIDEO_ID extra.
        assertEquals("https://www.youtube.com/watch?v=StubVideo03", play.getDataString());
        a.findViewById(R.id.commentsBtn).performClick();
        Intent comments = next(a);
        assertEquals(VideoComment.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets the vid, the signed-in viewer and the owner.
        assertEquals(vid, comments.getIntExtra("vid", 0));
        assertEquals(viewer, comments.getIntExtra("sess_uid", 0));
        assertEquals(owner, comments.getIntExtra("postuseridStr", 0));
    }

    static Intent comments(int vid, int viewer, int owner) {
        // The three extras VideoComment needs: the video, the viewer as sess_uid and the video's
        // owner as postuseridStr.
        return intent(VideoComment.class).putExtra("vid", vid).putExtra("sess_uid", viewer)
                .putExtra("postuseridStr", owner);
    }

    @Test
    public void videoCommentTagsAFriendAndListsTheComment() throws Exception {
        int owner = user("Olga"), me = user("Mira"), friend = user("Zubin");
        // Sets the friendship directly in the store instead of through befriend's two requests,
        // holding the Store class lock during the change.
        synchronized (Store.class) {
            Store.befriend(me, friend);
        }
        int vid = postVideo(owner, "StubVideo01", "Sunrise", "");
        signIn(me, "mira@video.example");
        VideoComment a = start(VideoComment.class, comments(vid, me, owner));
        waitUntil(() -> toast("No comments to see!!"));

        EditText box = find(a, R.id.commentText);
        // Typing "@Zub" must bring up a friend suggestion; Zubin is Mira's only friend, so exactly
        // one is expected.
        box.setText("Lovely @Zub");
        ListView names = find(a, R.id.nameList);
        waitUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() == 1);
        // Picking the suggestion replaces "@Zub" with the full name and a space, and moves the
        // cursor to the end.
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        assertEquals("Lovely Zubin Vtest ", box.getText().toString());
        assertEquals(box.length(), box.getSelectionStart());
        a.findViewById(R.id.send).performClick();
        ListView list = find(a, R.id.commentList);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        TextView comment = row(list, 0).findViewById(R.id.comment);
        // The listed comment has no trailing space.
        assertEquals("Lovely Zubin Vtest", comment.getText().toString());
        assertEquals("Mira Vtest", text(row(list, 0), R.id.commentUserName));
        // The tag must become one clickable span, and that span opens Profile with the friend's
        // id.
        ClickableSpan[] tags = ((Spanned) comment.getText()).getSpans(0, comment.length(), ClickableSpan.class);
        assertEquals(1, tags.length);
        tags[0].onClick(comment);
        Intent profile = next(a);
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend, profile.getIntExtra("profileid", 0));
    }

    @Test
    public void commentUpsAreEachViewersAndOnlyOwnCommentsDeleteThenVideoCommentRestarts() throws Exception {
        int owner = user("Owen"), me = user("Meg");
        int vid = postVideo(owner, "StubVideo02", "Food", "");
        // The comment is written by me straight through the backend, which answers with an empty
        // body.
        assertEquals("", http(VIDEO + "videoinsertcomment", "vid", "" + vid, "postuserid", "" + owner,
                "commentmsg", "Tasty", "userid", "" + me));

        VideoComment byOwner = start(VideoComment.class, comments(vid, owner, owner));
        ListView list = find(byOwner, R.id.commentList);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The owner did not write the comment, so the delete button is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.deleteBtn).getVisibility());
        row(list, 0).findViewById(R.id.cmtUpDown).performClick();
        // Read right after the click without waiting, so the count must change on screen
        // immediately.
        assertEquals("1", text(row(list, 0), R.id.cmtCount));

        VideoComment mine = start(VideoComment.class, comments(vid, me, owner));
        ListView myList = find(mine, R.id.commentList);
        waitUntil(() -> myList.getAdapter().getCount() == 1);
        // My screen shows the owner's up, so ups are counted across viewers.
        assertEquals("1", text(row(myList, 0), R.id.cmtCount));
        row(myList, 0).findViewById(R.id.cmtUpDown).performClick(); // my up joins the owner's
        assertEquals("2", text(row(myList, 0), R.id.cmtCount));
        row(myList, 0).findViewById(R.id.cmtUpDown).performClick(); // and goes again
        VideoComment reopened = start(VideoComment.class, comments(vid, me, owner));
        ListView list2 = find(reopened, R.id.commentList);
        waitUntil(() -> list2.getAdapter().getCount() == 1);
        // Reopening reads the server's count again, which shows my second tap removed my up.
        assertEquals("1", text(row(list2, 0), R.id.cmtCount));

        View delete = row(list2, 0).findViewById(R.id.deleteBtn);
        // The author of a comment sees its delete button.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // After the delete, the screen finishes and starts itself again with the same three
        // extras, checked below.
        waitUntil(reopened::isFinishing);
        Intent restart = next(reopened);
        assertEquals(VideoComment.class.getName(), restart.getComponent().getClassName());
        assertEquals(vid, restart.getIntExtra("vid", 0));
        assertEquals(me, restart.getIntExtra("sess_uid", 0));
        assertEquals(owner, restart.getIntExtra("postuseridStr", 0));
        start(VideoComment.class, restart);
        waitUntil(() -> toast("No comments to see!!"));
    }

    @Test
    public void aVideoCommentKeepsItsCursorSurvivesALostConnectionAndKeepsItsAccents() throws Exception {
        int owner = user("Ines"), me = user("Joao");
        int vid = postVideo(owner, "StubVideo01", "Dawn", "");
        VideoComment a = start(VideoComment.class, comments(vid, me, owner));
        waitUntil(() -> toast("No comments to see!!"));
        EditText box = find(a, R.id.commentText);
        box.setText("Très bien"); // accents: sent and read as UTF-8 whatever the host's default charset
        // Putting the cursor at 4 and then inserting there checks that the cursor moves past the
        // new character.
        box.setSelection(4);
        box.getText().insert(4, "!"); // typed in the middle: the cursor stays after it
        assertEquals(5, box.getSelectionStart());

        // While the insert route throws instead of answering, sending must end in the error toast.
        unanswered("/android/Video/videoinsertcomment", () -> {
            a.findViewById(R.id.send).performClick();
            waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Something went wrong"));
        });
        // The failed send must leave the text in the box so it can be sent again.
        assertEquals("Très! bien", box.getText().toString());
        // By now the route is back, so the same text is sent again and must be listed with its
        // accents intact.
        a.findViewById(R.id.send).performClick();
        ListView list = find(a, R.id.commentList);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Très! bien", text(row(list, 0), R.id.comment));
    }
}
