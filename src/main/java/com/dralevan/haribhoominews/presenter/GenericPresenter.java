/*
 * Connects screens to CustomJsonRequest. A screen calls getResponse with a request and a TAG, and
 * the presenter forwards the request. CustomJsonRequest later calls getJsonFromServer, which looks
 * up the TAG by url and hands the JSON or the error to the screen's GenericViewInterface.
 */
package com.dralevan.haribhoominews.presenter;

import android.content.Context;

import com.dralevan.haribhoominews.volley.CustomJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class GenericPresenter implements GenericPresenterInterface, CustomJsonRequest.OnServerResponse {

    private GenericViewInterface viewInterface;
    private CustomJsonRequest customJsonRequest;

    // Each request's tag, under its url, which is what getJsonFromServer gets back.
    private final HashMap<String, String> tags = new HashMap<>();

    public GenericPresenter(Context context, GenericViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        customJsonRequest = new CustomJsonRequest(context, this);
    }

    @Override
    public void getResponse(int httpMethod, String TAG, String url, JSONObject json, HashMap<String, String> header, HashMap<String, String> params, boolean isCacheable, boolean isShowProgress) {
        // The tag is stored before the request is sent, so the callback can find it. Two pending
        // requests to the same url share one entry, and the last TAG wins for both.
        tags.put(url, TAG);
        customJsonRequest.getDataFromServer(httpMethod, TAG, url, json, header, params, isCacheable, isShowProgress);
    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String url, JSONObject response, String errorMessage) {
        // A success flag with a null body still counts as failure, so onError receives
        // errorMessage, which may itself be null in that case.
        if (isSuccess && response != null) {
            viewInterface.getResponse(response, tags.get(url));
        } else {
            viewInterface.onError(errorMessage);
        }
    }
}
