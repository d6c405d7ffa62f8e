/*
 * Shows live diagnostic parameters of the selected ECU in a ViewPager, in one of three modes
 * (text, gauge, graph), each backed by its own ParamsPagerAdapter subclass. One adapter is live at
 * a time, and each mode or search switch follows the same sequence: destroy the old adapter, build
 * the new one, attach it to the pager, reset to page 0, refresh the page label and call
 * startReading. A search box filters a list of display names, and picking one rebuilds the adapter
 * for that single parameter. The pick is remembered in lastSearchedParameter, so a later mode
 * switch keeps the filter until the query is cleared. Reading is paused and resumed with the
 * activity lifecycle, and leaving the screen may send a stop command to the dongle.
 */
package ir.soldetia.soldetiaMech.act;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothStateChangedActivity;
import ir.soldetia.soldetiaMech.adapter.GaugeParamsAdapter;
import ir.soldetia.soldetiaMech.adapter.GraphParamsAdapter;
import ir.soldetia.soldetiaMech.adapter.ParamsPagerAdapter;
import ir.soldetia.soldetiaMech.adapter.TextParamsAdapter;
import ir.soldetia.soldetiaMech.entity.ParameterMode;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.util.FontManager;

import java.util.ArrayList;
import java.util.List;

public class DiagParamsActivity extends BaseBluetoothStateChangedActivity
        implements ViewPager.OnPageChangeListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    DrawerLayout drawerLayout;
    View drawerParams;
    ViewPager pager;
    View btnPrev, btnNext;
    TextView txtPage;

    MenuItem searchItem;
    SearchView searchView;
    SearchManager searchManager;
    EditText searchViewEditText;

    /**
     * The one adapter that feeds the pager and reads values; the switch paths below destroy it
     * before replacing it.
     */
    ParamsPagerAdapter currentAdapter;

    /**
     * Mode of currentAdapter; null until setCurrentAdapter first runs, after which
     * setCurrentAdapter prefers it over the intent extra.
     */
    ParameterMode parameterMode;

    private PowerManager.WakeLock wakeLock;

    /**
     * Handles taps on the three mode labels: highlights the tapped label, and replaces the adapter
     * only when its type differs from the tapped mode.
     */
    View.OnClickListener parametersModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clear selection
            resetTextColor();

            // select
            setTextColor(v.getId());

            switch (v.getId()) {
                case R.id.txtGauge: {
                    if (!(currentAdapter instanceof GaugeParamsAdapter)) {
                        currentAdapter.destroy();
                        // An empty query, or no parameter picked yet, rebuilds the full parameter
                        // list. Otherwise the new mode shows only the parameter last picked from
                        // the search list.
                        if (lastSearchedParameter == null || searchView.getQuery().toString().equals("")) {
                            currentAdapter = new GaugeParamsAdapter(DiagParamsActivity.this, pager);
                        } else {
                            currentAdapter = new GaugeParamsAdapter(DiagParamsActivity.this, pager, lastSearchedParameter);
                        }
                        parameterMode = ParameterMode.Gauge;

                    }
                }
                break;
                case R.id.txtGraph: {
                    if (!(currentAdapter instanceof GraphParamsAdapter)) {
                        currentAdapter.destroy();
                        if (lastSearchedParameter == null || searchView.getQuery().toString().equals("")) {
                            currentAdapter = new GraphParamsAdapter(DiagParamsActivity.this, pager);
                        } else {
                            currentAdapter = new GraphParamsAdapter(DiagParamsActivity.this, pager, lastSearchedParameter);
                        }
                        parameterMode = ParameterMode.Graph;
                    }

                }
                break;
                case R.id.txtText: {
                    if (!(currentAdapter instanceof TextParamsAdapter)) {
                        currentAdapter.destroy();
                        if (lastSearchedParameter == null || searchView.getQuery().toString().equals("")) {
                            currentAdapter = new TextParamsAdapter(DiagParamsActivity.this, pager);
                        } else {
                            currentAdapter = new TextParamsAdapter(DiagParamsActivity.this, pager, lastSearchedParameter);
                        }
                        parameterMode = ParameterMode.Text;
                    }
                }
                break;
            }
            // Runs even when the tapped mode was already active, so tapping it again keeps the
            // same adapter but returns the pager to page 0 and calls startReading again.
            pager.setAdapter(currentAdapter);
            pager.setCurrentItem(0);
            setPageLabel();
            currentAdapter.startReading();
        }
    };

    /**
     * Steps the pager one page at a time and stays within 0..getCount()-1; during the animated
     * move onPageScrolled keeps the label current, and the previous branch also sets it directly.
     */
    View.OnClickListener onPrevNextClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnNext) {
                if (pager.getCurrentItem() + 1 < currentAdapter.getCount()) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            } else if (v.getId() == R.id.btnPrev) {
                if (pager.getCurrentItem() > 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                    setPageLabel();
                }
            }
        }
    };

    /**
     * Key, not display name, of the parameter last picked from the search list; null means the
     * full list is shown, and it is cleared when the query becomes empty.
     */
    String lastSearchedParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the app language before super.onCreate and before any string resource is read
        // below.
        ir.soldetia.soldetiaMech.util.LocaleUtil.updateLang(this);

        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.str_parameters);

        initLayout();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentAdapter != null) {
            currentAdapter.pauseReading();
        }
        // The adapter is torn down only when the activity is finishing; an ordinary pause just
        // pauses reading, so onResume can continue it.
        if (isFinishing()) {
            if (currentAdapter != null) {
                currentAdapter.destroy();
            }
            pager.removeOnPageChangeListener(this);
        }
        // Release errors are logged rather than thrown, so the pause still completes.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                ir.soldetia.soldetiaMech.util.log.Logger.getInstance().error(getString(R.string.log_err_execption_in_wakelock_diagparam_act), e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentAdapter != null) {
            currentAdapter.resumeReading();
        }
        // The lock is created and acquired only while the field is null; acquiring with a 5000 ms
        // timeout lets it lapse on its own if it is not released.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:ParametersWakelockTag");
            wakeLock.acquire(5000L);
        }
    }

    /**
     * setCurrentAdapter has to run after the views are found, because it uses pager and the mode
     * labels.
     */
    void initLayout() {
        setContentView(R.layout.act_diag_params0);
        drawerLayout = findViewById(R.id.root);
        drawerParams = findViewById(R.id.drawerParams);
        pager = findViewById(R.id.pager);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        txtPage = findViewById(R.id.center);

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        setCurrentAdapter();
        btnPrev.setOnClickListener(onPrevNextClicked);
        btnNext.setOnClickListener(onPrevNextClicked);
        findViewById(R.id.txtGraph).setOnClickListener(parametersModeListener);
        findViewById(R.id.txtText).setOnClickListener(parametersModeListener);
        findViewById(R.id.txtGauge).setOnClickListener(parametersModeListener);
        LoadSearchData();
    }

    private void setTextColor(int id) {
        TextView t = findViewById(id);
        t.setTextColor(getResources().getColor(R.color.dirty_orange));
    }

    private void resetTextColor() {
        TextView t = findViewById(R.id.txtGauge);
        t.setTextColor(getResources().getColor(R.color.white_30));
        t = findViewById(R.id.txtText);
        t.setTextColor(getResources().getColor(R.color.white_30));
        t = findViewById(R.id.txtGraph);
        t.setTextColor(getResources().getColor(R.color.white_30));
    }

    ListView parametersSearchListView;
    List<String> parameters;
    ArrayAdapter adapter;

    /**
     * Fills the hidden search list with display names built from the protocol's page-sorted
     * parameter keys; both lists keep the same order, so an index in one picks the same parameter
     * in the other.
     */
    private void LoadSearchData() {
        //Retrieve Parameters Data
        parameters = CarManager.getInstance().getSelectedEcu().getProtocol().getParamIndexCollectionPageSorted();
        parametersSearchListView = findViewById(R.id.ParamaterSearchComponenet);
        adapter = new ArrayAdapter(this, R.layout.item_parameters_search, commandsName(parameters));
        parametersSearchListView.setAdapter(adapter);
        parametersSearchListView.setVisibility(View.GONE);

        parametersSearchListView.setOnItemClickListener((parent, view, position, id) -> {

            // Setting the text fires onQueryTextChange, which filters and shows the list again, so
            // hiding the list has to be the last step of this handler.
            searchViewEditText.setText(parent.getItemAtPosition(position).toString());
            // The clicked position belongs to the filtered list, so the name is looked up in the
            // unfiltered name list to recover the key's index; if two keys share a display name,
            // indexOf returns the first.
            int index = commandsName(parameters).indexOf(parent.getItemAtPosition(position).toString());
            currentAdapter.destroy();
            lastSearchedParameter = parameters.get(index);
            paramsAdapterSetup(parameters.get(index));
            parametersSearchListView.setVisibility(View.GONE);

        });
    }

    /**
     * Rebuilds the adapter of the current mode for one parameter key, then resets the pager to its
     * first page and starts reading.
     */
    private void paramsAdapterSetup(String parameterIndex) {
        currentAdapter.destroy();
        switch (parameterMode) {
            case Text: {
                currentAdapter = new TextParamsAdapter(DiagParamsActivity.this, pager, parameterIndex);
            }
            break;
            case Gauge: {
                currentAdapter = new GaugeParamsAdapter(DiagParamsActivity.this, pager, parameterIndex);
            }
            break;
            case Graph: {
                currentAdapter = new GraphParamsAdapter(DiagParamsActivity.this, pager, parameterIndex);
            }
            break;

        }
        pager.setAdapter(currentAdapter);
        pager.setCurrentItem(0);
        setPageLabel();
        currentAdapter.startReading();
    }


    /**
     * Maps each key to its display string through ModuleStringUtil, passing the key as both
     * arguments; the result has one entry per key in the same order.
     */
    private ArrayList<String> commandsName(List<String> commands) {

        ArrayList<String> list = new ArrayList<>();

        for (String s : commands) {
            list.add(ir.soldetia.soldetiaMech.module.ModuleStringUtil.getInstance()
                    .getString(s, s));
        }
        return list;
    }

    /**
     * Chooses the mode in priority order: the mode already in use, then the PARAMETER_MODE extra
     * from the launching intent, then Text. Example: on first creation with the extra set to
     * Gauge, parameterMode is null, so the extra is used; after the search is cleared, the current
     * mode wins over the extra.
     */
    void setCurrentAdapter() {
        Bundle intent = getIntent().getExtras();
        if (parameterMode != null) {
            CheckParameterMode(parameterMode.name());
        } else if (intent != null) {
            if (currentAdapter != null)
                currentAdapter.destroy();
            CheckParameterMode(intent.getString(DiagImportantParamsActivity.PARAMETER_MODE));
        } else {
            CheckParameterMode(ParameterMode.Text.name());
        }

        pager.setAdapter(currentAdapter);
        pager.addOnPageChangeListener(this);
    }

    /**
     * Compares against the enum names, so any other string falls through to Text; also highlights
     * the matching label and builds an unfiltered adapter.
     */
    private void CheckParameterMode(String parameter) {
        String name = parameter;
        if (name.equals(ParameterMode.Graph.name())) {
            parameterMode = ParameterMode.Graph;
            setTextColor(R.id.txtGraph);
            currentAdapter = new GraphParamsAdapter(this, pager);
        } else if (name.equals(ParameterMode.Gauge.name())) {
            parameterMode = ParameterMode.Gauge;
            setTextColor(R.id.txtGauge);
            currentAdapter = new GaugeParamsAdapter(this, pager);
        } else {
            parameterMode = ParameterMode.Text;
            setTextColor(R.id.txtText);
            currentAdapter = new TextParamsAdapter(this, pager);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called repeatedly while the pager moves, which keeps the page label current for both button
     * presses and swipes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setPageLabel();
    }

    /**
     * Shows a 1-based page number, so item 0 of 3 pages reads as 1 of 3; with no pages the raw
     * index is used, giving 0 of 0 rather than 1 of 0.
     */
    public void setPageLabel() {
        if (currentAdapter.getCount() == 0) {
            txtPage.setText(getResources().getString(R.string.page, pager.getCurrentItem(), currentAdapter.getCount()));
        } else {
            txtPage.setText(
                    getResources().getString(R.string.page, pager.getCurrentItem() + 1, currentAdapter.getCount()));
        }

    }

    @Override
    public void onPageSelected(int position) {
    }


    /**
     * searchView and searchViewEditText are set only here, and the mode listener and search list
     * handler read them, so those handlers rely on the menu having been created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchViewEditText = searchView.findViewById(R.id.search_src_text);
        FontManager fm = FontManager.getInstance();
        searchViewEditText.setTypeface(fm.load(getString(R.string.FontPrimary)));
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        searchView.requestFocus();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        adapter.getFilter().filter(query);
        return true;
    }

    /**
     * Non-empty text filters the name list and shows it; empty text clears the search and restores
     * the full parameter set in the current mode.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (!newText.equals("")) {
            // Filtering runs asynchronously, so the list is made visible straight away below and
            // hidden again in this callback when nothing matched.
            adapter.getFilter().filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {

                    if (count < 1) {
                        showToastMessage(getString(R.string.str_parameter_not_found), Toast.LENGTH_SHORT);
                        parametersSearchListView.setVisibility(View.GONE);
                    }
                }
            });

            parametersSearchListView.setVisibility(View.VISIBLE);
        } else {
            // parameterMode is already set at this point, so setCurrentAdapter rebuilds the same
            // mode without a filter.
            currentAdapter.destroy();
            lastSearchedParameter = null;
            parametersSearchListView.setVisibility(View.GONE);
            setCurrentAdapter();
            pager.setCurrentItem(0);
            setPageLabel();
            currentAdapter.startReading();
        }

        return true;
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView apply its default close behaviour.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A stop command is sent only while the dongle is connected for diagnostics, and then in
        // every case except ECU system id "01" with a manufacturer id other than "03".
        if (DongleManager.getInstance().isConnectedToDiag() && (!CarManager.getInstance().getSelectedEcuSystem().getId().equals("01") || CarManager.getInstance().
                getSelectedManufacturer().getId().equals("03"))) {
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), null);
        }

    }
}
