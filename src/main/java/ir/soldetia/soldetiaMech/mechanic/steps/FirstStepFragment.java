/*
 * Shows a spinner of manufacturers and broadcasts the one chosen. A presenter callback registered
 * in the constructor fills the spinner and hides the busy overlay once the models arrive.
 * bindControls looks up the views, shows the overlay and asks the presenter to load. Every
 * selection change posts a ManufacturerMessage on the default EventBus, so other steps learn the
 * index without holding a reference to this fragment. The presenter is disposed when the fragment
 * detaches.
 */
package ir.soldetia.soldetiaMech.mechanic.steps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.mechanic.messages.ManufacturerMessage;
import ir.soldetia.soldetiaMech.mechanic.presenter.MechanicPresenter;
import ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView;

import org.greenrobot.eventbus.EventBus;

public class FirstStepFragment extends Fragment {
    //region <<fields>>
    private RelativeLayout busyIndicator;
    private ObjectSpinnerTextView manufacturers;
    //endregion

    //region <<Objects>>
    private MechanicPresenter mechanicPresenter = new MechanicPresenter();
    //endregion

    //region <<ctor>>
    public FirstStepFragment() {
        // The callback writes into manufacturers and busyIndicator, which are only assigned in
        // bindControls, so the load must not be started before the views are bound.
        mechanicPresenter.setDataLoading(manufacturerModels -> {
            manufacturers.setItems(manufacturerModels);
            // Preselect the first manufacturer so a usable index exists as soon as the list is
            // filled.
            manufacturers.setSelectedIndex(0);
            busyIndicator.setVisibility(View.GONE);
        });
    }
    //endregion

    //region <<static methods>>
    public static FirstStepFragment newInstance() {return new FirstStepFragment();}
    //endregion

    //region <<override methods>>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_step, container, false);
        bindControls(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mechanicPresenter.dispose();
    }
    //endregion

    //region <<private methods>>
    private void bindControls(View view){
        manufacturers = view.findViewById(R.id.sp_manufacturer);

        busyIndicator = view.findViewById(R.id.busy_indicator_container);
        busyIndicator.setVisibility(View.VISIBLE);

        mechanicPresenter.getManufacturerModels();

        manufacturers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sendMessage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // -1 tells subscribers that no manufacturer is selected; SecondStepFragment drops
                // its car list on this value.
                sendMessage(-1);
            }
        });
    }

    private void sendMessage(int manufacturerIndex) {
        ManufacturerMessage manufacturerMessage = new ManufacturerMessage();
        manufacturerMessage.setManufacturerIndex(manufacturerIndex);
        EventBus.getDefault().post(manufacturerMessage);
    }
    //endregion
}
