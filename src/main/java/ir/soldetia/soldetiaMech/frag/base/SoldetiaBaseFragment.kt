/*
 * Gives fragments shared UI helpers: toasts through the current context, a message dialog built
 * with SoldeTiaDialogBuilder, and one loading bar kept in progress. showLoadingBar and
 * hideLoadingBar share progress and its isShawn flag, so a repeat show while shown is ignored and
 * a hide drops the instance. A timeout posts a hide through handler on the main looper, and
 * onDestroy clears that handler's pending callbacks.
 */
package ir.soldetia.soldetiaMech.frag.base

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder
import ir.soldetia.soldetiaMech.loadingbar.CustomLoadingBar
import ir.soldetia.soldetiaMech.util.Message
import ir.soldetia.soldetiaMech.util.log.Logger

private const val MESSAGE_DIALOG = "Message Dialog"

abstract class SoldetiaBaseFragment : Fragment() {
    private var progress: CustomLoadingBar? = null
    var handler: Handler = Handler(Looper.getMainLooper())

    fun showToastMessage(message: String, duration: Int = Toast.LENGTH_SHORT) {
        context?.let { Message.showToastMessage(it, message, duration) }
    }

    fun showMessageDialog(icon: Int,
                          @StringRes title: Int,
                          @StringRes content: Int,
                          @StringRes positiveTitle: Int? = null,
                          positiveAction: ((Dialog) -> Unit)? = null,
                          closeAction: ((Dialog) -> Unit)? = null) {
        // Without a fragment manager the dialog cannot be shown, so the call does nothing.
        val fragmentManager = fragmentManager ?: return

        SoldeTiaDialogBuilder().apply {
            this.setIcon(icon)
            this.setTitleResource(title)
            this.setContentResource(content)
            this.setPositiveButtonResource(positiveTitle ?: R.string.got_it)
            // When no action is given, the button only dismisses the dialog; the close button
            // below follows the same rule.
            this.setPositiveButtonAction { dialog -> positiveAction?.invoke(dialog) ?: dialog.dismiss() }
            this.setCloseButtonAction { dialog -> closeAction?.invoke(dialog) ?: dialog.dismiss() }
        }.build().show(fragmentManager, MESSAGE_DIALOG)
    }

    override fun onDestroy() {
        // Passing null removes every pending callback, so a delayed hideLoadingBar cannot run
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun showLoadingBar(resourceId: Int, timeOut: Int = 0) {
        try {
            if (progress != null && progress!!.isShawn) {
                return
            }
            if (progress == null) {
                progress = CustomLoadingBar()
            }
            progress?.isShawn = true
            // Any nonzero timeout makes the bar non-cancelable; for example, 3000 hides it after
            // 3000 ms, while a negative value blocks cancel with no auto-hide.
            progress?.isCancelable = if (timeOut != 0) false else true
            progress?.message = if (resourceId == 0) getString(R.string.loading) else getString(resourceId)
            // The flag is reset when no fragment manager exists, so a later call can try again.
            fragmentManager?.let { progress?.show(it, progress?.tag) } ?: run { progress?.isShawn = false }

            if (timeOut > 0) {
                handler.postDelayed({ hideLoadingBar() }, timeOut.toLong())
            }
        } catch (e: Exception) {
            // Clearing the flag keeps a failed show from blocking future calls.
            progress?.isShawn = false
            Logger.getInstance().error(e.message, e)
        }
    }

    fun hideLoadingBar() {
        try {
            if (progress != null && progress!!.isShawn) {
                progress?.dismiss()
                progress?.isShawn = false
                // Dropping the instance makes the next show build a fresh bar.
                progress = null
            }
        } catch (e: Exception) {
            Logger.getInstance().error(e.message, e)
        }
    }
}
