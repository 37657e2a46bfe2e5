/*
 * Drives the FDD screen through its spinners and buttons and checks the TBS and rate it shows, the
 * databases it prepares and where its buttons lead. Each test starts fresh through
 * AppStart.launch. The pick and text helpers are also imported by the TDD and database tests.
 */
package com.peldario.samuel_liang.ltedaterate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FddScreenTest {

    static void pick(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // setSelection reports the choice through a posted message, so the main looper must run
        // before the text is read; without this the old values would be asserted.
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int textViewId) {
        return ((TextView) activity.findViewById(textViewId)).getText().toString();
    }

    @Test
    public void openingShowsTheFirstRowAndPreparesBothDatabases() throws Exception {
        Activity fdd = AppStart.launch();
        // The defaults show the first stored row, and the expected rate fits TBS / 1000: 152 /
        // 1000 = 0.152.
        assertEquals("152", text(fdd, R.id.txtTBS));
        assertEquals("0.152", text(fdd, R.id.txtDataRate));
        assertTrue(fdd.getDatabasePath("TBS_DL.db").exists());
        assertTrue(fdd.getDatabasePath("TBS_DL_ALT.db").exists());
    }

    @Test
    public void mimoBandwidthAndMcsGiveTbsAndRate() throws Exception {
        Activity fdd = AppStart.launch();
        pick(fdd, R.id.spnMIMO, 1);
        pick(fdd, R.id.spnRB, 5);
        pick(fdd, R.id.spnMCS, 28);
        assertEquals("75376", text(fdd, R.id.txtTBS));
        // MIMO position 1 doubles the rate: 75376 × 2 / 1000 = 150.752.
        assertEquals("150.752", text(fdd, R.id.txtDataRate));
    }

    @Test
    public void altCqiSwapsTheMcsListAndTable() throws Exception {
        Activity fdd = AppStart.launch();
        pick(fdd, R.id.spnAltCQI, 1);
        pick(fdd, R.id.spnMIMO, 2);
        pick(fdd, R.id.spnRB, 5);
        pick(fdd, R.id.spnMCS, 27);
        assertEquals("27@256QAM", ((Spinner) fdd.findViewById(R.id.spnMCS)).getSelectedItem());
        assertEquals("97896", text(fdd, R.id.txtTBS));
        // MIMO position 2 quadruples it: 97896 × 4 / 1000 = 391.584.
        assertEquals("391.584", text(fdd, R.id.txtDataRate));

        // MIMO is not picked again and stays at position 2, so the standard table's TBS of 75376
        // gives 75376 × 4 / 1000 = 301.504.
        pick(fdd, R.id.spnAltCQI, 0);
        pick(fdd, R.id.spnMCS, 28);
        assertEquals("28@64QAM", ((Spinner) fdd.findViewById(R.id.spnMCS)).getSelectedItem());
        assertEquals("75376", text(fdd, R.id.txtTBS));
        assertEquals("301.504", text(fdd, R.id.txtDataRate));
    }

    @Test
    public void tddButtonOpensTheTddScreenAndClosesThisOne() throws Exception {
        Activity fdd = AppStart.launch();
        fdd.findViewById(R.id.btnTDD).performClick();
        // Robolectric only records the started intent; the TDD screen is not created here.
        Intent next = shadowOf(fdd).getNextStartedActivity();
        assertEquals(TDDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(fdd.isFinishing());
    }

    @Test
    public void exitButtonFinishesTheScreen() throws Exception {
        Activity fdd = AppStart.launch();
        fdd.findViewById(R.id.btnExit).performClick();
        assertTrue(fdd.isFinishing());
    }
}
