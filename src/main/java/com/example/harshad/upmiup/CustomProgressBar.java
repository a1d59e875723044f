/*
 * A ProgressDialog subclass that only passes its context to the parent constructor.
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressBar extends ProgressDialog {
    public CustomProgressBar(Context context) {
        super(context);
    }

}
