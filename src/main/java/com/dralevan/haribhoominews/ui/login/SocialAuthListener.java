/*
 * Callbacks through which the sign-in helpers report a profile, an Apple login or a failure.
 */
package com.dralevan.haribhoominews.ui.login;

public interface SocialAuthListener<T> {
    void onExecute(SocialType socialType, T data);
    void onAppleLogin(SocialResponsePojo data);
    void onError(SocialAuthError error);
}
