package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.R;

import java.util.Arrays;

/**
 * Routes a VIEW url into the app: a section link to its section, a link of a main screen tab to
 * the main screen, any other url to its article.
 */
public class MainDeeplinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getDataString();
        if (url != null) {
            Class<?> target = ArticleActivity.class;
            if (url.contains(getString(R.string.category_deeplink)) || url.contains(getString(R.string.full_section_deeplink))) {
                target = SingleSectionCategoryActivity.class;
            } else if (Arrays.asList(getString(R.string.hp_deeplink), getString(R.string.ma_une_deeplink), getString(R.string.rankings_deeplink),
                    getString(R.string.flash_deeplink), getString(R.string.favourites_deeplink), getString(R.string.calendar_deeplink))
                    .contains(url.substring(url.lastIndexOf("/")))) {
                target = MainActivity.class;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, getIntent().getData(), this, target));
        }
        finish();
    }
}
