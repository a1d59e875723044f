/*
 * Checks the current text of form fields, each method returning true only when that text passes
 * its rule. The methods are independent and keep no state.
 */
package com.example.harshad.upmiup;

import android.widget.EditText;

public class Validate {
    public boolean validateFname(EditText fname) {
        boolean flag = false;
        String fnameTxt = fname.getText().toString();

        // Accepts letters only, with at most one trailing dot and at least two characters: "Jo"
        // and "Dr." pass, while "J" and "Ann-Marie" fail.
        if(!fnameTxt.equals("") && fnameTxt.length() >= 2 && fnameTxt.matches("[a-zA-Z]+\\.?")) {

            flag = true;
        }

        return flag;
    }

    public boolean validateMobile(EditText mobile_no) {

        boolean flag = false;
        String mobileTxt = mobile_no.getText().toString();

        // Requires exactly ten ASCII digits, so "9876543210" passes and "+919876543210" fails.
        if(!mobileTxt.equals("") && mobileTxt.length() == 10 && mobileTxt.matches("[0-9]+")) {
            flag = true;
        }

        return flag;
    }

    public boolean validateLname(EditText lname) {
        boolean flag = false;
        String lnameTxt = lname.getText().toString();

        if(!lnameTxt.equals("") && lnameTxt.length() >= 2 && lnameTxt.matches("[a-zA-Z]+\\.?")) {
            flag = true;
        }

        return flag;
    }

    public boolean validateBdate(EditText bdate) {
        boolean flag = false;
        String bdateTxt = bdate.getText().toString();

        // Any non-empty text is accepted, and the date format is not checked.
        if(bdateTxt.equals("")) {
            flag = false;
        }
        else {
            flag = true;
        }
        return flag;
     }

    public boolean validateEmail(EditText email) {
        boolean flag = false;
        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        String emailTxt = email.getText().toString();

        if(emailTxt.matches(EMAIL_STRING)) {
            flag = true;
        }

        return flag;
    }

    public boolean validatePassword(EditText password) {
        boolean flag = false;
        String passwordTxt = password.getText().toString();

        // Only the length is checked, and it counts every character, so eight spaces pass.
        if(passwordTxt.length() >= 8) {
            flag = true;
        }

        return flag;
    }

    public boolean validateUserVarCode(EditText usrVarCode) {
        return false;
    }
}
