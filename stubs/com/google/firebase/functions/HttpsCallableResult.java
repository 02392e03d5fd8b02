// Stand-in for Cloud Functions for Firebase's com.google.firebase.functions.HttpsCallableResult.
package com.google.firebase.functions;

public class HttpsCallableResult {
    HttpsCallableResult() {}
}
