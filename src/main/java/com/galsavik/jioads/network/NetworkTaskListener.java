/*
 * Receives the outcome of one call: the body and headers on success, or the code and an error on
 * failure.
 */
package com.galsavik.jioads.network;

import java.util.Map;

/**
 * Result of one network call. The error is the response body (a String or the raw bytes) when the
 * server answered, else a message.
 */
public interface NetworkTaskListener {
    void onSuccess(String response, Map<String, String> headers);

    void onError(int responseCode, Object error);
}
