/*
 * Shows the sections the user can follow as check boxes and writes each toggle straight to the
 * category provider. The loader on the category URI is only a trigger. Each finished load rebuilds
 * the whole list from SportDirectDatabase.getMaUneCategories, so the boxes always reflect the
 * stored state at that load.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.SportDirectDatabase;
import fr.fentefen.lefigarov3.data.model.graphql.Category;

/**
 * "Ma une": the sections the user chooses to follow, chosen ones first.
 */
public class MaUneFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static MaUneFragment newInstance() {
        return new MaUneFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ma_une, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Id 0 is the only loader here; initLoader reuses an existing loader after a configuration
        // change instead of starting a new one.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The projection is just _id because onLoadFinished never reads the cursor.
        return new CursorLoader(requireContext(), ArticleDatabaseContract.CategoryEntry.INSTANCE.getCONTENT_URI(), new String[]{"_id"}, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        ViewGroup sections = requireView().findViewById(R.id.ma_une_sections);
        // Cleared first so a reload does not append a second copy of every section.
        sections.removeAllViews();
        for (Category category : SportDirectDatabase.getMaUneCategories(getContext())) {
            CheckBox item = (CheckBox) getLayoutInflater().inflate(R.layout.view_ma_une_item, sections, false);
            item.setText(category.getName());
            // Set before the listener is attached, so restoring the stored state does not send an
            // update.
            item.setChecked(category.isChosen());
            item.setOnCheckedChangeListener((button, isChecked) -> {
                ContentValues values = new ContentValues();
                // Only the chosen column is written, for the one category row built from its id.
                values.put("chosen", isChecked);
                button.getContext().getContentResolver().update(ArticleDatabaseContract.CategoryEntry.INSTANCE.buildCategoryUri(category.getId()), values, null, null);
            });
            sections.addView(item);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
