package ir.soldetia.soldetiaMech.frag.base

import android.content.Intent
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.util.log.Logger

/**
 * Keeps activity results that arrive before the fragment can handle them. Once a request code is
 * marked ready, its results are replayed.
 */
open class BaseResultHandlerFragment : SoldetiaBaseFragment() {
    var unprocessedActivityResults: MutableList<ActivityResult> = ArrayList()
    var readyActivityResultHandlers = HashSet<Int>()

    protected fun isReadyToGetActivityResult(requestCode: Int): Boolean {
        return readyActivityResultHandlers.contains(requestCode)
    }

    /**
     * Call this method when fragment is ready to process activity results
     * @param requestCode the request codes for which the fragment becomes ready to process results.
     * @return the number of unprocessed activity results for the given request codes.
     */
    fun setReadyToGetActivityResults(requestCode: Int): Int {
        // The code is marked ready before the replay, so the onActivityResult calls below handle
        // results instead of buffering them again.
        readyActivityResultHandlers.add(requestCode)
        var handledCount = 0
        // Walking backwards keeps removeAt from shifting entries not yet visited, so buffered
        // results replay newest first.
        for (index in unprocessedActivityResults.size - 1 downTo 0) {
            val result = unprocessedActivityResults[index]
            if (result.requestCode == requestCode) {
                try {
                    onActivityResult(result.requestCode, result.resultCode, result.data)
                } catch (e: Exception) {
                    Logger.getInstance().error(getString(R.string.log_err_exception_on_activity_result_base_result_handler), e)
                } finally {
                    unprocessedActivityResults.removeAt(index) // remove it regardless. exception safe
                    // A result still counts as handled when its handler threw.
                    handledCount++
                }
            }
        }
        return handledCount
    }

    protected fun addUnprocessedActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        unprocessedActivityResults.add(ActivityResult(requestCode, resultCode, data))
    }

    /**
     * Subclasses call super first. Only a result whose request code is not yet ready gets buffered
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // results arriving before the fragment is ready are kept until setReadyToGetActivityResults is called
        if (!isReadyToGetActivityResult(requestCode)) {
            addUnprocessedActivityResult(requestCode, resultCode, data)
        }
    }

    class ActivityResult(var requestCode: Int, var resultCode: Int, var data: Intent?)
}
