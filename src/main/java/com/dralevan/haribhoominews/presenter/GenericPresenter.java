package com.dralevan.haribhoominews.presenter;

import android.content.Context;

import com.dralevan.haribhoominews.volley.CustomJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Hands requests to CustomJsonRequest and sends each JSON reply or error back to the view.
 */
public class GenericPresenter implements GenericPresenterInterface, CustomJsonRequest.OnServerResponse {

    private GenericViewInterface loginViewInterface;
    private CustomJsonRequest customJsonRequest;

    private String TAG = "";

    public GenericPresenter(Context context, GenericViewInterface loginViewInterface) {
        this.loginViewInterface = loginViewInterface;
        customJsonRequest = new CustomJsonRequest(context, this);
    }

    @Override
    public void getResponse(int httpMethod, String TAG, String url, JSONObject json, HashMap<String, String> header, HashMap<String, String> params, boolean isBackgroundRequest, boolean isShowProgress) {
        // Replies are reported under the tag stored here, which is the last one requested. The tag
        // passed back in getJsonFromServer is not used.
        this.TAG = TAG;
        customJsonRequest.getDataFromServer(httpMethod, TAG, url, json, header, params, isBackgroundRequest, isShowProgress);
    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String TAG, JSONObject jsonStr, String errorMessage) {
        // A success flag with a null body also goes to onError.
        if (isSuccess && jsonStr != null) {
            loginViewInterface.getResponse(jsonStr, this.TAG);
        } else {
            loginViewInterface.onError(errorMessage);
        }
    }
}
