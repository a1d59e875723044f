/*
 * Holds one comment on a video: ids, an up count, author names, the message, a creation time
 * string and two String flags. Only the up count and the uped flag have setters, so outside this
 * package they are the only parts that can change after construction.
 */
package com.example.harshad.upmiup.data;

public class VideoCommentItem {
    int commentid;
    int commentuserid;
    int upCount;
    String firstname, lastname, commentMsg, createdDataTime, isMyComment, uped;

    public VideoCommentItem(int commentid, int commentuserid, int upCount, String firstname, String lastname, String commentMsg, String createdDataTime, String isMyComment, String uped) {
        this.commentid = commentid;
        this.commentuserid = commentuserid;
        this.upCount = upCount;
        this.firstname = firstname;
        this.lastname = lastname;
        this.commentMsg = commentMsg;
        this.createdDataTime = createdDataTime;
        this.isMyComment = isMyComment;
        this.uped = uped;
    }

    /**
     * Changes only the flag and leaves upCount as it is. Code that toggles an up must also call
     * setUpCount to keep the two in step.
     */
    public void setUped(String uped) {
        this.uped = uped;
    }

    /**
     * Accepts any int, with no bound checked, so decrementing from 0 gives -1 unless the caller
     * guards against it.
     */
    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getCommentid() {
        return commentid;
    }

    public int getCommentuserid() {
        return commentuserid;
    }

    public int getUpCount() {
        return upCount;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getCommentMsg() {
        return commentMsg;
    }

    public String getCreatedDataTime() {
        return createdDataTime;
    }

    public String getIsMyComment() {
        return isMyComment;
    }

    public String getUped() {
        return uped;
    }
}
