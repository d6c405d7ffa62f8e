/*
 * Contract for Ecu storage that adds a delete and a read, both keyed by car id, on top of the
 * generic operations.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.Ecu;

import java.util.List;

/**
 * Both car-id methods declare SoldetiaRealmException, including the read.
 */
public interface IEcuRepository extends IRepository<Ecu> {
    Boolean deleteByCarId(String carId) throws SoldetiaRealmException;

    List<Ecu> getByCarId(String carId) throws SoldetiaRealmException;
}
