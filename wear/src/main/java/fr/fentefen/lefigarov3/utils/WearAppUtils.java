package fr.fentefen.lefigarov3.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Watch-side helpers for the images that come with the phone's data items.
 */
public class WearAppUtils {

    private static final String TAG = WearAppUtils.class.getSimpleName();

    /**
     * The bitmap of the asset, or null without one. It blocks, so it must not run on the main
     * thread.
     */
    public static Bitmap loadBitmapFromAsset(GoogleApiClient googleApiClient, Asset asset) {
        if (asset == null) {
            return null;
        }
        return BitmapFactory.decodeStream(Wearable.DataApi.getFdForAsset(googleApiClient, asset).await().getInputStream());
    }

    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "Failed to save " + file, e);
        }
    }
}
