/*
 * Carries a sign-in failure message together with the exception behind it, stored in its own field
 * rather than as the Throwable cause.
 */
package com.dralevan.haribhoominews.ui.login;

public class SocialAuthError extends Throwable {

    private final Exception innerException;

    public SocialAuthError(String message, Exception innerException) {
        super(message);
        this.innerException = innerException;
    }

    public Exception getInnerException() {
        return innerException;
    }
}
