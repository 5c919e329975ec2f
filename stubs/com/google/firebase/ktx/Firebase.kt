// Stand-in for Firebase's Kotlin entry point, on which the analytics and crashlytics stand-ins hang.
package com.google.firebase.ktx

object Firebase
