package com.peldario.samuel_liang.ltedaterate;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the TBS database shipped in the assets where openOrCreateDatabase opens it, on the first
 * start only; later starts find it there and leave it as it is.
 */
public class TbsDlDatabaseHelper {
    private final Context context;
    private final String name;

    public TbsDlDatabaseHelper(Context context) {
        this(context, "TBS_DL.db");
    }

    TbsDlDatabaseHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** Returns false when the database is not in place and can't be copied there. */
    public boolean prepareDatabase() {
        File file = context.getDatabasePath(name);
        if (file.exists()) {
            return true;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            // A half-written copy would pass as prepared on the next start.
            file.delete();
            return false;
        }
    }
}
