/*
 * Generic data-access contract over a Realm model type T. The class object is passed to each query
 * method so the implementation can build a query for that type.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import io.realm.RealmObject;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;

import java.util.HashMap;
import java.util.List;

/**
 * Every repository extends this contract. Write methods throw SoldetiaRealmException. Reads declare
 * no exception and may return null.
 */
public interface IRepository<T extends RealmObject> {
    Boolean insertOrUpdate(T obj) throws SoldetiaRealmException;

    Boolean insertOrUpdate(List<T> objList) throws SoldetiaRealmException;

    Boolean saveAll(List<T> obj) throws SoldetiaRealmException;

    Boolean delete(String id, Class<T> type) throws SoldetiaRealmException;

    Boolean deleteAll(Class<T> type) throws SoldetiaRealmException;

    /**
     * In RepositoryBase, ids lists the rows to keep, and every other row of the type is deleted.
     */
    Boolean deleteAll(Class<T> type, String[] ids) throws SoldetiaRealmException;

    T getById(String id, Class<T> type);

    List<T> getAll(Class<T> type);

    List<T> getAllToSync(Class<T> type);

    /**
     * In RepositoryBase, this selects by id membership only and ignores the sync flag.
     */
    List<T> getAllToSync(Class<T> type, String[] ids);

    long getLength(Class<T> type);

    T firstOrDefault(Class<T> type);

    /**
     * String and long filters are combined with AND before taking the maximum of fieldName.
     */
    Number getMax(Class<T> type, HashMap<String, String> stringFilters, HashMap<String, Long> intFilters, String fieldName);
}
