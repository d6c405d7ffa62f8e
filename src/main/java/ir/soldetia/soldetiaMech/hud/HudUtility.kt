/*
 * Builds the fixed list of HUD sound choices from string resources: three entries, each pairing a
 * title resource with a file-name resource, kept in the order they are added.
 */
package ir.soldetia.soldetiaMech.hud

import android.content.Context
import ir.soldetia.soldetiaMech.R

object HudUtility {
    /**
     * Returns a new list on every call, so callers may change it freely; all six strings are read
     * through the given Context, so they follow its resources.
     */
    fun getSoundFiles(context: Context): ArrayList<HudSoundFile> {
        val list: ArrayList<HudSoundFile> = ArrayList()
        list.add(
            HudSoundFile(
                context.getString(R.string.benz_sound_file_title),
                context.getString(R.string.benz_sound_file_name)
            )
        )
        list.add(
            HudSoundFile(
                context.getString(R.string.doubler_sound_file_title2),
                context.getString(R.string.doubler_sound_file_name2)
            )
        )
        list.add(
            HudSoundFile(
                context.getString(R.string.doubler_sound_file_title3),
                context.getString(R.string.doubler_sound_file_name3)
            )
        )
        return list
    }
}
