/*
 * Holds one notification row: two int ids, an action string, a user name and an image path, read
 * only through getters.
 */
package com.example.harshad.upmiup.data;

public class NotiItem {
    private int userid;
    private int imageid;
    /**
     * These three fields are not private, so other classes in this package can still change them.
     * The two ids can only be set by the constructor.
     */
    String action;
    String username;
    String imagepath;

    public NotiItem(int userid, int imageid, String action, String username, String imagepath) {
        this.userid = userid;
        this.imageid = imageid;
        this.action = action;
        this.username = username;
        this.imagepath = imagepath;
    }

    public int getUserid() {
        return userid;
    }

    public String getImagepath() {
        return imagepath;
    }

    public int getImageid() {
        return imageid;
    }

    public String getAction() {
        return action;
    }

    public String getUsername() {
        return username;
    }
}
