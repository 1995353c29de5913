/*
 * Passes every argument straight to Volley's JsonObjectRequest and adds nothing, so it behaves
 * like its parent except where an anonymous subclass overrides a method.
 */
package com.dralevan.haribhoominews.volley;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The JSON request CustomJsonRequest sends; each call site overrides headers, parsing or body type
 * in its own anonymous subclass.
 */
public class MyJsonObjectRequest extends JsonObjectRequest {

    public MyJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
