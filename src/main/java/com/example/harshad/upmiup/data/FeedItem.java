/*
 * Carries the data for either one feed entry or one profile header, with a separate constructor
 * for each shape: a profile, a two-image post with buzz and place, a shared post with share
 * details, and a single-image post. Each constructor fills only its own subset of fields. The rest
 * keep Java defaults, 0 for ints and null for Strings, so a getter for a field the chosen
 * constructor skipped returns those defaults. Setters cover only the core post fields, buzz and
 * place, so the private profile, share and text fields can be set only through a constructor.
 */
package com.example.harshad.upmiup.data;

public class FeedItem {
    private int userid;
    private int imgid1;
    private int imgid2;
    private int postid;
    private int total_ups1;
    private int total_ups2;
    private String fname;
    private String lname;
    private String image1;
    private String name;
    private String image2;
    private String img1up;
    private String img2up;

    /**
     * These four size fields have no access modifier, unlike the rest, so other classes in this
     * package can write them directly. Outside the package they can only be read through the
     * getters.
     */
    int img1width;
    int img2width;
    int img1height;
    int img2height;
    private String text1;
    private String text2;


    private String buzz;
    private String place;

    /**
     * The shared-post and shared-image fields are filled only by the SharedBuzz constructor. Their
     * flags are kept as Strings rather than booleans and are stored exactly as given.
     */
    private String isSharedPost;
    private int sharePostid;
    private String sharePostName;

    private String isSharedImg;
    private int shareImgid;
    private String shareImgName;

//profile variable
    private int pid;
    private String pName;
    private String pPhotopath;
    private String pAddress;
    private String pTagline;
    private int totalups;
    private int pFriendcount;
    private String pisMyprofile;

    /**
     * Every field stays 0 or null here. The profile, share and text fields have no setters, so an
     * item built this way can never report them.
     */
    public FeedItem() {

    }

    //constructor for profile
    public FeedItem(int pid, String pName, String pPhotopath, String pAddress, String pTagline, int totalups, int friendcount, String isMyprofile) {
        this.pid = pid;
        this.pName = pName;
        this.pPhotopath = pPhotopath;
        this.pAddress = pAddress;
        this.pTagline = pTagline;
        this.totalups = totalups;
        this.pFriendcount = friendcount;
        this.pisMyprofile = isMyprofile;
    }

    //TwoBuzz + buzz + place
    public FeedItem(int userid, int imgid1, int imgid2, int postid, int total_ups1, int total_ups2, String fname, String lname, String name, String image1,String image2, String buzzimg1, String buzzimg2,   int img1width, int img1height, int img2width, int img2height, String text1, String text2, String buzzword, String place) {
        this.userid = userid;
        this.imgid1 = imgid1;
        this.imgid2 = imgid2;
        this.postid = postid;
        this.total_ups1 = total_ups1;
        this.total_ups2 = total_ups2;
        this.fname = fname;
        this.lname = lname;
        this.name = name;
        this.image1 = image1;
        this.image2 = image2;
        this.img1up = buzzimg1;
        this.img2up = buzzimg2;
        this.img1width = img1width;
        this.img2width = img2width;
        this.img1height = img1height;
        this.img2height = img2height;
        this.text1 = text1;
        this.text2 = text2;
        buzz = buzzword;
        this.place = place;
    }




    //SharedBuzz

    public FeedItem(int userid, int imgid1, int imgid2, int postid, int total_ups1, int total_ups2, String fname, String lname, String name, String buzzimg1, String buzzimg2, String buzzup1, String buzzup2, String isSharedPost, int sharePostid, String sharePostName,
                    String isSharedImg, int shareImgid, String shareImgName,
                    int img1width, int img1height, int img2width, int img2height, String text1, String text2) {
        // buzzimg1 and buzzimg2 go to image1 and image2 here, and buzzup1 and buzzup2 go to img1up
        // and img2up. The same parameter names therefore fill different fields than in the TwoBuzz
        // constructor. buzz and place stay null.
        this.userid = userid;
        this.imgid1 = imgid1;
        this.imgid2 = imgid2;
        this.postid = postid;
        this.total_ups1 = total_ups1;
        this.total_ups2 = total_ups2;
        this.fname = fname;
        this.lname = lname;
        this.name = name;
        this.image1 = buzzimg1;
        this.image2 = buzzimg2;
        this.img1up = buzzup1;
        this.img2up = buzzup2;

        this.isSharedPost = isSharedPost;
        this.sharePostid = sharePostid;
        this.sharePostName = sharePostName;


        this.isSharedImg = isSharedImg;
        this.shareImgid = shareImgid;
        this.shareImgName = shareImgName;

        this.img1width = img1width;
        this.img2width = img2width;
        this.img1height = img1height;
        this.img2height = img2height;
        this.text1 = text1;
        this.text2 = text2;
    }



    // For single post
    public FeedItem(int userid, int imgid1,  int postid, int total_ups1,  String fname, String lname, String name, String bImg, String img1up,  int width, int height, int img2width, int img2height) {
        // Only the first image's id, ups and strings are set, with width and height going to image
        // 1. imgid2 and total_ups2 stay 0, and image2, img2up, text1, text2, buzz and place stay
        // null, yet img2width and img2height are still taken from the arguments.
        this.userid = userid;
        this.imgid1 = imgid1;
        this.postid = postid;
        this.total_ups1 = total_ups1;
        this.fname = fname;
        this.lname = lname;
        this.name = name;
        this.image1 = bImg;
        this.img1up = img1up;
        this.img1width = width;
        this.img2width = img2width;
        this.img1height = height;
        this.img2height = img2height;
    }



    public String getBuzz() {
        return buzz;
    }

    public void setBuzz(String buzz) {
        this.buzz = buzz;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getpName() {
        return pName;
    }

    public String getpAddress() {
        return pAddress;
    }

    public int getPid() {
        return pid;
    }

    public String getpTagline() {
        return pTagline;
    }

    public String getpPhotopath() {
        return pPhotopath;
    }

    public String getIsMyProfile() {
        return pisMyprofile;
    }

    public int getUserid() {
        return userid;
    }

    public int getImgid1() {
        return imgid1;
    }

    public int getImgid2() {
        return imgid2;
    }

    public int getPostid() {
        return postid;
    }

    public int getTotal_ups1() {
        return total_ups1;
    }

    public int getTotal_ups2() {
        return total_ups2;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getImage1() {
        return image1;
    }

    public String getName() {
        return name;
    }

    public String getImage2() {
        return image2;
    }

    public String getImg1up() {
        return img1up;
    }

    public String getImg2up() {
        return img2up;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setImgid1(int imgid1) {
        this.imgid1 = imgid1;
    }

    public void setImgid2(int imgid2) {
        this.imgid2 = imgid2;
    }

    public void setPostid(int postid) {
        this.postid = postid;
    }

    public void setTotal_ups1(int total_ups1) {
        this.total_ups1 = total_ups1;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setTotal_ups2(int total_ups2) {
        this.total_ups2 = total_ups2;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setImg1up(String img1up) {
        this.img1up = img1up;
    }

    public void setImg2up(String img2up) {
        this.img2up = img2up;
    }

    public int getSharePostid() {
        return sharePostid;
    }

    public int getShareImgid() {
        return shareImgid;
    }

    public String getIsSharedPost() {
        return isSharedPost;
    }

    public String getSharePostName() {
        return sharePostName;
    }

    public String getIsSharedImg() {
        return isSharedImg;
    }

    public String getShareImgName() {
        return shareImgName;
    }

    public int getImg1width() {
        return img1width;
    }

    public int getImg1height() {
        return img1height;
    }

    public int getImg2width() {
        return img2width;
    }

    public int getImg2height() {
        return img2height;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    /**
     * Returns the profile total set by the profile constructor, not the sum of total_ups1 and
     * total_ups2. On an item built by any other constructor it is 0.
     */
    public int getTotalups() {
        return totalups;
    }

    public int getpFriendcount() {
        return pFriendcount;
    }
}
