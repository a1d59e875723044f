/*
 * Holds one comment as fixed values: two int ids, three name strings, the text and a time string
 * that is never parsed. Only getters follow, so the fields stay as the constructor set them.
 */
package com.example.harshad.upmiup.data;

public class CommentItem {
    private int userid;
    private int commentid;
    private String fname;
    private String name;
    private String lname;
    private String comment;
    private String timeStr;

    /**
     * The argument order puts name between fname and lname, unlike the order of the getters below,
     * and swapping those three strings still compiles.
     */
    public CommentItem(int userid, int commentid, String fname, String name, String lname, String comment, String timeStr) {
        this.userid = userid;
        this.commentid = commentid;
        this.fname = fname;
        this.name = name;
        this.lname = lname;
        this.comment = comment;
        this.timeStr = timeStr;
    }

    public int getUserid() {
        return userid;
    }

    public int getCommentid() {
        return commentid;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getTimeStr() {
        return timeStr;
    }
}
