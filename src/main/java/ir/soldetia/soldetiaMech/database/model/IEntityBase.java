/*
 * Contract for entities exposing a string identifier.
 */
package ir.soldetia.soldetiaMech.database.model;

import java.util.UUID;

public interface IEntityBase {
    /**
     * Interface fields are implicitly static and final, so this value is computed once.
     */
    public String id = UUID.randomUUID().toString();

    String getId();
}
