/*
 * Drives the photo-feed screens end to end under Robolectric. Each test signs users up, seeds
 * posts through HTTP calls or the CreatePost screen, starts a screen as a signed-in user, and
 * polls with waitUntil until the list fills before it checks rows, dialogs, toasts and started
 * intents. The static helpers are shared by every test: start signs in before it launches, feed
 * waits for a post count, items keeps only the FeedItem entries, and whoUpped and
 * upAndDownShowTheCount drive a row's up controls. Server state such as notifications and comments
 * is read back with plain GETs on the APP base URL.
 */
package com.example.harshad.upmiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.harshad.upmiup.adapter.FeedListAdapter;
import com.example.harshad.upmiup.data.FeedItem;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends TestSupport {

    /**
     * Base URL for the direct server reads in these tests; paths such as /android/Notification and
     * /android/Commentcontroller are appended to it.
     */
    static final String APP = "http://www.photoshare.example";

    static int user(String first) throws Exception {
        // The nanoTime suffix gives each call a distinct email, so several users with one first
        // name, or repeated runs, never clash on sign-up. Every account gets the last name Feeder,
        // which the name checks rely on: user("Vic") shows as "Vic Feeder".
        return signUp(first, "Feeder", first + System.nanoTime() + "@feed.example", "secret123");
    }

    /** What the notification screen reads for a user. */
    static String notices(int uid) {
        try {
            return http(APP + "/android/Notification?uid=" + uid);
        } catch (Exception e) {
            // Wrapping the checked exception lets notices be called inside waitUntil conditions
            // and assertTrue without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T start(Class<T> screen, int uid, Intent intent) {
        // The email given here is built as u<uid>@feed.example, which differs from the address
        // user() registered with.
        signIn(uid, "u" + uid + "@feed.example");
        return start(screen, intent);
    }

    static List<FeedItem> items(ListView list) {
        List<FeedItem> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Keeps only FeedItem entries, so counts ignore the extra views the ListView folds
            // into its adapter, such as Home's load-more footer.
            if (list.getAdapter().getItem(i) instanceof FeedItem) {
                out.add((FeedItem) list.getAdapter().getItem(i));
            }
        }
        return out;
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** A feed screen once it shows at least n posts. */
    static ListView feed(Activity a, int n) {
        ListView list = list(a, R.id.list);
        // Waits for at least n posts, not exactly n, so callers that need an exact count assert it
        // afterwards.
        waitUntil(() -> items(list).size() >= n);
        return list;
    }

    static int icon(View parent, int id) {
        // Reads, through the Robolectric shadow, the resource id the drawable was created from, so
        // tests can compare it with R.drawable.ic_up or ic_notup.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Intent opened(Activity a, Class<?> screen) {
        // Takes the next started intent off the activity's queue, so each call consumes one
        // launch; a second call for a single click would see a later launch or none.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static void clickSpan(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Fires only the first ClickableSpan. The text must already be a Spanned holding at least
        // one span, or the cast or the [0] index fails.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /** The "Image ups" dialog of a row's count: the names it lists. */
    static List<String> whoUpped(View row) {
        // The dialog shown before the click is kept, so the wait can tell a newly opened dialog
        // from an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row.findViewById(R.id.total_up1).performClick();
        // the request's "please wait" ProgressDialog is an AlertDialog too: wait for the list
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The dialog's content view is a ListView of names; each row's name field is read with the
        // shared row and text helpers.
        ListView names = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            out.add(text(row(names, i), R.id.name));
        }
        return out;
    }

    /** Up then down on a one-photo row with no ups: its count shows 1, then hides again. */
    static void upAndDownShowTheCount(View row) {
        View count = row.findViewById(R.id.total_up1);
        // The count view stays in the layout but is INVISIBLE at zero, so visibility, not text,
        // shows whether a count is displayed.
        assertEquals(View.INVISIBLE, count.getVisibility());
        row.findViewById(R.id.img1updown).performClick();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", text(row, R.id.total_up1));
        // A second click on the same button takes the up back, which returns the count to zero and
        // hides it again.
        row.findViewById(R.id.img1updown).performClick();
        assertEquals(View.INVISIBLE, count.getVisibility());
    }

    @Test
    public void homeShowsFiveAtATimeRefreshesAndOpensTheBottomBarScreens() throws Exception {
        // Ann has six posts and the stranger one. Home shows only Ann's, newest first and five to
        // a page, so "home post 6" leads.
        int ann = user("Ann"), stranger = user("Stan");
        for (int i = 1; i <= 6; i++) {
            upload(ann, "public", "home post " + i, null);
        }
        upload(stranger, "public", "not for ann", null);
        Home home = start(Home.class, ann, intent(Home.class));
        ListView list = feed(home, 5);
        assertEquals("home post 6", items(list).get(0).getText1());
        assertEquals(5, items(list).size());

        // Load more fetches the sixth and last post; with nothing left beyond it, the footer is
        // removed.
        home.listFooter.findViewById(R.id.loadMoreBtn).performClick();
        waitUntil(() -> items(list).size() == 6);
        assertEquals("home post 1", items(list).get(5).getText1());
        assertEquals(0, list.getFooterViewsCount());

        upload(ann, "public", "home post 7", null);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and called directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) f.get(home.homeRefresh);
        refresh.onRefresh(); // once, after a load more: the first page as the server has it now
        waitUntil(() -> items(list).get(0).getText1().equals("home post 7"));
        assertEquals(5, items(list).size());
        // A refresh returns to a single five-post page, which brings the load-more footer back.
        assertEquals(1, list.getFooterViewsCount());
        home.listFooter.findViewById(R.id.loadMoreBtn).performClick();
        waitUntil(() -> items(list).size() == 7);
        refresh.onRefresh(); // nothing new: the loaded pages stay, and the next load more asks past them
        waitUntil(() -> "feed is up to date".equals(ShadowToast.getTextOfLatestToast()));
        home.listFooter.findViewById(R.id.loadMoreBtn).performClick();
        // The button is re-enabled once the load-more request returns; the count stays at seven
        // because nothing lies past the loaded pages.
        waitUntil(() -> home.listFooter.findViewById(R.id.loadMoreBtn).isEnabled());
        assertEquals(7, items(list).size());

        home.findViewById(R.id.popularBtn).performClick();
        // opened checks only the target class of each launch, one launch per button click.
        opened(home, AllPopularNew.class);
        home.findViewById(R.id.createPost).performClick();
        opened(home, CreatePost.class);
        home.findViewById(R.id.videoBtn).performClick();
        opened(home, AllPopularVideo.class);
    }

    /** Picks a gallery photo into one of CreatePost's slots. */
    static void pick(CreatePost screen, int slot, String path) {
        screen.findViewById(slot).performClick();
        // The slot click must start an ACTION_PICK for a result; the test then delivers a file URI
        // as the picker's answer through the shadow.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    static void createPost(int uid, boolean friends, String... captions) throws Exception {
        CreatePost screen = start(CreatePost.class, uid, intent(CreatePost.class));
        // Captions fill the slots in order, so one to three captions use pic1 to pic3; a fourth
        // would run past these arrays.
        int[] slots = {R.id.pic1, R.id.pic2, R.id.pic3}, texts = {R.id.text1, R.id.text2, R.id.text3};
        for (int i = 0; i < captions.length; i++) {
            // Photo i is (40+10i) by (30+20i): 40x30, 50x50 and 60x70 for the three slots, the
            // sizes the next test reads back.
            pick(screen, slots[i], photo(40 + 10 * i, 30 + 20 * i, Color.GREEN));
            ((EditText) screen.findViewById(texts[i])).setText(captions[i]);
        }
        screen.findViewById(friends ? R.id.privacyFriends : R.id.privacyPublic).performClick();
        screen.findViewById(R.id.uploadBtn).performClick();
        // A successful upload finishes this CreatePost and starts a fresh CreatePost, which opened
        // then asserts.
        waitUntil(screen::isFinishing);
        opened(screen, CreatePost.class);
    }

    @Test
    public void createPostUploadsThreePhotosAsTwoPostsWithCaptionsAndSizes() throws Exception {
        int cara = user("Cara");
        CreatePost empty = start(CreatePost.class, cara, intent(CreatePost.class));
        empty.findViewById(R.id.uploadBtn).performClick();
        // With no photo picked, upload only toasts and sends nothing.
        assertEquals("Select a photo first", ShadowToast.getTextOfLatestToast());

        // Three captions give two posts: slots 1 and 2 share one post, and slot 3 stands alone as
        // the newer post, so it comes first.
        createPost(cara, false, "first", "second", "third");
        List<FeedItem> feed = items(feed(start(Home.class, cara, intent(Home.class)), 2));
        assertEquals(2, feed.size());
        // app photos 1 and 2 together, photo 3 alone (Upload's slots)
        assertEquals("third", feed.get(0).getText1());
        // An image-2 id of 0 marks the "third" post as having one photo.
        assertEquals(0, feed.get(0).getImgid2());
        assertEquals(60, feed.get(0).getImg1width());
        assertEquals(70, feed.get(0).getImg1height());
        assertEquals("first", feed.get(1).getText1());
        assertEquals("second", feed.get(1).getText2());
        assertEquals(40, feed.get(1).getImg1width());
        assertEquals(50, feed.get(1).getImg2width());
        assertEquals(50, feed.get(1).getImg2height());
    }

    @Test
    public void aFailedUploadSaysSoAndKeepsTheFormAndCaptionsKeepTheirAccents() throws Exception {
        int lea = user("Lea");
        CreatePost screen = start(CreatePost.class, lea, intent(CreatePost.class));
        pick(screen, R.id.pic1, photo(40, 30, Color.RED));
        ((EditText) screen.findViewById(R.id.text1)).setText("Crème brûlée"); // sent as UTF-8 on any host
        // Counting toasts beforehand lets the wait end on any new toast, not on an older one with
        // the same text.
        int toasts = ShadowToast.shownToastCount();
        // While the upload endpoint gives no answer, the screen toasts an error and stays open
        // with its photo and caption, so a second click can upload without refilling the form.
        unanswered("/android/AlluploadImage/uploadImgCheck", () -> {
            screen.findViewById(R.id.uploadBtn).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        });
        assertEquals("Something went wrong!!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.uploadBtn).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("Crème brûlée", items(feed(start(Home.class, lea, intent(Home.class)), 1)).get(0).getText1());
    }

    @Test
    public void hashtagShowsTaggedPostsFriendsOnlyPostsToFriendsAndItsRowsOpenProfiles() throws Exception {
        // A nanoTime tag keeps posts from other tests out of this search.
        String tag = "tag" + System.nanoTime();
        int owner = user("Olga"), friend = user("Fred"), stranger = user("Sid");
        befriend(owner, friend);
        createPost(owner, true, "secret #" + tag);
        upload(owner, "public", "open #" + tag + " for all", null);
        // The tag followed by x is a different tag, so this post must not be counted.
        upload(owner, "public", "other #" + tag + "x", null);

        Intent search = intent(Hashtag.class).putExtra("hashTagStr", tag);
        // The friend sees the friends-only post and the public one: 2. The stranger sees only the
        // public one.
        assertEquals(2, items(feed(start(Hashtag.class, friend, search), 2)).size());
        Hashtag seen = start(Hashtag.class, stranger, search);
        ListView list = feed(seen, 1);
        assertEquals(1, items(list).size());
        assertEquals("open #" + tag + " for all", items(list).get(0).getText1());
        upAndDownShowTheCount(row(list, 0));
        row(list, 0).findViewById(R.id.name).performClick();
        assertEquals(owner, opened(seen, Profile.class).getIntExtra("profileid", 0));
        // seen before: opened again, it asks the server afresh
        upload(owner, "public", "later #" + tag, null);
        assertEquals(2, items(feed(start(Hashtag.class, stranger, search), 2)).size());
    }

    @Test
    public void popularListsPublicPostsMostUpsFirst() throws Exception {
        int owner = user("Pia"), a = user("Al"), b = user("Bo");
        upload(owner, "public", "pop none", null);
        upload(owner, "public", "pop two", null);
        upload(owner, "public", "pop one", null);
        upload(owner, "friends", "pop hidden", null);
        Home home = start(Home.class, owner, intent(Home.class));
        for (FeedItem item : items(feed(home, 4))) {
            // Target ups per post: "pop two" 2, "pop one" 1, the friends-only "pop hidden" 3, "pop
            // none" 0. The inner loop hands them out to a, b and owner in turn, so "pop two" is
            // upped by a and b.
            int ups = "pop two".equals(item.getText1()) ? 2 : "pop one".equals(item.getText1()) ? 1
                    : "pop hidden".equals(item.getText1()) ? 3 : 0;
            for (int uid : new int[] {a, b, owner}) {
                if (ups-- > 0) {
                    http(APP + "/android/allupscount/ups?userid=" + uid + "&imgtxtid=" + item.getImgid1());
                }
            }
        }
        List<String> order = new ArrayList<>();
        for (FeedItem item : items(feed(start(AllPopularNew.class, a, intent(AllPopularNew.class)), 3))) {
            // "pop hidden" has the most ups yet must not appear, since only public posts are
            // expected here.
            if (item.getText1().startsWith("pop ")) {
                order.add(item.getText1() + "=" + item.getTotal_ups1());
            }
        }
        // The order must follow the up count, highest first.
        assertEquals("[pop two=2, pop one=1, pop none=0]", order.toString());
    }

    @Test
    public void rowUpsShowWhoUppedNotifyTheOwnerAndShareOpensProfilesAndTags() throws Exception {
        int owner = user("Uma"), viewer = user("Vic");
        befriend(owner, viewer);
        upload(owner, "public", "alone", null);
        upload(owner, "public", "left", "right #sunny");
        Home home = start(Home.class, viewer, intent(Home.class));
        ListView list = feed(home, 2);
        // Row 0 is the newest post, "left"/"right" with #sunny in the second caption; row 1 is the
        // one-photo "alone" post.
        View row = row(list, 0);

        row.findViewById(R.id.img1updown).performClick();
        assertEquals(R.drawable.ic_up, icon(row, R.id.img1updown));
        assertEquals("1", text(row, R.id.total_up1));
        assertEquals("[Vic Feeder]", whoUpped(row).toString());
        // Vic's up must produce an Ups notice for the owner.
        assertTrue(notices(owner).contains("Ups"));
        row.findViewById(R.id.img1updown).performClick();
        assertEquals(R.drawable.ic_notup, icon(row, R.id.img1updown));
        assertEquals("[]", whoUpped(row).toString());
        upAndDownShowTheCount(row(list, 1));

        row.findViewById(R.id.name).performClick();
        assertEquals(owner, opened(home, Profile.class).getIntExtra("profileid", 0));
        // #sunny is a clickable span in the second caption; its click opens Hashtag with the tag
        // and without the #.
        clickSpan((TextView) row.findViewById(R.id.text2));
        assertEquals("sunny", opened(home, Hashtag.class).getStringExtra("hashTagStr"));

        row.findViewById(R.id.shareBtn).performClick();
        // Share asks for confirmation first; only the positive button shares.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Post shared".equals(ShadowToast.getTextOfLatestToast()));
        Home again = start(Home.class, viewer, intent(Home.class));
        // The shared copy becomes the viewer's newest post, marked "yes" as shared, with the
        // original owner's name in sharetext2 linking to their profile.
        FeedItem shared = items(feed(again, 2)).get(0);
        assertEquals(viewer, shared.getUserid());
        assertEquals("yes", shared.getIsSharedPost());
        View sharedRow = row(list(again, R.id.list), 0);
        assertEquals("Uma Feeder", text(sharedRow, R.id.sharetext2));
        sharedRow.findViewById(R.id.sharetext2).performClick();
        assertEquals(owner, opened(again, Profile.class).getIntExtra("profileid", 0));
    }

    /** A user without a last name and a caption of a tag and two links: Home and Hashtag rows show all of them. */
    @Test
    public void rowsShowAOneWordNameAndEveryTagAndLinkOfTheCaption() throws Exception {
        String tag = "tag" + System.nanoTime();
        // The last name is empty, so the display name relies on the first name alone.
        int solo = signUp("solo", "", "solo" + System.nanoTime() + "@feed.example", "secret123");
        upload(solo, "public", "#" + tag + " at www.one.com and www.two.com", null);
        Home home = start(Home.class, solo, intent(Home.class));
        Hashtag hashtag = start(Hashtag.class, solo, intent(Hashtag.class).putExtra("hashTagStr", tag));
        for (View row : new View[] {row(feed(home, 1), 0), row(feed(hashtag, 1), 0)}) {
            // The expected name is the capitalised first name followed by a space, where the empty
            // last name would go.
            assertEquals("Solo ", text(row, R.id.name));
            Spanned text = (Spanned) ((TextView) row.findViewById(R.id.text1)).getText();
            // One span for the tag and one for each of the two links: 3.
            assertEquals(3, text.getSpans(0, text.length(), ClickableSpan.class).length);
        }
    }

    /** A post of only a second photo: the one-photo row shows its photo and count, and ups update that count. */
    @Test
    public void aPostOfOnlyASecondPhotoShowsAndUpdatesItsCount() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is set through a separate adapter instance before the adapter under test is
        // made.
        new FeedListAdapter().setContext(a);
        FeedItem item = new FeedItem(1, 0, 5, 6, 0, 0, "sol", "feeder", "sol feeder", "", APP + "/x.png", "",
                "false", "no", 0, "", "no", 0, "", 0, 0, 40, 30, " ", "second only");
        // The row is drawn with a null convertView and null parent, as on a first draw.
        View row = new FeedListAdapter(a, Collections.singletonList(item), 2).getView(0, null, null);
        upAndDownShowTheCount(row);
        row.findViewById(R.id.feedImage1).performClick();
        // After the up and down on the row, upping from ViewImagePost must set the count of that
        // already drawn row to 1.
        Robolectric.buildActivity(ViewImagePost.class, next(a)).setup().get().findViewById(R.id.upDown).performClick();
        assertEquals("1", text(row, R.id.total_up1));
    }

    @Test
    public void viewImagePostFromARowUpsAndUpdatesTheRowAndFromANoticeOpensComments() throws Exception {
        int owner = user("Ida"), viewer = user("Max");
        befriend(owner, viewer);
        upload(owner, "public", "big picture", null);
        Home home = start(Home.class, viewer, intent(Home.class));
        View row = row(feed(home, 1), 0);
        row.findViewById(R.id.feedImage1).performClick();
        Intent view = opened(home, ViewImagePost.class);
        // The first image of a row opens as the LEFT image.
        assertEquals("LEFT", view.getStringExtra("imgpos"));

        ViewImagePost screen = Robolectric.buildActivity(ViewImagePost.class, view).setup().get();
        assertEquals("Ida Feeder", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        screen.findViewById(R.id.upDown).performClick();
        // Upping on ViewImagePost updates the icon and count of the Home row behind it.
        assertEquals(R.drawable.ic_up, icon(row, R.id.img1updown));
        assertEquals("1", text(row, R.id.total_up1));
        waitUntil(() -> notices(owner).contains("Ups"));
        // A fresh Home screen shows the up was stored on the server, not only drawn.
        FeedItem reloaded = items(feed(start(Home.class, viewer, intent(Home.class)), 1)).get(0);
        assertEquals("true", reloaded.getImg1up());
        assertEquals(1, reloaded.getTotal_ups1());

        screen.findViewById(R.id.commentsBtn).performClick();
        Intent comments = opened(screen, ViewComments.class);
        assertEquals(reloaded.getImgid1(), comments.getIntExtra("imageID", 0));
        assertEquals(owner, comments.getIntExtra("userid", 0));
        assertEquals(viewer, comments.getIntExtra("sess_uid", 0));

        // An intent shaped like one from a notice: image id, path, a "From" name and the owner,
        // with no imgpos.
        Intent notice = intent(ViewImagePost.class).putExtra("imageID", 77).putExtra("imagPath", APP + "/x.png")
                .putExtra("name", "From Max Feeder").putExtra("userid", owner);
        ViewImagePost fromNotice = start(ViewImagePost.class, owner, notice);
        assertEquals("From Max Feeder", ((TextView) fromNotice.findViewById(R.id.name)).getText().toString());
        // Opened from a notice, the up button is GONE, and the comments intent carries the
        // signed-in owner as sess_uid.
        assertEquals(View.GONE, fromNotice.findViewById(R.id.upDown).getVisibility());
        fromNotice.findViewById(R.id.commentsBtn).performClick();
        comments = opened(fromNotice, ViewComments.class);
        assertEquals(77, comments.getIntExtra("imageID", 0));
        assertEquals(owner, comments.getIntExtra("sess_uid", 0));
    }

    @Test
    public void commentsTagAFriendNotifyAndOwnOnesCanBeDeleted() throws Exception {
        int owner = user("Nora"), me = user("Cal"), pal = user("Zelda");
        befriend(me, pal);
        upload(owner, "public", "comment on me", null);
        int image = items(feed(start(Home.class, owner, intent(Home.class)), 1)).get(0).getImgid1();
        // The owner's comment is posted straight to the server, so the screen starts with one
        // comment.
        http(APP + "/android/Commentcontroller/insertcomment", "imgtxtid", "" + image, "postuserid", "" + owner,
                "uid", "" + owner, "commentmsg", "thanks");
        Intent open = intent(ViewComments.class).putExtra("imageID", image).putExtra("userid", owner)
                .putExtra("sess_uid", me);
        ViewComments screen = start(ViewComments.class, me, open);
        ListView comments = list(screen, R.id.commentList);
        waitUntil(() -> comments.getAdapter().getCount() == 1);

        screen.findViewById(R.id.send).performClick();
        assertEquals("Its a blank comment!!", ShadowToast.getTextOfLatestToast());

        EditText box = (EditText) screen.findViewById(R.id.commentText);
        // Typing @Zel lists matching friends of the commenter; picking Zelda replaces the @ word
        // with her name and a space, and puts the cursor at the end.
        box.setText("Great shot @Zel");
        ListView names = list(screen, R.id.nameList);
        waitUntil(() -> names.getAdapter().getCount() == 1);
        assertEquals("Zelda Feeder", text(row(names, 0), R.id.name));
        names.performItemClick(null, 0, 0);
        assertEquals("Great shot Zelda Feeder ", box.getText().toString());
        assertEquals(box.length(), box.getSelectionStart());
        screen.findViewById(R.id.send).performClick();
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        View mine = row(comments, 1);
        assertEquals("Great shot Zelda Feeder", text(mine, R.id.comment).trim());
        // The tagged name becomes a clickable span that opens Zelda's profile.
        clickSpan((TextView) mine.findViewById(R.id.comment));
        assertEquals(pal, opened(screen, Profile.class).getIntExtra("profileid", 0));
        assertTrue(notices(pal).contains("Tagged"));
        assertTrue(notices(owner).contains("Comments"));

        // Only the signed-in user's own comments show a delete button; the owner's "thanks" does
        // not.
        assertEquals(View.GONE, row(comments, 0).findViewById(R.id.deleteBtn).getVisibility());
        mine.findViewById(R.id.deleteBtn).performClick();
        // Deleting finishes the screen and relaunches ViewComments, which the test builds from the
        // started intent.
        waitUntil(screen::isFinishing);
        ViewComments after = Robolectric.buildActivity(ViewComments.class, opened(screen, ViewComments.class))
                .setup().get();
        ListView left = list(after, R.id.commentList);
        waitUntil(() -> left.getAdapter().getCount() == 1);
        assertEquals("thanks", text(row(left, 0), R.id.comment));
        assertFalse(http(APP + "/android/Commentcontroller?imgtxtid=" + image).contains("Great shot"));
    }

    @Test
    public void aCommentKeepsItsCursorAndAccentsAndIsJustNowWhenPostedLater() throws Exception {
        int owner = user("Rita");
        upload(owner, "public", "tea time", null);
        int image = items(feed(start(Home.class, owner, intent(Home.class)), 1)).get(0).getImgid1();
        ViewComments screen = start(ViewComments.class, owner, intent(ViewComments.class).putExtra("imageID", image)
                .putExtra("userid", owner).putExtra("sess_uid", owner));
        EditText box = (EditText) screen.findViewById(R.id.commentText);
        box.setText("Nice café"); // sent as UTF-8 whatever the host's default charset
        // The cursor is placed after "Nice", and "!" is typed there; the cursor must end up after
        // the inserted character.
        box.setSelection(4);
        box.getText().insert(4, "!"); // typed in the middle: the cursor stays after it
        assertEquals(5, box.getSelectionStart());
        // Waiting over a second makes the send time differ from the time the screen opened; the
        // new row must still read "Just Now".
        Thread.sleep(1100); // the screen has been open a while
        screen.findViewById(R.id.send).performClick();
        ListView comments = list(screen, R.id.commentList);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals("Nice! café", text(row(comments, 0), R.id.comment).trim());
        assertEquals("Just Now", text(row(comments, 0), R.id.timeStr));
    }
}
