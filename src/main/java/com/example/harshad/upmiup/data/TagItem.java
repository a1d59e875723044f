/*
 * Holds a user id and name; getTagId returns the id and getTagName returns the name a tag list
 * shows.
 */
package com.example.harshad.upmiup.data;

public class TagItem {

    private int userid;
    private String name;

    public TagItem(int userid, String name) {
        this.userid = userid;
        this.name = name;
    }

    public int getTagId() {
        return userid;
    }

    public String getTagName() {
        return name;
    }
}
