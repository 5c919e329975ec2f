package ie.evbelor.scorekeeperforzombiedice.util

import android.content.Context
import android.graphics.Typeface
import android.widget.ImageView
import androidx.preference.PreferenceManager
import ie.evbelor.scorekeeperfordinohuntdice.R

/**
 * Helper for theme-related logic (mascot image swap, typeface selection,
 * player colors, player limits).
 */
object ThemeHelper {

    /** Current maximum number of selectable players, recalculated by [updateMaxPlayers]. */
    @JvmField
    var MAX_PLAYERS = 10

    /**
     * Equals the base of 10 plus the 10 the school bus theme adds.
     */
    @JvmField
    var SCHOOL_BUS_MAX_PLAYERS = 20

    // -----------------------------------------------------------------------
    //  Theme switches
    // -----------------------------------------------------------------------

    /**
     * Switches the mascot banner image based on which theme preference is
     * active.
     *
     * @return a code for the chosen mascot: `1` Santa, `3` school bus,
     *         `2` hunk and hottie. Falls back to `0` (default) when none of
     *         the special themes are enabled.
     */
    @JvmStatic
    fun applyMascotImage(context: Context, imageView: ImageView): Int {
        // Themes are checked in the order Santa, school bus, hunk and hottie, and only the first
        // enabled one sets the image. With none enabled, the image view is left untouched.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val usingSanta = prefs.getBoolean(context.getString(R.string.pref_key_santa), false)
        var mascot = 0
        if (usingSanta) {
            imageView.setImageResource(R.mipmap.ic_santa_hat)
            mascot = 1
        } else {
            val usingSchoolBus = prefs.getBoolean(context.getString(R.string.pref_key_school_bus), false)
            if (usingSchoolBus) {
                imageView.setImageResource(R.mipmap.ic_schoolbus)
                mascot = 3
            } else {
                val usingHottie = prefs.getBoolean(context.getString(R.string.pref_key_hunk_and_hottie), false)
                if (usingHottie) {
                    imageView.setImageResource(R.mipmap.ic_clapperboard)
                    mascot = 2
                }
            }
        }
        return mascot
    }

    /**
     * Recalculates [MAX_PLAYERS] based on the currently active
     * theme preferences.
     */
    fun updateMaxPlayers(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Unlike the mascot choice, these themes stack. All three enabled give 10 + 1 + 1 + 10 =
        // 22.
        var max = 10

        // Santa and hunk-and-hottie add one player each, the school bus adds ten
        val usingSanta = prefs.getBoolean(context.getString(R.string.pref_key_santa), false)
        if (usingSanta) max++
        val usingHottie = prefs.getBoolean(context.getString(R.string.pref_key_hunk_and_hottie), false)
        if (usingHottie) max++
        val usingSchoolBus = prefs.getBoolean(context.getString(R.string.pref_key_school_bus), false)
        if (usingSchoolBus) max += 10

        // Until this runs, MAX_PLAYERS keeps its initial 10, whatever themes are enabled.
        MAX_PLAYERS = max
    }

    /** Returns the upper limit on the number of players. */
    @JvmStatic
    fun getMaxPlayerCap(context: Context): Int = 999

    // -----------------------------------------------------------------------
    //  Typeface loaders
    // -----------------------------------------------------------------------

    fun getCreepsterTypeface(context: Context): Typeface {
        // Every call loads the font from assets again, because nothing here caches the Typeface.
        return Typeface.createFromAsset(context.assets, "fonts/Creepster-Regular.ttf")
    }

    @JvmStatic
    fun getAfricanTypeface(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/african.ttf")
    }

    @JvmStatic
    fun getBodyTypeface(context: Context): Typeface {
        val readability = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.pref_key_readability), false)
        return if (readability) {
            // Readability mode replaces the custom body font with the system bold typeface.
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.createFromAsset(context.assets, "fonts/erasaur.ttf")
        }
    }

    // -----------------------------------------------------------------------
    //  Player colour
    // -----------------------------------------------------------------------

    /**
     * Returns the player colour for the given [position], cycling through
     * the `player_colors` array resource when needed.
     */
    @JvmStatic
    fun getPlayerColor(context: Context, position: Int): Int {
        val colors = context.resources.getIntArray(R.array.player_colors)
        var base = position
        // Positions past the array length wrap around. With 8 colours, position 10 uses index 2.
        // Positions must be non-negative.
        if (position >= colors.size) {
            base = position % colors.size
        }
        return colors[base]
    }
}
