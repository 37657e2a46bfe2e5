/*
 * Checks that the TBS databases are copied once and then reused, and that the screens close when
 * no copy can be made. The first test edits the prepared file and sees the edit on screen. The
 * second turns the databases folder into a plain file, so every copy fails, and then creates both
 * screens.
 */
package com.peldario.samuel_liang.ltedaterate;

import static com.peldario.samuel_liang.ltedaterate.FddScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TbsDatabaseHelperTest {

    @Test
    public void aSecondStartReusesThePreparedDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new TbsDlDatabaseHelper(app).prepareDatabase());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app.getDatabasePath("TBS_DL.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Row 1 of column 6RB is the value the opening screen shows, 152 in FddScreenTest, so 999
        // on screen proves the file was not copied again.
        db.execSQL("update TBS_DL set \"6RB\" = ? where rowid = 1", new Object[] {999});
        db.close();

        Activity fdd = AppStart.launch();
        assertEquals("999", text(fdd, R.id.txtTBS));
    }

    @Test
    public void aDatabaseThatCannotBePreparedClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Launching first prepares both databases and records a real intent to build the TDD
        // screen from afterwards.
        Activity fdd = AppStart.launch();
        fdd.findViewById(R.id.btnTDD).performClick();
        Intent toTdd = shadowOf(fdd).getNextStartedActivity();
        File databases = app.getDatabasePath("TBS_DL.db").getParentFile();
        // A directory that still holds files can't be deleted, so it is emptied first.
        for (File file : databases.listFiles()) {
            file.delete();
        }
        // A plain file where the databases folder belongs leaves nowhere to copy to.
        databases.delete();
        // createNewFile returns true only if nothing is left at that path, which confirms that the
        // folder is gone.
        assertTrue(databases.createNewFile());
        assertFalse(new TbsDlDatabaseHelper(app).prepareDatabase());
        assertFalse(new TbsDlAltDatabaseHelper(app).prepareDatabase());

        // Android neither starts nor resumes an activity that finishes in onCreate; it destroys it.
        ActivityController<TDDActivity> tdd = Robolectric.buildActivity(TDDActivity.class, toTdd);
        assertTrue(tdd.create().get().isFinishing());
        assertEquals("Can not open Database for TBS_DL.db", ShadowToast.getTextOfLatestToast());
        tdd.destroy();
        ActivityController<MainActivity> restart = Robolectric.buildActivity(MainActivity.class);
        // With the same broken folder, a fresh MainActivity also finishes during onCreate.
        assertTrue(restart.create().get().isFinishing());
        restart.destroy();
    }
}
