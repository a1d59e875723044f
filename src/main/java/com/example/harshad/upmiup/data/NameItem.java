/*
 * Holds a user id and name for one row of NameListAdapter, which shows the name and opens the id's
 * profile.
 */
package com.example.harshad.upmiup.data;

public class NameItem {

    private int userid;
    private String name;

    public NameItem(int userid, String name) {
        this.userid = userid;
        this.name = name;
    }

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }
}
