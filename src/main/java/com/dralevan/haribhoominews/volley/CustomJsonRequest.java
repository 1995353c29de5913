/*
 * Wraps Volley so screens can send GET, POST, PUT, DELETE and an SSO POST through one entry point,
 * getDataFromServer, and get every result back through one OnServerResponse callback carrying a
 * success flag, the url, the parsed JSON object and an error text. GET answers may come straight
 * from the shared Volley cache, while each write path clears that whole cache before queuing its
 * request. An optional blocking progress dialog is shown after a request is queued and closed in
 * its listeners; the dialog field belongs to the instance, so overlapping requests on one instance
 * share it. JSON files in the app assets can be delivered through the same callback.
 */
package com.dralevan.haribhoominews.volley;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.utils.ConnectionDetector;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance holds one context and one listener; all of its requests report to that listener,
 * which tells them apart by the url argument.
 */
public class CustomJsonRequest {
    /**
     * Used for the connectivity checks, the asset manager and the dialog; a dialog only appears
     * when this is an AppCompatActivity.
     */
    Context context;
    /**
     * May be null; each delivery point checks it, so with no listener results are dropped.
     */
    OnServerResponse onServerResponse;
    /**
     * Only the latest dialog is referenced, so with two overlapping requests on one instance the
     * first to finish closes the dialog while the other is still pending.
     */
    ProgressDialog mProgressDialog;
    /**
     * Codes for getDataFromServer only, not Volley's Request.Method values: here POST_SSO is 2 and
     * PUT is 4, while Volley's PUT is 2, so passing a Volley constant selects a different branch.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int POST_SSO = 2;
    public static final int DELETE = 3;
    public static final int PUT = 4;

    /**
     * Stores both values as given; nothing is sent until getDataFromServer or getJsonFromLocal is
     * called.
     */
    public CustomJsonRequest(Context context,
                             OnServerResponse onServerResponse) {
        this.context = context;
        this.onServerResponse = onServerResponse;

    }

    /**
     * Checks whether the given string parses to a JSONObject.
     */
    private static boolean isJSONObject(String result) throws JSONException {
        // Only the first value is read, so text such as {} followed by other characters still
        // gives true; an array such as [1] gives false, and empty input throws JSONException
        // instead of returning false.
        JSONTokener tokener = new JSONTokener(result);
        Object json = tokener.nextValue();
        if (json instanceof JSONObject)
            return true;

        return false;
    }

    /**
     * Called once per finished request that reaches a callback: on success with isSuccess true and
     * failureMessage null, on failure with isSuccess false, a null response and a short text.
     * baseUrl is the request url, or the asset name for getJsonFromLocal; on the form POST path a
     * success can carry a null response.
     */
    public interface OnServerResponse {
        public void getJsonFromServer(boolean isSuccess, String baseUrl,
                                      JSONObject response, String failureMessage);
    }

    /**
     * A dialog is shown only when the context is an AppCompatActivity that is not finishing.
     * Otherwise nothing is shown and mProgressDialog keeps whatever it held before. Exceptions are
     * swallowed so a dialog problem never stops the request. A dialog this instance showed
     * before is dismissed first, so an overlapping request leaves none behind.
     */
    private void showProgressDialog() {
        try {
            if (context instanceof AppCompatActivity
                    && !((AppCompatActivity) context).isFinishing()) {
                dissmisProgressDialog();
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Please wait!");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on whatever dialog was last stored, even one already closed; any exception is printed
     * and ignored, so listeners may call it without checking state.
     */
    private void dissmisProgressDialog() {
        try {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A requestType outside 0 to 4 matches no case, so nothing is sent and the listener is never
     * called. isCacheable only changes the outcome for GET; the write paths ignore it and clear
     * the cache.
     */
    public void getDataFromServer(int requestType, final String tag,
                                  final String url, final JSONObject inputValues,
                                  final HashMap<String, String> header,
                                  final HashMap<String, String> inputStringValues,
                                  final boolean isCacheable,
                                  final boolean isProgressDialog) {
        switch (requestType) {
            case PUT:
                getJsonFromServerThroughPut(tag, url, header, inputValues,
                        isCacheable, isProgressDialog);
                break;
            case DELETE:
                getJsonFromServerThroughDelete(tag, url, header, inputValues,
                        isCacheable, isProgressDialog);
                break;
            case GET:
                getJsonFromServerThroughGet(tag, url, header, isCacheable,
                        isProgressDialog);
                break;

            case POST:
                // A JSON body selects the JSON request; with inputValues null the map
                // inputStringValues is posted as form fields instead, so for POST the two inputs
                // are alternatives and are never combined.
                if (inputValues != null) {
                    getJsonFromServerThroughPost(tag, url, header, inputValues,
                            isCacheable, isProgressDialog);
                } else {
                    getJsonFromServerThroughPostWithStringRequest(tag, url, header, inputStringValues,
                            isCacheable, isProgressDialog);
                }
                break;

            case POST_SSO:
                getJsonFromServerThroughPostForSSO(tag, url, header, inputValues,
                        isCacheable, isProgressDialog);
                break;
        }
    }

    /**
     * The asset is parsed as a JSON object and reported as a success with fileName in the url
     * slot. A missing asset makes readFile return an empty string, parsing then fails, and the
     * exception is swallowed, so the listener hears nothing.
     */
    public void getJsonFromLocal(final String tag, final String fileName) {
        try {
            if (onServerResponse != null
                    && onServerResponse instanceof OnServerResponse) {
                onServerResponse.getJsonFromServer(true, fileName, new JSONObject(readFile(fileName)), null);
            }
        } catch (Exception e) {
        }
    }

    private void getJsonFromServerThroughGet(final String tag, final String url,
                                             final HashMap<String, String> header,
                                             final boolean isCacheable, final boolean isProgressDialog) {
        // The cache belongs to the app-wide request queue, so entries are shared by every instance
        // and removals here affect them all.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entryForCheck = cache.get(url);
        // Entries are only dropped when online and the tag is not BookmarkFragment; offline, or
        // for that tag, any cached body is reused whatever its age. Example: online with softTtl
        // 10:00 and the clock at 10:05, the entry is removed and a network fetch follows.
        if (null != entryForCheck) {
            if (ConnectionDetector.isConnectingToInternet(context)
                    && (!tag.trim().equalsIgnoreCase("BookmarkFragment"))) {

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(entryForCheck.softTtl);
                System.out.println("---entryForCheck.softTtl--" + c.getTime());
                if (entryForCheck.softTtl < System.currentTimeMillis()) {
                    cache.remove(url);
                } else if (!isCacheable) {
                    cache.remove(url);
                }

            }


        }
        // A static switch on HttpURLConnection, so it applies to every connection opened in the
        // process afterwards, not just this request.
        HttpURLConnection.setFollowRedirects(true);

        // Looked up again because the block above may have removed it; null here means the network
        // path is taken.
        Cache.Entry entry = cache.get(url);

        String data;

        // A cache hit is answered synchronously, before this method returns, and no dialog is
        // shown for it.
        if (entry != null) {
            Map<String, String> map = entry.responseHeaders;

            System.out.println("-----map--->" + url);

            try {
                // The stored bytes are decoded as UTF-8 and must form a JSON object; otherwise the
                // JSONException is only printed and the listener receives no callback.
                data = new String(entry.data, "UTF-8");
                try {
                    if (isProgressDialog) {
                        // This path opens no dialog, so the dismiss only closes one left open by
                        // an earlier request on this instance.
                        dissmisProgressDialog();
                    }
                    if (onServerResponse != null
                            && onServerResponse instanceof OnServerResponse) {
                        onServerResponse.getJsonFromServer(true, url,
                                new JSONObject(data), null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {

            // The null body argument means the GET carries no request body.
            MyJsonObjectRequest jsonReq = new MyJsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        VolleyLog.d(tag, "Response: " + response);
                        if (isProgressDialog) {
                            dissmisProgressDialog();
                        }
                        // A null response is dropped without calling the listener.
                        if (response != null
                                && onServerResponse != null
                                && onServerResponse instanceof OnServerResponse) {
                            onServerResponse.getJsonFromServer(true, url,
                                    response, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(tag, "onErrorResponse: " + error.getMessage());
                    // Runs whether or not isProgressDialog was set; if no dialog was ever created
                    // it does nothing.
                    dissmisProgressDialog();
                    if (onServerResponse != null
                            && onServerResponse instanceof OnServerResponse) {
                        String errorMessage = null;
                        // The failure text is chosen in this order: offline gives "Network not
                        // available"; a non-empty server error body is passed through as is;
                        // otherwise the Volley message decides, with a JSON conversion failure
                        // giving "JSONEXPECTION" and anything else "server not responding".
                        // Example: online, a 400 reply whose body is {"error":"bad id"} reports
                        // that body text.
                        if (!ConnectionDetector.isConnectingToInternet(context))
                            errorMessage = "Network not available";
                        else if (error != null
                                && error.networkResponse != null
                                && error.networkResponse.data != null) {
                            // The body is turned into text byte by byte through bytesToString,
                            // with no charset decoding.
                            String errMsgString = bytesToString(error.networkResponse.data);
                            if (TextUtils.isEmpty(errMsgString)) {
                                if (error.getMessage() == null) {
                                    errorMessage = "server not responding";
                                } else if (error.getMessage().contains(
                                        "String cannot be converted to JSONObject")) {
                                    errorMessage = "JSONEXPECTION";
                                } else if (error.getMessage().contains(
                                        "java.net.UnknownHostException")) {
                                    errorMessage = "server not responding";
                                } else {
                                    errorMessage = "server not responding";
                                }
                            } else {
                                errorMessage = errMsgString;
                            }
                        } else if (error.getMessage() == null) {
                            errorMessage = "server not responding";
                        } else if (error.getMessage()
                                .contains(
                                        "String cannot be converted to JSONObject")) {
                            errorMessage = "JSONEXPECTION";
                        } else if (error.getMessage().contains(
                                "java.net.UnknownHostException")) {
                            errorMessage = "server not responding";
                        } else {
                            errorMessage = "server not responding";
                        }

                        // Always called on this path once the listener is present, so each network
                        // failure produces exactly one failure callback.
                        onServerResponse.getJsonFromServer(false, url, null,
                                errorMessage);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The User-Agent entry is written into the caller's map in place and stays
                    // there after the call; with a null map Volley's default headers are sent.
                    if (header != null) {
                        header.put("User-Agent", "android");
                        return header;
                    }
                    return super.getHeaders();
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(
                        NetworkResponse response) {

                    // Only logs the status code; parsing is left to the parent request and the
                    // response is not altered.
                    if (response != null && response.headers != null) {

                        Log.e("STATUS_CODE", "" + response.statusCode);

                        String authorization = response.headers.get("Authorization");
                    }
                    return super.parseNetworkResponse(response);
                }
            };

            // DefaultRetryPolicy adds the current timeout times the multiplier on each retry, so
            // with the default multiplier of 1 the first try waits 60 s and the single retry waits
            // 120 s.
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued before the dialog is shown; closing the dialog is left to the listeners
            // above.
            AppController.getInstance().addToRequestQueue(jsonReq);

            if (isProgressDialog) {
                showProgressDialog();
            }

        }

    }

    private void getJsonFromServerThroughDelete(final String tag,
                                                final String url, final HashMap<String, String> header,
                                                final JSONObject inputValues, final boolean isCacheable,
                                                final boolean isProgressDialog) {

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Clears the whole shared cache, not only this url, so the next GET for any url goes to
        // the network.
        cache.clear();

        HttpURLConnection.setFollowRedirects(true);

        // A plain JsonObjectRequest; inputValues, when present, is sent as the JSON body of the
        // DELETE.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.DELETE,
                url, inputValues, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    VolleyLog.d(tag, "Response: " + response.toString());
                    if (isProgressDialog) {
                        dissmisProgressDialog();
                    }
                    if (response != null && onServerResponse != null
                            && onServerResponse instanceof OnServerResponse) {
                        onServerResponse.getJsonFromServer(true, url,
                                response, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag, "Error: " + error.getMessage());
                dissmisProgressDialog();
                if (onServerResponse != null
                        && onServerResponse instanceof OnServerResponse) {
                    String errorMessage = null;
                    // Unlike GET, the server's error body plays no part; offline state and then
                    // the Volley message alone pick the text.
                    if (!ConnectionDetector.isConnectingToInternet(context))
                        errorMessage = "Network not available";
                    else if (error.getMessage() == null) {
                        errorMessage = "server not responding";
                    } else if (error.getMessage().contains(
                            "String cannot be converted to JSONObject")) {
                        errorMessage = "JSONEXPECTION";
                    } else if (error.getMessage().contains(
                            "java.net.UnknownHostException")) {
                        errorMessage = "server not responding";
                    } else {
                        errorMessage = "server not responding";
                    }
                    // The url is echoed back so the listener can match the failure to its request.
                    onServerResponse.getJsonFromServer(false, url, null,
                            errorMessage);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (header != null) {
                    header.put("User-Agent", "android");
                    return header;
                }
                return super.getHeaders();
            }
        };
        // A 120 s first try and, with multiplier 1, one retry at 240 s.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonReq);

        if (isProgressDialog) {
            showProgressDialog();
        }

    }

    private void getJsonFromServerThroughPost(final String tag,
                                              final String url, final HashMap<String, String> header,
                                              final JSONObject inputValues, final boolean isCacheable,
                                              final boolean isProgressDialog) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Every write clears the shared cache, so later GETs cannot return a body cached before
        // this change.
        cache.clear();

        HttpURLConnection.setFollowRedirects(true);

        // inputValues is serialised as the JSON body of the POST.
        MyJsonObjectRequest jsonReq = new MyJsonObjectRequest(Request.Method.POST,
                url, inputValues, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    VolleyLog.d(tag, "Response: " + response.toString());
                    if (isProgressDialog) {
                        dissmisProgressDialog();
                    }
                    if (response != null && onServerResponse != null
                            && onServerResponse instanceof OnServerResponse) {
                        onServerResponse.getJsonFromServer(true, url,
                                response, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag, "Error: " + error.getMessage());
                dissmisProgressDialog();
                if (onServerResponse != null
                        && onServerResponse instanceof OnServerResponse) {
                    String errorMessage = null;
                    // As with DELETE, the reported text depends only on connectivity and the
                    // Volley message.
                    if (!ConnectionDetector.isConnectingToInternet(context))
                        errorMessage = "Network not available";
                    else {

                        if (error != null &&
                                error.networkResponse != null &&
                                error.networkResponse.data != null) {
                            String errMsgString = bytesToString(error.networkResponse.data);
                        }
                        if (error.getMessage() != null) {
                            if (error.getMessage().contains(
                                    "String cannot be converted to JSONObject")) {
                                errorMessage = "JSONEXPECTION";
                            } else if (error.getMessage().contains(
                                    "java.net.UnknownHostException")) {
                                errorMessage = "server not responding";
                            } else {
                                errorMessage = "server not responding";
                            }
                        } else {
                            errorMessage = "server not responding";
                        }

                    }
                    onServerResponse.getJsonFromServer(false, url, null,
                            errorMessage);
                }
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both entries are written into the caller's map in place; a null map means
                // Volley's default headers.
                if (header != null) {
                    header.put("User-Agent", "android");
                    header.put("content-type", "multipart/form-data");
                    return header;
                }
                return super.getHeaders();
            }

            // These two overrides only delegate, so delivery and the body content type are those
            // of the parent request.
            @Override
            protected void deliverResponse(JSONObject response) {
                super.deliverResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return super.getBodyContentType();
            }
        };
        // Same timing as the other writes: 120 s, then one retry at 240 s.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonReq);

        if (isProgressDialog) {
            showProgressDialog();
        }

    }

    /**
     * Posts the given map as form fields and parses the text reply into JSON itself rather than
     * through a JSON request.
     */
    private void getJsonFromServerThroughPostWithStringRequest(final String tag, final String url, final HashMap<String, String> header,
                                                               final HashMap<String, String> inputValues,
                                                               final boolean isCacheable, final boolean isProgressDialog) {

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        HttpURLConnection.setFollowRedirects(true);
        // No retry policy is set on this request, so Volley's default timeout and retry count
        // apply instead of the longer ones used elsewhere.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        VolleyLog.d(tag, "Response: " + response.toString());
                        if (isProgressDialog) {
                            dissmisProgressDialog();
                        }
                        if (response != null && onServerResponse != null
                                && onServerResponse instanceof OnServerResponse) {

                            // If the reply is not a JSON object the parse error is only logged and
                            // the listener still gets isSuccess true with a null response, so
                            // listeners must check for null.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                            } catch (JSONException e) {
                                Log.d("Error", e.toString());
                            }

                            onServerResponse.getJsonFromServer(true, url, jsonObject, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(tag, "Error: " + error.getMessage());
                        dissmisProgressDialog();
                        if (onServerResponse != null
                                && onServerResponse instanceof OnServerResponse) {
                            String errorMessage = null;
                            // Same message rules as DELETE: the server error body is not
                            // consulted.
                            if (!ConnectionDetector.isConnectingToInternet(context))
                                errorMessage = "Network not available";
                            else if (error.getMessage() == null) {
                                errorMessage = "server not responding";
                            } else if (error.getMessage().contains(
                                    "String cannot be converted to JSONObject")) {
                                errorMessage = "JSONEXPECTION";
                            } else if (error.getMessage().contains(
                                    "java.net.UnknownHostException")) {
                                errorMessage = "server not responding";
                            } else {
                                errorMessage = "server not responding";
                            }
                            onServerResponse.getJsonFromServer(false, url, null,
                                    errorMessage);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The Content-Type pair is put into the caller's map, so it is sent as an ordinary
                // form field next to the others; with a null map no body is sent.
                if (inputValues != null) {
                    inputValues.put("Content-Type", "application/json");
                    return inputValues;
                }
                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are passed through unchanged; unlike the other paths no User-Agent entry
                // is added here.
                if (header != null) {
                    return header;
                }
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

        if (isProgressDialog) {
            showProgressDialog();
        }

    }

    /**
     * Same request shape as the JSON POST, but failures are reported as in GET, including passing
     * a non-empty server error body to the listener.
     */
    private void getJsonFromServerThroughPostForSSO(final String tag,
                                                    final String url, final HashMap<String, String> header,
                                                    final JSONObject inputValues, final boolean isCacheable,
                                                    final boolean isProgressDialog) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        HttpURLConnection.setFollowRedirects(true);

        // inputValues is serialised as the JSON body, exactly as in the plain JSON POST.
        MyJsonObjectRequest jsonReq = new MyJsonObjectRequest(Request.Method.POST,
                url, inputValues, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    VolleyLog.d(tag, "Response: " + response.toString());
                    if (isProgressDialog) {
                        dissmisProgressDialog();
                    }
                    if (response != null && onServerResponse != null
                            && onServerResponse instanceof OnServerResponse) {
                        onServerResponse.getJsonFromServer(true, url,
                                response, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag, "Error: " + error.getMessage());
                dissmisProgressDialog();
                if (onServerResponse != null
                        && onServerResponse instanceof OnServerResponse) {
                    String errorMessage = null;
                    if (!ConnectionDetector.isConnectingToInternet(context))
                        errorMessage = "Network not available";
                    else if (error != null
                            && error.networkResponse != null
                            && error.networkResponse.data != null) {
                        String errMsgString = bytesToString(error.networkResponse.data);

                        if (TextUtils.isEmpty(errMsgString)) {
                            if (error.getMessage() == null) {
                                errorMessage = "server not responding";
                            } else if (error.getMessage().contains(
                                    "String cannot be converted to JSONObject")) {
                                errorMessage = "JSONEXPECTION";
                            } else if (error.getMessage().contains(
                                    "java.net.UnknownHostException")) {
                                errorMessage = "server not responding";
                            } else {
                                errorMessage = "server not responding";
                            }
                        } else {
                            errorMessage = errMsgString;
                        }
                    } else if (error.getMessage() == null) {
                        errorMessage = "server not responding";
                    } else if (error.getMessage()
                            .contains(
                                    "String cannot be converted to JSONObject")) {
                        errorMessage = "JSONEXPECTION";
                    } else if (error.getMessage().contains(
                            "java.net.UnknownHostException")) {
                        errorMessage = "server not responding";
                    } else {
                        errorMessage = "server not responding";
                    }
                    onServerResponse.getJsonFromServer(false, url, null,
                            errorMessage);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (header != null) {
                    header.put("User-Agent", "android");
                    return header;
                }
                return super.getHeaders();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {

                // The response goes on to the parent parse unchanged.
                if (response != null && response.headers != null) {

                    String authorization = response.headers.get("Authorization");
                }
                return super.parseNetworkResponse(response);
            }
        };
        // 120 s first try, then one retry at 240 s.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonReq);

        if (isProgressDialog) {
            showProgressDialog();
        }

    }

    /**
     * PUT with a JSON body; failure text is chosen as in GET, so a non-empty server error body
     * reaches the listener verbatim.
     */
    private void getJsonFromServerThroughPut(final String tag,
                                             final String url, final HashMap<String, String> header,
                                             final JSONObject inputValues, final boolean isCacheable,
                                             final boolean isProgressDialog) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        HttpURLConnection.setFollowRedirects(true);

        MyJsonObjectRequest jsonReq = new MyJsonObjectRequest(Request.Method.PUT,
                url, inputValues, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    VolleyLog.d(tag, "Response: " + response.toString());
                    if (isProgressDialog) {
                        dissmisProgressDialog();
                    }
                    if (response != null && onServerResponse != null
                            && onServerResponse instanceof OnServerResponse) {
                        onServerResponse.getJsonFromServer(true, url,
                                response, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag, "Error: " + error.getMessage());
                dissmisProgressDialog();
                if (onServerResponse != null
                        && onServerResponse instanceof OnServerResponse) {
                    String errorMessage = null;
                    if (!ConnectionDetector.isConnectingToInternet(context))
                        errorMessage = "Network not available";
                    else if (error != null
                            && error.networkResponse != null
                            && error.networkResponse.data != null) {
                        String errMsgString = bytesToString(error.networkResponse.data);

                        if (TextUtils.isEmpty(errMsgString)) {
                            if (error.getMessage() == null) {
                                errorMessage = "server not responding";
                            } else if (error.getMessage().contains(
                                    "String cannot be converted to JSONObject")) {
                                errorMessage = "JSONEXPECTION";
                            } else if (error.getMessage().contains(
                                    "java.net.UnknownHostException")) {
                                errorMessage = "server not responding";
                            } else {
                                errorMessage = "server not responding";
                            }
                        } else {
                            // The raw error body replaces the generic texts whenever it is not
                            // empty.
                            errorMessage = errMsgString;
                        }

                    } else if (error.getMessage() == null) {
                        errorMessage = "server not responding";
                    } else if (error.getMessage()
                            .contains(
                                    "String cannot be converted to JSONObject")) {
                        errorMessage = "JSONEXPECTION";
                    } else if (error.getMessage().contains(
                            "java.net.UnknownHostException")) {
                        errorMessage = "server not responding";
                    } else {
                        errorMessage = "server not responding";
                    }
                    onServerResponse.getJsonFromServer(false, url, null,
                            errorMessage);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (header != null) {
                    header.put("User-Agent", "android");
                    return header;
                }
                return super.getHeaders();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {

                if (response != null && response.headers != null) {

                    String authorization = response.headers.get("Authorization");
                }

                return super.parseNetworkResponse(response);
            }
        };
        // 120 s first try, then one retry at 240 s.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonReq);

        if (isProgressDialog) {
            showProgressDialog();
        }

    }

    /**
     * Reads an asset as text with the platform default charset, ending every line, the last one
     * included, with a newline; any failure, such as a missing asset, returns an empty string
     * instead of throwing.
     */
    private String readFile(String path) {
        String string = "";
        try {
            InputStream inputStream = context.getAssets().open(path);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null) {
                stringBuilder.append(line + "\n");
                line = bufferedReader.readLine();
            }
            string = stringBuilder.toString();

        } catch (Exception e) {
        }
        return string;
    }

    /**
     * Each byte is cast to a char on its own: ASCII bytes come through unchanged, but a byte of
     * 0x80 or above is sign-extended, for example byte -61 becomes char U+FFC3, so multi-byte
     * UTF-8 text is not rebuilt. A null array gives an empty string.
     */
    public String bytesToString(byte[] bytes) {

        String str = "";
        if (bytes == null) {
            return str;
        }
        try {
            for (int i = 0; i < bytes.length; i++) {
                str += (char) bytes[i];
            }
        } catch (Exception e) {
        }
        return str;
    }

}
