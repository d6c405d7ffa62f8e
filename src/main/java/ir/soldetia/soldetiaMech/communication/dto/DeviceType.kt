package ir.soldetia.soldetiaMech.communication.dto

/**
 * Enumerates five device kinds, each carrying a display label and a fixed identifier string. Code
 * that matches a device by id should compare against the id field, not against the constant's
 * name.
 */
enum class DeviceType(val faName: String, val id: String) {
    Diag("دیاگ", "11111111-1111-1111-1111-111111111110"),
    Tracker("ردیاب","11111111-1111-1111-1111-111111111111"),
    TrackerPlus("ردیاب پلاس","7629f908-c8c1-474d-a12c-779c46d740cb"),
    UltraTracker("ردیاب اولترا", "f6b40792-01b2-405e-bbe0-28d3be163673"),
    UltraTrackerPlus("ردیاب پلاس اولترا", "027e72c6-90f5-4bbb-a8ca-d89d05e8a281")
}
