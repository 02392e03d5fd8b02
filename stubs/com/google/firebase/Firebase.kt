// Stand-in for Firebase's com.google.firebase.Firebase object and its `app` extension (firebase-common).
package com.google.firebase

object Firebase

val Firebase.app: FirebaseApp
    get() = FirebaseApp.DEFAULT
