/*
 * Declares a pause and a resume callback that implementing classes must provide.
 */
package com.example.harshad.upmiup;

public interface FragmentLifeCycle {

    public void onPauseFragment();

    public void onResumeFragment();
}
