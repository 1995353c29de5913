package com.dralevan.haribhoominews.ui.login;

/**
 * Answer of a sign-in that hands back a response instead of a profile
 * (SocialAuthListener.onAppleLogin); nothing in the app reads a member of it.
 */
public class SocialResponsePojo {
}
