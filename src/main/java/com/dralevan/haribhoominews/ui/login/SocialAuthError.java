package com.dralevan.haribhoominews.ui.login;

public class SocialAuthError extends Throwable {

    private final Exception innerException;

    public SocialAuthError(String meesage, Exception innerException) {
        super(meesage);
        this.innerException = innerException;
    }

    public Exception getInnerException() {
        return innerException;
    }
}
