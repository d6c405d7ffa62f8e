/*
 * Buffers trace log lines in memory between a start and a stop call, then hands the text to a
 * callback as a LogPackage. startCollecting must come first, because it creates the buffer that
 * append writes to and stopCollecting reads. While collection is off, append does nothing. The
 * singleton holds the buffer and flag as shared state. maximumReached emits false on each start
 * and true on each append once the buffer reaches the size limit.
 */
package ir.soldetia.soldetiaMech.util.log

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import ir.soldetia.soldetiaMech.module.CarManager
import java.nio.charset.Charset
import java.util.Calendar

object InMemoryTraceLogManager: TraceLogManagerInterface {
    // private fields
    private val maximumReachedSubject: Subject<Boolean> = PublishSubject.create()
    /**
     * The limit is counted in UTF-8 bytes, not characters, so non-ASCII text uses two or more
     * bytes of it per character.
     */
    private val maximumLogSize = 5000000
    private var mIsCollecting: Boolean = false
    private var logData: StringBuilder? = null
    private var logPackage: LogPackage? = null

    // public fields
    val maximumReached: Observable<Boolean> get() = maximumReachedSubject

    override fun startCollecting() {
        maximumReachedSubject.onNext(false)
        mIsCollecting = true
        logData = StringBuilder()
    }

    override fun stopCollecting(
            serial: String,
            firmwareVersion: String,
            appVersion: String,
            protocolVersion: String,
            action: ((LogPackage) -> Unit)?) {
        mIsCollecting = false
        logPackage = LogPackage(serial, Calendar.getInstance().time.toString(), logData!!.toString(), appVersion, firmwareVersion, protocolVersion)
        action?.invoke(logPackage!!)
        logData = null
        logPackage = null
    }

    override fun isCollecting(): Boolean = this.mIsCollecting

    override fun append(type: LogType, data: String) {
        if (!this.isCollecting()) return
        logData?. let {
            // Each entry reads millis-type-car/system/ecu/-@data plus a newline, and an unselected
            // car, system or ECU shows as null.
            it.append("${Calendar.getInstance().timeInMillis}-${type}-${CarManager.getInstance().selectedCar?.name}/${CarManager.getInstance().selectedEcuSystem?.name}/${CarManager.getInstance().selectedEcu?.name}" +
                    "/-@${data}\n")
        }
        // Collection goes on past the limit, so true is emitted again for every later entry.
        if (isReachedMaximumSize(logData.toString())) {
            maximumReachedSubject.onNext(true)
        }
    }


    // private methods
    private fun isReachedMaximumSize(value: String): Boolean = value.toByteArray(Charset.forName("UTF-8")).size >= maximumLogSize
}
