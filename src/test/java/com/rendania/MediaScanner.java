/*
 * Test ContentProvider registered under the MediaStore authority so that media-store calls made
 * during a camera photo flow get an answer. Its call method returns the same content URI in an
 * EXTRA_STREAM Bundle, whatever the method or arguments. The other provider methods return null,
 * zero or true and hold no data.
 */
package com.rendania;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The phone's media scanner, which Android asks to turn the camera's file URI into a content URI. */
public class MediaScanner extends ContentProvider {

	/** Puts it in place for the camera's photo. */
	public static void register() {
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		// Creating the provider with this ProviderInfo registers it under MediaStore.AUTHORITY in
		// Robolectric's resolver.
		Robolectric.buildContentProvider(MediaScanner.class).create(media);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The same URI comes back for every call, so tests can expect one fixed content URI.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
		return out;
	}

	public boolean onCreate() { return true; }
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
	public String getType(Uri uri) { return null; }
	public Uri insert(Uri uri, ContentValues values) { return null; }
	public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
