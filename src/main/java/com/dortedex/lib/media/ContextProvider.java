/*
 * Captures the Context of a ContentProvider in a static field when the platform creates the
 * provider, so code without a Context of its own, such as MediaHelper and SnapshotCache, can read
 * it later. The data operations do nothing and return neutral results: 0 rows changed, and a null
 * type, URI and cursor.
 */
package com.dortedex.lib.media;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ContextProvider extends ContentProvider {
  @SuppressLint("StaticFieldLeak")
  public static Context context;

  @Override
  public boolean onCreate() {
    // Until this runs the field stays null, so its readers must not run before the provider is
    // created.
    context = getContext();
    return true;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  @Override
  public @Nullable String getType(@NonNull Uri uri) {
    return null;
  }

  @Override
  public @Nullable Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    return null;
  }

  @Override
  public @Nullable Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                                @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    return null;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                    @Nullable String[] selectionArgs) {
    return 0;
  }
}
