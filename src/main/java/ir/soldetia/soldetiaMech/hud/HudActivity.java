/*
 * Shows a full-screen head-up display of speed and fuel consumption, fed by MonitoringMessage
 * events from EventBus. onCreate registers the subscriber, binds and styles the views, then loads
 * colors, alert preferences, the alert sound player and the blinking LED animator. When the
 * rounded speed first rises above the warning speed, the sound and flash alerts fire if they are
 * enabled in preferences and not muted by the on-screen toggles. Dropping back to or below that
 * speed rearms the alerts and stops the flash. onPause releases the animator and the player, and
 * onResume rebuilds both through setDefaultValues when the animator is null.
 */
package ir.soldetia.soldetiaMech.hud;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.widget.MonitoringMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HudActivity extends AppCompatActivity {

    /**
     * Static, so other code can read it without an instance; it is set true in onResume and false
     * in onPause and onDestroy.
     */
    public static boolean iAmRunning;

    private TextView tv_speed, tv_fuel_consumption, tv_speed_value, tv_fuel_consumption_value, tv_fuel_consumption_unit, tv_speed_unit;
    private ObjectAnimator anim;
    private MediaPlayer mediaPlayer;
    /**
     * soundOff and flashOff are the on-screen mute toggles, while soundAlert and flashAlert are
     * the stored preferences. exceedSpeed records that the last reading was above the warning
     * speed, so alerts fire once per crossing rather than on every message.
     */
    private boolean soundOff, flashOff, soundAlert, flashAlert, exceedSpeed;
    private final String SEVEN_SEGMENT = "Seven Segment.ttf";
    private ImageView mAlarmLed;
    private ImageView mSound;
    private ImageView mFlash;
    private int mWarningSpeed;
    /**
     * colors holds MAX_INDEX text colors, and colorIndex cycles 0 to 3 through them, one step per
     * tap.
     */
    private final short MAX_INDEX = 4;
    private int[] colors = new int[MAX_INDEX];
    private short colorIndex = 0;

    private ArrayList<HudSoundFile> mAlertFiles;
    private int soundFileId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so any locale it sets is already in
        // place when the layout is inflated.
        LocaleUtil.updateLang(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects feature requests
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hud);
        getSupportActionBar().hide();

        // Order matters: fillControls must bind the views before setDefaultValues colors them and
        // prepares the LED animation.
        setSubscription();
        fillControls();
        setDefaultValues();

    }

    private void setDefaultValues() {

        colors[0] = getResources().getColor(R.color.hud_green);
        colors[1] = getResources().getColor(R.color.hud_blue);
        colors[2] = getResources().getColor(R.color.hud_yellow);
        colors[3] = getResources().getColor(R.color.hud_orange);

        flashAlert = SystemPrefs.getInstance().getHeadupDisplayFlashAlert();
        soundAlert = SystemPrefs.getInstance().getHeadupDisplaySoundAlert();
        mWarningSpeed = SystemPrefs.getInstance().getHeadupDisplayWaningSpeed();

        // The stored alert index picks an entry from the sound list, and that entry's name is
        // resolved to a raw resource id. The id is kept so playSoundAlert can rebuild the player
        // later.
        mAlertFiles = HudUtility.INSTANCE.getSoundFiles(this);

        int defaultSoundFile = SystemPrefs.getInstance().getHeadupDisplaySoundAlertFile();
        String name = mAlertFiles.get(defaultSoundFile).getName();
        soundFileId = getResources().getIdentifier(name,"raw",this.getPackageName());

        mediaPlayer = MediaPlayer.create(getApplicationContext(), soundFileId);

        setTextViewColors();
        initialAnimation();
    }

    /**
     * Prepares, but does not start, a 500 ms fade of the LED from opaque to transparent that
     * repeats until it is ended. The LED is left visible at alpha 0, so nothing shows until the
     * animator runs.
     */
    private void initialAnimation() {
        mAlarmLed.setVisibility(View.VISIBLE);
        mAlarmLed.setAlpha(0.0f);
        anim = ObjectAnimator.ofFloat(mAlarmLed, "alpha", 1f, 0f);
        anim.setDuration(500);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
    }

    private void setTextViewColors() {
        int curColor = colors[colorIndex];
        tv_speed.setTextColor(curColor);
        tv_fuel_consumption.setTextColor(curColor);
        tv_speed_value.setTextColor(curColor);
        tv_fuel_consumption_value.setTextColor(curColor);
        tv_fuel_consumption_unit.setTextColor(curColor);
        tv_speed_unit.setTextColor(curColor);

    }


    /**
     * Advances colorIndex with wrap-around: from 3 it becomes 4, which equals MAX_INDEX, so it
     * resets to 0 (green). The tapped view is not used.
     */
    private void changeColor(View target) {
        colorIndex++;
        if (colorIndex == MAX_INDEX) colorIndex = 0;
        setTextViewColors();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the animation and the player; they are made again on return
        if (anim == null) setDefaultValues();
        iAmRunning = true;
    }

    @Override
    protected void onDestroy() {
        iAmRunning = false;
        // Releases the same resources as onPause; both helpers null their field, so a second call
        // does nothing.
        cancelAnimation();
        cancelSoundPlayer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelAnimation();
        cancelSoundPlayer();
        iAmRunning = false;
    }

    /**
     * end() sets the LED to the final alpha of 0, which hides it. The null field is what onResume
     * checks to decide whether to rebuild.
     */
    private void cancelAnimation() {
        if (anim != null) {
            if (anim.isRunning())
                anim.end();
            anim = null;
        }
    }

    /**
     * stop is only called while playing. release frees the player, and the null field makes later
     * checks skip it.
     */
    private void cancelSoundPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void fillControls() {
        mAlarmLed = findViewById(R.id.iv_led_warning);
        tv_speed =  findViewById(R.id.tv_speed);
        tv_fuel_consumption =  findViewById(R.id.tv_fuel_consumption);
        tv_speed_value = findViewById(R.id.tv_speed_value);
        tv_fuel_consumption_value =  findViewById(R.id.tv_fuel_consumption_value);
        tv_fuel_consumption_unit =  findViewById(R.id.tv_fuel_consumption_unit);
        tv_speed_unit =  findViewById(R.id.tv_speed_unit);

        // Only the labels and values get the seven-segment font; the two unit views keep the
        // layout's typeface.
        tv_speed.setTypeface(FontManager.getInstance().load(SEVEN_SEGMENT));
        tv_fuel_consumption.setTypeface(FontManager.getInstance().load(SEVEN_SEGMENT));
        tv_speed_value.setTypeface(FontManager.getInstance().load(SEVEN_SEGMENT));
        tv_fuel_consumption_value.setTypeface(FontManager.getInstance().load(SEVEN_SEGMENT));

        mSound =  findViewById(R.id.iv_sound);
        mFlash =  findViewById(R.id.iv_flash);
        // Muting the flash ends a running blink at once. Unmuting does not restart it; the next
        // crossing above the warning speed does.
        mFlash.setOnClickListener(view -> {
            if (!flashOff) {
                flashOff =true;
                mFlash.setImageResource(R.drawable.flash_off);
                if (anim.isRunning())
                    anim.end();
            } else {
                mFlash.setImageResource(R.drawable.flash);
                flashOff = false;
            }
        });
        // Muting stops a playing alert at once. Unmuting does not replay it until speed crosses
        // the limit again.
        mSound.setOnClickListener(view -> {
            if (!soundOff) {
                soundOff =true;
                mSound.setImageResource(R.drawable.sound_off);
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
            } else {
                mSound.setImageResource(R.drawable.sound);
                soundOff = false;
            }
        });
        setClickEvents();
    }

    private void setClickEvents() {
        tv_speed.setOnClickListener(v -> changeColor(v));
        tv_fuel_consumption.setOnClickListener(v -> changeColor(v));
        tv_speed_value.setOnClickListener(v -> changeColor(v));
        tv_fuel_consumption_value.setOnClickListener(v -> changeColor(v));
        tv_fuel_consumption_unit.setOnClickListener(v -> changeColor(v));
        tv_speed_unit.setOnClickListener(v -> changeColor(v));

    }


    private void setSubscription() {
        EventBus.getDefault().register(this);
    }


    @Subscribe
    public void onEvent(MonitoringMessage message) {
        // Parameter 0 is read as speed and rounded, so "80.6" becomes 81. Parameter 1 is fuel
        // consumption, shown unrounded. A non-numeric value throws NumberFormatException.
        long speedValue = Math.round(Double.parseDouble(message.getMonitoringPackage().getParameters()[0].getCurrentValue()));
        double fuelConsumptionValue = Double.parseDouble(message.getMonitoringPackage().getParameters()[1].getCurrentValue());

        // Strictly greater: with a warning speed of 80, a reading of 80 gives no alert and 81
        // does. Alerts fire only on the transition, while exceedSpeed is still false.
        if (speedValue > mWarningSpeed) {
            if (!exceedSpeed) {
                exceedSpeed = true;
                if (soundAlert && !soundOff)
                    playSoundAlert();
                if (flashAlert && !flashOff)
                    showScreenSOS();
            }
        } else {
            exceedSpeed = false;
            // animation is released while the activity is paused
            if (anim != null && anim.isRunning())
                anim.end();
        }

        tv_fuel_consumption_value.setText(String.valueOf(fuelConsumptionValue));
        tv_speed_value.setText(String.valueOf(speedValue));

    }

    private void showScreenSOS() {

        // Starts the blink only while still over the limit, and only if the animator exists and is
        // not already running. It then repeats until speed drops or the flash is muted.
        if (exceedSpeed && anim != null && !anim.isRunning()) {
            anim.start();

        }
    }

    /**
     * A stopped MediaPlayer cannot start again without being prepared. So before each play the old
     * player is released and a new one is created from soundFileId.
     */
    private void playSoundAlert() {
        if (exceedSpeed && mediaPlayer != null)
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(getApplicationContext(), soundFileId);
                mediaPlayer.start();
            }
    }
}
