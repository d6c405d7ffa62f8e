/*
 * Base activity that gives every screen a locale-aware layout direction and, unless a subclass's
 * setupCustomActionbar returns true, a custom action bar inflated from ab_layout with a centred
 * title and left, right, Bluetooth, service and HUD icons that subclasses show, hide or relabel.
 * It also toggles the ConsumptionMonitor service behind the overlay permission, stopping it each
 * time the activity is created or resumed. It offers a loading dialog with an optional auto-hide
 * timeout, driven by one main-thread handler. Further helpers style alert dialogs with the app
 * font, show first-run help prompts, keep request counters and sign the user out. The show and set
 * methods for action bar items rely on setupActionbar having already built the default bar.
 */
package ir.soldetia.soldetiaMech.act.base;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.auth.AuthenticationActivity;
import ir.soldetia.soldetiaMech.frag.dialog.message.IDialogListener;
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder;
import ir.soldetia.soldetiaMech.loadingbar.CustomLoadingBar;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.Message;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.TypefaceSpanUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.BluetoothConnectionView;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.account.AccountViewModel;
import ir.soldetia.soldetiaMech.widget.ConsumptionMonitor;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

@SuppressWarnings("ResultOfMethodCallIgnored")
public abstract class BaseActionbarActivity extends BaseAccountAuthenticatorActivity {

    /**
     * Compared with a strict greater-than in checkNetworkConnectionErrorCount, so the warning
     * appears only once the stored count reaches 4.
     */
    private static final int MAXIMUM_NETWORK_ERROR = 3;
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> AVAILABLE_ECUS_FOR_DEMO = Arrays.asList(new String[]{"010101", "010102", "010103"});
    public ImageView btnEdit;
    private AccountViewModel accountViewModel;
    /**
     * Main-looper handler shared by showLoadingBar and hideLoadingBar, so the timeout runnable
     * runs on the UI thread and can be cancelled there.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Receives right-icon clicks; while null, those clicks are ignored.
     */
    OnActionBarItemsClickedListener listener;
    private ImageView btnLeftInActionBar, btnRightInActionBar;
    private CardView imgActionbarBg;
    private BluetoothConnectionView btnBluetoothInActionBar;
    public ImageView mImgService;
    public ImageView mImgHud;
    private ImageView imgActionBarTitleCenter;
    private TextViewEx txtActionBarTitleCenter;
    private final String MESSAGE_DIALOG = "Message Dialog";
    /**
     * The one loading dialog; it is set to null after a dismiss, so the next show builds a fresh
     * instance.
     */
    private CustomLoadingBar progress = null;
    String ACCOUNT_PERMISSION = Manifest.permission.GET_ACCOUNTS;
    private static final int PERMISSION_ACCOUNTS_REQUEST_CODE = 6;
    /**
     * Matched in onActivityResult to recognise the return from the system overlay settings screen.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    MaterialTapTargetPrompt materialTapTargetPrompt;
    /**
     * Held in a field so removeCallbacks in hideLoadingBar removes the same instance that was
     * posted; a new method reference would not match it.
     */
    private final Runnable hideLoadingBarRunnable = this::hideLoadingBar;

    /**
     * Returns nothing despite its name. On API 23 and above without overlay permission, it opens
     * this package's overlay settings and waits for onActivityResult. Otherwise it starts the
     * service at once, since below API 23 there is no runtime overlay check.
     */
    public void isOverlayOnOtherAppPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(BaseActionbarActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            } else {
                runGeniusService();
            }
        } else {
            runGeniusService();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is applied before super.onCreate so that resources loaded during creation use
        // the chosen language.
        LocaleUtil.updateLang(this);
        super.onCreate(savedInstanceState);
        // Activity-scoped view model; signout uses it to reset application data.
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupActionbar();
        setObservers();
        // The monitor service is stopped on every creation, as it is again in onResume, so a copy
        // started by runGeniusService does not keep running once this screen is back.
        stopService(new Intent(this, ConsumptionMonitor.class));
    }

    private void setConnection(@Nullable Boolean value) {
    }


    /**
     * A null image is a no-op; the colour resource is multiplied over the image's pixels.
     */
    private void setColorOnImage(@Nullable ImageView img, int resId) {
        if (null == img) {
            return;
        }
        img.setColorFilter(ContextCompat.getColor(this, resId), PorterDuff.Mode.MULTIPLY);
    }

    private void setObservers() {

    }

    void startGeniusService() {
        isOverlayOnOtherAppPermissionGranted();
    }


    /**
     * canDrawOverlays needs API 23, and this request code is only sent from the API 23+ branch of
     * isOverlayOnOtherAppPermissionGranted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            // If permission is still missing, a warning is shown and the settings screen reopens,
            // so the user is asked again until they grant it or back out of the activity.
            if (!Settings.canDrawOverlays(this)) {
                showToastMessage(getString(R.string.str_warning_permission_get_system_overlay), Toast.LENGTH_SHORT);
                isOverlayOnOtherAppPermissionGranted();
            } else {
                runGeniusService();
            }
        }
    }

    private void runGeniusService() {
        Intent geniusServiceIntent = new Intent(BaseActionbarActivity.this,
                ConsumptionMonitor.class);

        // stopService returns true only if a running instance was stopped, which makes this a
        // toggle. The first tap starts the service; a second tap while it runs stops it.
        if (!stopService(geniusServiceIntent)) {
            startService(geniusServiceIntent);
        }

        // The home screen is opened in both cases, putting the app in the background without
        // finishing this activity.
        simulateHomeButton();
    }

    public void startHudService() {
    }

    void simulateHomeButton() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK lets the launcher's home activity start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void comingSoonNotification(View v) {
        showToastMessage(getString(R.string.str_coming_soon), Toast.LENGTH_SHORT);
    }

    protected void startActivity(Class activity) {
        startActivity(new Intent(BaseActionbarActivity.this, activity));
    }

    protected void startActivity(Class activity, int flag) {
        Intent intent = new Intent(BaseActionbarActivity.this, activity);
        intent.setFlags(flag);
        startActivity(intent);
    }

    protected void startActivityForResult(Class activity, int code) {
        startActivityForResult(new Intent(BaseActionbarActivity.this, activity), code);
    }

    protected void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(url)));
    }

    /**
     * tel is parsed as-is, so it must already carry the tel: scheme; ACTION_DIAL only opens the
     * dialer and does not place the call.
     */
    protected void call(String tel) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is read on every resume, so a change made on another screen takes effect
        // when the user returns.
        if (SystemPrefs.getInstance().getBatteryOptimized())
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopService(new Intent(this, ConsumptionMonitor.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The locale is reapplied before super, and the bar is rebuilt afterwards, so that a
        // language change also updates direction and title text.
        LocaleUtil.updateLang(this);
        super.onConfigurationChanged(newConfig);
        setupActionbar();
    }

    /**
     * Sets the bar's background colour, then sets the layout direction from
     * LocaleUtil.RightToLeft, then builds the default custom bar unless a subclass has handled it.
     */
    void setupActionbar() {
        ActionBar actionBar = getSupportActionBar();
        int background = ContextCompat.getColor(this, R.color.black_five);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(background));
        }
        // The decor view's first child is the root container, so direction set here applies to the
        // whole screen.
        View rootContainer = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
        ViewCompat.setLayoutDirection(rootContainer, LocaleUtil.RightToLeft ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR);
        // Subclasses override setupCustomActionbar to return true when they supply their own bar;
        // the icon and title fields then stay null.
        if (!setupCustomActionbar()) {
            ActionBar actionBar1 = getSupportActionBar();
            if (actionBar1 != null) {
                actionBar1.setDisplayUseLogoEnabled(false);
                actionBar1.setDisplayShowHomeEnabled(false);
                actionBar1.setHomeButtonEnabled(false);

                // Inflated with a null parent; the action bar gives the view its layout parameters
                // in setCustomView.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this)
                        .inflate(R.layout.ab_layout, null);

                txtActionBarTitleCenter = (TextViewEx) viewGroup.findViewById(R.id.txtTitleCenter);

                imgActionBarTitleCenter = (ImageView) viewGroup.findViewById(R.id.imgTitleCenter);

                imgActionbarBg = (CardView) viewGroup.findViewById(R.id.imgBg);

                btnLeftInActionBar = (ImageView) viewGroup.findViewById(R.id.btnLeftInActionBar);
                btnRightInActionBar = (ImageView) viewGroup.findViewById(R.id.btnRightInActionBar);

                btnBluetoothInActionBar = viewGroup.findViewById(R.id.btnBlueToothInActionBar);
                btnEdit = (ImageView) viewGroup.findViewById(R.id.tool_bar_edit);
                bindControls(viewGroup);

                actionBar1.setDisplayShowTitleEnabled(false);
                actionBar1.setDisplayShowCustomEnabled(true);
                actionBar1.setCustomView(viewGroup);
                // The custom view only gets its Toolbar parent once it has been attached
                Toolbar parent = (Toolbar) viewGroup.getParent();
                // Clearing padding and content insets lets the custom layout span the full toolbar
                // width instead of starting after the default inset.
                parent.setPadding(0, 0, 0, 0);
                parent.setContentInsetsAbsolute(0, 0);
                // All three icons share one listener, which dispatches by comparing the clicked
                // view.
                btnLeftInActionBar.setOnClickListener(onActionBarIconClicked);
                btnRightInActionBar.setOnClickListener(onActionBarIconClicked);
                btnBluetoothInActionBar.setOnClickListener(onActionBarIconClicked);
            }
        }
    }

    private void bindControls(ViewGroup viewGroup) {
        mImgService = viewGroup.findViewById(R.id.img_service);
        // The service icon goes through the overlay-permission check before toggling the monitor
        // service.
        mImgService.setOnClickListener(view -> startGeniusService());

        mImgHud = viewGroup.findViewById(R.id.img_hud);
        // startHudService is public and can be overridden by subclasses to handle the HUD icon.
        mImgHud.setOnClickListener(view -> startHudService());
    }

    /**
     * The left icon goes to onLeftIconInActionBarClicked and the right icon to the registered
     * listener. Any other view, including the Bluetooth icon, falls through both branches with no
     * action here.
     */
    View.OnClickListener onActionBarIconClicked = v -> {
        if (v.equals(btnLeftInActionBar)) {
            onLeftIconInActionBarClicked();
        } else if (v.equals(btnRightInActionBar)) {
            if (listener != null) {
                listener.onRightIconInActionBarClicked();
            }
        }
    };

    /**
     * Back navigation by default; subclasses override this to change what the left icon does.
     */
    public void onLeftIconInActionBarClicked() {
        onBackPressed();
    }

    public void setOnActionBarItemClickedListener(OnActionBarItemsClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Gives one rank per 1000 points, clamped to the last name. With five names, 2500 points gives
     * index 2, while 9000 gives 9, which is clamped to 4.
     */
    public String rankNickName(long points) {
        int rankId = (int) (points / 1000);
        String[] ranks = getResources().getStringArray(R.array.str_rank_names);
        return ranks[rankId > ranks.length - 1 ? ranks.length - 1 : rankId];
    }

    protected boolean isNull(View view) {
        return view == null;
    }

    protected void hideActionbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Hook for subclasses. Returning true skips the default ab_layout bar in setupActionbar.
     */
    protected boolean setupCustomActionbar() {
        return false;
    }

    /**
     * id must be a format string resource; value fills its argument.
     */
    public void setActionbarTitle(int id, String value) {
        if (null != txtActionBarTitleCenter) {
            txtActionBarTitleCenter.setText(getString(id, value));
            txtActionBarTitleCenter.enableMarqueeEffect();
        }
    }

    public void setActionbarTitle(String title, boolean replace) {
        if (null != txtActionBarTitleCenter) {
            txtActionBarTitleCenter.setText(title, replace);
            txtActionBarTitleCenter.enableMarqueeEffect();
        }
    }

    public void setActionbarTitle(String title) {
        if (null != txtActionBarTitleCenter) {
            txtActionBarTitleCenter.setText(title);
            txtActionBarTitleCenter.enableMarqueeEffect();
        }
    }

    public void setActionbarTitle(int id) {
        if (null != txtActionBarTitleCenter) {
            txtActionBarTitleCenter.setText(id);
            txtActionBarTitleCenter.enableMarqueeEffect();
        }
    }

    public void setActionbarRightImage(int resId) {
        if (null != btnRightInActionBar) {
            btnRightInActionBar.setImageResource(resId);
        }
    }

    public void setActionbarLeftImage(int resId) {
        if (null != btnLeftInActionBar) {
            btnLeftInActionBar.setImageResource(resId);
        }
    }

    /**
     * This and the other show methods below dereference their views directly, so they need the
     * default bar from setupActionbar to exist.
     */
    public void showActionbarRightIcon(boolean visible) {
        if (visible) {
            btnRightInActionBar.setVisibility(View.VISIBLE);
        } else {
            btnRightInActionBar.setVisibility(View.GONE);
        }
    }

    public void showActionbarLeftIcon(boolean visible) {
        if (visible) {
            btnLeftInActionBar.setVisibility(View.VISIBLE);
        } else {
            btnLeftInActionBar.setVisibility(View.GONE);
        }
    }

    public void showActionbarBluetoothIcon(boolean visible) {
        if (visible) {
            btnBluetoothInActionBar.setVisibility(View.VISIBLE);
        } else {
            btnBluetoothInActionBar.setVisibility(View.GONE);
        }
    }

    public void showActionbarServiceIcon(boolean visible) {
        if (visible) {
            mImgService.setVisibility(View.VISIBLE);
        } else {
            mImgService.setVisibility(View.GONE);
        }
    }

    public void showActionbarHudIcon(boolean visible) {
        if (visible) {
            mImgHud.setVisibility(View.VISIBLE);
        } else {
            mImgHud.setVisibility(View.GONE);
        }
    }

    public void showActionbarCenterIcon(boolean visible) {
        if (visible) {
            imgActionBarTitleCenter.setVisibility(View.VISIBLE);
        } else {
            imgActionBarTitleCenter.setVisibility(View.GONE);
        }
    }

    public void showActionbarTitle(boolean visible) {
        if (visible) {
            txtActionBarTitleCenter.setVisibility(View.VISIBLE);
        } else {
            txtActionBarTitleCenter.setVisibility(View.GONE);
        }
    }

    public void showActionBarEdit(boolean visible) {
        if (visible) {
            btnEdit.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setVisibility(View.GONE);
        }
    }

    public ImageView getBtnRightInActionBar() {
        return btnRightInActionBar;
    }

    public BluetoothConnectionView getBtnBluetoothInActionBar() {
        return btnBluetoothInActionBar;
    }

    public void showToastMessage(String msg, int duration) {
        Message.INSTANCE.showToastMessage(this, msg, duration);
    }

    /**
     * A message of 0 means the default loading text, with no timeout, so the dialog stays
     * cancelable.
     */
    public void showLoadingBar(int message) {
        showLoadingBar(message, 0);
    }

    /**
     * Does nothing while a dialog is already shown, so repeated calls neither stack dialogs nor
     * post extra timers. A timeout of 0 leaves the dialog cancelable with no auto-hide. A positive
     * timeout in milliseconds makes it non-cancelable and hides it afterwards; for example, 5000
     * blocks cancelling and hides it after five seconds.
     */
    public void showLoadingBar(int message, int timeout) {
        try {
            if (progress == null || !progress.isShawn) {
                if (progress == null)
                    progress = new CustomLoadingBar();
                // The flag is set before show so that a call arriving during the show is ignored.
                progress.isShawn = true;
                progress.setCancelable(timeout == 0);
                progress.message = message == 0 ? getString(R.string.loading) : getString(message);
                progress.show(getSupportFragmentManager(), progress.getTag());
                if (timeout > 0) {
                    handler.postDelayed(hideLoadingBarRunnable, timeout);
                }
            }
        } catch (Exception e) {
            // On failure the dialog reference is dropped, so the next call starts over with a new
            // instance.
            Logger.getInstance().error(e.getMessage(), e);
            progress.isShawn = false;
            progress = null;
        }
    }

    public void hideLoadingBar() {
        // A pending timeout is cancelled first so that an earlier timer cannot later hide a newer
        // dialog.
        handler.removeCallbacks(hideLoadingBarRunnable);
        try {
            if (progress != null && progress.isShawn) {
                progress.dismiss();
                progress.isShawn = false;
                progress = null;
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    /**
     * timeout is passed straight to Snackbar as its duration, either a Snackbar length constant or
     * milliseconds.
     */
    public void showSnackMessage(String message, int timeout) {
        Snackbar.make(findViewById(android.R.id.content), message, timeout).show();
    }

    /**
     * pos must be a View or an Integer view id; any other type fails the cast. Only one prompt
     * exists at a time. A TextViewEx target is recoloured while the prompt shows and restored when
     * it ends.
     */
    public <T> void showFirstRuntimeHelp(T pos, int title, int content, int previewID) {
        if (materialTapTargetPrompt != null) {
            return;
        }
        View utilPos = pos instanceof View ? (View) pos : findViewById((Integer) pos);
        if (utilPos instanceof TextViewEx) {
            ((TextViewEx) utilPos).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        final View finalUtilPos = utilPos;
        materialTapTargetPrompt = new MaterialTapTargetPrompt.Builder(BaseActionbarActivity.this)
                .setTarget(utilPos)
                .setPrimaryTextTypeface(FontManager.getInstance().load(getString(R.string.FontPrimary)))
                .setSecondaryTextTypeface(FontManager.getInstance().load(getString(R.string.FontPrimary)))
                .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setSecondaryTextGravity(Gravity.NO_GRAVITY)
                .setPrimaryTextSize(R.dimen.helpFontSize)
                .setSecondaryTextSize(R.dimen.helpFontSize)
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setPrimaryText(title)
                .setSecondaryText(content)
                .setBackButtonDismissEnabled(true)
                .setFocalColour(getResources().getColor(R.color.colorAccent))
                .setPromptStateChangeListener((prompt, state) -> {
                    // Any press, focal or not, closes the prompt and records previewID as not to
                    // be shown again.
                    if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                        if (finalUtilPos instanceof TextViewEx) {
                            ((TextViewEx) finalUtilPos).setTextColor(getResources().getColor(R.color.textColorPrimary));
                        }
                        materialTapTargetPrompt.finish();
                        // The field is cleared so the next showFirstRuntimeHelp call is no longer
                        // blocked by the early return.
                        materialTapTargetPrompt = null;
                        SystemPrefs.getInstance().setNotShownAgain(true, previewID);
                    } else if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                        if (finalUtilPos instanceof TextViewEx) {
                            ((TextViewEx) finalUtilPos).setTextColor(getResources().getColor(R.color.textColorPrimary));
                        }
                        materialTapTargetPrompt = null;
                    }
                })
                .show();
    }


    /**
     * Adds count to both stored counters, except in demo mode. For example, local 10, global 50
     * and count 3 become 13 and 53.
     */
    public void saveRequestCounter(long count) {
        if (!SystemPrefs.getInstance().getDemoVersion()) {
            long local = SystemPrefs.getInstance().getLocalCounter();
            long global = SystemPrefs.getInstance().getGlobalCounter();
            SystemPrefs.getInstance().setLocalCounter(local + count);
            SystemPrefs.getInstance().setGlobalCounter(global + count);
        }
    }

    public SpannableStringBuilder applyFontToItem(String text) {
        SpannableStringBuilder smBuilder = new SpannableStringBuilder(text);
        Typeface externalFont = FontManager.getInstance().load(getString(R.string.FontPrimary));
        // The span covers the whole text; SPAN_EXCLUSIVE_INCLUSIVE also extends the font to text
        // later appended at the end.
        smBuilder.setSpan(new TypefaceSpanUtil("", externalFont), 0, smBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return smBuilder;
    }

    /**
     * Does nothing once the activity is finishing. The dialog is shown before getButton is called
     * because the buttons are created only on show; then each of the three buttons gets the app
     * font at size 16.
     */
    public void setDialogUiDesign(AlertDialog dialog) {
        if (isFinishing()) return;
        Typeface externalFont = FontManager.getInstance().load(getString(R.string.FontPrimary));
        dialog.show();
        for (Integer buttonCode : new Integer[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            dialog.getButton(buttonCode).setTypeface(externalFont);
            dialog.getButton(buttonCode).setTextSize(16);
        }
    }

    public void setDialogUiDesign(AlertDialog dialog, boolean show) {
        if (show) {
            setDialogUiDesign(dialog);
        }
    }

    public int getNotificationIcon() {
        // The strict greater-than means API 22 and above get the light icon, while API 21 itself
        // still gets the dark one.
        boolean greaterThan21 = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
        return greaterThan21 ? R.drawable.ic_notification_light : R.drawable.ic_notification_dark;
    }

    public interface OnActionBarItemsClickedListener {
        void onRightIconInActionBarClicked();

        void onRightTextInActionBarClicked();
    }

    public void checkNetworkConnectionErrorCount() {
        // The count is reset before the dialog is queued, so it appears once per threshold
        // crossing. runOnUiThread lets this be called from background threads.
        if (SystemPrefs.getInstance().getNetworkErrorCount() > MAXIMUM_NETWORK_ERROR) {
            SystemPrefs.getInstance().resetNetworkErrorCount();
            runOnUiThread(() -> setDialogUiDesign(new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setTitle(applyFontToItem(getString(R.string.str_attention)))
                    .setMessage(applyFontToItem(getString(R.string.str_network_problem_detected)))
                    .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    })
                    .create()));
        }
    }

    public void removeAccount() {
        signout();
    }

    /**
     * Only the first account of the app's type is removed, with no callback to wait on. Then app
     * data is reset, the authentication screen opens and this activity finishes. With no such
     * account, nothing happens.
     */
    private void signout() {
        AccountManager mAccountManager = AccountManager.get(getBaseContext());
        Account[] accounts = mAccountManager.getAccountsByType("soldetiaMech");
        if (accounts.length > 0) {
            mAccountManager.removeAccount(accounts[0], null, null);
            accountViewModel.resetApplicationData();
            startActivity(new Intent(BaseActionbarActivity.this, AuthenticationActivity.class));
            this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the accounts request code is handled here; if granted, sign-out proceeds, otherwise
        // a toast is shown.
        if (requestCode == PERMISSION_ACCOUNTS_REQUEST_CODE) {
            if (PermissionUtil.isPermissionGranted(permissions, grantResults,
                    ACCOUNT_PERMISSION)) {
                signout();
            } else {
                showToastMessage(getString(R.string.str_permission_account_denied), Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * eps supplies the content text. negativeResource, when given, labels the single positive
     * button; null falls back to got_it.
     */
    protected void showMessageDialog(int iconResource, int titleResource, int eps, @Nullable Integer negativeResource, @Nullable IDialogListener dialogListener) {
        if (getFragmentManager() == null) {
            return;
        }

        new SoldeTiaDialogBuilder()
                .setIcon(iconResource)
                .setTitleResource(titleResource)
                .setContentResource(eps)
                .setPositiveButtonResource((negativeResource == null ? R.string.got_it : negativeResource))
                .setPositiveButtonAction(dialog -> {
                    // With no listener the positive button just dismisses; with one, the listener
                    // decides, including whether to dismiss.
                    if (dialogListener == null) {
                        dialog.dismiss();
                    } else {
                        dialogListener.onClick(dialog);
                    }
                    // The builder takes Kotlin function types, so each lambda must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                })
                .setCloseButtonAction(dialog -> {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                })
                .build()
                .show(getSupportFragmentManager(), MESSAGE_DIALOG);
    }

}
