/*
 * Contract for Role storage that adds nothing to IRepository.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.Role;

public interface IRoleRepository extends IRepository<Role> {
}
