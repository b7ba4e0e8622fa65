package fr.fentefen.lefigarov3.utils;

import android.database.Cursor;

import java.io.File;
import java.util.Hashtable;

/**
 * Helpers that the phone and the watch share: cursor rows as tables, stored booleans and the
 * clean-up of cached files.
 */
public class UtilsLowerBase {

    /**
     * The cursor's current row, column name to value as text. Null columns are left out, as a
     * Hashtable takes no null value.
     */
    public static Hashtable<String, String> getHashtable(Cursor cursor) {
        Hashtable<String, String> row = new Hashtable<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String value = cursor.getString(i);
            if (value != null) {
                row.put(cursor.getColumnName(i), value);
            }
        }
        return row;
    }

    /**
     * SQLite keeps a stored Boolean as 1 or 0.
     */
    public static boolean getBooleanFromString(String value) {
        return "1".equals(value);
    }

    /**
     * Deletes the files of a folder that were last changed more than days ago.
     */
    public static void removeFiles(File directory, int days) {
        File[] files = directory != null ? directory.listFiles() : null;
        if (files != null) {
            long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
            for (File file : files) {
                if (file.isFile() && file.lastModified() < limit) {
                    file.delete();
                }
            }
        }
    }
}
