// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: the Kotlin
// extension realm.where<T>().
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

inline fun <reified T : RealmObject> Realm.where(): RealmQuery<T> = this.where(T::class.java)
