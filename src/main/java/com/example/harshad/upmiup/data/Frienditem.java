/*
 * Holds one friend entry as an int id, a name and a profile photo path, all set by the constructor
 * and each replaceable through its own setter.
 */
package com.example.harshad.upmiup.data;

public class Frienditem {
    Frienditem frienditem;
    int friendid;
    String friendname;
    String profilePhotoPath;


    /**
     * Stores the arguments as given with no checks, so a null name or path stays null.
     */
    public Frienditem(int friendid, String friendname, String profilePhotoPath) {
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
}
