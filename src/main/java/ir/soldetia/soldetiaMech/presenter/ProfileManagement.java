/*
 * Turns the result of an image-picking or camera Intent into a file and uploads it as the profile
 * photo, and builds the chooser Intent that starts that flow. SetProfileImage resolves a Uri from
 * the returned Intent, saveOnServer maps it to a filesystem path through the content resolver, and
 * SoldeTiaServices receives the File together with the Uri and callback. The camera case reads a
 * fixed profile.png in the external cache directory, so the capture must already have been written
 * there. The profile image Uri is read back from SystemPrefs as a string.
 */
package ir.soldetia.soldetiaMech.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import ir.soldetia.soldetiaMech.communication.SoldeTiaServices;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.model.ProfilePhotoResult;
import ir.soldetia.soldetiaMech.communication.model.ServiceCallback;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfileManagement {

    /**
     * Used for the external cache directory and the content resolver, and held for the object's
     * lifetime.
     */
    private Context mContext;

    public ProfileManagement(Context context) {
        mContext = context;
    }

    /**
     * Only AuthenticationRequiredException reaches the caller. Any other failure calls back with
     * null; a null Uri returns silently without invoking the callback.
     */
    public void SetProfileImage(Intent data, String action, ServiceCallback<ProfilePhotoResult> callback) throws AuthenticationRequiredException {
        try {
            Uri uri = GetUriFromIntent(data, action);
            if (uri == null)
                return;
            saveOnServer(uri, callback);
        } catch (AuthenticationRequiredException e) {
            throw e;
        } catch (Exception e) {
            callback.callback(null);
        }
    }

    private void saveOnServer(Uri uri, ServiceCallback<ProfilePhotoResult> callback) throws AuthenticationRequiredException {
        try {

            // A null path ends the upload without calling the callback, the same silence as a null
            // Uri.
            String path = getRealPathFromURIPath(uri);
            if (path == null)
                return;
            File f = new File(path);
            SoldeTiaServices.getInstance().setProfileImage(f, uri, callback);

        } catch (AuthenticationRequiredException e) {
            throw e;
        } catch (Exception e) {
            callback.callback(null);
        }
    }

    /**
     * A null Intent, or one whose action equals action, is treated as a camera capture; any other
     * Intent is a picker result and its data Uri is used, which may itself be null.
     */
    private Uri GetUriFromIntent(Intent data, String action) {
        boolean isCamera = true;
        if (data != null) {
            String dataAction = data.getAction();
            isCamera = dataAction != null && dataAction.equals(action);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    /**
     * Returns null when the external cache directory is unavailable, which SetProfileImage treats
     * as nothing to upload.
     */
    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File getImage = mContext.getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "profile.png"));
        }
        return outputFileUri;
    }

    public Intent getPickImageChooserIntent(PackageManager packageManager) {

        List<Intent> allIntents = new ArrayList<>();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : listGallery) {
            // Each copy is pinned to one resolved activity so the chooser lists it as a separate
            // entry.
            Intent newIntent = new Intent(intent);
            newIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            newIntent.setPackage(res.activityInfo.packageName);
            allIntents.add(newIntent);
        }

        // Prefer the system documents picker as the main chooser entry
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent i : allIntents) {
            assert i.getComponent() != null;
            if (i.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = i;
                break;
            }
        }
        // The main Intent is removed so it does not appear twice, once as the chooser target and
        // again among the initial intents.
        allIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "انتخاب منبع");

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    /**
     * Returns null when no profile image string is stored in SystemPrefs.
     */
    public Uri GetProfileImage() {
        String uriStr = SystemPrefs.getInstance().getProfileImage();
        if (uriStr == null) return null;
        return Uri.parse(uriStr);
    }

    /**
     * A null cursor, as for file Uris, falls back to the Uri's own path; otherwise the first row's
     * DATA column is read, and getColumnIndex returns -1 if that column is absent. Any exception
     * thrown here is caught in saveOnServer and reported as a null callback.
     */
    private String getRealPathFromURIPath(Uri contentURI) {
        Cursor cursor = mContext.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                // Closed in finally so the cursor is released even when reading the column throws.
                cursor.close();
            }
        }
    }
}
