/*
 * Stub backend: the paths of one area of the app (see StubBackend).
 * Profiles, friends and followers, search, blocking, galleries and the settings screen.
 */
package stubbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileApi {

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/android/Profilecontroller", ProfileApi::profile);
        routes.put("/android/Profilecontroller/loadProfilepost", c -> {
            JSONArray feed = new JSONArray();
            List<Store.Post> posts = posts(c.num("profileid"), c.num("myid"));
            for (int i = Math.max(c.num("start"), 0); i < posts.size() && i < c.num("start") + 5; i++) {
                feed.put(FeedApi.item(posts.get(i), c.num("myid")));
            }
            return new JSONObject().put("profilefeed", feed);
        });
        routes.put("/android/Profilecontroller/editProfile", c -> {
            Store.User u = Store.user(c.num("myid"));
            u.firstname = c.params.getOrDefault("firstname", u.firstname).trim();
            u.lastname = c.params.getOrDefault("lastname", u.lastname).trim();
            u.tagLine = c.params.getOrDefault("my_tag_line", u.tagLine).trim();
            u.location = c.params.getOrDefault("curruent_location", u.location).trim();
            u.bdate = c.params.getOrDefault("birthday", u.bdate).trim();
            u.gender = c.params.getOrDefault("gender", u.gender).trim();
            u.hobbies = c.params.getOrDefault("hobbies", u.hobbies).trim();
            u.relationship = c.params.getOrDefault("relationship", u.relationship).trim();
            u.collegename = c.params.getOrDefault("collegename", u.collegename).trim();
            u.profession = c.params.getOrDefault("profession", u.profession).trim();
            return "done";
        });

        routes.put("/android/Frndcontroller/getAllFrnd", c -> people(c.num("myid"), false));
        routes.put("/android/Frndcontroller/getAllFrndRequest", c -> people(c.num("myid"), true));
        routes.put("/android/Frndcontroller/acceptFrndReq", c -> {
            int me = c.num("myid"), from = c.num("frndid");
            if (!Store.requests.remove(from + ":" + me)) {
                return "No such request";
            }
            Store.requests.remove(me + ":" + from);
            Store.befriend(me, from);
            return "Friend request accepted";
        });
        routes.put("/android/Frndcontroller/rejectFrndReq", c -> {
            Store.requests.remove(c.num("frndid") + ":" + c.num("myid"));
            return "Friend request rejected";
        });
        routes.put("/android/Frndcontroller/sendFrndReq", c -> {
            int me = c.num("myid"), to = c.num("frndid");
            Store.User u = Store.user(to);
            if (u == null || me == to || Store.blocked(me, to)) {
                return "Not allowed";
            }
            if (u.follow == 1) {
                return "This user does not take friend requests";
            }
            if (Store.areFriends(me, to)) {
                return "Already friends";
            }
            Store.requests.add(me + ":" + to);
            return "Friend request sent";
        });
        routes.put("/android/Frndcontroller/unFriend", c -> {
            Store.unfriend(c.num("myid"), c.num("frndid"));
            return "Unfriended";
        });
        routes.put("/android/Frndcontroller/followUser", c -> {
            int me = c.num("myid"), to = c.num("frndid");
            Store.User u = Store.user(to);
            if (u == null || me == to || Store.blocked(me, to) || u.follow != 1) {
                return "Not allowed";
            }
            Store.follows.add(me + ":" + to);
            return "Following";
        });
        routes.put("/android/Frndcontroller/unFollowUser", c -> {
            Store.follows.remove(c.num("myid") + ":" + c.num("frndid"));
            return "Unfollowed";
        });
        routes.put("/android/Frndcontroller/searchUser", ProfileApi::search);

        routes.put("/ios/Blockuser", c -> {
            int a = c.num("userid1"), b = c.num("userid2");
            if (Store.user(b) == null || a == b) {
                return "No";
            }
            Store.blocks.add(a + ":" + b);
            Store.unfriend(a, b);
            Store.follows.remove(a + ":" + b);
            Store.follows.remove(b + ":" + a);
            Store.requests.remove(a + ":" + b);
            Store.requests.remove(b + ":" + a);
            return "Yes";
        });
        routes.put("/ios/Blockuser/blocklist", c -> {
            JSONArray list = new JSONArray();
            for (Store.User u : sorted()) {
                if (Store.blocks.contains(c.num("myid") + ":" + u.id)) {
                    list.put(new JSONObject().put("userid", u.id).put("firstname", u.firstname)
                            .put("lastname", u.lastname));
                }
            }
            return new JSONObject().put("blockdata", list);
        });
        routes.put("/ios/Blockuser/unblock", c -> {
            Store.blocks.remove(c.num("userid1") + ":" + c.num("userid2"));
            return "Yes";
        });

        routes.put("/android/Gallery", c -> {
            JSONArray list = new JSONArray();
            for (Store.Post p : posts(c.num("profileid"), c.num("myid"))) {
                for (Store.Image image : p.images) {
                    list.put(new JSONObject().put("imgtxtid", image.id).put("imagepath", image.path));
                }
            }
            return new JSONObject().put("galleryfeed", list);
        });

        routes.put("/android/Settings/privacy", c -> {
            Store.user(c.num("myid")).follow = c.num("disfrndreq") == 1 ? 1 : 0;
            return "done";
        });
        routes.put("/android/Settings/verifypass", c ->
                Store.user(c.num("myid")).password.equals(c.params.getOrDefault("curr_pass", "")) ? "ok" : "no");
        routes.put("/android/Settings/changepass", c -> {
            Store.User u = Store.user(c.num("myid"));
            if (!u.password.equals(c.params.getOrDefault("curr_pass", ""))) {
                return "no";
            }
            u.password = c.params.getOrDefault("cpass", "");
            return "Password Changed";
        });
    }

    private static JSONObject profile(StubBackend.Call c) throws Exception {
        int id = c.num("profileid"), me = c.num("myid");
        Store.User u = Store.user(id);
        int friends = 0, totalUps = 0;
        for (String pair : Store.friends) {
            if (pair.startsWith(id + ":") || pair.endsWith(":" + id)) {
                friends++;
            }
        }
        Store.Image mostUp = null;
        for (Store.Image image : Store.images.values()) {
            if (image.owner == id) {
                totalUps += image.ups.size();
                if (mostUp == null || image.ups.size() > mostUp.ups.size()) {
                    mostUp = image;
                }
            }
        }
        String relation = Store.areFriends(me, id) ? "yes" : Store.requests.contains(me + ":" + id) ? "request" : "no";
        return new JSONObject().put("firstname", u.firstname).put("lastname", u.lastname)
                .put("profile_photo_path", u.photo).put("my_tag_line", u.tagLine).put("curruent_location", u.location)
                .put("isMyProfile", id == me ? "yes" : "no").put("isFrndProfile", relation).put("follow", u.follow)
                .put("following", Store.follows.contains(me + ":" + id) ? "yes" : "no").put("frndcount", friends)
                .put("mostup_photo_ups", mostUp == null ? 0 : mostUp.ups.size())
                .put("mostup_photo_path", mostUp == null ? Store.DEFAULT_PHOTO : mostUp.path).put("total_ups", totalUps)
                .put("birthday", u.bdate).put("gender", u.gender).put("hobbies", u.hobbies)
                .put("relationship", u.relationship).put("collegename", u.collegename).put("profession", u.profession);
    }

    /** The user's posts the viewer may see, newest first. */
    private static List<Store.Post> posts(int owner, int viewer) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : Store.posts) {
            if (p.owner == owner && FeedApi.visible(p, viewer)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    /** The user's friends, or the users who asked him to be theirs. */
    private static JSONObject people(int me, boolean requests) throws Exception {
        JSONArray list = new JSONArray();
        for (Store.User u : sorted()) {
            if (requests ? Store.requests.contains(u.id + ":" + me) : Store.areFriends(me, u.id)) {
                list.put(new JSONObject().put("frienid", u.id).put("firstname", u.firstname)
                        .put("lastname", u.lastname).put("profilepath", u.photo));
            }
        }
        return new JSONObject().put("frnddata", list);
    }

    /** Users whose name holds the typed text, but none who blocked me or whom I blocked. */
    private static JSONObject search(StubBackend.Call c) throws Exception {
        int me = c.num("myid");
        String name = c.str("name").toLowerCase();
        JSONArray list = new JSONArray();
        for (Store.User u : sorted()) {
            if (name.isEmpty() || !u.name().toLowerCase().contains(name) || Store.blocked(me, u.id)) {
                continue;
            }
            String isFriend = u.id == me ? "my" : Store.areFriends(me, u.id) ? "yes"
                    : Store.requests.contains(me + ":" + u.id) ? "request" : "no";
            list.put(new JSONObject().put("userid", u.id).put("firstname", u.firstname).put("lastname", u.lastname)
                    .put("profile_photo_path", u.photo).put("follow", u.follow)
                    .put("following", Store.follows.contains(me + ":" + u.id) ? "yes" : "no").put("isFriend", isFriend));
        }
        return new JSONObject().put("userFeed", list);
    }

    private static List<Store.User> sorted() {
        List<Store.User> list = new ArrayList<>(Store.users.values());
        Collections.sort(list, (a, b) -> a.id - b.id);
        return list;
    }
}
