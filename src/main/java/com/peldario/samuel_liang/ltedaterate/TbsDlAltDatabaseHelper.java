package com.peldario.samuel_liang.ltedaterate;

import android.content.Context;

/** The TBS database for the alternative (256QAM) CQI table. */
public class TbsDlAltDatabaseHelper extends TbsDlDatabaseHelper {
    public TbsDlAltDatabaseHelper(Context context) {
        super(context, "TBS_DL_ALT.db");
    }
}
