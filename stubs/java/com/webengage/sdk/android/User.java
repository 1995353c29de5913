/*
 * Stand-in for the WebEngage SDK's user (see WebEngage): keeps the logged-in user's id and attributes.
 */
package com.webengage.sdk.android;

public class User {

    public String userId;
    public String email;
    public String phoneNumber;
    public String firstName;

    public void login(String id) {
        userId = id;
    }

    public void logout() {
        userId = null;
        email = null;
        phoneNumber = null;
        firstName = null;
    }

    public void setEmail(String value) {
        email = value;
    }

    public void setPhoneNumber(String value) {
        phoneNumber = value;
    }

    public void setFirstName(String value) {
        firstName = value;
    }
}
