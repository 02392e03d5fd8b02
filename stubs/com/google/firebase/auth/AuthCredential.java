// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential.
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {}
}
