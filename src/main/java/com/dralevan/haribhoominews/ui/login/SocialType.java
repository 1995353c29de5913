/*
 * Login providers the helper can dispatch on; DEFAULT starts none.
 */
package com.dralevan.haribhoominews.ui.login;

public enum SocialType {
    FACEBOOK, GOOGLE, APPLE, TRUE_CALLER, DEFAULT
}
