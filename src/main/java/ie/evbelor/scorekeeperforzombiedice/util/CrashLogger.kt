@file:JvmName("CrashLogger")

package ie.evbelor.scorekeeperforzombiedice.util

import android.util.Log
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

/**
 * Logs an error message via [Log.e] and adds it to the Firebase
 * Crashlytics log. When a [throwable] is supplied it is also recorded
 * as a non-fatal exception.
 */
fun logError(tag: String, msg: String, throwable: Throwable?) {
    Log.e(tag, msg, throwable)
    // The Crashlytics log line holds only tag and message; the stack trace reaches Crashlytics
    // only through recordException below.
    Firebase.crashlytics.log("$tag - $msg")
    if (throwable != null) {
        Firebase.crashlytics.recordException(throwable)
    }
}

/**
 * Sends an informational message to Firebase Crashlytics as a
 * breadcrumb log entry.
 */
fun logMessage(tag: String, msg: String) {
    // Unlike logError, this writes nothing to Logcat.
    Firebase.crashlytics.log("$tag - $msg")
}
