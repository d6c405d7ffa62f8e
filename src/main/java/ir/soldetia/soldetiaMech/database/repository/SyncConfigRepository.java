/*
 * SyncConfig repository that uses only the generic operations it inherits from RepositoryBase,
 * with nothing added.
 */
package ir.soldetia.soldetiaMech.database.repository;

import ir.soldetia.soldetiaMech.database.model.SyncConfig;
import ir.soldetia.soldetiaMech.database.repository.contracts.ISyncConfigRepository;

public class SyncConfigRepository extends RepositoryBase<SyncConfig> implements ISyncConfigRepository {
}
