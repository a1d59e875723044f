/*
 * Stub backend: the paths of one area of the app (see StubBackend).
 * Videos: posting a YouTube video, popular and own lists, details (counting views), comments with ups.
 * Also a stand-in for the two YouTube hosts the app asks (www.googleapis.com's Data API and img.youtube.com's
 * thumbnails), answered from the catalog file youtube-catalog.txt (stubs/data, on the class path).
 */
package stubbackend;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class VideoApi {

    static class Video {
        int id, owner, views;
        String youtubeId, title, desc;
    }

    static class Comment {
        int id, video, user;
        String msg;
        Date created = new Date();
        final Set<Integer> ups = new HashSet<>();
    }

    static final List<Video> videos = new ArrayList<>();
    static final List<Comment> comments = new ArrayList<>();
    /** The YouTube catalog: id -> {title, description}. */
    static final Map<String, String[]> catalog = new LinkedHashMap<>();

    static void register(Map<String, StubBackend.Route> routes) {
        readCatalog();
        routes.put("/android/Video/videoInfo", VideoApi::videoInfo);
        routes.put("/android/Video/popularVideo", c -> {
            List<Video> list = new ArrayList<>(videos);
            list.sort(Comparator.comparingInt((Video v) -> -v.views).thenComparingInt(v -> -v.id));
            return feed(list);
        });
        routes.put("/android/Video/myVideo", c -> {
            List<Video> list = new ArrayList<>();
            for (int i = videos.size() - 1; i >= 0; i--) {
                if (videos.get(i).owner == c.num("userid")) {
                    list.add(videos.get(i));
                }
            }
            return feed(list);
        });
        routes.put("/android/Video/videoDetail", c -> {
            Video v = video(c.num("vid"));
            if (v == null) {
                return "no video";
            }
            v.views++;
            return item(v).put("uid", v.owner).put("desc", v.desc);
        });
        routes.put("/android/Video/deleteVideo", c -> {
            Video v = video(c.num("vid"));
            if (v == null) {
                return "no video";
            }
            videos.remove(v);
            comments.removeIf(m -> m.video == v.id);
            return "deleted";
        });
        routes.put("/android/Video/videogetcomment", VideoApi::comments);
        routes.put("/android/Video/videoinsertcomment", c -> {
            if (video(c.num("vid")) == null || Store.user(c.num("userid")) == null || c.str("commentmsg").isEmpty()) {
                return "not saved";
            }
            Comment m = new Comment();
            m.id = Store.newId();
            m.video = c.num("vid");
            m.user = c.num("userid");
            m.msg = c.str("commentmsg");
            comments.add(m);
            return "";
        });
        routes.put("/android/Video/videocommentup", c -> upDown(c, true));
        routes.put("/android/Video/videocommentdown", c -> upDown(c, false));
        routes.put("/android/Video/videodeletecomment", c -> {
            Comment m = comment(c.num("commentid"));
            if (m == null) {
                return "no comment";
            }
            comments.remove(m);
            return "Deleted";
        });

        // the YouTube stand-in
        routes.put("/youtube/v3/videos", c -> {
            JSONArray items = new JSONArray();
            String[] entry = catalog.get(c.str("id"));
            if (entry != null) {
                items.put(new JSONObject().put("snippet",
                        new JSONObject().put("title", entry[0]).put("description", entry[1])));
            }
            return new JSONObject().put("items", items);
        });
        byte[] thumbnail = StubBackend.png(480, 360, new Color(0x455A64));
        for (String id : catalog.keySet()) {
            // Each catalog video gets the same 480x360 one-colour PNG under a .jpg path, whereas
            // img.youtube.com serves a JPEG still taken from that video.
            routes.put("/vi/" + id + "/0.jpg", c -> thumbnail);
        }
    }

    private static void readCatalog() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                VideoApi.class.getResourceAsStream("/youtube-catalog.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.split("\t");
                if (!line.startsWith("#") && f.length == 3) {
                    catalog.put(f[0], new String[] {f[1], f[2]});
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("youtube-catalog.txt", e);
        }
    }

    /** Keeps a posted YouTube video ("done"); a video needs its YouTube id and a known user. */
    private static Object videoInfo(StubBackend.Call c) {
        if (c.str("vid").isEmpty() || Store.user(c.num("uid")) == null) {
            return "Invalid video";
        }
        Video v = new Video();
        v.id = Store.newId();
        v.owner = c.num("uid");
        v.youtubeId = c.str("vid");
        v.title = c.str("title");
        v.desc = c.str("desc");
        videos.add(v);
        return "done";
    }

    private static Object comments(StubBackend.Call c) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7:56")); // the zone the app reads these times in
        JSONArray feed = new JSONArray();
        for (Comment m : comments) {
            Store.User u = Store.user(m.user);
            if (m.video == c.num("vid") && u != null) {
                feed.put(new JSONObject().put("commentid", m.id).put("commentuserid", m.user)
                        .put("up_count", m.ups.size()).put("firstname", u.firstname).put("lastname", u.lastname)
                        .put("commentmsg", m.msg).put("created_date_time", sdf.format(m.created))
                        .put("ismycomment", m.user == c.num("userid") ? "yes" : "no")
                        .put("uped", m.ups.contains(c.num("userid")) ? "yes" : "no"));
            }
        }
        return feed.length() == 0 ? "no comments" : new JSONObject().put("myvideofeed", feed);
    }

    private static Object upDown(StubBackend.Call c, boolean up) {
        Comment m = comment(c.num("commentid"));
        if (m == null || Store.user(c.num("userid")) == null) {
            return "no comment";
        }
        if (up) {
            m.ups.add(c.num("userid"));
        } else {
            m.ups.remove(c.num("userid"));
        }
        return "done";
    }

    private static JSONObject feed(List<Video> list) throws Exception {
        JSONArray feed = new JSONArray();
        for (Video v : list) {
            feed.put(item(v));
        }
        return new JSONObject().put("videofeed", feed);
    }

    /** The keys a video list reads; nothing in the app ups a video, so its ups stay 0. */
    private static JSONObject item(Video v) throws Exception {
        return new JSONObject().put("vid", v.id).put("youtube_vid", v.youtubeId).put("title", v.title)
                .put("total_ups", 0).put("view_count", v.views);
    }

    private static Video video(int id) {
        for (Video v : videos) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    private static Comment comment(int id) {
        for (Comment m : comments) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
