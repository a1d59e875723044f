/*
 * Stub backend: messages between users, the notification list and the three badge counts of Home's action bar.
 */
package stubbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageApi {

    static class Message {
        int from, to;
        String msg, time;
        boolean read;
    }

    /** Every message, oldest first. */
    static final List<Message> messages = new ArrayList<>();
    /** Per user, the friend requests ("from:to") his badge has already shown. */
    static final Map<Integer, Set<String>> seenRequests = new HashMap<>();

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/android/Message/inbox", MessageApi::inbox);
        routes.put("/android/Message/getMessages", MessageApi::getMessages);
        routes.put("/android/Message/sendMessage", MessageApi::sendMessage);
        routes.put("/android/Notification", MessageApi::notification);
        routes.put("/android/Notifycount", MessageApi::count);
        routes.put("/android/Notifycount/getNull", MessageApi::getNull);
    }

    /** The people myid has messages with, latest conversation first. */
    static Object inbox(StubBackend.Call call) throws Exception {
        int me = call.num("myid");
        Set<Integer> people = new LinkedHashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.from == me || m.to == me) {
                people.add(m.from == me ? m.to : m.from);
            }
        }
        JSONArray inbox = new JSONArray();
        for (int id : people) {
            Store.User u = Store.user(id);
            inbox.put(new JSONObject().put("userid", id).put("firstname", u.firstname).put("lastname", u.lastname)
                    .put("profilepath", u.photo));
        }
        return new JSONObject().put("inbox", inbox);
    }

    static Object getMessages(StubBackend.Call call) throws Exception {
        int me = call.num("myid"), other = call.num("frnid");
        JSONArray list = new JSONArray();
        for (Message m : messages) {
            if (m.from == me && m.to == other || m.from == other && m.to == me) {
                list.put(new JSONObject().put("senderid", m.from).put("firstname", Store.user(m.from).firstname)
                        .put("msg", m.msg).put("created_date_time", m.time));
            }
        }
        return new JSONObject().put("messages", list);
    }

    static Object sendMessage(StubBackend.Call call) {
        Message m = new Message();
        m.from = call.num("myid");
        m.to = call.num("frnid");
        if (Store.user(m.from) == null || Store.user(m.to) == null) {
            return "no such user";
        }
        m.msg = call.str("msg");
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        messages.add(m);
        return "sent";
    }

    /** What happened to the user's images (or where he was tagged), newest first. */
    static Object notification(StubBackend.Call call) throws Exception {
        int uid = call.num("uid");
        JSONArray feed = new JSONArray();
        for (int i = Store.notices.size() - 1; i >= 0; i--) {
            Store.Notice n = Store.notices.get(i);
            Store.Image image = Store.images.get(n.imgtxtid);
            Store.User from = Store.user(n.from);
            if (n.to == uid && image != null && from != null) {
                feed.put(new JSONObject().put("userid", image.owner).put("imgtxtid", n.imgtxtid)
                        .put("action", n.action).put("firstname", from.firstname).put("lastname", from.lastname)
                        .put("imagepath", image.path));
            }
        }
        return new JSONObject().put("notifeed", feed);
    }

    /** value: unread messages, value2: friend requests not yet seen, value3: unseen notices; "" for none. */
    static Object count(StubBackend.Call call) throws Exception {
        int uid = call.num("uid");
        int msg = 0, frn = 0, noti = 0;
        for (Message m : messages) {
            msg += m.to == uid && !m.read ? 1 : 0;
        }
        for (String r : requestsTo(uid)) {
            frn += seenRequests.getOrDefault(uid, new HashSet<>()).contains(r) ? 0 : 1;
        }
        for (Store.Notice n : Store.notices) {
            noti += n.to == uid && !n.seen ? 1 : 0;
        }
        return new JSONObject().put("value", shown(msg)).put("value2", shown(frn)).put("value3", shown(noti));
    }

    /** Marks the user's messages (msg), friend requests (frn) or notices (noti) seen. */
    static Object getNull(StubBackend.Call call) {
        int uid = call.num("uid");
        String str = call.str("str");
        if (str.equals("msg")) {
            for (Message m : messages) {
                m.read |= m.to == uid;
            }
        } else if (str.equals("frn")) {
            seenRequests.computeIfAbsent(uid, k -> new HashSet<>()).addAll(requestsTo(uid));
        } else if (str.equals("noti")) {
            for (Store.Notice n : Store.notices) {
                n.seen |= n.to == uid;
            }
        }
        return "";
    }

    private static List<String> requestsTo(int uid) {
        List<String> list = new ArrayList<>();
        for (String r : Store.requests) {
            if (r.endsWith(":" + uid)) {
                list.add(r);
            }
        }
        return list;
    }

    private static String shown(int count) {
        return count == 0 ? "" : String.valueOf(count);
    }
}
