/*
 * Reads the car's diagnostic trouble codes through the dongle, has them translated by a view
 * model, lists the results, and lets the user clear codes, read them again, share them or open
 * comments on one. initLayout puts the screen in its waiting state and calls readErrors. The
 * dongle reply goes to onReadErrorsDataReceived, which parses it and asks
 * DiagnosticTranslatorViewModel to translate the codes. The answer comes back through the LiveData
 * watched in observeOnApi, and onSuccess then fills errorCodes, saves a health record and calls
 * showErrors. The shared field readmode tells the callbacks which action started the current read.
 * The class also observes SmsObservableObject to collect SMS replies.
 */
package ir.soldetia.soldetiaMech.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothStateChangedActivity;
import ir.soldetia.soldetiaMech.auth.SmsObservableObject;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoItemDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.model.DTCResult;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticTranslatorResult;
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder;
import ir.soldetia.soldetiaMech.fragment.dialog.comment.showComments.DialogShowCommentsFragment;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.module.parser.ErrorCodeParser;
import ir.soldetia.soldetiaMech.presenter.CarHealthInfoPresenter;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel;
import ir.soldetia.soldetiaMech.viewmodel.DiagnosticTranslatorViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class DiagErrorsActivity extends BaseBluetoothStateChangedActivity implements BaseActionbarActivity.OnActionBarItemsClickedListener, Observer {

    /**
     * readmode takes one of these three values; the read callbacks use it to pick the failure
     * text, to decide whether a failed parse restores the old list, and to decide whether to show
     * the list-updated toast.
     */
    private static final int READ_MODE_INITIALIZE = 0;
    private static final int READ_MODE_AFTER_REMOVE = 1;
    private static final int READ_MODE_RELOAD = 2;

    /**
     * Holds display strings of the form "title - id", appended by onSuccess; the read callback
     * clears it as each dongle reply arrives, so translated entries from one read never mix with
     * the next.
     */
    private List<String> errorCodes = new ArrayList<>();
    private TextView txtErrorStatus;
    private TextView txtStatus;
    private LinearLayout lytItems;
    private LinearLayout lytStatus;
    private ScrollView lytErrors;
    private LinearLayout lytBottomBar;
    private ProgressBar prgDtcRead;
    private TextViewEx btnDelete;
    private View verticalLine;
    private int positionInHomeDtc = -1;
    private int readmode = READ_MODE_INITIALIZE;
    /**
     * Share text rebuilt by showErrors, one "*"-prefixed entry followed by a blank line per code;
     * the share icon does nothing while it is empty.
     */
    private String msg = "";
    /**
     * Message bodies that sendSMS sends one by one to SMS_ORIGIN.
     */
    List<String> dtcPacket;
    /**
     * Checked as a group by sendSMS; if any is missing, all are requested with
     * PERMISSION_SEND_SMS_REQUEST_CODE.
     */
    String[] SMS_PERMISSIONS = {
            android.Manifest.permission.SEND_SMS,
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_SMS
    };
    private static final int PERMISSION_SEND_SMS_REQUEST_CODE = 4;
    public static final String SMS_ORIGIN = "09000000000";
    /**
     * Static, so text gathered by update lasts across instances of this activity in the same
     * process; update only appends to it.
     */
    static String messageText = "";
    private int errorCounter = 0;
    private ProgressDialog dialog;

    DiagnosticTranslatorViewModel diagnosticTranslatorViewModel;
    AddDiagnosticCommentViewModel addDiagnosticCommentViewModel;
    private DialogShowCommentsFragment dialogShowComments;
    private final String DIALOG_SHOW_COMMENTS = "Dialog Show Comments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view models are fetched and observed before initLayout starts the first read, so a
        // translation result cannot come back before its observer is attached. The location client
        // is connected here because getLocation feeds both the translate request and the saved
        // record.
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.act_dtc_title);
        diagnosticTranslatorViewModel = ViewModelProviders.of(this).get(DiagnosticTranslatorViewModel.class);
        addDiagnosticCommentViewModel = ViewModelProviders.of(this).get(AddDiagnosticCommentViewModel.class);
        observeOnApi();

        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        getGoogleApiClient().connect();

        initLayout();

        setOnActionBarItemClickedListener(this);

        // Registers this activity for SMS replies in update; onDestroy removes it again.
        SmsObservableObject.getInstance().addObserver(this);
    }

    void initLayout() {
        setContentView(R.layout.act_diag_errors);

        txtErrorStatus = (TextView) findViewById(R.id.txtErrorStatus);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        lytItems = (LinearLayout) findViewById(R.id.lytItems);
        lytStatus = (LinearLayout) findViewById(R.id.lytStatus);
        lytErrors = (ScrollView) findViewById(R.id.lytErrors);
        lytBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        prgDtcRead = (ProgressBar) findViewById(R.id.prgDtcRead);
        verticalLine = findViewById(R.id.verticalLine);

        btnDelete = (TextViewEx) findViewById(R.id.btnClear);
        // Clearing asks for confirmation first. Yes hides the list and sends the remove command,
        // and its reply is handled by onRemoveErrorsDataReceived. create only builds the dialog,
        // which is then passed to setDialogUiDesign.
        btnDelete.setOnClickListener((view) -> {
            AlertDialog deleteDtcDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setTitle(applyFontToItem(getString(R.string.remove_dtc)))
                    .setMessage(applyFontToItem(getString(R.string.sure_to_delete_items)))
                    .setPositiveButton(R.string.str_yes, (dialogInterface, i) -> {
                        txtErrorStatus.setText(getString(R.string.removing_dtc_please_wait));
                        txtErrorStatus.setVisibility(View.VISIBLE);
                        prgDtcRead.setVisibility(View.VISIBLE);
                        txtStatus.setVisibility(View.GONE);
                        lytErrors.setVisibility(View.GONE);
                        lytBottomBar.setVisibility(View.GONE);

                        DongleManager.getInstance().sendCommand_RemoveErrors(1, onRemoveErrorsDataReceived);
                    })
                    .setNeutralButton(R.string.str_cancel, null)
                    .create();
            setDialogUiDesign(deleteDtcDialog);
        });

        // Rereading hides the share icon and list first, then reads in reload mode, so a failure
        // restores the previous list and shows the reread failure text.
        findViewById(R.id.btnReread).setOnClickListener((view) -> {
            showActionbarRightIcon(false);
            txtErrorStatus.setText(getString(R.string.please_wait));
            txtErrorStatus.setVisibility(View.VISIBLE);
            prgDtcRead.setVisibility(View.VISIBLE);

            lytStatus.setVisibility(View.GONE);
            lytErrors.setVisibility(View.GONE);
            lytBottomBar.setVisibility(View.GONE);

            readErrors(READ_MODE_RELOAD);
        });

        // The starting waiting state: status text and spinner shown, everything else hidden until
        // the first reply arrives.
        txtErrorStatus.setText(getString(R.string.please_wait));
        txtErrorStatus.setVisibility(View.VISIBLE);
        lytStatus.setVisibility(View.GONE);
        prgDtcRead.setVisibility(View.VISIBLE);
        lytErrors.setVisibility(View.GONE);
        lytBottomBar.setVisibility(View.GONE);

        readErrors(READ_MODE_INITIALIZE);
    }

    /**
     * Handles the dongle's answer to the read command. UI changes go through runOnUiThread so they
     * run on the main thread whatever thread delivers the callback.
     */
    OnDataReceivedListener onReadErrorsDataReceived = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long protocolCode, String data) {
            Logger.getInstance().info(getString(R.string.log_inf_on_data_received, data));

            // Snapshot of the current list, so a failed reload or post-remove read can put it
            // back.
            List<String> tmporaryErrorList = new ArrayList<>(errorCodes);
            errorCodes.clear();

            // Removes every "NOK" and all line breaks, then splits on '#'. For example "A#B\r\n"
            // gives segments "A" and "B"; empty segments, such as one before a leading '#', are
            // skipped below.
            data = data.replace("NOK", "").replace("\r", "").replace("\n", "");
            String[] newLineData = data.split("#");

            List<String> tmpErrors = new ArrayList<>();
            for (String serverMessage : newLineData) {
                if (!serverMessage.equals("")) {
                    List<String> errrs = ErrorCodeParser.parseErrorCodeMessage(serverMessage);
                    // A null parse means the reply could not be read: an initial read leaves the
                    // list empty, other modes restore the snapshot, and the method stops before
                    // any translation.
                    if (errrs == null) {
                        if (readmode == READ_MODE_INITIALIZE) {
                            errorCodes.clear();
                        } else {
                            errorCodes = tmporaryErrorList;
                        }
                        onReceiveFailed(protocolCode);
                        return;
                    } else if (errrs.size() == 0) {
                        errorCodes.clear();
                        notErrorFound();
                        return;
                    }
                    tmpErrors.addAll(errrs);
                }
            }

            // With codes found, the status line shows how many are being fetched while the spinner
            // keeps running. With none, which happens when every segment was empty, the no-error
            // view is shown instead.
            runOnUiThread(() -> {
                if (tmpErrors.size() != 0) {
                    setStatus(getString(R.string.str_status_retrieving_dtc_from_server, tmpErrors.size()));
                    prgDtcRead.setVisibility(View.VISIBLE);
                } else {
                    layoutVisibilityForNoDtcErr();
                    setStatus(getString(R.string.no_dtc_error));
                }
            });

            DTCResult.setUnknownDescription(getString(R.string.unknown_error_code));
            if (!tmpErrors.isEmpty()) {
                try {
                    // translate returns nothing here; its result arrives later through the payload
                    // observed in observeOnApi.
                    diagnosticTranslatorViewModel.translate(getLocation(), tmpErrors);
                } catch (AuthenticationRequiredException e) {
                    runOnUiThread(() -> lytStatus.setVisibility(View.GONE));
                    onReceiveFailed(protocolCode);
                    return;
                }
            }

            // In post-remove mode this toast appears as soon as the translate request is made,
            // before its result comes back.
            runOnUiThread(() -> {
                if (readmode == READ_MODE_AFTER_REMOVE) {
                    showToastMessage(getString(R.string.error_deleted_list_update), Toast.LENGTH_LONG);
                }
            });
        }

        private void notErrorFound() {
            runOnUiThread(() -> layoutVisibilityForNoDtcErr());
            runOnUiThread(() -> setStatus(getString(R.string.no_dtc_error)));
        }

        @Override
        public void onReceiveFailed(long protocolCode) {
            Logger.getInstance().info(getString(R.string.log_inf_on_receive_failed));
            runOnUiThread(() -> {
                if (readmode == READ_MODE_AFTER_REMOVE) {
                    layoutElementShow(R.string.failed_updating_list_after_error_delete);
                } else if (readmode == READ_MODE_RELOAD) {
                    layoutElementShow(R.string.failed_rereading_error_codes);
                } else {
                    layoutElementShow(R.string.error_on_reading);
                }
            });
        }
    };

    /**
     * readmode is set before the command is sent so that the callback sees the mode of this
     * request.
     */
    void readErrors(int mode) {
        readmode = mode;
        DongleManager.getInstance().sendCommand_ReadErrors(1, onReadErrorsDataReceived);
        lytStatus.setVisibility(View.GONE);
    }

    /**
     * Rebuilds every row from errorCodes. The item container and msg are cleared first, so
     * repeated calls never duplicate rows. Each code adds a row and a separator one dp2px(1) tall,
     * so two codes give four children.
     */
    void showErrors() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        float scale = DimenUtil.dp2px(this, 1);
        lytItems.removeAllViews();
        msg = "";

        int color = ContextCompat.getColor(this, R.color.white_30);

        for (int i = 0; i < errorCodes.size(); i++) {
            // str is looked up under the key "ER" plus the code, with the code itself passed as
            // the fallback; it goes only into msg, while the row text comes from the convertor.
            String str = ModuleStringUtil.getInstance().getString("ER" + errorCodes.get(i), errorCodes.get(i));

            RelativeLayout linearLayout = (RelativeLayout) layoutInflater.inflate(R.layout.view_errors_item, lytItems, false);
            TextView txtErrorCode = linearLayout.findViewById(R.id.txtErrorCode);
            TextView txtErrorDesc = linearLayout.findViewById(R.id.txt_error_description);

            msg += "*" + str + "\n\n";

            CarHealthInfoItemDto convertor = new CarHealthInfoItemDto();
            String txtId = convertor.toId(errorCodes.get(i));
            String txtDescription = convertor.toDescription(errorCodes.get(i));

            txtErrorCode.setText(txtId);
            txtErrorDesc.setText(txtDescription);

            txtErrorCode.setTag(txtId);
            txtErrorDesc.setTag(txtDescription);

            // Both text views share a listener bound to index i; it reads errorCodes at click
            // time, not the text shown in the row.
            txtErrorCode.setOnClickListener(onClickListener(i, convertor));
            txtErrorDesc.setOnClickListener(onClickListener(i, convertor));

            lytItems.addView(linearLayout);

            LinearLayout lytSep = new LinearLayout(this);
            lytSep.setBackgroundColor((color));
            lytSep.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (scale)));
            lytItems.addView(lytSep);

        }

        // With no codes, only the divider and share icon are hidden; the other views keep whatever
        // visibility they already had.
        if (errorCodes.size() > 0) {
            btnDelete.setVisibility(View.VISIBLE);
            showActionbarRightIcon(true);
            txtErrorStatus.setVisibility(View.GONE);
            prgDtcRead.setVisibility(View.GONE);
            verticalLine.setVisibility(View.VISIBLE);
            lytErrors.setVisibility(View.VISIBLE);
            lytBottomBar.setVisibility(View.VISIBLE);
        } else {
            verticalLine.setVisibility(View.GONE);
            showActionbarRightIcon(false);
        }
    }

    @NotNull
    private View.OnClickListener onClickListener(int position, CarHealthInfoItemDto convertor) {
        return view -> {
            String clickedId = convertor.toId(errorCodes.get(position));
            convertor.setId(clickedId);
            if (!StringExtension.Companion.isNullOrEmpty(convertor.getId()) && CarManager.getInstance().getSelectedEcu() != null) {
                showCommentOnDiagnosticIdDialog(convertor.getId());
            } else
                showToastMessage(getResources().getString(R.string.operation_cannot_be_done), Toast.LENGTH_SHORT);
        };
    }

    /**
     * The remove succeeds only when the trimmed reply is exactly "OK"; the list is then read again
     * in post-remove mode. Any other reply is handled as a failure with code -1.
     */
    OnDataReceivedListener onRemoveErrorsDataReceived = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long protocolCode, String data) {
            Logger.getInstance().info(getString(R.string.log_inf_on_data_received, data));

            if (!data.equals("") && data.trim().equals("OK")) {
                runOnUiThread(() -> txtErrorStatus.setText(getString(R.string.please_wait)));
                runOnUiThread(() -> readErrors(READ_MODE_AFTER_REMOVE));
            } else
                onReceiveFailed(-1);
        }

        @Override
        public void onReceiveFailed(long protocolCode) {
            Logger.getInstance().info(getString(R.string.log_inf_on_receive_failed));
            runOnUiThread(() -> layoutElementShow(R.string.deleting_errors_failed));
        }

    };

    /**
     * Builds one CarHealthInfoDto from the displayed entries and hands it to
     * CarHealthInfoPresenter. An empty list saves nothing; with no favorite car it shows a failure
     * toast and saves nothing.
     */
    private void saveResultOnDatabase(List<String> errorCodes) {
        if (errorCodes == null || errorCodes.size() == 0)
            return;

        long timestamps = new Date().getTime();
        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        if (car == null) {
            showToastMessage(getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT);
            return;
        }
        CarHealthInfoDto carHealthInfoDto = new CarHealthInfoDto();
        carHealthInfoDto.setCarId(car.getId());
        carHealthInfoDto.setTotalErrors(errorCodes.size());
        carHealthInfoDto.setTimestamp(timestamps);

        // Coordinates are optional; they are left unset when no location is known.
        Location location = getLocation();
        if (location != null) {
            carHealthInfoDto.setLatitude(location.getLatitude());
            carHealthInfoDto.setLongitude(location.getLongitude());
            carHealthInfoDto.setAltitude(location.getAltitude());
        }

        // Both ECU ids fall back to the localized "unknown" text when nothing is selected, so the
        // record always carries a value for them.
        EcuSystemModel ecuSystem = CarManager.getInstance().getSelectedEcuSystem();
        if (ecuSystem == null)
            carHealthInfoDto.setEcuId(getResources().getString(R.string.str_unknown));
        else
            carHealthInfoDto.setEcuId(ecuSystem.getFullID());

        EcuModel ecu = CarManager.getInstance().getSelectedEcu();
        if (ecu == null)
            carHealthInfoDto.setCarEcuId(getResources().getString(R.string.str_unknown));
        else
            carHealthInfoDto.setCarEcuId(ecu.getFullID());

        ArrayList<CarHealthInfoItemDto> carHealthInfoItems = new ArrayList<>();
        // Each "title - id" entry is split back into an id and a description by the same converter
        // that showErrors uses.
        for (String item : errorCodes) {
            CarHealthInfoItemDto carHealthInfoItemsDto = new CarHealthInfoItemDto();
            carHealthInfoItemsDto.setDescription(carHealthInfoItemsDto.toDescription(item));
            carHealthInfoItemsDto.setId(carHealthInfoItemsDto.toId(item));

            carHealthInfoItems.add(carHealthInfoItemsDto);
        }
        carHealthInfoDto.setCarHealthInfoItems(carHealthInfoItems);

        DeviceDto device = SystemPrefs.getInstance().getFavoriteDevice();
        if (device != null)
            carHealthInfoDto.setSerial(device.getSerial());

        CarHealthInfoPresenter.INSTANCE.add(carHealthInfoDto);
    }

    @Override
    protected void onStart() {
        // The location client connects on start and disconnects on stop; updates run only between
        // resume and pause, and only while it is connected.
        super.onStart();
        getGoogleApiClient().connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getGoogleApiClient().isConnected() && requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getGoogleApiClient().isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getGoogleApiClient().disconnect();
    }

    @Override
    public void onRightTextInActionBarClicked() {

    }

    @Override
    public void showActionbarRightIcon(boolean visible) {
        // Shows the share icon only when there are codes to share; every error or empty state
        // passes false.
        ImageView imgRight = (ImageView) findViewById(R.id.btnRightInActionBar);
        if (visible) {
            imgRight.setImageResource(android.R.drawable.ic_menu_share);
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }
    }

    /**
     * The message may be the name of a string resource. getIdentifier returns 0 when no resource
     * has that name, getString(0) then throws, and the raw text is used instead. A null or empty
     * message shows the default no-internet text in the dialog, but it leaves the status line
     * blank.
     */
    private void onError(String str) {

        String message = str == null ? "" : str;
        if (!message.isEmpty()) {
            try {
                int resId = getResources().getIdentifier(message, "string", getPackageName());
                message = getString(resId);
            } catch (Exception e) {
                message = str;
            }
        }

        SoldeTiaDialogBuilder dialogBuilder = new SoldeTiaDialogBuilder();
        if (!message.isEmpty())
            dialogBuilder.setContentText(message);
        else
            dialogBuilder.setContentResource(R.string.alert_no_internet_dtc);

        dialogBuilder
                .setIcon(R.drawable.ic_warning)
                .setPositiveButtonResource(R.string.got_it)
                .setPositiveButtonAction((soldetiaDialog) -> {
                    soldetiaDialog.dismiss();
                    return Unit.INSTANCE;
                })
                .setCloseButtonAction((soldetiaDialog) -> {
                    soldetiaDialog.dismiss();
                    return Unit.INSTANCE;
                })
                .isCancelable(true)
                .build()
                .show(getSupportFragmentManager(), "SoldeTiaDialogFragment");

        // Copied into a final local so the lambda can capture it.
        String finalMessage = message;
        runOnUiThread(() -> {
            layoutElementShow(finalMessage);
        });
    }

    /**
     * Turns each translation into "title - id". A null or empty title becomes the empty-title
     * placeholder and a missing id becomes "", so a title "X" with no id gives "X - ". The entries
     * are appended, then saved, then shown.
     */
    private void onSuccess(List<DiagnosticTranslatorResult> result) {
        for (DiagnosticTranslatorResult r : result) {
            String codeId = !StringExtension.Companion.isNullOrEmpty(r.getId()) ? r.getId() : "";
            String errorMessage = !StringExtension.Companion.isNullOrEmpty(r.getTitle()) ? r.getTitle() :
                    getString(R.string.error_code_server_empty);
            errorCodes.add(String.format("%s - %s", errorMessage, codeId));
        }

        saveResultOnDatabase(errorCodes);
        showErrors();
    }

    private void observeOnApi() {
        // LiveData calls this on the main thread while the activity is started. A null response is
        // ignored, and a null or empty result list counts as an error carrying the server's
        // message.
        diagnosticTranslatorViewModel.getPayload().observe(this, response -> {
            if (response == null) return;
            if (response.getResult() == null || response.getResult().size() == 0) {
                onError(response.getErrorMessage());
                return;
            }

            onSuccess(response.getResult());
        });
    }

    public void sendSMS() {
        // Sends only when every permission in SMS_PERMISSIONS is granted; otherwise it requests
        // them and returns.
        if (PermissionUtil.checkPermission(this, SMS_PERMISSIONS)) {
            try {
                SystemPrefs.getInstance().setIsWaitingForSms(true);
                SmsManager smsManager = SmsManager.getDefault();

                // Every packet is scheduled with the same 2000 ms delay, so all of them go out
                // about two seconds after the call, not two seconds apart.
                for (String str : dtcPacket) {
                    handler.postDelayed(() -> smsManager.sendTextMessage(SMS_ORIGIN, null, str, null, null),2000);
                }
                // The progress dialog stays up until update dismisses it after the last expected
                // reply.
                dialog = new ProgressDialog(this);
                dialog.setMessage(applyFontToItem(getString(R.string.loading_sms_dtc)));
                dialog.show();
            } catch (Exception e) {
                Logger.getInstance().error(getString(R.string.log_err_exception_in_sending_sms), e);
                if (dialog != null)
                    dialog.dismiss();
            }
        } else {
            PermissionUtil.requestPermission(this, PERMISSION_SEND_SMS_REQUEST_CODE, SMS_PERMISSIONS);
        }
    }

    @Override
    public void onRightIconInActionBarClicked() {
        // msg is filled by showErrors, so sharing needs at least one displayed code.
        if (!TextUtils.isEmpty(msg)) {
            intentMessageTelegram();
        }
    }

    void intentMessageTelegram() {
        // Tries the first package name, then the second; with neither installed it shows a toast.
        boolean telegramIsAvailable = isAppAvailable(getApplicationContext(), "org.telegram.messenger");
        boolean challengerIsAvailable = isAppAvailable(getApplicationContext(), "org.thunderdog.challegram");
        if (telegramIsAvailable) {
            shareIntent("org.telegram.messenger");
        } else if (challengerIsAvailable) {
            shareIntent("org.thunderdog.challegram");
        } else {
            showToastMessage(getString(R.string.chcktelegram), Toast.LENGTH_SHORT);
        }
    }

    private void setStatus(String text) {
        txtStatus.setText(text);
        txtStatus.setVisibility(View.VISIBLE);

        lytStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the share text from the selected ECU system, ECU, manufacturer and car names, turning
     * spaces into underscores so each one reads as a single '#' tag; "Engine Control" becomes
     * "#Engine_Control". All four selections must be set, since each name is read directly.
     */
    private void shareIntent(String packageName) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage(packageName);

        String startMsgShareTel = getString(R.string.startMsgShareTel,
                CarManager.getInstance().getSelectedEcuSystem().getName().replace(" ", "_"),
                CarManager.getInstance().getSelectedCar().getName().replace(" ", "_"));
        String endMsgShareTel = getString(R.string.endMsgShareTel) + "." + "\n#" +
                CarManager.getInstance().getSelectedEcuSystem().getName().replace(" ", "_") + "\n#" +
                CarManager.getInstance().getSelectedEcu().getName().replace(" ", "_") + "\n#" +
                CarManager.getInstance().getSelectedManufacturer().getName().replace(" ", "_") + "\n#" +
                CarManager.getInstance().getSelectedCar().getName().replace(" ", "_");

        sendIntent.putExtra(Intent.EXTRA_TEXT, (startMsgShareTel + msg + endMsgShareTel));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.str_share)));
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed; that case is
     * logged and reported as false.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().error("Package Manager, Name Not Found Exception", e);
            return false;
        }
    }

    /**
     * Error state: the status text shown, the list and spinner hidden, and the bottom bar with the
     * delete button visible so the user can retry.
     */
    void layoutElementShow(@StringRes int id) {
        layoutElementVisibility();
        txtErrorStatus.setText(id);
    }

    void layoutElementShow(String str) {
        layoutElementVisibility();
        txtErrorStatus.setText(str);
    }

    void layoutElementVisibility() {
        txtErrorStatus.setVisibility(View.VISIBLE);
        lytErrors.setVisibility(View.GONE);
        btnDelete.setVisibility(View.VISIBLE);
        showActionbarRightIcon(false);
        prgDtcRead.setVisibility(View.GONE);
        lytBottomBar.setVisibility(View.VISIBLE);
        findViewById(R.id.verticalLine).setVisibility(View.VISIBLE);
    }

    /**
     * No-code state: like the error state, but the status text and divider are hidden, because
     * setStatus shows the message instead.
     */
    private void layoutVisibilityForNoDtcErr() {
        txtErrorStatus.setVisibility(View.GONE);
        lytErrors.setVisibility(View.GONE);
        showActionbarRightIcon(false);
        btnDelete.setVisibility(View.VISIBLE);
        prgDtcRead.setVisibility(View.GONE);
        lytBottomBar.setVisibility(View.VISIBLE);
        findViewById(R.id.verticalLine).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Stops receiving SMS updates and, if the dongle is still in a diagnostic session, sends a
        // stop for the selected car without waiting for a reply.
        super.onDestroy();
        SmsObservableObject.getInstance().deleteObserver(this);

        if (DongleManager.getInstance().isConnectedToDiag())
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), null);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Each SMS is appended with "s No:" removed. SoldeTiaApplication.smsPacketSize is checked
        // before it is decremented, so with a value of 2 the result dialog appears on the third
        // update, when the value has reached 0.
        messageText += o.toString().replace("s No:", "");
        if(SoldeTiaApplication.smsPacketSize<1) {
            if (dialog != null)
                dialog.dismiss();

            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setMessage(applyFontToItem(messageText.replace("s No:","")))
                    .setNeutralButton(R.string.str_ok, null)
                    .create();
            setDialogUiDesign(alertDialog);
        }
        SoldeTiaApplication.smsPacketSize--;
    }

    private void showCommentOnDiagnosticIdDialog(String diagnosticId) {
        // A new fragment is created on each click and kept in dialogShowComments, shown under the
        // DIALOG_SHOW_COMMENTS tag.
        dialogShowComments = DialogShowCommentsFragment.Companion.newInstance(diagnosticId);
        dialogShowComments.show(getSupportFragmentManager(), DIALOG_SHOW_COMMENTS);
    }
}
