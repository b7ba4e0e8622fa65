package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment that reads its fields from its arguments, or from its saved state when it is
 * recreated, before its view is made.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            populateArguments(getArguments());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    protected abstract void populateArguments(Bundle arguments);

    protected abstract void saveState(Bundle outState);

    protected abstract void restoreState(Bundle savedInstanceState);
}
