/*
 * Builds a Realm configuration for a named database file, seeding it with RealmInitialData when
 * that file is first created.
 */
package ir.soldetia.soldetiaMech.database

import io.realm.RealmConfiguration

import ir.soldetia.soldetiaMech.database.utils.RealmInitialData

object RealmConfig
{
    fun  get(databaseName: String): RealmConfiguration
    {
        val realmConfiguration = RealmConfiguration.Builder()
            .name(databaseName)
            .initialData(RealmInitialData())
            .build()
        return realmConfiguration
    }
}
