/*
 * Contract for SyncConfig storage that adds nothing to IRepository.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.SyncConfig;

public interface ISyncConfigRepository extends IRepository<SyncConfig> {
}
