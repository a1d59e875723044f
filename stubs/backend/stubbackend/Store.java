/*
 * Stub backend: the in-memory data every area shares (users, relations, posts, images, files, notifications).
 * Each area keeps what only it uses in its own class. Calls hold the Store.class lock (StubBackend.serve).
 */
package stubbackend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class Store {

    public static final String DEFAULT_PHOTO = "/uploads/default.png";

    public static class User {
        public int id;
        public String firstname = "", lastname = "", email = "", password = "", bdate = "", gender = "",
                mob = "", location = "", operator = "", photo = DEFAULT_PHOTO, tagLine = "", hobbies = "",
                relationship = "", collegename = "", profession = "";
        /** 1 when friend requests are switched off and the profile takes followers instead. */
        public int follow;
        public final Set<String> devices = new HashSet<>();

        public String name() {
            return firstname + " " + lastname;
        }
    }

    /** One picture of a post (its imgtxtid), with its caption and who upped it. */
    public static class Image {
        public int id, owner;
        public Post post;
        public String path = "", text = "";
        public int width, height;
        public final Set<Integer> ups = new HashSet<>();
    }

    /** A post of one or two images; a share copies the shared images into a new post of the sharer. */
    public static class Post {
        public int id, owner;
        public String privacy = "public";
        public final List<Image> images = new ArrayList<>();
        public String isSharedPost = "no", isSharedImg = "no";
        public int sharePostid, shareImgid;
        public String sharePostName = "", shareImgName = "";
    }

    /** Something that happened to a user's image: "Ups", "Comments" or "Tagged". */
    public static class Notice {
        public int to, from, imgtxtid;
        public String action;
        public boolean seen;
    }

    public static final Map<Integer, User> users = new HashMap<>();
    public static final List<Post> posts = new ArrayList<>();
    public static final Map<Integer, Image> images = new HashMap<>();
    public static final Map<String, byte[]> files = new HashMap<>();
    /** Pairs "a:b" with a < b. */
    public static final Set<String> friends = new HashSet<>();
    /** "from:to" */
    public static final Set<String> requests = new HashSet<>();
    /** "follower:followed" */
    public static final Set<String> follows = new HashSet<>();
    /** "blocker:blocked" */
    public static final Set<String> blocks = new HashSet<>();
    public static final List<Notice> notices = new ArrayList<>();
    private static int nextId = 1;

    public static int newId() {
        return nextId++;
    }

    public static User user(int id) {
        return users.get(id);
    }

    public static User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    public static boolean areFriends(int a, int b) {
        return friends.contains(Math.min(a, b) + ":" + Math.max(a, b));
    }

    public static void befriend(int a, int b) {
        friends.add(Math.min(a, b) + ":" + Math.max(a, b));
    }

    public static void unfriend(int a, int b) {
        friends.remove(Math.min(a, b) + ":" + Math.max(a, b));
    }

    public static boolean blocked(int a, int b) {
        return blocks.contains(a + ":" + b) || blocks.contains(b + ":" + a);
    }

    /** Records a notice for the image's owner, unless he did it himself. */
    public static void notify(int to, int from, int imgtxtid, String action) {
        if (to == from) {
            return;
        }
        Notice n = new Notice();
        n.to = to;
        n.from = from;
        n.imgtxtid = imgtxtid;
        n.action = action;
        notices.add(n);
    }

    /** Keeps an uploaded file under a new path and returns that path ("/uploads/N.png"). */
    public static String saveFile(byte[] bytes) {
        String path = "/uploads/" + newId() + ".png";
        files.put(path, bytes);
        return path;
    }

    /** The width and height of a stored image, or {0, 0} when it is not one. */
    public static int[] size(String path) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(files.get(path)));
            return new int[] {image.getWidth(), image.getHeight()};
        } catch (Exception e) {
            return new int[] {0, 0};
        }
    }

    /** An uploaded file by its path, or the default profile photo. */
    public static byte[] file(String path) {
        byte[] bytes = files.get(path);
        if (bytes == null) {
            bytes = files.computeIfAbsent(DEFAULT_PHOTO, p -> StubBackend.png(96, 96, new Color(0x607D8B)));
        }
        return bytes;
    }
}
