/*
 * Inflates fragment_service as this fragment's view and, once the view exists, configures the host
 * activity's action bar to show the title and left icon, with every other icon hidden and the
 * service title set. The section number given to newInstance is kept in the arguments Bundle, so
 * it survives the framework recreating the fragment through the empty constructor.
 */
package ir.soldetia.soldetiaMech.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

public class ServiceFragment extends BaseFragment {

    View view;

    public ServiceFragment() {
    }

    public static ServiceFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("ir.soldetia.soldetiaMech", sectionNumber);
        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseActivity.showActionbarTitle(true);
        baseActivity.showActionbarLeftIcon(true);
        baseActivity.showActionbarCenterIcon(false);
        baseActivity.showActionbarRightIcon(false);
        baseActivity.showActionbarBluetoothIcon(false);
        baseActivity.showActionbarServiceIcon(false);
        baseActivity.showActionbarHudIcon(false);
        baseActivity.setActionbarTitle(R.string.title_service);

        this.view = view;
        initLayout();
    }

    void initLayout() {
    }

}
