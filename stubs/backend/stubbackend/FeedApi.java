/*
 * Stub backend: the paths of one area of the app (see StubBackend).
 * Feeds: uploads, home/popular/hashtag feeds, ups, shares, photo comments and the friend tag search.
 */
package stubbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class FeedApi {

    /** A comment on one image. */
    static class Comment {
        int id, image, userid;
        String msg;
        Date time = new Date();
    }

    static final List<Comment> comments = new ArrayList<>();

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/android/AlluploadImage/uploadImgCheck", FeedApi::upload);
        routes.put("/android/Homepostcontroller", c -> feed(c, "homefeed", true));
        routes.put("/android/Popularcontroller", c -> feed(c, "popularfeed", false));
        routes.put("/android/Hashtagcontro", FeedApi::hashtag);
        routes.put("/android/allupscount/ups", c -> up(c, true));
        routes.put("/android/allupscount/downs", c -> up(c, false));
        routes.put("/android/Upscontroller/whouped", c -> {
            JSONArray list = new JSONArray();
            Store.Image image = Store.images.get(c.num("imgtxtid"));
            for (int uid : image == null ? new ArrayList<Integer>() : image.ups) {
                Store.User u = Store.user(uid);
                list.put(new JSONObject().put("firstname", u.firstname).put("lastname", u.lastname).put("userid", uid));
            }
            return new JSONObject().put("likefeed", list);
        });
        routes.put("/android/Sharecontroller/sharepost", c -> {
            Store.Post post = null;
            for (Store.Post p : Store.posts) {
                post = p.id == c.num("postid") ? p : post;
            }
            if (post == null) {
                return "Post not found";
            }
            Store.Post copy = share(c.num("uid"), post.images);
            copy.isSharedPost = "yes";
            copy.sharePostid = post.owner;
            copy.sharePostName = Store.user(post.owner).name();
            return "Post shared";
        });
        routes.put("/android/Sharecontroller/share", c -> {
            Store.Image image = Store.images.get(c.num("imgtxtid"));
            if (image == null) {
                return "Image not found";
            }
            List<Store.Image> one = new ArrayList<>();
            one.add(image);
            Store.Post copy = share(c.num("uid"), one);
            copy.isSharedImg = "yes";
            copy.shareImgid = image.owner;
            copy.shareImgName = Store.user(image.owner).name();
            return "Image shared";
        });
        routes.put("/android/Commentcontroller", c -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+7:56"));
            JSONArray list = new JSONArray();
            for (Comment m : comments) {
                if (m.image == c.num("imgtxtid")) {
                    Store.User u = Store.user(m.userid);
                    list.put(new JSONObject().put("userid", m.userid).put("commentid", m.id)
                            .put("firstname", u.firstname).put("lastname", u.lastname).put("msg", m.msg)
                            .put("created_date_time", format.format(m.time)));
                }
            }
            return new JSONObject().put("commentdata", list);
        });
        routes.put("/android/Commentcontroller/insertcomment", c -> {
            Comment m = new Comment();
            m.id = Store.newId();
            m.image = c.num("imgtxtid");
            m.userid = c.num("uid");
            m.msg = c.str("commentmsg");
            comments.add(m);
            Store.Image image = Store.images.get(m.image);
            Store.notify(image != null ? image.owner : c.num("postuserid"), m.userid, m.image, "Comments");
            Matcher tag = Pattern.compile("loadProfile\\?uid=(\\d+)").matcher(m.msg);
            while (tag.find()) {
                Store.notify(Integer.parseInt(tag.group(1)), m.userid, m.image, "Tagged");
            }
            return "yes";
        });
        routes.put("/android/Commentcontroller/delcomment", c -> {
            for (Comment m : comments) {
                if (m.id == c.num("commentid") && m.userid == c.num("userid")) {
                    comments.remove(m);
                    return "Deleted";
                }
            }
            return "Not your comment";
        });
        routes.put("/android/Frndcontroller/searchFrndTag", c -> {
            JSONArray list = new JSONArray();
            String name = c.str("name").toLowerCase();
            for (Store.User u : Store.users.values()) {
                if (Store.areFriends(c.num("myid"), u.id) && u.name().toLowerCase().contains(name)) {
                    list.put(new JSONObject().put("userid", u.id).put("firstname", u.firstname)
                            .put("lastname", u.lastname));
                }
            }
            return new JSONObject().put("tagNameData", list);
        });
    }

    /** Slots pic2 and pic3 make one post, in that order, pic1 another; each slot keeps its own caption. */
    private static Object upload(StubBackend.Call c) {
        String[][] slots = {{"pic2", "caption2"}, {"pic3", "caption3"}, {"pic1", "caption"}};
        Store.Post post = null;
        for (int i = 0; i < slots.length; i++) {
            byte[] bytes = c.files.get(slots[i][0]);
            if (bytes == null) {
                continue;
            }
            if (post == null || i == 2) {
                post = new Store.Post();
                post.id = Store.newId();
                post.owner = c.num("myid");
                post.privacy = c.str("sharewith");
                Store.posts.add(post);
            }
            Store.Image image = new Store.Image();
            image.id = Store.newId();
            image.owner = post.owner;
            image.post = post;
            image.path = Store.saveFile(bytes);
            int[] size = Store.size(image.path);
            image.width = size[0];
            image.height = size[1];
            image.text = c.str(slots[i][1]);
            post.images.add(image);
            Store.images.put(image.id, image);
        }
        return post == null ? "No image" : "Uploaded";
    }

    /** A new public post of the sharer holding copies of the given images. */
    private static Store.Post share(int uid, List<Store.Image> images) {
        Store.Post post = new Store.Post();
        post.id = Store.newId();
        post.owner = uid;
        for (Store.Image from : images) {
            Store.Image image = new Store.Image();
            image.id = Store.newId();
            image.owner = uid;
            image.post = post;
            image.path = from.path;
            image.width = from.width;
            image.height = from.height;
            image.text = from.text;
            post.images.add(image);
            Store.images.put(image.id, image);
        }
        Store.posts.add(post);
        return post;
    }

    /** Home: own, friends' and followed users' posts, newest first, five from start. Popular: public, most ups first. */
    private static Object feed(StubBackend.Call c, String key, boolean home) throws Exception {
        int me = c.num("userid");
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : Store.posts) {
            boolean mine = p.owner == me || Store.areFriends(p.owner, me) || Store.follows.contains(me + ":" + p.owner);
            if (visible(p, me) && (home ? mine : !p.privacy.equalsIgnoreCase("friends"))) {
                list.add(p);
            }
        }
        list.sort((a, b) -> home || ups(a) == ups(b) ? b.id - a.id : ups(b) - ups(a));
        JSONArray feed = new JSONArray();
        for (int i = c.num("start"); i < list.size() && (!home || i < c.num("start") + 5); i++) {
            feed.put(item(list.get(i), me));
        }
        return new JSONObject().put(key, feed);
    }

    private static int ups(Store.Post post) {
        int n = 0;
        for (Store.Image image : post.images) {
            n += image.ups.size();
        }
        return n;
    }

    /** One entry per visible image whose caption holds #tag. */
    private static Object hashtag(StubBackend.Call c) throws Exception {
        int me = c.num("userid");
        Pattern tag = Pattern.compile("#" + Pattern.quote(c.str("hashtag")) + "(?!\\w)", Pattern.CASE_INSENSITIVE);
        JSONArray feed = new JSONArray();
        for (int i = Store.posts.size() - 1; i >= 0; i--) {
            Store.Post p = Store.posts.get(i);
            for (Store.Image image : p.images) {
                if (visible(p, me) && tag.matcher(image.text).find()) {
                    JSONObject one = shareKeys(new JSONObject(), p);
                    Store.User u = Store.user(p.owner);
                    feed.put(one.put("userid", p.owner).put("postid", p.id).put("imgtxtid", image.id)
                            .put("total_ups", image.ups.size()).put("img1up", "" + image.ups.contains(me))
                            .put("image", image.path.substring(1)).put("img1width", image.width)
                            .put("img1height", image.height).put("text", image.text)
                            .put("firstname", u.firstname).put("lastname", u.lastname));
                }
            }
        }
        return new JSONObject().put("hashfeed", feed);
    }

    private static Object up(StubBackend.Call c, boolean up) {
        Store.Image image = Store.images.get(c.num("imgtxtid"));
        if (image == null) {
            return "Image not found";
        }
        int me = c.num("userid");
        if (up && image.ups.add(me)) {
            Store.notify(image.owner, me, image.id, "Ups");
        } else if (!up) {
            image.ups.remove(me);
        }
        return "" + image.ups.size();
    }

    /** Privacy ("friends" posts: owner and his friends only) and blocks either way. */
    static boolean visible(Store.Post post, int viewer) {
        if (Store.blocked(post.owner, viewer)) {
            return false;
        }
        return !post.privacy.equalsIgnoreCase("friends") || post.owner == viewer || Store.areFriends(post.owner, viewer);
    }

    /** One feed item (homefeed, profilefeed, popularfeed) as the viewer sees it. */
    static JSONObject item(Store.Post post, int viewer) {
        try {
            Store.User u = Store.user(post.owner);
            JSONObject item = shareKeys(new JSONObject(), post).put("userid", post.owner).put("postid", post.id)
                    .put("firstname", u.firstname).put("lastname", u.lastname);
            for (int n = 1; n <= 2; n++) {
                Store.Image image = post.images.size() >= n ? post.images.get(n - 1) : null;
                item.put("imgtxtid" + n, image == null ? 0 : image.id)
                        .put("total_ups" + n, image == null ? 0 : image.ups.size())
                        .put("img" + n + "up", image == null ? "" : "" + image.ups.contains(viewer))
                        .put("imagepath" + n, image == null ? "" : image.path.substring(1))
                        .put("img" + n + "width", image == null ? 0 : image.width)
                        .put("img" + n + "height", image == null ? 0 : image.height)
                        .put("text" + n, image == null ? "" : image.text.isEmpty() ? " " : image.text);
            }
            return item;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject shareKeys(JSONObject item, Store.Post post) throws org.json.JSONException {
        return item.put("isSharedPost", post.isSharedPost).put("sharePostid", post.sharePostid)
                .put("sharePostName", post.sharePostName).put("isSharedImg", post.isSharedImg)
                .put("shareImgid", post.shareImgid).put("shareImgName", post.shareImgName);
    }
}
