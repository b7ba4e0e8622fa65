/*
 * Checks WearMainActivity's tile pager and its screen shape. On a rectangular screen the first
 * tile, "Dernières actus", opens the list of category 74088, and after one swipe left the "Flashs"
 * tile opens category 74090. Under the round qualifier the round layout sets
 * WearApplication.sIsRounded and shows the same first tile.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.support.wearable.view.GridViewPager;
import android.widget.TextView;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.WearApplication;
import fr.fentefen.lefigarov3.WearTestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WearMainActivityTest {

    /**
     * Taps the pager's first child, checks that the started intent targets ListActivity, and
     * returns its "category_id" extra, which is -1 when it is missing.
     */
    private static long openedCategory(WearMainActivity activity, GridViewPager pager) {
        pager.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getLongExtra("category_id", -1);
    }

    @Test
    public void rectTilesOpenTheirCategory() {
        WearMainActivity activity = Robolectric.setupActivity(WearMainActivity.class);
        GridViewPager pager = activity.findViewById(R.id.pager);
        // The rectangular layout has no view with the id round.
        assertNull(activity.findViewById(R.id.round));

        assertEquals("Dernières actus", ((TextView) pager.findViewById(R.id.text)).getText().toString());
        assertEquals(74088L, openedCategory(activity, pager));
        // After the swipe the first child is the new tile, so the same helper reads the second
        // category.
        WearTestData.swipeLeft(pager);
        assertEquals("Flashs", ((TextView) pager.findViewById(R.id.text)).getText().toString());
        assertEquals(74090L, openedCategory(activity, pager));
    }

    @Test
    @Config(qualifiers = "round")
    public void roundLayoutMarksTheWatchRound() {
        WearMainActivity activity = Robolectric.setupActivity(WearMainActivity.class);

        // sIsRounded is a static field, so the round layout marks the whole application, not just
        // this activity.
        assertTrue(WearApplication.sIsRounded);
        // The text is found straight from the activity rather than through a pager.
        assertEquals("Dernières actus", ((TextView) activity.findViewById(R.id.text)).getText().toString());
    }
}
