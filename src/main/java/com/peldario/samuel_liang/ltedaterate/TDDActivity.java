/*
 * Computes a downlink and an uplink data rate for a TDD set-up from six spinner choices. As on
 * MainActivity, the MIMO, RB, alt-CQI and MCS listeners store their choice in shared fields.
 * updateRates uses these to read a value (tbs) from one of two SQLite tables through cursors
 * opened at the end of onCreate. The TDD-config and special-subframe listeners set symbol counts,
 * and updateRates scales tbs by each direction's share of ten subframes plus a fraction of the
 * special ones. The FDD button swaps back to MainActivity, and onDestroy closes the cursors and
 * databases whenever onCreate opened them.
 */
package com.peldario.samuel_liang.ltedaterate;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class TDDActivity extends AppCompatActivity {
    //We need to get everything in our GUI
    private Spinner mimoSpinner, rbSpinner, altCqiSpinner, mcsSpinner, tddConfigSpinner, ssfSpinner;
    private Button fddButton, exitButton;
    private TextView dlRateText, ulRateText;

    //SQLite Database
    private SQLiteDatabase dlDatabase;
    private SQLiteDatabase altDlDatabase;
    /**
     * MCS lists swapped by altCqiListener. A spinner position is used directly as the row position
     * in TBS_DL or TBS_DL_ALT, so option order must follow row order.
     */
    ArrayAdapter<String> mcsAdapter;
    ArrayAdapter<String> altMcsAdapter;
    /**
     * Lists for the TDD-config and special-subframe spinners. Their positions, 0 to 6 and 0 to 9,
     * select the cases in tddConfigListener and ssfListener.
     */
    ArrayAdapter<String> tddConfigAdapter;
    ArrayAdapter<String> ssfAdapter;
    /**
     * Each cursor covers every row of its table. Both are created at the end of onCreate and read
     * only in updateRates.
     */
    Cursor dlCursor;
    Cursor altDlCursor;

    //We need some options to display
    String[] mimoOptions = {"SISO    ", "2x2 MIMO", "4x4 MIMO"};
    String[] rbOptions = {"1.4MHz-6RB", "3MHz-15RB", "5MHz-25RB", "10MHz-50RB", "15MHz-75RB", "20MHz-100RB"};
    String[] altCqiOptions = {"Disable", "Enable"};
    String[] mcsOptions = {"0@QPSK", "1@QPSK", "2@QPSK", "3@QPSK", "4@QPSK", "5@QPSK", "6@QPSK", "7@QPSK", "8@QPSK", "9@QPSK", "10@16QAM", "11@16QAM", "12@16QAM", "13@16QAM",
            "14@16QAM", "15@16QAM", "16@16QAM", "17@64QAM", "18@64QAM", "19@64QAM", "20@64QAM", "21@64QAM", "22@64QAM", "23@64QAM", "24@64QAM", "25@64QAM", "26@64QAM", "27@64QAM",
            "28@64QAM", "28-tbsIndexAlt"};
    String[] altMcsOptions = {"0@QPSK", "1@QPSK", "2@QPSK", "3@QPSK", "4@QPSK", "5@16QAM", "6@16QAM", "7@16QAM", "8@16QAM", "9@16QAM", "10@16QAM", "11@64QAM", "12@64QAM", "13@64QAM",
            "14@64QAM", "15@64QAM", "16@64QAM", "17@64QAM", "18@64QAM", "19@64QAM", "20@256QAM", "21@256QAM", "22@256QAM", "23@256QAM", "24@256QAM", "25@256QAM", "26@256QAM",
            "27@256QAM", "27-tbsIndexAlt"};
    String[] tddConfigOptions = {"0", "1", "2", "3", "4", "5", "6"};
    String[] ssfOptions = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    //Default selected items
    boolean altMode = false;
    /**
     * Field initialisers run top to bottom, and a field initialiser cannot read a later field by
     * its simple name. So tbs and the symbol counts must stay declared above dlRate and ulRate,
     * which read them.
     */
    int tbs = 152;

    int mimoFactor = 1;
    String rbKey = "6RB";
    int selectedIndex = 0;

    /**
     * The defaults match TDD config 0 (2, 6, 2) and special-subframe config 0 (3, 1). In every
     * case of tddConfigListener, dlPrimarySymbols + ulPrimarySymbols + secondarySymbols adds up to
     * 10.
     */
    int dlPrimarySymbols = 2;
    int ulPrimarySymbols = 6;
    int secondarySymbols = 2;
    int dlSecondarySymbols = 3;
    int ulSecondarySymbols = 1;
    /**
     * With the defaults: 152 * (2/10.0 + 2/10.0 * 3/14.0) = 152 * 0.24286 ≈ 36.91, rounded to 37
     * and shown as 0.037. The .0 literals keep each division in floating point; in int arithmetic,
     * 2/10 would be 0.
     */
    float dlRate = (float)(Math.round(tbs*(dlPrimarySymbols/10.0 + secondarySymbols/10.0*(dlSecondarySymbols/14.0)))/1000.0);
    /**
     * The uplink default is 152 * (6/10.0 + 2/10.0 * 1/14.0) = 152 * 0.61429 ≈ 93.37, rounded to
     * 93 and shown as 0.093.
     */
    float ulRate = (float)(Math.round(tbs*(ulPrimarySymbols/10.0 + secondarySymbols/10.0*(ulSecondarySymbols/14.0)))/1000.0);

    //Setup Listeners that listen to items selected
    private OnItemSelectedListener mimoListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions follow mimoOptions: 1, 2 or 4 streams. A position outside 0 to 2 keeps the
            // previous factor.
            switch (i) {
                case 0:
                    mimoFactor = 1;
                    break;
                case 1:
                    mimoFactor = 2;
                    break;
                case 2:
                    mimoFactor = 4;
                    break;
            }
            updateRates(altMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private OnItemSelectedListener rbListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Maps each rbOptions position to the column name after its dash; for example,
            // position 5 ("20MHz-100RB") gives "100RB".
            switch (i) {
                case 0:
                    rbKey = "6RB";
                    break;
                case 1:
                    rbKey = "15RB";
                    break;
                case 2:
                    rbKey = "25RB";
                    break;
                case 3:
                    rbKey = "50RB";
                    break;
                case 4:
                    rbKey = "75RB";
                    break;
                case 5:
                    rbKey = "100RB";
                    break;
            }
            updateRates(altMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private OnItemSelectedListener altCqiListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Swaps the MCS list and sets the mode that picks the cursor. It does not call
            // updateRates itself, and selectedIndex is left unchanged.
            if (i == 0) {
                mcsSpinner.setAdapter(mcsAdapter);
                altMode = false;
            }
            else if (i == 1) {
                mcsSpinner.setAdapter(altMcsAdapter);
                altMode = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private OnItemSelectedListener mcsListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The same position is used for either MCS list, so it indexes whichever table altMode
            // selects.
            selectedIndex = i;
            updateRates(altMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private OnItemSelectedListener tddConfigListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Each case sets how many of the ten subframes count fully toward downlink and uplink,
            // and how many are special. The three always add up to 10. Together with at most 14
            // special symbols, this keeps the downlink and uplink shares in updateRates from
            // adding up to more than 1. A position outside 0 to 6 keeps the last values.
            switch (i) {
                case 0: //TDD config 0
                    dlPrimarySymbols = 2;
                    ulPrimarySymbols = 6;
                    secondarySymbols = 2;
                    break;
                case 1: //TDD config 1
                    dlPrimarySymbols = 4;
                    ulPrimarySymbols = 4;
                    secondarySymbols = 2;
                    break;
                case 2: //TDD config 2
                    dlPrimarySymbols = 6;
                    ulPrimarySymbols = 2;
                    secondarySymbols = 2;
                    break;
                case 3: //TDD config 3
                    dlPrimarySymbols = 6;
                    ulPrimarySymbols = 3;
                    secondarySymbols = 1;
                    break;
                case 4: //TDD config 4
                    dlPrimarySymbols = 7;
                    ulPrimarySymbols = 2;
                    secondarySymbols = 1;
                    break;
                case 5: //TDD config 5
                    dlPrimarySymbols = 8;
                    ulPrimarySymbols = 1;
                    secondarySymbols = 1;
                    break;
                case 6: //TDD config 6
                    dlPrimarySymbols = 3;
                    ulPrimarySymbols = 5;
                    secondarySymbols = 2;
                    break;
            }
            updateRates(altMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private OnItemSelectedListener ssfListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // These are the symbols of a special subframe used for downlink and uplink, out of 14.
            // No row uses more than 14 between the two, and the symbols left over count toward
            // neither rate.
            switch (i) {
                case 0: //SSF config 0
                    dlSecondarySymbols = 3;
                    ulSecondarySymbols = 1;
                    break;
                case 1: //SSF config 1
                    // Example with TDD config 0, SISO and tbs 152: downlink becomes 152 * (0.2 +
                    // 0.2 * 9/14) = 152 * 0.32857 ≈ 49.94, rounded to 50 and shown by
                    // Float.toString as 0.05.
                    dlSecondarySymbols = 9;
                    ulSecondarySymbols = 1;
                    break;
                case 2: //SSF config 2
                    dlSecondarySymbols = 10;
                    ulSecondarySymbols = 1;
                    break;
                case 3: //SSF config 3
                    dlSecondarySymbols = 11;
                    ulSecondarySymbols = 1;
                    break;
                case 4: //SSF config 4
                    dlSecondarySymbols = 12;
                    ulSecondarySymbols = 1;
                    break;
                case 5: //SSF config 5
                    dlSecondarySymbols = 3;
                    ulSecondarySymbols = 2;
                    break;
                case 6: //SSF config 6
                    dlSecondarySymbols = 9;
                    ulSecondarySymbols = 2;
                    break;
                case 7: //SSF config 7
                    dlSecondarySymbols = 10;
                    ulSecondarySymbols = 2;
                    break;
                case 8: //SSF config 8
                    dlSecondarySymbols = 11;
                    ulSecondarySymbols = 2;
                    break;
                case 9: //SSF config 9
                    dlSecondarySymbols = 6;
                    ulSecondarySymbols = 2;
                    break;
            }
            updateRates(altMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    //And a Listener that jumps to the fdd activity when it is clicked
    private OnClickListener fddClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //Set an Intent object
            Intent intent = new Intent();
            // Calling finish() after startActivity replaces this screen instead of stacking
            // MainActivity on top of it, so Back does not return here.
            intent.setClass(TDDActivity.this, MainActivity.class);

            //Call Intent object to bring up the main activity
            startActivity(intent);

            //Close the present activity
            finish();
        }
    };

    private OnClickListener exitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // System.exit(0) ends the whole process at once rather than finishing this activity,
            // so onDestroy below is not reached through this button. MainActivity's exit button
            // calls finish() instead.
            System.exit(0);
        }
    };

    /**
     * Reads tbs at row selectedIndex and column rbKey from the cursor picked by altModeVal. Each
     * rate is then mimoFactor * tbs * (primary / 10 + secondarySymbols / 10 * special / 14) for
     * its own direction. Example with 4x4 MIMO and the defaults: downlink 608 * 0.24286 ≈ 147.66,
     * shown as 0.148; uplink 608 * 0.61429 ≈ 373.49, shown as 0.373.
     */
    private void updateRates(boolean altModeVal) {
        if (altModeVal) {
            altDlCursor.moveToPosition(selectedIndex);
            tbs = altDlCursor.getInt(altDlCursor.getColumnIndex(rbKey));
            // Math.round on a double returns a long. Dividing by 1000.0 and casting to float keeps
            // three decimals for display.
            dlRate = (float)(Math.round(mimoFactor*tbs*(dlPrimarySymbols/10.0 + secondarySymbols/10.0*(dlSecondarySymbols/14.0)))/1000.0);
            ulRate = (float)(Math.round(mimoFactor*tbs*(ulPrimarySymbols/10.0 + secondarySymbols/10.0*(ulSecondarySymbols/14.0)))/1000.0);
            dlRateText.setText(Float.toString(dlRate));
            ulRateText.setText(Float.toString(ulRate));
        }
        else {
            // Same steps as the branch above, run against TBS_DL.
            dlCursor.moveToPosition(selectedIndex);
            tbs = dlCursor.getInt(dlCursor.getColumnIndex(rbKey));
            dlRate = (float)(Math.round(mimoFactor*tbs*(dlPrimarySymbols/10.0 + secondarySymbols/10.0*(dlSecondarySymbols/14.0)))/1000.0);
            ulRate = (float)(Math.round(mimoFactor*tbs*(ulPrimarySymbols/10.0 + secondarySymbols/10.0*(ulSecondarySymbols/14.0)))/1000.0);
            dlRateText.setText(Float.toString(dlRate));
            ulRateText.setText(Float.toString(ulRate));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tdd);

        //Bind GUI components
        mimoSpinner = findViewById(R.id.spnMIMO);
        ArrayAdapter mimoAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, mimoOptions);
        mimoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mimoSpinner.setAdapter(mimoAdapter);
        mimoSpinner.setOnItemSelectedListener(mimoListener);

        rbSpinner = findViewById(R.id.spnRB);
        ArrayAdapter rbAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, rbOptions);
        rbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rbSpinner.setAdapter(rbAdapter);
        rbSpinner.setOnItemSelectedListener(rbListener);

        altCqiSpinner = findViewById(R.id.spnAltCQI);
        ArrayAdapter altCqiAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, altCqiOptions);
        altCqiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        altCqiSpinner.setAdapter(altCqiAdapter);
        altCqiSpinner.setOnItemSelectedListener(altCqiListener);

        mcsSpinner = findViewById(R.id.spnMCS);
        mcsAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, mcsOptions);
        altMcsAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, altMcsOptions);
        mcsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        altMcsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner starts with the standard list, which matches the initial altMode of false.
        mcsSpinner.setAdapter(mcsAdapter);
        mcsSpinner.setOnItemSelectedListener(mcsListener);

        tddConfigSpinner = findViewById(R.id.spnTDDconfig);
        tddConfigAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, tddConfigOptions);
        tddConfigAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Positions map straight to the cases of tddConfigListener, so tddConfigOptions must keep
        // the order 0 to 6.
        tddConfigSpinner.setAdapter(tddConfigAdapter);
        tddConfigSpinner.setOnItemSelectedListener(tddConfigListener);

        ssfSpinner = findViewById(R.id.spnSSFconfig);
        ssfAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, ssfOptions);
        ssfAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Positions map straight to the cases of ssfListener, so ssfOptions must keep the order 0
        // to 9.
        ssfSpinner.setAdapter(ssfAdapter);
        ssfSpinner.setOnItemSelectedListener(ssfListener);

        fddButton = findViewById(R.id.btnFDD);
        Resources res = getResources();
        Drawable drawable;
        //Draw button and set onclick listener
        drawable = res.getDrawable(R.drawable.btn_background_cls);
        fddButton.setBackground(drawable);
        fddButton.setOnClickListener(fddClickListener);
        exitButton = findViewById(R.id.btnExit);
        drawable = res.getDrawable(R.drawable.btn_background_log);
        exitButton.setBackground(drawable);
        exitButton.setOnClickListener(exitClickListener);

        //Bind / Initialize the data rate text views
        dlRateText = findViewById(R.id.txtDownlinkDR);
        ulRateText = findViewById(R.id.txtUplinkDR);
        //Scale the data rate text size relative to the button text size
        dlRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fddButton.getTextSize() * 5/4);
        ulRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fddButton.getTextSize() * 5/4);

        //Setup database part
        TbsDlDatabaseHelper dlHelper = new TbsDlDatabaseHelper(this);
        TbsDlAltDatabaseHelper altDlHelper = new TbsDlAltDatabaseHelper(this);

        // Each database is opened only after its helper reports it ready. On failure a toast is
        // shown and the screen closes.
        if (!dlHelper.prepareDatabase()) {
            // finish() only schedules the close, so the return is needed to skip the queries
            // below, which would use a database that was never opened.
            Toast.makeText(this, "Can not open Database for TBS_DL.db", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        else {
            dlDatabase = openOrCreateDatabase("TBS_DL.db", Context.MODE_PRIVATE, null);
        }

        if(!altDlHelper.prepareDatabase()) {
            Toast.makeText(this, "Can not open Database for TBS_DL_ALT.db", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        else {
            altDlDatabase = openOrCreateDatabase("TBS_DL_ALT.db", Context.MODE_PRIVATE, null);
        }

        // Both queries return every row and column in the table's natural order; that order must
        // match the MCS option lists, because spinner positions are used as row positions.
        dlCursor = dlDatabase.rawQuery("select * from TBS_DL", null);
        altDlCursor = altDlDatabase.rawQuery("select * from TBS_DL_ALT", null);

        //Initialize data rates
        updateRates(altMode);
    }

    //close database when this activity is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursors and databases are null when a database could not be prepared in onCreate.
        if (dlCursor != null) {
            dlCursor.close();
            // altDlCursor is assigned right after dlCursor, so a non-null dlCursor means both
            // cursors exist.
            altDlCursor.close();
        }
        if (dlDatabase != null) {
            dlDatabase.close();
        }
        if (altDlDatabase != null) {
            altDlDatabase.close();
        }
    }
}
