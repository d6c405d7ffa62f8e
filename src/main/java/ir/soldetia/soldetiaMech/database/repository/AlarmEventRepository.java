/*
 * Binds AlarmEvent to the generic repository. Every data operation is inherited from
 * RepositoryBase, and nothing is added here.
 */
package ir.soldetia.soldetiaMech.database.repository;

import ir.soldetia.soldetiaMech.database.model.AlarmEvent;
import ir.soldetia.soldetiaMech.database.repository.contracts.IAlarmEventRepository;

public class AlarmEventRepository extends RepositoryBase<AlarmEvent> implements IAlarmEventRepository {
}
