/*
 * Deletes old files from the app's private "wear" directory each time the process starts, by
 * calling WearUtils.removeFiles with the argument 7.
 */
package fr.fentefen.lefigarov3;

import android.app.Application;
import android.content.Context;

import fr.fentefen.lefigarov3.utils.WearUtils;

import java.io.File;

public class WearApplication extends Application {


    public static boolean sIsRounded;

    @Override
    public void onCreate() {
        super.onCreate();

        File wearDir = getApplicationContext().getDir("wear", Context.MODE_PRIVATE);
        // Remove old files when launch application:
        WearUtils.removeFiles(wearDir, 7);
    }
}
