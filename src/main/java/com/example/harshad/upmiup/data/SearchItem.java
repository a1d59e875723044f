/*
 * Holds one search result, set once by the constructor and read through getters: a user id, an int
 * follow, a name, two status strings and a photo path.
 */
package com.example.harshad.upmiup.data;

public class SearchItem {

    int userid;
    /**
     * follow is an int while following and isFriend are Strings. Each is stored and returned
     * unchanged, and nothing here ties their values together.
     */
    int follow;
    String name;
    String following;
    String isFriend;
    String profilePhotoPath ;

    public SearchItem(int userid, int follow, String name, String following, String isFriend, String profilePhotoPath) {
        this.userid = userid;
        this.follow = follow;
        this.name = name;
        this.following = following;
        this.isFriend = isFriend;
        this.profilePhotoPath = profilePhotoPath;
    }

    public int getUserid() {
        return userid;
    }

    public int getFollow() {
        return follow;
    }

    public String getName() {
        return name;
    }

    public String getFollowing() {
        return following;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getProfilePhotoPath() {
        return profilePhotoPath;
    }
}
