/*
 * Shows the information parameters of the selected ECU as name/value rows and fills in their
 * values by reading them through the dongle. The constructor turns each parameter of the ECU
 * protocol's information collection into a row and builds one QueryExecutor for all their indices.
 * updateData starts a read, and ecuInfoReadDone receives each round's result. It copies values
 * into the rows, refreshes the list on the UI thread, and either retries or reports completion
 * through the Action handler. cancelUpdate stops the executor. A freshly inflated row shows a
 * loading spinner until its view is bound again.
 */
package ir.soldetia.soldetiaMech.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuParameterModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.query.QueryExecutor;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EcuInfoAdapter extends BaseAdapter {
    private BaseBluetoothActivity activity;
    private QueryExecutor queryExecutor;
    private List<EcuInfoNameValue> valueList;
    private EcuModel ecuModel;
    /**
     * Run once a read round reports success; may be null, in which case completion is silent.
     */
    private EcuInfoAdapter.Action updateFinishedHandler;

    public EcuInfoAdapter(BaseBluetoothActivity activity, EcuInfoAdapter.Action onUpdateDone) {
        this.activity = activity;
        this.ecuModel = CarManager.getInstance().getSelectedEcu();
        this.updateFinishedHandler = onUpdateDone;

        // The selected ECU has to be set before construction, because createList reads its
        // protocol right away.
        this.createList();
    }

    private void createList() {
        List<String> indices = new ArrayList<>();
        valueList = new ArrayList<>();

        EcuProtocolModel ecuProtocolModel = this.ecuModel.getProtocol();
        // With no information parameters the list stays empty and queryExecutor stays null, so
        // updateData and cancelUpdate do nothing.
        if (ecuProtocolModel.getInformationCollection() != null && ecuProtocolModel.getInformationCollection().size() > 0) {
            for (EcuParameterModel ecuMonitorParameterModel : ecuProtocolModel.getInformationCollection()) {
                indices.add(ecuMonitorParameterModel.getIndex());
                // indices and valueList are filled in the same order, one entry per parameter, so
                // rows appear in collection order.
                valueList.add(new EcuInfoNameValue(ecuMonitorParameterModel.getIndex()));
            }

            // ecuInfoReadDone is passed as the executor's callback for the end of each read round.
            queryExecutor = DongleManager.getInstance().getReadInfoExecutor(indices, ecuProtocolModel, this::ecuInfoReadDone);
        }
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public Object getItem(int i) {
        return valueList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (valueList == null || valueList.size() == 0)
            return null;

        // A separator height of 1 dp, converted to pixels for the current screen.
        int separatorHeight = (int) DimenUtil.dp2px(activity, 1);
        EcuInfoNameValue nameValueDto = this.valueList.get(position);
        TextView titleTextView;
        TextView valueTextView;

        // The title and row color are set both when a row is created and when a view is reused. A
        // new row starts with a spinner and no value.
        if (view == null) {
            // A fresh row gets no value text. The value is set only in the reuse branch, so a
            // reading appears once the list passes this view back in for rebinding, as on the
            // refresh after each read.
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.view_params_text_value, viewGroup, false);
            view  = rl;
            titleTextView = (TextView) rl.findViewById(R.id.paramName);
            titleTextView.setText(nameValueDto.getName());
            valueTextView = (TextView) rl.findViewById(R.id.paramValue);
            // Even positions use winBgColor and odd ones alternateBgColor, so rows 0, 1 and 2
            // alternate starting with winBgColor.
            rl.setBackgroundColor(ContextCompat.getColor(this.activity, (position % 2 == 0) ? R.color.winBgColor : R.color.alternateBgColor));

            LinearLayout separateLine = new LinearLayout(this.activity);

            // Each tap flips the title's selected state.
            titleTextView.setOnClickListener(view1 -> {
                if (titleTextView.isSelected()) {
                    titleTextView.setSelected(false);
                } else {
                    titleTextView.setSelected(true);
                }
            });

            ProgressBar progressBar = (ProgressBar) rl.findViewById(R.id.paramLoading);
            progressBar.setVisibility(View.VISIBLE);

            separateLine.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.actionBarColor));
            separateLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight));
            // The separator is added to the row layout itself, so it is created once per inflated
            // row and kept when the row is reused.
            rl.addView(separateLine);

            // The value view and spinner are stored under resource-id tag keys, so the reuse
            // branch can reach them without another lookup.
            view.setTag(R.id.text_value, valueTextView);
            view.setTag(R.id.text_loading, progressBar);
        } else {
            valueTextView = (TextView) view.getTag(R.id.text_value);
            ProgressBar p = (ProgressBar) view.getTag(R.id.text_loading);
            ((TextView) view.findViewById(R.id.paramName)).setText(nameValueDto.getName());
            view.setBackgroundColor(ContextCompat.getColor(this.activity, (position % 2 == 0) ? R.color.winBgColor : R.color.alternateBgColor));
            // A reused row always hides the spinner and shows the value, even while the value is
            // still null, which a TextView displays as empty text.
            p.setVisibility(View.GONE);
            valueTextView.setVisibility(View.VISIBLE);

            valueTextView.setText(nameValueDto.getValue());
        }

        return view;
    }

    @Override
    public boolean isEmpty() {
        return valueList.isEmpty();
    }

    public interface Action {
        void execute();
    }

    private void ecuInfoReadDone(boolean isDone) {
        // values is keyed by parameter index; rows whose index is absent keep their earlier value,
        // which is null if the row was never read.
        Map<String, String > values = queryExecutor.getValues();

        for (EcuInfoNameValue nameValue : valueList) {
            if (values.containsKey(nameValue.getIndex())) {
                nameValue.setValue(values.get(nameValue.getIndex()));
            }
        }

        // Values are copied before the refresh so it shows them. The notification is posted to the
        // UI thread so it runs there, whatever thread the callback arrives on.
        activity.runOnUiThread(this::notifyDataSetChanged);

        // A failed round starts another full read at once, records its query count again, and logs
        // the failure. For example, two failures followed by a success make three read rounds
        // before the handler runs.
        if (!isDone) {
            queryExecutor.read();
            activity.saveRequestCounter(queryExecutor.getQuerySize());
            Logger.getInstance().info(activity.getString(R.string.log_inf_failed_to_read_ecu_info));
        } else {
            if (updateFinishedHandler != null)
                updateFinishedHandler.execute();
        }
    }

    public void updateData() {
        if (queryExecutor != null){
            queryExecutor.read();
            // Each requested read records the executor's query size with the activity, the same as
            // a retry does.
            activity.saveRequestCounter(queryExecutor.getQuerySize());
        }
    }

    public void cancelUpdate() {
        if (queryExecutor != null){
            queryExecutor.cancel();
        }
    }

    public class EcuInfoNameValue {
        private String index;
        private String name;
        private String value;

        public EcuInfoNameValue(String index) {
            this.index = index;
            // The display name is resolved once here from the index and is not refreshed later.
            this.name = ModuleStringUtil.getInstance().getString(index, index);
        }

        public String getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
