/*
 * Queues activity results whose request code has no ready handler and replays them once
 * setReadyToGetActivityResults registers that code.
 */
package ir.soldetia.soldetiaMech.act.base;

import android.content.Intent;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Collects activity results in a list and handles them once the result handler
 * for their request code is ready.
 */

public abstract class BaseResultHandlerActivity extends BaseLocationActivity {
    List<ActivityResult> unprocessedActivityResults = new ArrayList<>();
    HashSet<Integer> readyActivityResultHandlers = new HashSet<>();

    protected boolean isReadyToGetActivityResult(int requestCode) {
        return readyActivityResultHandlers.contains(requestCode);
    }

    /**
     * Marks the id ready, then replays queued results with that code through onActivityResult from
     * back to front, and returns how many were replayed. For a queue holding codes 5, 7, 5 and id
     * 5, it replays index 2 then index 0, returns 2, and leaves the result with code 7 queued.
     */
    public int setReadyToGetActivityResults(int id) {
        int retval = 0;
        readyActivityResultHandlers.add(id);

        for (int i = unprocessedActivityResults.size() - 1; i >= 0; i--) {
            ActivityResult activityResult = unprocessedActivityResults.get(i);
            if (activityResult.requestCode == id) {
                try {
                    onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
                } catch (Exception e) {
                    Logger.getInstance().error(getString(R.string.log_err_exception_on_activity_result_base_result_handler), e);
                } finally { // make sure this item removed
                    // Removal in finally drops the item even if the handler throws; walking
                    // downward keeps the indices of unvisited items valid.
                    unprocessedActivityResults.remove(i);
                }
                retval++;
            }
        }
        return retval;
    }

    protected void addUnprocessedActivityResult(int requestCode, int resultCode, Intent data) {
        unprocessedActivityResults.add(new ActivityResult(requestCode, resultCode, data));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first, so the location settings handling happens whether or not the
        // result is queued; ready codes are never queued.
        if (!isReadyToGetActivityResult(requestCode)) {
            addUnprocessedActivityResult(requestCode, resultCode, data);
        }
    }


    public static class ActivityResult {
        public int requestCode, resultCode;
        public Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
