package fr.fentefen.lefigarov3.ui.fragments;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.utils.RateMeUtils;

/**
 * The home tab: the home page section (74088) and, above its articles, the rate-me block.
 */
public class HomePageFragment extends SectionContainerFragment implements HPFragment {

    private String mToastOnStart;

    public static HomePageFragment newInstance() {
        return withArguments(new HomePageFragment(), GraphQLCategories.MAIN_HP, null, null, null, null);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home_page;
    }

    @Override
    public void fragmentShouldDisplayToastOnStart(String message) {
        mToastOnStart = message;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mToastOnStart != null) {
            Toast.makeText(getContext(), mToastOnStart, Toast.LENGTH_LONG).show();
            mToastOnStart = null;
        }
    }

    /**
     * RateMeUtils notifies the home section when the user votes or closes the block, so its
     * visibility is decided again here.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        View rateMe = requireView().findViewById(R.id.rate_me_layout);
        boolean canShowRateMe = RateMeUtils.INSTANCE.canShowRateMe(getContext());
        rateMe.setVisibility(canShowRateMe ? View.VISIBLE : View.GONE);
        if (canShowRateMe) {
            RateMeUtils.INSTANCE.formatView(rateMe, requireView(), this);
            RateMeUtils.INSTANCE.userHasSeenWidget(getContext());
        }
    }
}
