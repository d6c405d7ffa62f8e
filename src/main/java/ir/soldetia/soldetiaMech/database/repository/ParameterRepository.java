/*
 * Binds Parameter to the generic repository; every operation is inherited from RepositoryBase, and
 * nothing is added.
 */
package ir.soldetia.soldetiaMech.database.repository;

import ir.soldetia.soldetiaMech.database.model.Parameter;
import ir.soldetia.soldetiaMech.database.repository.contracts.IParameterRepository;

public class ParameterRepository extends RepositoryBase<Parameter> implements IParameterRepository {
}
