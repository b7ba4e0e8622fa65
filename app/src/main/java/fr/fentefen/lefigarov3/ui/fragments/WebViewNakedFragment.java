/*
 * The url is kept in a field that BaseFragment's onCreate fills from either the arguments or the
 * saved state. saveState writes it under the same "url" key as the arguments, which is why
 * restoreState can reuse populateArguments.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A bare web view on one url.
 */
public class WebViewNakedFragment extends BaseFragment {

    private String mUrl;

    public static WebViewNakedFragment newInstance(String url) {
        WebViewNakedFragment fragment = new WebViewNakedFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new WebView is made each time the view is created, so the page loads again after every
        // recreation.
        WebView webView = new WebView(getActivity());
        webView.loadUrl(mUrl);
        return webView;
    }

    @Override
    protected void populateArguments(Bundle arguments) {
        mUrl = arguments.getString("url");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("url", mUrl);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        populateArguments(savedInstanceState);
    }
}
