/*
 * Subclasses change the layout, the download and the loader callbacks, and withArguments gives
 * every instance the same five arguments. On first creation the view schedules the download worker
 * and starts the loader. The cursor is used only as a change signal: each finished load re-reads
 * the title and the articles into the shared adapter.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.model.graphql.Category;
import fr.fentefen.lefigarov3.data.work.GraphQLSectionWorker;
import fr.fentefen.lefigarov3.ui.fragments.adapters.ArticlesAdapter;
import fr.fentefen.lefigarov3.utils.ArticleUtils;

/**
 * One news section: its title and its articles, shown from the database and downloaded again
 * when the section opens. A section given by url (a push or a link) has no stored category.
 */
public class SectionContainerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created with the fragment and kept when the view is recreated, so a new RecyclerView gets
     * the same adapter and its last list.
     */
    protected final ArticlesAdapter mAdapter = new ArticlesAdapter();

    public static SectionContainerFragment newInstance(long categoryId, String label, String displayLabel, String url, String typeRanking) {
        return withArguments(new SectionContainerFragment(), categoryId, label, displayLabel, url, typeRanking);
    }

    /**
     * Generic so that subclasses get their own type back; null strings are stored as null and read
     * back as null.
     */
    protected static <T extends SectionContainerFragment> T withArguments(T fragment, long categoryId, String label, String displayLabel, String url, String typeRanking) {
        Bundle args = new Bundle();
        args.putLong("category_id", categoryId);
        args.putString("label", label);
        args.putString("display_label", displayLabel);
        args.putString("url", url);
        args.putString("type_ranking", typeRanking);
        fragment.setArguments(args);
        return fragment;
    }

    protected long getCategoryId() {
        // getLong gives 0 when the key is missing.
        return requireArguments().getLong("category_id");
    }

    protected int getLayout() {
        return R.layout.fragment_section;
    }

    /**
     * Downloads the section; its articles come through the loader once stored.
     */
    protected void download() {
        GraphQLSectionWorker.Companion.scheduleWork(getCategoryId(), requireArguments().getString("url"), requireArguments().getString("type_ranking"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        RecyclerView articles = view.findViewById(R.id.articles);
        articles.setLayoutManager(new LinearLayoutManager(getContext()));
        articles.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoaderManager.getInstance(this).initLoader(0, null, this);
        // The download runs only on first creation. After recreation, savedInstanceState is not
        // null and only the stored articles are shown.
        if (savedInstanceState == null) {
            download();
        }
    }

    /**
     * The display label, else the label, else the stored category's name.
     */
    protected String getTitle() {
        // The default is used only when display_label is missing or null, so an empty display
        // label is returned as empty and isEmpty catches it. For example, display_label null and
        // label "Sport" gives "Sport".
        String title = requireArguments().getString("display_label", requireArguments().getString("label"));
        if (TextUtils.isEmpty(title)) {
            Category category = ArticleUtils.getGraphQLCategory(getContext(), getCategoryId());
            // With no label and no stored category, the title is null.
            title = category != null ? category.getName() : null;
        }
        return title;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Built from the category id, so the loader follows this section's entries.
        return new CursorLoader(requireContext(), ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(getCategoryId()), null, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        ((TextView) requireView().findViewById(R.id.section_title)).setText(getTitle());
        mAdapter.setArticles(ArticleDirectDatabase.getSectionArticles(getContext(), getCategoryId()));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
