package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;

import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.data.work.GraphQLFlashesWorker;

/**
 * The flash tab: the sport flashes (1000006), newest first.
 */
public class FlashFragment extends SectionContainerFragment {

    /**
     * page is the page of flashes to download when the tab opens (0 for the newest).
     */
    public static FlashFragment newInstance(int page) {
        FlashFragment fragment = withArguments(new FlashFragment(), GraphQLCategories.FLASH_SPORT_NEWS, null, null, null, null);
        fragment.requireArguments().putInt("page", page);
        return fragment;
    }

    @Override
    protected void download() {
        GraphQLFlashesWorker.Companion.scheduleWork(requireArguments().getInt("page"), getCategoryId());
    }
}
