package ie.evbelor.scorekeeperforzombiedice

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import ie.evbelor.scorekeeperfordinohuntdice.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

val context: Context get() = RuntimeEnvironment.getApplication()

val prefs get() = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)

private val digitIds = intArrayOf(R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9)

fun idle(millis: Long = 0) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

/** A tap, then the main thread runs what it posted (ButterKnife's debounce lets the next tap in). */
fun tap(view: View) {
    view.performClick()
    idle()
}

/** Types a number on the on-screen keypad and presses its Go key. */
fun typeOnKeypad(activity: Activity, number: String) {
    number.forEach { tap(activity.findViewById(digitIds[it - '0'])) }
    tap(activity.findViewById(R.id.bGo))
}

fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

fun nextStarted(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className
