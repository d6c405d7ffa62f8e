/*
 * Loads every Parameter record from a repository fetched once when the object is created, and
 * returns the records as a map from name to code.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.Parameter
import ir.soldetia.soldetiaMech.database.repository.contracts.IParameterRepository

object ParameterPresenter {

    private var parameterRepository: IParameterRepository =  RepositoryFactory.getParameterRepository()

    fun getAll(): HashMap<String?, String?> {
        val parameters = parameterRepository.getAll(Parameter::class.java) ?: listOf()
        val result = HashMap<String?, String?>()

        // A null repository result gives an empty map, and when two records share a name the later
        // record's code replaces the earlier one.
        parameters.forEach {result[it.name] = it.code }

        return result
    }
}
