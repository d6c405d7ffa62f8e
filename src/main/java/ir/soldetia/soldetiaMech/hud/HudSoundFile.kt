/*
 * Mutable pair of a user-facing title and a sound file name for one HUD sound choice.
 */
package ir.soldetia.soldetiaMech.hud

class HudSoundFile(
        var displayName: String,
        var name: String
)
