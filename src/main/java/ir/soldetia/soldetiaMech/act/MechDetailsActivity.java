/*
 * Shows one workshop passed in through the intent: its name as the title, phone, address, distance
 * and a logo. The logo is downloaded on a background AsyncTask, with a placeholder shown if the
 * download fails. Tapping the phone row opens the dialer when CALL_PHONE is held, and otherwise
 * requests the permission. Granting it only shows a toast, so the user has to tap again. Tapping
 * "show on map" opens a maps URL that runs from the current location to the workshop. Any
 * exception during setup is logged, and the screen is left partly filled.
 */
package ir.soldetia.soldetiaMech.act;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.communication.services.models.LocationInfoResult;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.util.NetworkUtils;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MechDetailsActivity extends BaseActionbarActivity {

    /**
     * Extra keys. The caller puts a serializable LocationInfoResult and a parcelable current
     * Location under these keys.
     */
    public static final String MECH_DETAIL_EXTRA = "workshop_detail";
    public static final String MECH_DETAIL_CURRENT_LOC_EXTRA = "workshop_current_loc";
    /**
     * This request code links the requestPermission call in the phone listener to the branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CALL_PHONE_REQUEST_CODE = 3;
    String PHONE_PERMISSIONS = Manifest.permission.CALL_PHONE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();

    }

    void initLayout() {
        try {
            setContentView(R.layout.act_workshop_detail);

            // If the workshop extra is missing, the title line below throws. The catch at the end
            // of this method logs that, and the views stay empty.
            LocationInfoResult workshop = (LocationInfoResult) getIntent().getSerializableExtra(MECH_DETAIL_EXTRA);
            Location currentLocation = getIntent().getExtras().getParcelable(MECH_DETAIL_CURRENT_LOC_EXTRA);

            setActionbarTitle(ModuleStringUtil.getInstance().getString(workshop.getName(), workshop.getName()));


            TextViewEx txtPhoneNumber = findViewById(R.id.txtPhoneNumber);

            TextViewEx txtAddress = findViewById(R.id.txtAddressWorkshop);

            TextViewEx txtDistance = findViewById(R.id.txtDistanceKm);
            ImageView workshopImg = findViewById(R.id.imgDetail);

            ImageDownloaderTask imageDownloaderTask = new ImageDownloaderTask(workshopImg);
            // Builds the same logo URL the list screen uses for its rows: the shared base URL
            // followed by the workshop's user id.
            String workShopImageUrl = MechListActivity.BASE_URL_WORKSHOP + workshop.getUserId();
            imageDownloaderTask.execute(workShopImageUrl);

            txtPhoneNumber.setText(workshop.getPhone());
            txtAddress.setText(workshop.getAddress());
            // Formats the distance to one decimal with a fixed English locale instead of the
            // device default. For example, 3.456 becomes "3.5".
            txtDistance.setText(getString(R.string.str_distance_km, String.format(new Locale("en-US"), "%.1f", workshop.getDist())));

            RelativeLayout lytPhone = findViewById(R.id.lyt_phone);

            lytPhone.setOnClickListener(v -> {

                // When there is no phone number, the tap only shows a toast.
                if (workshop.getPhone() != null) {
                    if (PermissionUtil.checkPermission(this, PHONE_PERMISSIONS)) {

                        Uri number = Uri.parse("tel:" + workshop.getPhone());
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                    } else {
                        // Nothing dials once the permission is granted. onRequestPermissionsResult
                        // only shows a toast, so the user must tap the row again.
                        PermissionUtil.requestPermission(this, PERMISSION_CALL_PHONE_REQUEST_CODE, PHONE_PERMISSIONS);
                    }
                } else {
                    showToastMessage(getString(R.string.str_no_phone_number), Toast.LENGTH_SHORT);
                }
            });

            TextViewEx lytShowOnMap = findViewById(R.id.txtShowOnMap);
            lytShowOnMap.setOnClickListener(v -> {

                // Locale.ENGLISH keeps '.' as the decimal separator, so the commas between
                // latitude and longitude stay unambiguous. %f prints six decimals, so 35.7 becomes
                // 35.700000.
                String urlWithParams = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", currentLocation.getLatitude(), currentLocation.getLongitude(), workshop.getLat(), workshop.getLon());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlWithParams));
                startActivity(intent);
            });

        } catch (Exception ex) {

            Logger.getInstance().error(getString(R.string.log_err_exception_initlayout_mechlist), ex);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode == PERMISSION_CALL_PHONE_REQUEST_CODE) {
            if (PermissionUtil.isPermissionGranted(permissions, grantResults, PHONE_PERMISSIONS)) {

                showToastMessage(getString(R.string.str_permission_phone_granted), Toast.LENGTH_SHORT);

            } else {

                showToastMessage(getString(R.string.str_permission_phone_denied), Toast.LENGTH_SHORT);

            }
        }

    }

    /**
     * Keeps the ImageView only through a WeakReference, so a download still in progress does not
     * keep the view alive. The result is applied in onPostExecute, on the main thread.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;

        ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs off the main thread and downloads the single URL passed to execute.
            return NetworkUtils.INSTANCE.downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task is handled like a failed download, so the placeholder is shown.
            if (isCancelled()) {
                bitmap = null;
            }

            ImageView imageView = imageViewReference.get();
            // If the view has already been collected, the result is dropped.
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // ic_select_car is shown whenever no bitmap is available, whether the download
                    // failed or the task was cancelled.
                    Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.ic_select_car);
                    imageView.setImageDrawable(placeholder);
                }
            }
        }
    }
}
