// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: marks the field
// that keys a model's stored objects (read by reflection, so kept at run time).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
