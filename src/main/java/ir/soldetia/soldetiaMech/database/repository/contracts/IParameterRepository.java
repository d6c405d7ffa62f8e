/*
 * Contract for Parameter storage that adds nothing to IRepository.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.Parameter;

public interface IParameterRepository extends IRepository<Parameter> {
}
