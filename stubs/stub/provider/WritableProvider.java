package stub.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * The common part of the stand-in providers for other programs' content (see SocialTVProvider,
 * com.dalsaria.external.UserInfoProvider): an insert is an update of the values they keep.
 */
public abstract class WritableProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }
}
