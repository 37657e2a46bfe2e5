/*
 * Reaches the TDD screen as a user does and checks its downlink and uplink rates across TDD and
 * special subframe configurations and the alternative CQI table. It also checks both of its
 * buttons. Each test launches the app, taps the TDD button and builds the activity from the
 * recorded intent. The FDD test helpers pick and text then drive the screen and read it.
 */
package com.peldario.samuel_liang.ltedaterate;

import static com.peldario.samuel_liang.ltedaterate.FddScreenTest.pick;
import static com.peldario.samuel_liang.ltedaterate.FddScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class TddScreenTest {

    /** Opens the app and taps its TDD button, as a user reaches the TDD screen. */
    private static Activity openTdd() throws Exception {
        Activity fdd = AppStart.launch();
        fdd.findViewById(R.id.btnTDD).performClick();
        Intent intent = shadowOf(fdd).getNextStartedActivity();
        Class<? extends Activity> tdd =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric records the intent without starting anything, so the activity is built here
        // from that same intent.
        return Robolectric.buildActivity(tdd, intent).setup().get();
    }

    private static void pick2x2At100RbAndMcs28(Activity tdd) {
        pick(tdd, R.id.spnMIMO, 1);
        pick(tdd, R.id.spnRB, 5);
        pick(tdd, R.id.spnMCS, 28);
    }

    private static void assertRates(Activity tdd, String downlink, String uplink) {
        assertEquals(downlink, text(tdd, R.id.txtDownlinkDR));
        assertEquals(uplink, text(tdd, R.id.txtUplinkDR));
    }

    @Test
    public void tddAndSsfConfigsWeightBothRates() throws Exception {
        Activity tdd = openTdd();
        assertRates(tdd, "0.037", "0.093");
        pick2x2At100RbAndMcs28(tdd);
        // These are the picks that showed 150.752 on the FDD screen. Here each direction shows a
        // smaller rate, which depends on the TDD and special subframe configurations.
        assertRates(tdd, "36.611", "92.605");
        pick(tdd, R.id.spnTDDconfig, 2);
        pick(tdd, R.id.spnSSFconfig, 7);
        // TDD config position 2 with special subframe 7 reverses the split, and the downlink now
        // exceeds the uplink.
        assertRates(tdd, "111.987", "34.458");
    }

    @Test
    public void ssfConfig5HasATwoSymbolUpPts() throws Exception {
        Activity tdd = openTdd();
        pick2x2At100RbAndMcs28(tdd);
        pick(tdd, R.id.spnSSFconfig, 5);
        // Only the uplink changes from the default special subframe config, from 92.605 to 94.758.
        assertRates(tdd, "36.611", "94.758");
    }

    @Test
    public void altCqiReadsTheAltTableForBothRates() throws Exception {
        Activity tdd = openTdd();
        pick(tdd, R.id.spnAltCQI, 1);
        pick(tdd, R.id.spnMIMO, 2);
        pick(tdd, R.id.spnRB, 5);
        pick(tdd, R.id.spnMCS, 27);
        // These are the picks that gave TBS 97896 on the FDD screen.
        assertRates(tdd, "95.099", "240.544");
    }

    @Test
    public void fddButtonOpensTheFddScreenAndClosesThisOne() throws Exception {
        Activity tdd = openTdd();
        tdd.findViewById(R.id.btnFDD).performClick();
        Intent next = shadowOf(tdd).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tdd.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitButtonEndsTheProcessWithStatus0() throws Exception {
        Activity tdd = openTdd();
        SecurityManager previous = System.getSecurityManager();
        // System.exit first asks the installed SecurityManager through checkExit, so throwing
        // there stops the JVM from exiting and carries the status back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }

            // Allowing every other permission lets the click, and the later restore of the
            // previous manager, run normally.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            tdd.findViewById(R.id.btnExit).performClick();
            fail("System.exit was not called");
        } catch (ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * As a SecurityException it is unchecked, so it passes unchanged out of System.exit and
     * performClick.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
