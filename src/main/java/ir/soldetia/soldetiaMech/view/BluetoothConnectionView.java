/*
 * An image view that shows one of three Bluetooth states by swapping its drawable and recording a
 * matching status code, which callers read back through getStatus. Every constructor runs init, so
 * the view starts disconnected on a black circular background. The connecting state shows a
 * resource that may be an animation and starts it.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ir.soldetia.soldetiaMech.R;

public class BluetoothConnectionView extends AppCompatImageView {


    private int status;


    public BluetoothConnectionView(Context context) {
        super(context);
        init();
    }

    public BluetoothConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BluetoothConnectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        setModeDisabled();
        setBackgroundResource(R.drawable.bg_circle_black);
    }

    public void setModeEnabled() {
        setImageResource(R.drawable.ic_bluetooth_connected);
        status = STATUS_CONNECTED;
    }

    public void setModeDisabled() {
        setImageResource(R.drawable.ic_bluetooth_disabled);
        status = STATUS_DISCONNECT;
    }

    public void setModeEnabling() {
        setImageResource(R.drawable.bg_bluetooth);
        // The start runs in a posted runnable on a later UI pass. The instanceof check means a
        // non-animated resource is simply shown still.
        post(() -> {
            if (getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) getDrawable()).start();
            }
        });
        status = STATUS_CONNECTING;
    }

    public int getStatus() {
        return status;
    }

    /**
     * These are the codes written to status by the three setMode methods: 0 is disabled, 1 is
     * enabling and 2 is enabled.
     */
    public static int STATUS_DISCONNECT = 0;
    public static int STATUS_CONNECTING = 1;
    public static int STATUS_CONNECTED = 2;
}
