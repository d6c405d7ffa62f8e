/*
 * Process-wide access point to the four table repositories, all built over one DatabaseHelper that
 * ORMLite's OpenHelperManager supplies for the application context. Callers reach a table through
 * getInstance() and the matching getter; the repositories are made once in the private constructor
 * and never replaced.
 */
package ir.soldetia.soldetiaMech.util.data;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;

/**
 * Built once when the class loads. SoldeTiaApplication must already have its instance set before
 * the first getInstance().
 */
public class Repo {

    private static final Repo instance = new Repo();
    private RepoTrip trips;
    private RepoTripPoint tripPoints;
    private RepoDtc dtcItems;
    private RepoEcuActivation repoEcuActivations;

    public static Repo getInstance() {
        return instance;
    }

    private Repo() {
        // Using the application context ties the helper to the process rather than to any
        // activity.
        DatabaseHelper db = OpenHelperManager.getHelper(SoldeTiaApplication.getInstance().getApplicationContext(), DatabaseHelper.class);
        trips = new RepoTrip(db);
        tripPoints = new RepoTripPoint(db);
        dtcItems = new RepoDtc(db);
        repoEcuActivations = new RepoEcuActivation(db);

    }

    public RepoTrip getTrips() {
        return trips;
    }

    public RepoTripPoint getTripPoints() {
        return tripPoints;
    }

    public RepoDtc getDtcItems() {
        return dtcItems;
    }

    public RepoEcuActivation getRepoEcuActivations() {
        return repoEcuActivations;
    }

}
