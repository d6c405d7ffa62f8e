/*
 * Contract for UserRole storage that adds a bulk delete of every role row belonging to one user
 * id.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.UserRole;

public interface IUserRoleRepository extends IRepository<UserRole> {
    Boolean deleteByUserId(String userId) throws SoldetiaRealmException;
}
