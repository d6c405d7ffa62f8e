/*
 * Contract for AlarmEvent storage that adds nothing to IRepository.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.AlarmEvent;

public interface IAlarmEventRepository extends IRepository<AlarmEvent> {
}
