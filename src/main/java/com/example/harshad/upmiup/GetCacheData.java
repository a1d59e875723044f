package com.example.harshad.upmiup;

/** The last cached feed shown, so a refresh can tell whether it changed. */
public class GetCacheData {

    private static String data;

    public static String getData() {
        return data;
    }

    public static void setData(String newData) {
        data = newData;
    }
}
