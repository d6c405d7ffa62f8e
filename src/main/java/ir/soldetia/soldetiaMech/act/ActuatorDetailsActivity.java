/*
 * Runs one actuator test: shows its preconditions and one button per command that has a
 * pre-comment, then steps through those commands on the dongle. Pressing a button sends its query
 * through DongleManager and enables the button at the list index equal to the command's order. It
 * also starts a countdown for the command's delay and posts runnableAddButton, which presses that
 * next button itself when the delay ends. Replies reach onActuatorCallerDataReceived. On NOK, NO
 * DATA or a failed read, it disables every button except the first, so the sequence can only
 * restart from there.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothStateChangedActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuActuatorCommandModel;
import ir.soldetia.soldetiaMech.module.model.EcuActuatorModel;
import ir.soldetia.soldetiaMech.util.ViewUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class ActuatorDetailsActivity extends BaseBluetoothStateChangedActivity implements View.OnClickListener {

    public static final String ACTUATOR_EXTRA = "actuator";
    /**
     * Holds only the commands that got a button, in the model's command order; index 0 is always
     * the start of a run.
     */
    private List<Button> cmdButtons;
    /**
     * Set on every click and read by runnableAddButton to find the next button, so it always
     * refers to the most recently pressed command.
     */
    private EcuActuatorCommandModel currentCommand;
    private TextViewEx txtStatus, txtCountDownTime;
    private CountDownTimer cTimer = null;
    /**
     * Gates the automatic chaining: set true only when the first button is pressed, and false on a
     * NOK or NO DATA reply.
     */
    private Boolean IsContinue = true;
    /**
     * Carries the delayed runnableAddButton between a click and the next automatic click.
     */
    private Handler buttonHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending automatic click and stops the countdown, so neither touches views
        // after the activity is destroyed.
        buttonHandler.removeCallbacks(runnableAddButton);
        if (this.cTimer != null)
            this.cTimer.cancel();
        super.onDestroy();
    }

    void initLayout() {
        try {

            setContentView(R.layout.act_actuators_details);
            // Any failure here, including a missing extra, is caught below and only logged.
            final EcuActuatorModel actuatorModel = (EcuActuatorModel) getIntent().getSerializableExtra(ACTUATOR_EXTRA);
            final TextView txtConditions = findViewById(R.id.txtConditions);
            final LinearLayout lytButtons = findViewById(R.id.lytButtons);

            this.txtStatus = findViewById(R.id.txtStatus);
            this.txtCountDownTime = findViewById(R.id.txtCountDown);

            setActionbarTitle(ModuleStringUtil.getInstance().getString(actuatorModel.getIndex(), actuatorModel.getIndex()));

            String s = "";
            int i = 0;
            for (String condition : actuatorModel.getConditions()) {
                s += ModuleStringUtil.getInstance().getString(condition, condition);
                // Adds a newline between conditions but not after the last; with three conditions,
                // i is 0 and 1 when the newline is added, and the test fails at 2.
                if (i++ < actuatorModel.getConditions().length - 1)
                    s += "\n";
            }

            txtConditions.setText(s);

            //region initial Buttons

            cmdButtons = new ArrayList<>();
            int noClr = ContextCompat.getColor(this, R.color.normalText);
            for (int j = 0; j < actuatorModel.getCommandSize(); j++) {
                EcuActuatorCommandModel cmd = actuatorModel.getCommandByIndex(j);

                // Commands with an empty pre-comment get no button, so cmdButtons can be shorter
                // than getCommandSize().
                if (!TextUtils.isEmpty(cmd.getPreComment())) {
                    AppCompatButton btn = new AppCompatButton(ActuatorDetailsActivity.this);
                    btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    btn.setText(ModuleStringUtil.getInstance().getString(cmd.getPreComment(), cmd.getPreComment()));
                    btn.setTextColor(noClr);
                    btn.setTag(cmd);
                    btn.setBackgroundResource(R.drawable.bg_button_ok);

                    btn.setOnClickListener(this);
                    btn.setEnabled(false);
                    // The order doubles as the view id, which is sent as the request id and
                    // matched against the last button's id in the reply listener.
                    btn.setId(cmd.getOrder());
                    // Steps whose text is "--" stay in the list and in the chain but are hidden;
                    // runnableAddButton calls onClick directly, so visibility does not stop them.
                    if (ModuleStringUtil.getInstance().getString(cmd.getPreComment(), cmd.getPreComment()).equals("--")) {
                        btn.setVisibility(View.GONE);
                    }
                    ViewUtil.setTypeFace(btn);

                    cmdButtons.add(btn);

                    lytButtons.addView(btn);
                }
            }

            //endregion
            cmdButtons.get(0).setEnabled(true);

            // If no command produced a button, the get(0) above throws first and this line is
            // skipped by the catch.
            txtStatus.setText("");
        } catch (Exception ex) {
            Logger.getInstance().error(getString(R.string.log_err_exception_in_init_layout_actuator_detail_act), ex);
        }

    }

    private void startTimer(Long time) {
        this.cTimer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 4500 ms left shows as 4.
                txtCountDownTime.setText(getString(R.string.str_time_remaining, String.valueOf(millisUntilFinished / 1000)));
            }

            public void onFinish() {
            }
        };
        this.cTimer.start();
    }

    void cancelTimer() {
        if (this.cTimer != null) {
            this.cTimer.cancel();
            // Clears the text only when a timer exists; with none, the countdown view keeps
            // whatever it showed.
            txtCountDownTime.setText("");
        }
    }

    Runnable runnableAddButton = new Runnable() {

        @Override
        public void run() {
            if (IsContinue) {
                // Uses the just-run command's order as a list index. With orders 1, 2, 3 at
                // indices 0, 1, 2, finishing order 1 presses index 1.
                Button btnNext = cmdButtons.get(currentCommand.getOrder());
                onClick(btnNext);
            }


        }
    };

    @Override
    public void onClick(View v) {
        // Skips disabled buttons, so an automatic click after the chain was reset does nothing.
        if (!v.isEnabled() || v.getTag() == null) return;

        if (v == cmdButtons.get(0))
            IsContinue = true;

        currentCommand = (EcuActuatorCommandModel) v.getTag();
        String actuatorText = ModuleStringUtil.getInstance().getString(currentCommand.getPreComment(), currentCommand.getPreComment());

        v.setEnabled(false);
        long waitingTime;

        // The chain continues only while an index equal to the order exists. With three buttons
        // ordered 1 to 3, the press of order 3 falls to the else branch and ends it.
        if (cmdButtons.size() > currentCommand.getOrder()) {
            cmdButtons.get(currentCommand.getOrder()).setEnabled(true);

            for (Button btn : cmdButtons)
                if (((EcuActuatorCommandModel) btn.getTag()).getOrder() < currentCommand.getOrder())
                    btn.setEnabled(false);

            // The delay serves both as the countdown length in milliseconds and as the wait before
            // the next automatic click.
            waitingTime = currentCommand.getDelayTime();
            //start countdown and schedule the next command after the delay
            startTimer(waitingTime);
            buttonHandler.postDelayed(runnableAddButton, (int) waitingTime);

        } else {
            //last command: remove any pending handler callback
            buttonHandler.removeCallbacks(runnableAddButton);
        }

        // The request is sent for every press, including the last, after the buttons for the next
        // step are set up.
        DongleManager.getInstance().sendCommand_ActuatorCall(v.getId(), currentCommand.getQuery(), onActuatorCallerDataReceived);
        this.txtStatus.setText(getString(R.string.actuator_details_status_sending, actuatorText));
    }

    OnDataReceivedListener onActuatorCallerDataReceived = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long id, String data) {
            runOnUiThread(() -> {
                try {
                    // Compares against the last button's id, its order, to tell the final step's
                    // reply from intermediate ones.
                    if (id == cmdButtons.get(cmdButtons.size() - 1).getId()) {
                        cmdButtons.get(0).setEnabled(true);
                        cancelTimer();
                    } else {
                        txtStatus.setText(getString(R.string.actuator_details_status_performing_test));
                    }
                    // Only an OK for the last step is reported as completion; an OK for an earlier
                    // step leaves the performing-test text.
                    if (data.trim().equals("OK") && id == cmdButtons.get(cmdButtons.size() - 1).getId()) {
                        txtStatus.setText(getString(R.string.actuator_details_status_test_completed));
                        cancelTimer();

                    } else if (data.trim().equals("NOK")) {
                        txtStatus.setText(R.string.actuators_message_nok);
                        // Stops runnableAddButton from pressing further buttons even if it is
                        // already queued.
                        IsContinue = false;
                        cancelTimer();
                        buttonHandler.removeCallbacks(runnableAddButton);
                        for (Button btn : cmdButtons)
                            btn.setEnabled(false);
                        cmdButtons.get(0).setEnabled(true);
                    } else if (data.trim().equals("NO DATA")) {
                        txtStatus.setText(R.string.actuators_message_no_data);
                        IsContinue = false;
                        cancelTimer();
                        buttonHandler.removeCallbacks(runnableAddButton);
                        for (Button btn : cmdButtons)
                            btn.setEnabled(false);
                        cmdButtons.get(0).setEnabled(true);
                    }
                } catch (Exception ex) {
                    Logger.getInstance().error(getString(R.string.log_err_data_received_actuator_details_act), ex);
                }
            });
        }

        @Override
        public void onReceiveFailed(long id) {
            runOnUiThread(() -> {
                try {
                    // Unlike the NOK and NO DATA branches, this only resets the status and the
                    // buttons.
                    txtStatus.setText(R.string.str_retry_test);

                    for (Button btn : cmdButtons)
                        btn.setEnabled(false);

                    cmdButtons.get(0).setEnabled(true);
                } catch (Exception ex) {
                    Logger.getInstance().error(getString(R.string.log_err_on_received_failed_actuator_details_act), ex);
                }
            });
        }
    };
}
