/*
 * Stand-in for Firebase Performance's URL-connection instrumentation, which no registry here serves:
 * it hands the connection on unchanged, so the request itself runs as a plain URL call.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
