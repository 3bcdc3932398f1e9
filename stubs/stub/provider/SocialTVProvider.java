package stub.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stands in for the TV remote-controller service's SocialTV provider (authority
 * ...remotecontroller.service.SocialTVProvider), another program that is not here. It keeps the
 * last "info" it is given by update or insert and answers it to a query (column "info").
 */
public class SocialTVProvider extends WritableProvider {

    private String info;

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"info"});
        if (info != null) {
            cursor.addRow(new Object[]{info});
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        info = null;
        return 1;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        info = values.getAsString("info");
        return 1;
    }
}
