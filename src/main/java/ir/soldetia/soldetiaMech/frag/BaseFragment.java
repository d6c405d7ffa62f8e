/*
 * Base for the app's fragments, giving each one its host references, UI helpers and string
 * lookups. onAttach resolves the navigation host, the interaction listener and the LandingActivity
 * from the host; onCreate reads an int argument. The toast helpers go through that LandingActivity
 * and do nothing when it is not set. showMessageDialog keeps at most one message dialog open
 * through dialogResult, which the dialog's buttons clear again. getSafeString falls back to the
 * application context once the fragment is detached, and call opens the dialer.
 */
package ir.soldetia.soldetiaMech.frag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder;
import ir.soldetia.soldetiaMech.util.LocaleUtil;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class BaseFragment extends Fragment {

    public static final String ARGS_INSTANCE = "ir.soldetia.soldetiaMech";
    public static final String MESSAGE_DIALOG = "Message Dialog";
    public OnFragmentInteractionListener mListener;
    public FragmentNavigation mFragmentNavigation;
    public Handler handler = new Handler(Looper.getMainLooper());
    public LandingActivity baseActivity;
    private DialogFragment dialogResult = null;
    /**
     * Counter passed in the arguments under ARGS_INSTANCE; stays 0 when there are no arguments or
     * the key is missing, because Bundle.getInt defaults to 0.
     */
    int mInt = 0;

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public final List<String> AVAILABLE_ECUS_FOR_DEMO = Arrays.asList("010101", "010102", "010103");


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            mInt = args.getInt(ARGS_INSTANCE);  // retrieve the argument
        }

    }

    protected void comingSoonNotification(View view) {

        // baseActivity is null until onAttach finds a LandingActivity host, so the call is skipped
        // instead of throwing.
        if (baseActivity == null) return;
        baseActivity.showToastMessage(getString(R.string.str_coming_soon), Toast.LENGTH_SHORT);
    }

    protected void showToastMessage(String toastMsg, int toastDuration) {
        if (baseActivity == null) return;
        baseActivity.showToastMessage(toastMsg, toastDuration);
    }

    protected void showMessageDialog(int iconResourceId, int contentResourceId) {

        // While a dialog built here is still open, further calls are ignored, so taps in quick
        // succession cannot stack dialogs.
        if (dialogResult == null) {
            dialogResult = new SoldeTiaDialogBuilder()
                    .setIcon(iconResourceId)
                    .setContentResource(contentResourceId)
                    .setPositiveButtonResource(R.string.got_it)
                    .setPositiveButtonAction(dialog -> actOnBaseOperation(dialog))
                    .setCloseButtonAction(dialog -> actOnBaseOperation(dialog))
                    .build();
            if (getFragmentManager() != null) {
                dialogResult.show(getFragmentManager(), MESSAGE_DIALOG);
            } else {
                // Without a fragment manager the dialog is never shown; resetting the field lets a
                // later call build and show a new one.
                dialogResult = null;
            }
        }
    }

    protected String getSafeString(int resourceId) {
        // Attached path: the context's locale is updated first, so the string resolves in the
        // language LocaleUtil sets.
        if (isAdded()
                && getResources() != null
                && getResources().getString(resourceId) != null) {
            if (getContext() != null) {
                LocaleUtil.updateLang(getContext());
            }
            return getContext().getResources().getString(resourceId);
        } else if (SoldeTiaApplication.getInstance() != null) {

            LocaleUtil.updateLang(SoldeTiaApplication.getInstance());
            return SoldeTiaApplication.getInstance().getString(resourceId);
        }

        return "";
    }

    /**
     * Same lookup as the single-argument version, with the objects as format arguments, e.g. a
     * "%1$d km" resource with 5 gives "5 km".
     */
    protected String getSafeString(int resourceId, Object... objects) {
        if (isAdded()
                && getResources() != null
                && getResources().getString(resourceId) != null) {
            if (getContext() != null) {
                LocaleUtil.updateLang(getContext());
            }
            return getContext().getResources().getString(resourceId, objects);
        } else if (SoldeTiaApplication.getInstance() != null) {

            LocaleUtil.updateLang(SoldeTiaApplication.getInstance());
            return SoldeTiaApplication.getInstance().getString(resourceId, objects);
        }

        return "";
    }

    protected void call(String _number) {
        // A null or empty number does nothing; otherwise ACTION_DIAL only fills in the dialer with
        // a tel: URI and does not place the call.
        if (_number != null && !_number.isEmpty()){
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + _number));
            startActivity(intent);
        }
    }

    /**
     * Shared by the positive and close buttons: dismisses the dialog and clears dialogResult so
     * showMessageDialog can open a new one. It returns Unit.INSTANCE to serve as the value of the
     * builder's action lambdas.
     */
    private Unit actOnBaseOperation(Dialog dialog) {
        dialog.dismiss();
        dialogResult = null;
        return Unit.INSTANCE;
    }

    /**
     * Implemented by the host to push a fragment onto its stack.
     */
    public interface FragmentNavigation {
        void pushFragment(Fragment fragment);
    }

    public interface OnFragmentInteractionListener {
        void somethingHappenedInFragment(int arg);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentNavigation) {
            mFragmentNavigation = (FragmentNavigation) context;
        }

        // baseActivity comes from getActivity() rather than the passed context, and is set only
        // when the host is a LandingActivity.
        FragmentActivity act = getActivity();
        if (act instanceof LandingActivity) {
            baseActivity = (LandingActivity) act;
        }

        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }
}
