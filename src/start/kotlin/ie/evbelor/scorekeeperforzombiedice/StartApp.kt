package ie.evbelor.scorekeeperforzombiedice

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app with Robolectric as its host: launches the manifest's launcher activity, lets the
 * splash hand over, then prints the activity now showing and the texts on its screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        println("Showing: ${screen.javaClass.simpleName}")
        printTexts(screen.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
