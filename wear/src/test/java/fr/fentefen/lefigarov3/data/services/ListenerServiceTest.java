/*
 * Feeds data items through WearTestData as the phone would, then polls until the watch's listener
 * has handled them. Articles are read back through the provider's category URI. Images are checked
 * as files in the "wear" directory, named after the last segment of their URL.
 */
package fr.fentefen.lefigarov3.data.services;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import fr.fentefen.lefigarov3.WearTestData;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The category's titles, each with its position, through DatabaseProvider. */
    private String titles(long categoryId) {
        // Rows are sorted by position and each becomes its title followed by its position, so two
        // articles read "A0 B1"; trim drops the last space, and an empty category gives "".
        Cursor cursor = context.getContentResolver().query(ArticleDatabaseContract.ArticleEntry.INSTANCE.buildWearArticleCategory(categoryId),
                new String[]{"title", "position"}, null, null, "position");
        StringBuilder titles = new StringBuilder();
        while (cursor.moveToNext()) {
            titles.append(cursor.getString(0)).append(cursor.getInt(1)).append(' ');
        }
        cursor.close();
        return titles.toString().trim();
    }

    @Test
    public void articlesReplaceTheirCategoryAndImagesAreSaved() throws Exception {
        // Category 74090 gets an article too, so the test can show that a later put to 74088
        // leaves it alone.
        WearTestData.putArticles(context, 74090L, null, "Flash");
        WearTestData.putArticles(context, 74088L, null, "Old");
        // The listener stores items asynchronously, so waitFor polls with the main looper idling
        // until the row appears.
        WearTestData.waitFor(() -> titles(74088L).equals("Old0"));

        WearTestData.putArticles(context, 74088L, "https://images.example/photo.jpg", "A", "B");
        // Only "A0 B1" passes: "Old" has been replaced rather than kept, and positions start again
        // at 0 in the order of the titles.
        WearTestData.waitFor(() -> titles(74088L).equals("A0 B1"));
        assertEquals("Flash0", titles(74090L));
        // The stored image takes its file name, photo.jpg, from the article's image URL.
        assertTrue(new File(context.getDir("wear", Context.MODE_PRIVATE), "photo.jpg").exists());
    }

    @Test
    public void diaporamaImageIsSaved() throws Exception {
        // A /diaporama item holds a nested "image" map carrying both the asset and its URL, and
        // the file is named after that URL.
        DataMap image = new DataMap();
        image.putAsset("image", WearTestData.image());
        image.putString("url", "https://images.example/slide.jpg");
        PutDataMapRequest request = PutDataMapRequest.create("/diaporama");
        request.getDataMap().putDataMap("image", image);
        WearTestData.put(context, request);

        WearTestData.waitFor(() -> new File(context.getDir("wear", Context.MODE_PRIVATE), "slide.jpg").exists());
    }
}
