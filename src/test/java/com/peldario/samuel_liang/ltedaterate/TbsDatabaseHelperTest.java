package com.peldario.samuel_liang.ltedaterate;

import static com.peldario.samuel_liang.ltedaterate.FddScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TbsDatabaseHelperTest {

    @Test
    public void aSecondStartReusesThePreparedDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new TbsDlDatabaseHelper(app).prepareDatabase());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app.getDatabasePath("TBS_DL.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update TBS_DL set \"6RB\" = ? where rowid = 1", new Object[] {999});
        db.close();

        Activity fdd = AppStart.launch();
        assertEquals("999", text(fdd, R.id.txtTBS));
    }

    @Test
    public void aDatabaseThatCannotBePreparedGivesFalse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File databases = app.getDatabasePath("TBS_DL.db").getParentFile();
        // A plain file where the databases folder belongs leaves nowhere to copy to.
        databases.delete();
        assertTrue(databases.createNewFile());
        assertFalse(new TbsDlDatabaseHelper(app).prepareDatabase());
        assertFalse(new TbsDlAltDatabaseHelper(app).prepareDatabase());
    }
}
