/*
 * Role repository that uses only the generic operations it inherits from RepositoryBase.
 */
package ir.soldetia.soldetiaMech.database.repository;

import ir.soldetia.soldetiaMech.database.model.Role;
import ir.soldetia.soldetiaMech.database.repository.contracts.IRoleRepository;

public class RoleRepository extends RepositoryBase<Role> implements IRoleRepository {
}
