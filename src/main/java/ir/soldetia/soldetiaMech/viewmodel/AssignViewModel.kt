/*
 * Holds two private LiveData fields for activation results and a message, with nothing that
 * exposes or sets them.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationResult

class AssignViewModel {
    private var payload: MutableLiveData<List<EcuActivationResult>> = MutableLiveData()
    private var message: MutableLiveData<String> = MutableLiveData()
}
