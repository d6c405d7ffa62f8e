/*
 * Binds Profile to the generic repository, with all behaviour inherited from RepositoryBase
 * unchanged.
 */
package ir.soldetia.soldetiaMech.database.repository;

import ir.soldetia.soldetiaMech.database.model.Profile;
import ir.soldetia.soldetiaMech.database.repository.contracts.IProfileRepository;

public class ProfileRepository extends RepositoryBase<Profile> implements IProfileRepository {
}
