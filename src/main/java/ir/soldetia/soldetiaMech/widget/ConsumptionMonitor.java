package ir.soldetia.soldetiaMech.widget;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ir.soldetia.soldetiaMech.communication.dto.MonitoringDataDto;

/**
 * Small window over other apps that shows the current speed and fuel consumption while the app is
 * in the background. BaseActionbarActivity starts it (after the overlay permission is granted)
 * and stops it when any screen comes back. While iAmRunning is set, HomeFragment posts each
 * reading as a MonitoringMessage.
 */
public class ConsumptionMonitor extends Service {
    public static boolean iAmRunning;
    private WindowManager windowManager;
    private TextView txtMonitor;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        iAmRunning = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        txtMonitor = new TextView(this);
        txtMonitor.setTextColor(Color.WHITE);
        txtMonitor.setBackgroundColor(Color.argb(170, 0, 0, 0));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        txtMonitor.setPadding(padding, padding, padding, padding);

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Display only: touches and focus pass through to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(txtMonitor, params);

        EventBus.getDefault().register(this);
    }

    /**
     * Parameter 0 is speed and 1 is consumption. As in HomeFragment, consumption is per hour while
     * the car stands still and per 100 km while it moves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MonitoringMessage message) {
        MonitoringDataDto[] parameters = message.getMonitoringPackage().getParameters();
        String speed = parameters[0].getCurrentValue();
        String consumptionUnit = Double.parseDouble(speed) == 0 ? "Lit/Hour" : "Lit/100Km";
        txtMonitor.setText(speed + " Km/h\n" + parameters[1].getCurrentValue() + " " + consumptionUnit);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        windowManager.removeView(txtMonitor);
        iAmRunning = false;
        super.onDestroy();
    }
}
