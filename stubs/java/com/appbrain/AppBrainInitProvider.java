/*
 * Stand-in for the AppBrain SDK (AAR only): the content provider that starts the SDK with the app.
 * It answers getType with its own name so a proxy's forwarding can be seen.
 */
package com.appbrain;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class AppBrainInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Log.i("AppBrain", "started by init provider");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.appbrain/init";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
