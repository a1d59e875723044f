package com.example.harshad.upmiup.volleySingleTone;

public class VolleySingleTone {

    /** Volley request timeout in milliseconds. */
    public static int VOLLEY_TIMEOUT = 10000;
}
