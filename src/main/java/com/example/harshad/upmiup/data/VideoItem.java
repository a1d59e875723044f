/*
 * Holds one video entry: an int vid, an up count, a view count, a youtube_vid string and a title.
 * Every field is private with a plain getter and setter, so any value can be replaced after
 * construction.
 */
package com.example.harshad.upmiup.data;

public class VideoItem {
    private int vid;
    private int total_ups1;
    private int viewCount;
    private String youtube_vid,videoTitle;

    public VideoItem(int vid, int total_ups1, int viewCount, String youtube_vid, String videoTitle) {
        this.vid = vid;
        this.total_ups1 = total_ups1;
        this.viewCount = viewCount;
        this.youtube_vid = youtube_vid;
        this.videoTitle = videoTitle;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setTotal_ups1(int total_ups1) {
        this.total_ups1 = total_ups1;
    }

    /**
     * Stores the count as given with no check, and incrementing is left to the caller. For
     * example, setViewCount(getViewCount() + 1) turns 41 into 42.
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setYoutube_vid(String youtube_vid) {
        this.youtube_vid = youtube_vid;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public int getVid() {
        return vid;
    }

    public int getTotal_ups1() {
        return total_ups1;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getYoutube_vid() {
        return youtube_vid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }
}
