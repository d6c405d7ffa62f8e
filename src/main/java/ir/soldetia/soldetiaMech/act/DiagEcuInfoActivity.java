/*
 * Shows ECU information in a list backed by EcuInfoAdapter. Updates start in onResume and are
 * cancelled in onPause and onDestroy, so data refreshes only while the screen is visible. On
 * destroy, a stop command is also sent for the selected car if the dongle is still connected.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Bundle;
import android.widget.ListView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothStateChangedActivity;
import ir.soldetia.soldetiaMech.adapter.EcuInfoAdapter;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;

public class DiagEcuInfoActivity extends BaseBluetoothStateChangedActivity {
    private EcuInfoAdapter ecuInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.str_computer_info);
        setContentView(R.layout.act_diag_ecu_info);

        ListView listEcuInfo = findViewById(R.id.listEcuInfo);

        ecuInfoAdapter = new EcuInfoAdapter(this, null);
        listEcuInfo.setAdapter(ecuInfoAdapter);
    }

    @Override
    protected void onDestroy() {
        // Updates are cancelled before the stop command is sent and before the superclass teardown
        // runs.
        ecuInfoAdapter.cancelUpdate();

        if (DongleManager.getInstance().isConnectedToDiag()) {
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), null);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ecuInfoAdapter.cancelUpdate();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ecuInfoAdapter.updateData();
        super.onResume();
    }
}
