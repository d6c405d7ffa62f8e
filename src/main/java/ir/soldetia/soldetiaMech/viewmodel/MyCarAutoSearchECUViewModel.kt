/*
 * Builds an observable list of auto-search notification items, one per system of the car that
 * CarManager reports as selected, and then updates each item's progress and text in place.
 * initializeAutoSearchNotificationItems must run first, because updateNotification returns without
 * effect while the list is empty or holds no item for that systemId.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ir.soldetia.soldetiaMech.communication.dto.AutoSearchNotificationItem
import ir.soldetia.soldetiaMech.communication.dto.AutoSearchProgressValue
import ir.soldetia.soldetiaMech.module.CarManager

class MyCarAutoSearchECUViewModel : BaseViewModel() {

    private val _notificationItems = MutableLiveData<List<AutoSearchNotificationItem>>()
    val notificationItems: LiveData<List<AutoSearchNotificationItem>> = _notificationItems

    private fun addNotifications(value: AutoSearchNotificationItem) {
        // Builds a new list instead of changing the old one, so observers get a new reference on
        // each add; setValue must run on the main thread.
        _notificationItems.value = (_notificationItems.value ?: listOf()) + value

    }

    private fun addNotifications(systemId: String, systemName: String) {
        val value = AutoSearchNotificationItem(systemId, systemName, "")
        _notificationItems.value = (_notificationItems.value ?: listOf()) + value

    }

    fun initializeAutoSearchNotificationItems() {
        // If systems is null nothing is added, and each extra call appends duplicates of every
        // system.
        CarManager.getInstance().selectedCar.systems?.forEach {
            addNotifications(it.fullID, it.name)
        }
    }

    fun updateNotification(systemId: String, progressValue: AutoSearchProgressValue, content: String) {

        val items = _notificationItems.value ?: return
        // Only the first item with a matching systemId is updated, so later duplicates keep their
        // old values.
        val item = items.firstOrNull { it.systemId == systemId } ?: return

        item.content = content
        item.progressValue = progressValue
        // The same list is posted again after its item was changed in place, and postValue may be
        // called from any thread.
        _notificationItems.postValue(items)

    }

}
