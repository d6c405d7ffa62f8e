/*
 * Contract for Profile storage that adds nothing to IRepository.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.Profile;

public interface IProfileRepository extends IRepository<Profile> {
}
