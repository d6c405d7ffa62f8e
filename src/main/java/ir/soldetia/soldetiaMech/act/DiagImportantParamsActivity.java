/*
 * Shows the important engine parameters read live from the dongle, on a ViewPager whose adapter is
 * swapped to match the chosen mode. Every mode change goes through showParameters: it destroys the
 * old adapter, recolours the three mode tabs, builds a new adapter on ImportantParametersManager's
 * list, returns to page 0 and starts reading. currentAdapter is the shared state that onPause,
 * onResume and onDestroy use without a null check, so onCreate must call showParameters before the
 * first onResume. The page label is refreshed on each mode change and on each page selection.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothStateChangedActivity;
import ir.soldetia.soldetiaMech.adapter.GaugeParamsAdapter;
import ir.soldetia.soldetiaMech.adapter.GraphParamsAdapter;
import ir.soldetia.soldetiaMech.adapter.ParamsPagerAdapter;
import ir.soldetia.soldetiaMech.adapter.TextParamsAdapter;
import ir.soldetia.soldetiaMech.entity.ParameterMode;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ImportantParametersManager;

/**
 * The engine system's important parameters (ImportantParametersManager) on the same gauge, graph
 * and text pages as DiagParamsActivity. The right action-bar icon opens every parameter in the
 * mode shown here; this screen sends the stop command when it closes.
 */
public class DiagImportantParamsActivity extends BaseBluetoothStateChangedActivity
        implements BaseActionbarActivity.OnActionBarItemsClickedListener {

    /**
     * Intent extra key under which onRightIconInActionBarClicked passes the current mode's enum
     * name to DiagParamsActivity.
     */
    public static final String PARAMETER_MODE = "parameter_mode";

    ViewPager pager;
    TextView txtPage;
    /**
     * Null only until the first showParameters call in onCreate; after that it always holds the
     * adapter bound to pager.
     */
    ParamsPagerAdapter currentAdapter;
    /**
     * Starts as Text, so the screen first opens on the text pages; it is updated on each mode
     * change and passed on when the right icon is tapped.
     */
    ParameterMode parameterMode = ParameterMode.Text;

    /**
     * One listener serves all three mode tabs; any view other than txtGauge or txtGraph, in
     * practice txtText, selects Text.
     */
    View.OnClickListener parametersModeListener = v -> {
        if (v.getId() == R.id.txtGauge) {
            showParameters(ParameterMode.Gauge);
        } else if (v.getId() == R.id.txtGraph) {
            showParameters(ParameterMode.Graph);
        } else {
            showParameters(ParameterMode.Text);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_diag_params0);
        setActionbarTitle(R.string.str_list_of_important_parameters);
        showActionbarRightIcon(true);
        setOnActionBarItemClickedListener(this);

        pager = findViewById(R.id.pager);
        txtPage = findViewById(R.id.center);
        // The shared layout's search box is hidden here, because the list comes only from
        // ImportantParametersManager.
        findViewById(R.id.ParamaterSearchComponenet).setVisibility(View.GONE);
        findViewById(R.id.txtGauge).setOnClickListener(parametersModeListener);
        findViewById(R.id.txtGraph).setOnClickListener(parametersModeListener);
        findViewById(R.id.txtText).setOnClickListener(parametersModeListener);
        // ViewPager keeps the index within its pages, so Next on the last page and Prev on the
        // first page leave the page unchanged.
        findViewById(R.id.btnNext).setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1, true));
        findViewById(R.id.btnPrev).setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1, true));
        // Covers swipes as well as the Next and Prev buttons, so the label follows every page
        // change.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageLabel();
            }
        });

        showParameters(parameterMode);
    }

    private void showParameters(ParameterMode mode) {
        // The previous adapter is destroyed before its replacement is built, so its reading is
        // wound down before the new adapter's startReading runs.
        if (currentAdapter != null) {
            currentAdapter.destroy();
        }
        parameterMode = mode;
        // All three tabs are dimmed first, and the switch then highlights only the chosen one.
        for (int id : new int[]{R.id.txtGauge, R.id.txtGraph, R.id.txtText}) {
            ((TextView) findViewById(id)).setTextColor(getResources().getColor(R.color.white_30));
        }
        switch (mode) {
            case Gauge:
                ((TextView) findViewById(R.id.txtGauge)).setTextColor(getResources().getColor(R.color.dirty_orange));
                currentAdapter = new GaugeParamsAdapter(this, pager, ImportantParametersManager.getInstance().importantParameters);
                break;
            case Graph:
                ((TextView) findViewById(R.id.txtGraph)).setTextColor(getResources().getColor(R.color.dirty_orange));
                currentAdapter = new GraphParamsAdapter(this, pager, ImportantParametersManager.getInstance().importantParameters);
                break;
            default:
                ((TextView) findViewById(R.id.txtText)).setTextColor(getResources().getColor(R.color.dirty_orange));
                currentAdapter = new TextParamsAdapter(this, pager, ImportantParametersManager.getInstance().importantParameters);
                break;
        }
        // Attaching the new adapter and then choosing item 0 returns each mode to its first page.
        // setPageLabel must come after this, so the label uses the new adapter's count.
        pager.setAdapter(currentAdapter);
        pager.setCurrentItem(0);
        setPageLabel();
        // Reading starts last, once the adapter is attached to the pager.
        currentAdapter.startReading();
    }

    private void setPageLabel() {
        int count = currentAdapter.getCount();
        // On page index 1 of 3 pages the label shows 2 of 3. With no pages it shows 0 of 0 instead
        // of 1 of 0.
        txtPage.setText(getResources().getString(R.string.page, count == 0 ? 0 : pager.getCurrentItem() + 1, count));
    }

    @Override
    public void onRightIconInActionBarClicked() {
        Intent intent = new Intent(this, DiagParamsActivity.class);
        // The mode is sent as its enum name, for example "Graph", so the opened screen can start
        // in the same mode.
        intent.putExtra(PARAMETER_MODE, parameterMode.name());
        startActivity(intent);
    }

    @Override
    public void onRightTextInActionBarClicked() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reading pauses while the screen is not in the foreground and resumes in onResume.
        currentAdapter.pauseReading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentAdapter.resumeReading();
    }

    @Override
    protected void onDestroy() {
        // The adapter is destroyed before super.onDestroy. The stop command for the selected car
        // is then sent with no reply listener, and only while the dongle is still in a diagnostic
        // session.
        currentAdapter.destroy();
        super.onDestroy();
        if (DongleManager.getInstance().isConnectedToDiag()) {
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), null);
        }
    }
}
