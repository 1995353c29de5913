/*
 * Callbacks a screen receives: the response JSON with its request tag, or an error message.
 */
package com.dralevan.haribhoominews.presenter;

import org.json.JSONObject;

public interface GenericViewInterface {
    void getResponse(JSONObject response, String TAG);

    void onError(String errorMessage);
}
