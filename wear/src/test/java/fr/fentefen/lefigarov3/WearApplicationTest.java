/*
 * Checks that the application's onCreate prunes its private "wear" directory by age: a file last
 * modified eight days ago is deleted while one from six days ago is kept.
 */
package fr.fentefen.lefigarov3;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WearApplicationTest {

    @Test
    public void startRemovesCachedFilesOlderThanAWeek() throws Exception {
        WearApplication application = (WearApplication) RuntimeEnvironment.getApplication();
        File old = new File(application.getDir("wear", Context.MODE_PRIVATE), "old.jpg");
        File recent = new File(application.getDir("wear", Context.MODE_PRIVATE), "recent.jpg");
        // createNewFile returns false for a file that already exists, so both files must be new
        // here.
        assertTrue(old.createNewFile() && recent.createNewFile());
        // One day is 86,400,000 ms, and the L keeps the product a long.
        long day = 24L * 60 * 60 * 1000;
        old.setLastModified(System.currentTimeMillis() - 8 * day);
        recent.setLastModified(System.currentTimeMillis() - 6 * day);

        // Robolectric already ran onCreate before the files existed, so it is called again by hand
        // to run the cleanup on them.
        application.onCreate();

        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
