package com.oplus.instant.router.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the result the instant platform wrote behind a result URI.
 */
public class ResultExtractor {

    /**
     * @return the first row's columns by name; empty when the provider gives no row
     */
    public static Map<String, Object> extract(Context context, Uri uri) {
        Map<String, Object> result = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return result;
        }
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    result.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
