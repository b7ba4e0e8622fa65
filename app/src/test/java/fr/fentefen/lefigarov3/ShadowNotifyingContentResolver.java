package fr.fentefen.lefigarov3;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * The content resolver as Android notifies: a change of a uri reaches the observers of the uris
 * under it too (Robolectric tells only the observers of the uri and of the uris above it), so a
 * loader of content://authority/team/psg reloads when content://authority/team changes.
 */
@Implements(ContentResolver.class)
public class ShadowNotifyingContentResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        super.notifyChange(uri, observer, flags);
        List<?> entries = ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers");
        for (Object entry : entries) {
            Uri observed = ReflectionHelpers.getField(entry, "uri");
            ContentObserver registered = ReflectionHelpers.getField(entry, "observer");
            if (registered != observer && uri.getAuthority().equals(observed.getAuthority())
                    && observed.getPath().startsWith(uri.getPath() + "/")) {
                registered.dispatchChange(false, uri);
            }
        }
    }
}
