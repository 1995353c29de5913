/*
 * Contract for starting one JSON request, labelled by TAG so its answer can be matched back.
 */
package com.dralevan.haribhoominews.presenter;

import java.util.HashMap;

import org.json.JSONObject;

public interface GenericPresenterInterface {
    void getResponse(int httpMethod, String TAG, String url, JSONObject json, HashMap<String, String> header, HashMap<String, String> params, boolean isCacheable, boolean isShowProgress);
}
