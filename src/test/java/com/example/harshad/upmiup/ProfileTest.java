/*
 * Robolectric tests that drive the profile, gallery, friend, search, edit-profile, setting and
 * block-list screens against the server at APP, then check the result both on screen and through
 * the server's own JSON endpoints. Each test seeds fresh users and data over HTTP, signs one user
 * in, starts a screen with its extras, and waits for the asynchronous load before acting.
 * Navigation is checked by taking the next started intent and comparing its target class and
 * extras. Users get unique emails and letter-only surnames, so one test's data never turns up in
 * another test's search or lists.
 */
package com.example.harshad.upmiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.harshad.upmiup.adapter.ProfileListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestSupport {

    /**
     * Base URL for every request the helpers and tests build; paths under /android and /ios are
     * appended to it.
     */
    static final String APP = "http://www.photoshare.example";

    /** A user with a surname of letters no other test uses (search matches names). */
    static int user(String first) throws Exception {
        // The email is made unique with nanoTime, so repeated runs can sign up again. The password
        // is fixed, and the returned int is the new user's id used in every later request.
        return signUp(first, surname(), first + System.nanoTime() + "@profile.example", "secret123");
    }

    static String surname() {
        // Builds the "Zq" prefix plus one letter per digit of nanoTime from index 6 on, mapping
        // '0'..'9' to 'a'..'j'. For example, digits "305" give "Zqdaf". The result has no digits
        // and is very unlikely to match any other user's surname.
        StringBuilder s = new StringBuilder("Zq");
        for (char d : Long.toString(System.nanoTime()).substring(6).toCharArray()) {
            s.append((char) ('a' + d - '0'));
        }
        return s.toString();
    }

    /**
     * Reads the profile as the user sees it themselves and joins first and last name with one
     * space. An empty last name therefore leaves a trailing space. Tests use this as the expected
     * display name.
     */
    static String name(int uid) throws Exception {
        JSONObject p = new JSONObject(http(APP + "/android/Profilecontroller?profileid=" + uid + "&myid=" + uid));
        return p.getString("firstname") + " " + p.getString("lastname");
    }

    static JSONArray list(String path, String key) throws Exception {
        // GETs the path and returns the array under key. A missing key throws a JSONException and
        // fails the test.
        return new JSONObject(http(APP + path)).getJSONArray(key);
    }

    /**
     * Linear scan that returns true at the first entry whose key holds uid, and false for an empty
     * array. Friend and request lists store the other user's id under "frienid", and block lists
     * store it under "userid".
     */
    static boolean holds(JSONArray people, String key, int uid) throws Exception {
        for (int i = 0; i < people.length(); i++) {
            if (people.getJSONObject(i).getInt(key) == uid) {
                return true;
            }
        }
        return false;
    }

    /** The profile as the signed-in user sees it, once its header and the given number of posts are shown. */
    static Profile profile(int profileid, int posts) {
        Profile p = start(Profile.class, intent(Profile.class).putExtra("profileid", profileid));
        ListView list = (ListView) p.findViewById(R.id.postList);
        // Row 0 of postList is the profile header, so a count of at least 1 + posts means the
        // header and the expected posts have all arrived. With posts = 0, only the header is
        // waited for.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() >= 1 + posts);
        return p;
    }

    static View header(Profile p) {
        // The header is the list's first row, not a separate view.
        return row((ListView) p.findViewById(R.id.postList), 0);
    }

    static int drawable(View v) {
        // Gives the resource id that the background drawable was created from. Comparing it with
        // R.drawable values shows which state button1 is in: add_friend, request_sent, unfriend,
        // settings, follow or unfollow.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void assertOpened(Class<?> screen, Intent intent) {
        // Checks only the target activity class of the intent; tests check its extras separately.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void profileShowsHeaderPostsAndSendsAFriendRequest() throws Exception {
        int ann = user("Ann"), bob = user("Bob");
        // One public post, so profile(bob, 1) waits for a post row below the header.
        upload(bob, "public", "Sunset at the beach", null);
        signIn(ann, "ann@profile.example");
        Profile p = profile(bob, 1);
        View header = header(p);
        assertEquals(name(bob), text(header, R.id.nameTextView));
        // The header puts "Lives in " before the stored location. Users signed up here show Pune,
        // as the edit-profile test also expects.
        assertEquals("Lives in Pune", text(header, R.id.currentAddress));
        assertEquals("Sunset at the beach", text(row((ListView) p.findViewById(R.id.postList), 1), R.id.text1));
        header.findViewById(R.id.gallarybtn).performClick();
        Intent gallery = next(p);
        assertOpened(Gallery.class, gallery);
        assertEquals(bob, gallery.getIntExtra("profileid", 0));
        // The chat intent carries the viewer's id as an int extra but the friend's id as a String
        // extra, so both types are asserted.
        header.findViewById(R.id.msgbtn).performClick();
        Intent chat = next(p);
        assertOpened(ChatActivity.class, chat);
        assertEquals(ann, chat.getIntExtra("myid", 0));
        assertEquals("" + bob, chat.getStringExtra("frnid"));
        assertEquals(name(bob), chat.getStringExtra("chattingToName"));
        p.button2.performClick();
        Intent friends = next(p);
        assertOpened(Friend.class, friends);
        assertEquals(bob, friends.getIntExtra("profileid", 0));

        // Before any request, a stranger's profile offers add_friend.
        assertEquals(R.drawable.add_friend, drawable(p.button1));
        p.button1.performClick();
        waitUntil(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(holds(list("/android/Frndcontroller/getAllFrndRequest?myid=" + bob, "frnddata"), "frienid", ann));
        // A newly started profile shows request_sent, so the button state is read back from the
        // server and not just kept in the old view.
        assertEquals(R.drawable.request_sent, drawable(profile(bob, 1).button1));
    }

    @Test
    public void aOneWordNameWithoutAnAddressShowsItsHeaderAndPosts() throws Exception {
        // An empty surname gives a one-word name.
        int solo = signUp("solo", "", "solo" + System.nanoTime() + "@profile.example", "secret123");
        // Clears the location through the edit form post. The field name is spelled as the server
        // expects it.
        http(APP + "/android/Profilecontroller/editProfile", "myid", "" + solo, "curruent_location", "");
        upload(solo, "public", "Alone", null);
        signIn(solo, "solo@profile.example");
        Profile p = profile(solo, 1);
        View header = header(p);
        // Shows the name capitalized, with the trailing space left by the empty last name; the
        // post rows show the same string.
        assertEquals("Solo ", text(header, R.id.nameTextView));
        // With no location the address line is made INVISIBLE, so it still keeps its space in the
        // header layout.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.currentAddress).getVisibility());
        assertEquals("Solo ", text(row((ListView) p.findViewById(R.id.postList), 1), R.id.name));
    }

    /** A row's request (up, ups list, share, block) that cannot reach the server is told, not a crash of its worker. */
    @Test
    public void aRowRequestThatCannotReachTheServerIsTold() throws Exception {
        // The context is set on one adapter instance, and the toast below comes from another one.
        // The test relies on that context being shared between instances.
        new ProfileListAdapter().setContext(Robolectric.buildActivity(Activity.class).setup().get());
        String[] answer = {null};
        // Port 1 on localhost refuses the connection. The one-element array lets the lambda hand
        // the result back, and join() makes it visible before the assert.
        Thread worker = new Thread(() -> answer[0] = new ProfileListAdapter().GET("http://127.0.0.1:1/"));
        worker.start();
        worker.join();
        // A failed request returns the empty string instead of throwing on the worker thread.
        assertEquals("", answer[0]);
        // The toast is posted to the main looper, so it is polled for instead of checked right
        // after join().
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Something went wrong!!"));
    }

    @Test
    public void ownProfileOpensSettingAndAFriendsProfileUnfriends() throws Exception {
        int cal = user("Cal"), dee = user("Dee");
        befriend(dee, cal);
        signIn(cal, "cal@profile.example");
        Profile own = profile(cal, 0);
        // On one's own profile, button1 is the settings button and opens Setting.
        assertEquals(R.drawable.settings, drawable(own.button1));
        // befriend made Dee Cal's only friend, so the count reads 1.
        assertEquals("1", text(header(own), R.id.textviewfriendscount));
        own.button1.performClick();
        assertOpened(Setting.class, next(own));

        Profile friend = profile(dee, 0);
        assertEquals(R.drawable.unfriend, drawable(friend.button1));
        // The tap switches the button to add_friend at once and disables it while the unfriend
        // request is pending; both are checked before the toast arrives.
        friend.button1.performClick();
        assertEquals(R.drawable.add_friend, drawable(friend.button1));
        assertFalse(friend.button1.isEnabled());
        waitUntil(() -> "Unfriended".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(holds(list("/android/Frndcontroller/getAllFrnd?myid=" + dee, "frnddata"), "frienid", cal));
        // A newly started profile confirms that the server dropped the friendship.
        assertEquals(R.drawable.add_friend, drawable(profile(dee, 0).button1));
    }

    @Test
    public void blockingFromTheProfileEndsTheFriendshipAndOpensPopular() throws Exception {
        int eli = user("Eli"), fox = user("Fox");
        befriend(fox, eli);
        signIn(eli, "eli@profile.example");
        Profile p = profile(fox, 0);
        // Blocking needs no confirmation. It shows a toast and then leaves the profile for
        // AllPopularNew.
        header(p).findViewById(R.id.blockBtn).performClick();
        waitUntil(() -> "successfully Block".equals(ShadowToast.getTextOfLatestToast()));
        assertOpened(AllPopularNew.class, next(p));
        // Blocking also removes the friendship from the blocked user's side.
        assertFalse(holds(list("/android/Frndcontroller/getAllFrnd?myid=" + fox, "frnddata"), "frienid", eli));
        // Eli's block list now holds Fox, so Eli was recorded as the blocker.
        assertTrue(holds(list("/ios/Blockuser/blocklist?myid=" + eli, "blockdata"), "userid", fox));
    }

    @Test
    public void profilePhotoOpensLargeThenTheDetailedProfile() throws Exception {
        int gil = user("Gil"), hal = user("Hal");
        upload(gil, "public", "Mountain", null);
        // Hal reads Gil's gallery to get the photo's imgtxtid.
        JSONObject photo = list("/android/Gallery?profileid=" + gil + "&myid=" + hal, "galleryfeed").getJSONObject(0);
        // Hal gives the photo one up, so both up totals on the detailed profile are expected to be
        // 1.
        http(APP + "/android/allupscount/ups?userid=" + hal + "&imgtxtid=" + photo.getInt("imgtxtid") + "&imgno=1&postid=0");
        signIn(hal, "hal@profile.example");
        Profile p = profile(gil, 1);
        header(p).findViewById(R.id.profilePhoto).performClick();
        Intent large = next(p);
        assertOpened(OpenRoundprofile.class, large);
        OpenRoundprofile round = start(OpenRoundprofile.class, large);
        assertEquals(name(gil), ((TextView) round.findViewById(R.id.roundName)).getText().toString());
        round.findViewById(R.id.detailedProfileBtn).performClick();
        Intent detailed = next(round);
        assertOpened(DetailedProfile.class, detailed);
        assertEquals(gil, detailed.getIntExtra("profileid", 0));

        DetailedProfile d = start(DetailedProfile.class, detailed);
        ImageView mostUp = (ImageView) d.findViewById(R.id.mostupPhoto);
        // Waiting for the most-upped photo bitmap ensures the detailed data has loaded before the
        // text fields are read.
        waitUntil(() -> mostUp.getDrawable() instanceof BitmapDrawable);
        assertEquals(name(gil), d.name.getText().toString());
        assertEquals("Male", d.gender.getText().toString());
        assertEquals("1", d.alltotalup.getText().toString());
        assertEquals("1", d.mosttotalups.getText().toString());
    }

    @Test
    public void galleryShowsTheVisiblePhotosAndOneOpensItsPost() throws Exception {
        int ida = user("Ida"), jon = user("Jon");
        // One public and one friends-only post. The owner sees both, and a non-friend sees only
        // the public one.
        upload(ida, "public", "Public one", null);
        upload(ida, "friends", "Friends only", null);
        signIn(ida, "ida@profile.example");
        // The name extra is passed through to the post screen opened from the grid.
        Gallery own = start(Gallery.class, intent(Gallery.class).putExtra("profileid", ida).putExtra("name", "Ida Z"));
        GridView ownGrid = (GridView) own.findViewById(R.id.galleryGrid);
        waitUntil(() -> ownGrid.getAdapter().getCount() == 2);

        signIn(jon, "jon@profile.example");
        Gallery g = start(Gallery.class, intent(Gallery.class).putExtra("profileid", ida).putExtra("name", "Ida Z"));
        GridView grid = (GridView) g.findViewById(R.id.galleryGrid);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        // Jon's view of the feed has only the public post, so entry 0 is the photo at grid
        // position 0.
        int image = list("/android/Gallery?profileid=" + ida + "&myid=" + jon, "galleryfeed").getJSONObject(0)
                .getInt("imgtxtid");
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent post = next(g);
        assertOpened(ViewImagePost.class, post);
        assertEquals(image, post.getIntExtra("imageID", 0));
        assertEquals(ida, post.getIntExtra("userid", 0));
        assertEquals("Ida Z", post.getStringExtra("name"));
        // The image path is fetched, and the PNG file signature contains the ASCII text "PNG".
        assertTrue(http(post.getStringExtra("imagPath")).contains("PNG"));
    }

    @Test
    public void friendRequestsAreAcceptedOrRejected() throws Exception {
        int kit = user("Kit"), lou = user("Lou"), max = user("Max");
        // Requests are sent straight to the server: Lou first, then Max. The rows are expected in
        // that order, with Lou at index 0.
        http(APP + "/android/Frndcontroller/sendFrndReq?myid=" + lou + "&frndid=" + kit);
        http(APP + "/android/Frndcontroller/sendFrndReq?myid=" + max + "&frndid=" + kit);
        signIn(kit, "kit@profile.example");
        Friend f = start(Friend.class, intent(Friend.class).putExtra("profileid", kit));
        ListView requests = (ListView) f.findViewById(R.id.frndReqList);
        waitUntil(() -> requests.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, f.findViewById(R.id.frndReqLayout).getVisibility());
        assertEquals(name(lou), text(row(requests, 0), R.id.name));

        // the connection drops: the tap is not taken for an accept, and the row's view serves the next request
        View first = row(requests, 0);
        unanswered("/android/Frndcontroller/acceptFrndReq", () -> {
            first.findViewById(R.id.acceptBtn).performClick();
            waitUntil(() -> "Something went wrong!!".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Even after the failed accept, the screen restarts itself as it does after a success.
        assertOpened(Friend.class, next(f));
        assertTrue(requests.getAdapter().getView(1, first, requests).findViewById(R.id.acceptBtn).isEnabled());

        // Accepting Lou shows a toast and opens a new Friend screen. That screen's friend list,
        // loaded from the server, now has one entry.
        row(requests, 0).findViewById(R.id.acceptBtn).performClick();
        waitUntil(() -> "Accepted".equals(ShadowToast.getTextOfLatestToast()));
        Intent again = next(f);
        assertOpened(Friend.class, again);
        ListView kitFriends = (ListView) start(Friend.class, again).findViewById(R.id.frndList);
        waitUntil(() -> kitFriends.getAdapter().getCount() == 1);
        // Max's request is rejected from the original list, which still shows both rows.
        row(requests, 1).findViewById(R.id.rejectBtn).performClick();
        waitUntil(() -> "Rejected".equals(ShadowToast.getTextOfLatestToast()));

        signIn(lou, "lou@profile.example");
        Friend lous = start(Friend.class, intent(Friend.class).putExtra("profileid", lou));
        ListView louFriends = (ListView) lous.findViewById(R.id.frndList);
        waitUntil(() -> louFriends.getAdapter().getCount() == 1);
        assertEquals(name(kit), text(row(louFriends, 0), R.id.name));
        assertTrue(holds(list("/android/Frndcontroller/getAllFrnd?myid=" + kit, "frnddata"), "frienid", lou));
        assertFalse(holds(list("/android/Frndcontroller/getAllFrnd?myid=" + kit, "frnddata"), "frienid", max));
        // After one accept and one reject, Kit has no pending requests left.
        assertEquals(0, list("/android/Frndcontroller/getAllFrndRequest?myid=" + kit, "frnddata").length());
    }

    @Test
    public void searchFindsUsersAsYouTypeButNotBlockedOnes() throws Exception {
        String family = surname();
        int ned = user("Ned");
        int ora = signUp("Ora", family, "ora" + System.nanoTime() + "@profile.example", "secret123");
        int pat = signUp("Pat", family, "pat" + System.nanoTime() + "@profile.example", "secret123");
        // userid1 is the blocker, as the block-list test confirms. Pat blocked Ned, so Ned's
        // search must leave Pat out.
        http(APP + "/ios/Blockuser?userid1=" + pat + "&userid2=" + ned);
        signIn(ned, "ned@profile.example");
        UserSearch s = start(UserSearch.class, intent(UserSearch.class));
        ListView found = (ListView) s.findViewById(R.id.listView);
        ((EditText) s.findViewById(R.id.searchText)).setText(family);
        // Typing alone starts the search, with no submit button. Only Ora matches, since Pat is
        // filtered out.
        waitUntil(() -> found.getAdapter().getCount() == 1);
        View row = row(found, 0);
        assertEquals("Ora " + family, text(row, R.id.name));
        TextView button = (TextView) row.findViewById(R.id.frnReq);
        assertEquals("Send Friend Request", button.getText().toString());
        // The label changes to "Requested" as soon as it is tapped, before the server replies.
        button.performClick();
        assertEquals("Requested", button.getText().toString());
        waitUntil(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(holds(list("/android/Frndcontroller/getAllFrndRequest?myid=" + ora, "frnddata"), "frienid", ned));
        // Tapping the name, not the button, opens that user's profile.
        row.findViewById(R.id.name).performClick();
        Intent profile = next(s);
        assertOpened(Profile.class, profile);
        assertEquals(ora, profile.getIntExtra("profileid", 0));
    }

    @Test
    public void searchShowsNoReplyToAnOlderQuery() throws Exception {
        String family = surname();
        int ned = user("Ned");
        signUp("Ora", family, "ora" + System.nanoTime() + "@profile.example", "secret123");
        signIn(ned, "ned@profile.example");
        UserSearch s = start(UserSearch.class, intent(UserSearch.class));
        ListView found = (ListView) s.findViewById(R.id.listView);
        EditText box = (EditText) s.findViewById(R.id.searchText);
        box.setText(family);
        Thread.sleep(1000); // Ora's reply waits on the main looper
        box.setText(family + "x"); // matches no one
        // Main-looper tasks are run one at a time for about a second. The list must stay empty
        // after every task, so the late reply to the first query never fills it.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(0, found.getAdapter().getCount());
            Thread.sleep(10);
        }
    }

    @Test
    public void searchRowButtonsUnfriendAndFollow() throws Exception {
        String family = surname();
        int quy = user("Quy");
        int ray = signUp("Ray", family, "ray" + System.nanoTime() + "@profile.example", "secret123");
        int sue = signUp("Sue", family, "sue" + System.nanoTime() + "@profile.example", "secret123");
        // Ray becomes Quy's friend, so his row offers Unfriend.
        befriend(quy, ray);
        // Sue stops taking friend requests, so her row offers Follow instead.
        http(APP + "/android/Settings/privacy?disfrndreq=1&myid=" + sue);
        signIn(quy, "quy@profile.example");
        UserSearch s = start(UserSearch.class, intent(UserSearch.class));
        ListView found = (ListView) s.findViewById(R.id.listView);
        ((EditText) s.findViewById(R.id.searchText)).setText(family.toLowerCase());
        waitUntil(() -> found.getAdapter().getCount() == 2);
        TextView unfriend = (TextView) row(found, 0).findViewById(R.id.frnReq);
        TextView follow = (TextView) row(found, 1).findViewById(R.id.frnReq);
        assertEquals("Unfriend", unfriend.getText().toString());
        assertEquals("Follow", follow.getText().toString());
        unfriend.performClick();
        waitUntil(() -> "Unfriended".equals(ShadowToast.getTextOfLatestToast()));
        follow.performClick();
        waitUntil(() -> "Following".equals(ShadowToast.getTextOfLatestToast()));
        // The server's search result confirms the new state per row: isFriend for Ray, following
        // for Sue.
        JSONArray now = list("/android/Frndcontroller/searchUser?myid=" + quy + "&name=" + family, "userFeed");
        assertEquals("no", now.getJSONObject(0).getString("isFriend"));
        assertEquals("yes", now.getJSONObject(1).getString("following"));

        // a second tap does what the button now says, and a row's view serves the next row enabled
        unfriend.performClick();
        assertEquals("Requested", unfriend.getText().toString());
        waitUntil(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        follow.performClick();
        waitUntil(() -> "Unfollowed".equals(ShadowToast.getTextOfLatestToast()));
        now = list("/android/Frndcontroller/searchUser?myid=" + quy + "&name=" + family, "userFeed");
        assertEquals("request", now.getJSONObject(0).getString("isFriend"));
        assertEquals("no", now.getJSONObject(1).getString("following"));
        // Row 0's root view is passed in as convertView for row 1, and its button must come back
        // enabled.
        assertTrue(found.getAdapter().getView(1, unfriend.getRootView(), found).findViewById(R.id.frnReq).isEnabled());
    }

    @Test
    public void editProfileIsPrefilledSavedAndShownOnTheOwnProfile() throws Exception {
        int tom = user("Tom");
        signIn(tom, "tom@profile.example");
        EditProfile e = start(EditProfile.class, intent(EditProfile.class));
        EditText first = (EditText) e.findViewById(R.id.editFname);
        // The form is filled in from the server asynchronously, so the test waits for the first
        // name before reading or editing fields.
        waitUntil(() -> first.getText().toString().equals("Tom"));
        assertEquals("Pune", ((EditText) e.findViewById(R.id.editLocation)).getText().toString());
        ((EditText) e.findViewById(R.id.editTagline)).setText("Loves hiking");
        ((EditText) e.findViewById(R.id.editLocation)).setText("mumbai");
        ((EditText) e.findViewById(R.id.editHobbies)).setText("Chess");
        e.findViewById(R.id.saveProfileBtn).performClick();
        // Saving finishes the editor and opens the user's own profile.
        waitUntil(() -> e.isFinishing());
        Intent own = next(e);
        assertOpened(Profile.class, own);
        assertEquals(tom, own.getIntExtra("profileid", 0));

        Profile p = start(Profile.class, own);
        ListView list = (ListView) p.findViewById(R.id.postList);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        View header = header(p);
        assertEquals("Loves hiking", text(header, R.id.tagLine));
        assertEquals("Lives in Mumbai", text(header, R.id.currentAddress));
        // Hobbies are not shown in the header, so they are checked on the server.
        assertEquals("Chess", new JSONObject(http(APP + "/android/Profilecontroller?profileid=" + tom + "&myid=" + tom))
                .getString("hobbies"));
    }

    @Test
    public void editProfileRefusesAnEmptyFirstName() throws Exception {
        int uli = user("Uli");
        signIn(uli, "uli@profile.example");
        EditProfile e = start(EditProfile.class, intent(EditProfile.class));
        EditText first = (EditText) e.findViewById(R.id.editFname);
        waitUntil(() -> first.getText().toString().equals("Uli"));
        first.setText("");
        e.findViewById(R.id.saveProfileBtn).performClick();
        // The empty first name gets a field error, the save button stays enabled, no screen opens,
        // and the server's first name is unchanged.
        assertNotNull(first.getError());
        assertTrue(e.findViewById(R.id.saveProfileBtn).isEnabled());
        assertNull(next(e));
        assertTrue(name(uli).startsWith("Uli "));
    }

    @Test
    public void settingChangesThePasswordOnlyAfterTheCurrentOneIsVerified() throws Exception {
        String email = "vic" + System.nanoTime() + "@profile.example";
        int vic = signUp("Vic", surname(), email, "secret123");
        signIn(vic, email);
        Setting s = start(Setting.class, intent(Setting.class));
        EditText current = (EditText) s.findViewById(R.id.editText_currpass);
        current.setText("wrongpass");
        s.findViewById(R.id.btn_verifypass).performClick();
        // A wrong current password puts an error on the field and keeps the new-password section
        // GONE.
        waitUntil(() -> "Password Invalid!".equals(String.valueOf(current.getError())));
        assertEquals(View.GONE, s.findViewById(R.id.layout_newpass).getVisibility());

        current.setText("secret123");
        s.findViewById(R.id.btn_verifypass).performClick();
        // Only a verified current password reveals the new-password fields.
        waitUntil(() -> s.findViewById(R.id.layout_newpass).getVisibility() == View.VISIBLE);
        ((EditText) s.findViewById(R.id.editText_newpass)).setText("newsecret9");
        ((EditText) s.findViewById(R.id.editText_cfnnewpass)).setText("newsecret9");
        s.findViewById(R.id.button_passchange).performClick();
        waitUntil(() -> "Success!Password Changed".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in with the new password confirms that the server changed it.
        assertEquals("yes", new JSONObject(http(APP + "/android/Logincontroller/login", "email", email,
                "password", "newsecret9")).getString("success"));
    }

    @Test
    public void settingKeepsThePasswordOffScreenAndChangesItOnlyWithTheCurrentOne() throws Exception {
        String email = "ada" + System.nanoTime() + "@profile.example";
        int ada = signUp("Ada", surname(), email, "secret123");
        signIn(ada, email);
        Setting s = start(Setting.class, intent(Setting.class));
        ((EditText) s.findViewById(R.id.editText_currpass)).setText("secret123");
        s.findViewById(R.id.btn_verifypass).performClick();
        waitUntil(() -> s.findViewById(R.id.layout_newpass).getVisibility() == View.VISIBLE);
        // Verification must not show the password in a toast.
        assertFalse(ShadowToast.showedToast("secret123"));

        // meanwhile the password is changed on another phone
        assertEquals("Password Changed", http(APP + "/android/Settings/changepass", "curr_pass", "secret123",
                "cpass", "elsewhere9", "myid", "" + ada));
        ((EditText) s.findViewById(R.id.editText_newpass)).setText("newsecret9");
        ((EditText) s.findViewById(R.id.editText_cfnnewpass)).setText("newsecret9");
        s.findViewById(R.id.button_passchange).performClick();
        // The screen sends the old current password with the change, so the server refuses it. No
        // screen opens, and the new password cannot log in.
        waitUntil(() -> "Something Went wrong!no".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(s));
        assertEquals("no", new JSONObject(http(APP + "/android/Logincontroller/login", "email", email,
                "password", "newsecret9")).getString("success"));
    }

    @Test
    public void privacyOffMakesTheProfileTakeFollowers() throws Exception {
        int wes = user("Wes"), xan = user("Xan");
        signIn(wes, "wes@profile.example");
        Setting s = start(Setting.class, intent(Setting.class));
        Spinner privacy = (Spinner) s.findViewById(R.id.spinner_privacy);
        // Position 1 of the privacy spinner turns off friend requests.
        privacy.setSelection(1);
        s.findViewById(R.id.btn_privacy).performClick();
        waitUntil(() -> "Success!done".equals(ShadowToast.getTextOfLatestToast()));
        Setting again = start(Setting.class, intent(Setting.class));
        Spinner saved = (Spinner) again.findViewById(R.id.spinner_privacy);
        // A newly opened Setting loads the saved choice back from the server.
        waitUntil(() -> saved.getSelectedItemPosition() == 1);
        // The server now refuses friend requests to Wes with this message.
        assertEquals("This user does not take friend requests",
                http(APP + "/android/Frndcontroller/sendFrndReq?myid=" + xan + "&frndid=" + wes));

        signIn(xan, "xan@profile.example");
        Profile p = profile(wes, 0);
        // With requests off, a stranger's profile offers follow instead of add_friend.
        assertEquals(R.drawable.follow, drawable(p.button1));
        p.button1.performClick();
        waitUntil(() -> "Following".equals(ShadowToast.getTextOfLatestToast()));
        // Each newly started profile reads the follow state back from the server: unfollow after
        // following, follow after unfollowing.
        Profile followed = profile(wes, 0);
        assertEquals(R.drawable.unfollow, drawable(followed.button1));
        followed.button1.performClick();
        waitUntil(() -> "Unfollowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.follow, drawable(profile(wes, 0).button1));
    }

    @Test
    public void blockListShowsBlockedUsersAndATapUnblocks() throws Exception {
        int yas = user("Yas"), zed = user("Zed");
        // Yas blocks Zed.
        http(APP + "/ios/Blockuser?userid1=" + yas + "&userid2=" + zed);
        signIn(yas, "yas@profile.example");
        Setting s = start(Setting.class, intent(Setting.class));
        s.findViewById(R.id.blocklist).performClick();
        Intent blocked = next(s);
        assertOpened(BlockUsers.class, blocked);
        BlockUsers b = start(BlockUsers.class, blocked);
        ListView list = (ListView) b.findViewById(R.id.blockList);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The block list adapter's items are the blocked users' full names as strings.
        assertEquals(name(zed), list.getAdapter().getItem(0));
        // A tap on a row unblocks without asking. The list empties, and the server's block list
        // for Yas is empty too.
        list.performItemClick(row(list, 0), 0, 0);
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list("/ios/Blockuser/blocklist?myid=" + yas, "blockdata").length());
    }
}
