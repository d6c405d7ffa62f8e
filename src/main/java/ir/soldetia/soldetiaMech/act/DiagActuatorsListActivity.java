/*
 * Lists the actuators of the ECU currently selected in CarManager. Each row shows the actuator's
 * name and a test time derived from its command delays. Tapping a row opens
 * ActuatorDetailsActivity with that actuator as an extra. On destroy, a stop command is sent for
 * the selected car if the dongle is still connected for diagnostics.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothStateChangedActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuActuatorModel;

import java.util.ArrayList;
import java.util.List;

public class DiagActuatorsListActivity extends BaseBluetoothStateChangedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionbarTitle(getString(R.string.activity_actuator_title));

        initLayout();
    }

    /**
     * A copy of the ECU's actuator collection. The adapter and the click handler both index into
     * it by list position, so they stay aligned.
     */
    List<EcuActuatorModel> actuatorsList;
    ListView listActuators;

    void initLayout() {
        setContentView(R.layout.act_diag_actuators_list);
        actuatorsList = new ArrayList<>(CarManager.getInstance().getSelectedEcu().getProtocol().getActuatorCollection());
        listActuators = findViewById(R.id.listActuators);

        listActuators.setOnItemClickListener((parent, view, position, id) -> {
            view.setSelected(true);
            Intent act = new Intent(DiagActuatorsListActivity.this, ActuatorDetailsActivity.class);
            // Passing the model as an Intent extra requires its type to be Serializable or
            // Parcelable.
            act.putExtra("actuator", actuatorsList.get(position));
            startActivity(act);
        });

        listActuators.setAdapter(new ActuatorsListAdapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The stop command is sent only while the dongle reports a diagnostic connection, using
        // the selected car's full id.
        if (DongleManager.getInstance().isConnectedToDiag()) {
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), null);
        }
    }

    class ActuatorsListAdapter extends ArrayAdapter<EcuActuatorModel> {

        public ActuatorsListAdapter() {
            // The -1 resource id is never used, because getView inflates its own row layout.
            super(DiagActuatorsListActivity.this, -1, actuatorsList);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            // A row is inflated and given a holder only when there is no recycled view; recycled
            // rows reuse the holder stored in their tag.
            if (rowView == null) {
                RelativeLayout layoutItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.list_item_accuators, parent, false);
                rowView = layoutItem;

                holder = new ViewHolder();

                LinearLayout listItems = layoutItem.findViewById(R.id.list_items);
                holder.text = listItems.findViewById(R.id.txtActuatorName);
                holder.time = listItems.findViewById(R.id.txtActuatorTime);

                rowView.setTag(holder);
            }

            holder = (ViewHolder) rowView.getTag();

            // seconds of the last command that has a delay
            int second = 0;
            for (int i = 0; i < actuatorsList.get(position).getCommandSize(); i++) {
                if (actuatorsList.get(position).getCommandByIndex(i).getDelayTime() != 0) {
                    second = (int) actuatorsList.get(position).getCommandByIndex(i).getDelayTime() / 1000;
                }
            }

            holder.time.setText(getString(R.string.str_time_to_test_the_operator, second));
            // The display name is looked up by the actuator's index, which is also passed as the
            // second argument.
            String actuatorStirng = ModuleStringUtil.getInstance().getString(actuatorsList.get(position).getIndex(), actuatorsList.get(position).getIndex());
            holder.text.setText(actuatorStirng);

            return rowView;
        }
    }

    static class ViewHolder {
        protected TextView text;
        protected TextView time;
    }
}
