/*
 * Reuses the section screen for saved articles. The loader watches the article URI only as a
 * change signal: each finished load ignores the cursor, sets the title and reloads the favourites
 * list from the database.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;

/**
 * The saved articles, the last saved first.
 */
public class FavouritesFragment extends SectionContainerFragment {

    public static FavouritesFragment newInstance() {
        return withArguments(new FavouritesFragment(), GraphQLCategories.FAVOURITES, null, null, null, null);
    }

    /**
     * Overrides the base download with nothing, so opening this screen schedules no section
     * download.
     */
    @Override
    protected void download() {
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only _id is asked for because the cursor is never read; content changes under the URI
        // make the loader load again.
        return new CursorLoader(requireContext(), ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), new String[]{"_id"}, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        ((TextView) requireView().findViewById(R.id.section_title)).setText(R.string.favourites_title);
        mAdapter.setArticles(ArticleDirectDatabase.getFavouriteArticles(getContext()));
    }
}
