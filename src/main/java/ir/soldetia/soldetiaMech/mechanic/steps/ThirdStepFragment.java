/*
 * Lists the ECU systems and ECUs of the car named in each CarMessage as indented text. The
 * fragment subscribes to the default EventBus in onCreate and unsubscribes in onDetach. Each
 * message first clears the text view, then rebuilds it from the car model the presenter returns.
 */
package ir.soldetia.soldetiaMech.mechanic.steps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.mechanic.messages.CarMessage;
import ir.soldetia.soldetiaMech.mechanic.presenter.MechanicPresenter;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThirdStepFragment extends Fragment {
    //region <<fields>>
    private TextView ecus;
    private int manufacturerIndex = 0;
    private int carIndex = 0;
    //endregion

    //region <<Objects>>
    private MechanicPresenter mechanicPresenter = new MechanicPresenter();
    //endregion

    //region <<ctor>>
    public ThirdStepFragment() {
    }
    //endregion

    //region <<static methods>>
    public static ThirdStepFragment newInstance() {return new ThirdStepFragment();}
    //endregion

    //region <<override methods>>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_step, container, false);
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
        ecus = view.findViewById(R.id.tv_ecus);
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
    public void onEvent(CarMessage carMessage) {
        // ecus is bound only in onCreateView, so this handler depends on the view existing when a
        // message arrives.
        this.ecus.setText("");
        // Nothing is shown when the message is null or when it has manufacturer -1 with a real car
        // index; when both indices are -1 the else branch still runs and passes them to
        // getCarModel.
        if (carMessage == null || (carMessage.getManufacturerIndex() == -1  && carMessage.getCarIndex() != -1)) {

        } else {
            int manufacturerIndex = carMessage.getManufacturerIndex();
            int carIndex = carMessage.getCarIndex();
            StringBuilder stringBuilder = new StringBuilder();
            CarModel carModel = mechanicPresenter.getCarModel(manufacturerIndex, carIndex);
            // A null car leaves the builder empty, so the view ends up blank.
            if(carModel != null) {
                for (EcuSystemModel ecuSystem : carModel.getSystems()) {
                    // Each system starts a new block after a blank line: a system S with ECUs E1
                    // and E2 gives a blank line, then "- S", then tab-indented lines "- E1" and "-
                    // E2".
                    stringBuilder.append( "\n\n- " + ecuSystem.getName());
                    for (EcuModel ecu: ecuSystem.getEcus()) {
                        stringBuilder.append( "\n\t- " + ecu.getName());
                    }
                }
            }
            ecus.setText(stringBuilder.toString());
        }
    }
    //endregion
}
