/*
 * Shows the car models of whichever manufacturer was last announced and passes the car choice on.
 * It registers with the default EventBus in onCreate and unregisters in onDetach, so
 * ManufacturerMessage events are received only in between. Each such event refills the car spinner
 * from the presenter and stores the manufacturer index. Each car selection then posts a CarMessage
 * that pairs that stored index with the chosen position or -1.
 */
package ir.soldetia.soldetiaMech.mechanic.steps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.mechanic.messages.CarMessage;
import ir.soldetia.soldetiaMech.mechanic.messages.ManufacturerMessage;
import ir.soldetia.soldetiaMech.mechanic.presenter.MechanicPresenter;
import ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SecondStepFragment extends Fragment {
    //region <<fields>>
    private ObjectSpinnerTextView cars;
    /**
     * Last manufacturer index received, or -1 after a null or cleared selection; copied into every
     * outgoing CarMessage.
     */
    private int manufacturerIndex;
    //endregion

    //region <<Objects>>
    private MechanicPresenter mechanicPresenter = new MechanicPresenter();
    //endregion

    //region <<ctor>>
    public SecondStepFragment() {
    }
    //endregion

    //region <<static methods>>
    public static SecondStepFragment newInstance() {return new SecondStepFragment();}
    //endregion

    //region <<override methods>>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_step, container, false);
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
        unsetSubscription();
    }
    //endregion

    //region <<private methods>>
    private void bindControls(View view){
        cars = view.findViewById(R.id.sp_car);
        cars.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sendMessage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                sendMessage(-1);
            }
        });
    }

    private void sendMessage(int carIndex) {
        CarMessage carMessage = new CarMessage();
        // Uses the stored index rather than asking the first step, so the pair always reflects the
        // most recent ManufacturerMessage handled here.
        carMessage.setManufacturerIndex(manufacturerIndex);
        carMessage.setCarIndex(carIndex);
        EventBus.getDefault().post(carMessage);
    }

    private void setSubscription() {
        EventBus.getDefault().register(this);
    }

    private void unsetSubscription() {
        EventBus.getDefault().unregister(this);
    }
    //endregion

    //region <<Events Handlers>>
    @Subscribe
    public void onEvent(ManufacturerMessage manufacturerMessage) {
        // Reset first so that a null or -1 message leaves the index at -1 instead of keeping the
        // previous manufacturer.
        manufacturerIndex = -1;
        if (manufacturerMessage == null || manufacturerMessage.getManufacturerIndex() == -1) {
            cars = null;
        } else {
            manufacturerIndex = manufacturerMessage.getManufacturerIndex();
            // The spinner reference is dropped on a cleared selection, so it is looked up again
            // from the current view before refilling; getView() is null before onCreateView runs
            // or after the view is destroyed.
            if (cars == null && getView() != null) {
                cars = getView().findViewById(R.id.sp_car);
            }
            cars.setItems(mechanicPresenter.getCarModels(manufacturerIndex));
            // Select the first car so the spinner shows a concrete car after each manufacturer
            // change.
            cars.setSelectedIndex(0);
        }
    }
    //endregion
}
