/*
 * Process-wide holder for auto-search routines, which are maps from node names to
 * AutoSearchNodeModel, kept either as one routine or as a string-keyed map of routines. The init
 * overloads hand the shared map and an AtomicBoolean to a loader run on AsyncTask's thread pool,
 * while callers poll isFinishedLoading or isFinishedLoadingList. Walking a routine starts at the
 * node keyed "node01" and continues by name lookups. Clearing a map makes its routine report as
 * unavailable.
 */
package ir.soldetia.soldetiaMech.module;

import android.content.Context;
import android.os.AsyncTask;

import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.module.model.AutoSearchNodeModel;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.parser.AutoSearchLoader;
import ir.soldetia.soldetiaMech.module.parser.AutoSearchLoaderList;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoSearchManager {
    //region <<singleton>>
    private static final AutoSearchManager instance = new AutoSearchManager();

    public static AutoSearchManager getInstance() {
        return instance;
    }
    //endregion

    //region <<fields>>
    private AtomicBoolean finishedLoading;
    private AtomicBoolean finishedLoadingList;
    //endregion

    //region <<Objects>>
    private Map<String, AutoSearchNodeModel> autoSearchRoutine;
    /**
     * The outer map is keyed by string, and each value has the same node-name shape as
     * autoSearchRoutine.
     */
    private Map<String, Map<String, AutoSearchNodeModel>> autoSearchRoutineList;
    //endregion

    //region <<ctor>>
    public AutoSearchManager() {
        finishedLoading = new AtomicBoolean(false);
        autoSearchRoutine = new HashMap<>();
        finishedLoadingList = new AtomicBoolean(false);
        autoSearchRoutineList = new HashMap<>();
    }
    //endregion

    //region <<public methods>>
    public void init(String jsonRoot, Context context) {
        // Both loaders receive the map instances held here, so whatever they put into them is what
        // the getters and lookups read.
        new AutoSearchLoader(finishedLoading, autoSearchRoutine, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonRoot);
    }

    public void init(CarModel unknownCar, Context context) {
        new AutoSearchLoaderList(finishedLoadingList, autoSearchRoutineList, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, unknownCar);
    }
    //endregion

    //region <<private methods>>
    private Map<String, AutoSearchNodeModel> getRoutine() {
        return autoSearchRoutine;
    }

    public Map<String, Map<String, AutoSearchNodeModel>> getRoutineList(){
        return autoSearchRoutineList;
    }
    //endregion

    //region <<public methods>>
    public boolean isAutoSearchRoutineAvailable() {
        return !getRoutine().isEmpty();
    }

    public boolean isAutoSearchRoutineListAvailable(){
        return !getRoutineList().isEmpty();
    }

    public void setAutoSearchRoutineUnavailable() {
        if (isAutoSearchRoutineAvailable()) {
            autoSearchRoutine.clear();
        }
    }

    public void setAutoSearchRoutineListUnavailable(){
        if (isAutoSearchRoutineListAvailable()){
            autoSearchRoutineList.clear();
        }
    }

    public AutoSearchNodeModel getDesiredNode(String name) {
        return getRoutine().get(name);
    }

    public AutoSearchNodeModel getNodeStart() {
        // Returns null when the routine has no "node01" entry, for example before the map has been
        // filled or after it was cleared.
        return autoSearchRoutine.containsKey("node01") ? getDesiredNode("node01") : null;
    }

    public AutoSearchNodeModel getDesiredNode(Map<String, AutoSearchNodeModel> node, String name) {
        return node.get(name);
    }

    public AutoSearchNodeModel getNodeStart(Map<String, AutoSearchNodeModel> node) {
        return node.containsKey("node01") ? getDesiredNode(node, "node01") : null;
    }

    public boolean isFinishedLoading() {
        // A demo Bluetooth connection reports loading as finished even while the flag is still
        // false.
        return CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo() || finishedLoading.get();
    }

    public boolean isFinishedLoadingList() {
        return CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo() || finishedLoadingList.get();
    }
    //endregion
}
