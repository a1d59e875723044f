/*
 * Holds one friend request entry: myid plus the friend's id, name and photo path. The friend
 * fields have setters, but myid has only a getter, so outside this package it keeps its
 * constructor value.
 */
package com.example.harshad.upmiup.data;

public class FrienditemReq {
    int myid;
    int friendid;
    String friendname;
    String profilePhotoPath;


    /**
     * Arguments are stored unchecked in the order given, with myid first and friendid second.
     */
    public FrienditemReq(int myid, int friendid, String friendname, String profilePhotoPath) {
        this.myid = myid;
        this.friendid = friendid;
        this.friendname = friendname;
        this.profilePhotoPath = profilePhotoPath;
    }

    public int getFriendid() {
        return friendid;
    }

    public String getFriendname() {
        return friendname;
    }

    public String getProfilePhotoPath() {
        return profilePhotoPath;
    }

    public void setFriendid(int friendid) {
        this.friendid = friendid;
    }

    public void setFriendname(String friendname) {
        this.friendname = friendname;
    }

    public void setProfilePhotoPath(String profilePhotoPath) {
        this.profilePhotoPath = profilePhotoPath;
    }

    public int getMyid() {
        return myid;
    }
}
