/*
 * Empty singleton object that declares no members and holds no state.
 */
package ir.soldetia.soldetiaMech.database.dbContext

object RealmController {
}
