/*
 * Loads manufacturer and car logo bitmaps from the app assets under data/logo, with file names
 * built from a logo id. The id-based getters fall back to a fixed default image when the asset
 * cannot be opened. The default getters return null if even that fails.
 */
package ir.soldetia.soldetiaMech.module;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CarLogoManager {
    //region <<fields>>
    private final static String imageLogoPath = "data/logo";
    //endregion

    //region <<singleton>>
    private static final CarLogoManager instance = new CarLogoManager();

    public static CarLogoManager getInstance() {
        return instance;
    }
    //endregion

    //region <<ctor>>
    public CarLogoManager() {
    }
    //endregion

    //region <<public methods>>
    public Bitmap getDefaultCarLogo(Context context) {
        try {
            AssetManager am = context.getResources().getAssets();
            // try-with-resources closes the asset stream once decoding returns or throws.
            try (InputStream is = am.open(imageLogoPath + "/logo_car_010B.png")) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap getDefaultManufacturerLogo(Context context) {
        try {
            AssetManager am = context.getResources().getAssets();
            try (InputStream is = am.open(imageLogoPath + "/logo_mfr_08.png")) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap getCarLogo(Context context, String logoId) {
        try {
            AssetManager am = context.getResources().getAssets();
            // For logo id X, the asset opened is data/logo/logo_car_X.png.
            try (InputStream is = am.open(String.format(imageLogoPath + "/logo_car_%s.png", logoId))) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only an IOException, such as a missing asset, reaches this fallback; if the file opens
        // but BitmapFactory cannot decode it, decodeStream returns null and that null is returned
        // instead.
        return getDefaultCarLogo(context);
    }

    public Bitmap getManufacturerLogo(Context context, String logoId) {
        try {
            AssetManager am = context.getResources().getAssets();
            try (InputStream is = am.open(String.format(imageLogoPath + "/logo_mfr_%s.png", logoId))) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Same fallback rule as getCarLogo, using the default manufacturer image.
        return getDefaultManufacturerLogo(context);
    }
    //endregion
}
