/*
 * Mutable holder that a sign-in helper fills through setters before handing it on. Several fields
 * have setters but no getters. getDisplayName rebuilds a single name from the two name parts.
 */
package com.dralevan.haribhoominews.ui.login;

/**
 * What a social sign-in helper (Google, Facebook) learned about the user, handed to
 * SocialAuthListener.onExecute.
 */
public class SocialPojo {

    private String socialType;
    private String providerId;
    private String idToken;
    private String firstName;
    private String lastName;
    private String email;
    private String profileImageURL;
    private String gender;
    private String accessToken;

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The helpers split the account's name into first and last name; this joins them again ("" for an
     * account without a name: the register form takes no null value).
     */
    public String getDisplayName() {
        // A null or empty last name returns the first name alone: first "Sam" with last "" gives
        // "Sam", and both null give "".
        if (lastName == null || lastName.isEmpty()) {
            return firstName == null ? "" : firstName;
        }
        // With a last name present, the result is first name, one space, last name: "Sam" and
        // "Lee" give "Sam Lee".
        return firstName + " " + lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
