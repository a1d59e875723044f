/*
 * Holds one gallery image as an int imageid, a path string and an int profileid, each with a
 * getter and a setter.
 */
package com.example.harshad.upmiup.data;

public class GalleryItem {
    private int imageid;
    private String imagepath;
    private int profileid;

    /**
     * Values are stored as given. The path is not checked or resolved, so an empty or null path is
     * kept as it is.
     */
    public GalleryItem(int imageid, String imagepath, int profileid) {
        this.imageid = imageid;
        this.imagepath = imagepath;
        this.profileid = profileid;
    }

    public int getImageid() {
        return imageid;
    }

    public String getImagepath() {
        return imagepath;
    }

    public int getProfileid() {
        return profileid;
    }

    public void setImageid(int imageid) {
        this.imageid = imageid;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setProfileid(int profileid) {
        this.profileid = profileid;
    }
}
