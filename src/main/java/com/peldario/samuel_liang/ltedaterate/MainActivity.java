/*
 * Shows a value (tbs) read from one of two SQLite tables, and a data rate derived from it, for the
 * choices made in four spinners. Each selection listener stores its choice in a shared field
 * (mimoFactor, rbKey, selectedIndex or altMode). All but the alt-CQI listener then call
 * updateRates, which reads one cell through a cursor and multiplies it by the MIMO factor.
 * onCreate builds the spinners and buttons, then prepares, opens and fully queries both databases.
 * updateRates depends on those cursors, so no rate can be computed until that step is done. The
 * TDD button swaps this screen for TDDActivity, and onDestroy closes what onCreate opened.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity {
    //We need to get everything in our GUI
    private Spinner mimoSpinner, rbSpinner, altCqiSpinner, mcsSpinner;
    private Button tddButton, exitButton;
    private TextView dataRateText, tbsText;

    //Firebase Analytics
    private FirebaseAnalytics analytics;

    //SQLite Database
    private SQLiteDatabase dlDatabase;
    private SQLiteDatabase altDlDatabase;
    /**
     * Two lists for the MCS spinner, swapped by altCqiListener. A spinner position is used
     * directly as a cursor row position (mcsAdapter with TBS_DL, altMcsAdapter with TBS_DL_ALT),
     * so option order must follow row order.
     */
    ArrayAdapter<String> mcsAdapter;
    ArrayAdapter<String> altMcsAdapter;
    /**
     * Each cursor covers every row of its table. Both are created at the end of onCreate, read
     * only in updateRates, and kept open until onDestroy.
     */
    Cursor dlCursor;
    Cursor altDlCursor;

    //We need some options to display
    String[] mimoOptions = {"SISO    ", "2x2 MIMO", "4x4 MIMO"};
    String[] rbOptions = {"1.4MHz-6RB", "3MHz-15RB", "5MHz-25RB", "10MHz-50RB", "15MHz-75RB", "20MHz-100RB"};
    String[] altCqiOptions = {"Disable", "Enable"};
    /**
     * 30 entries: 29 numbered 0 to 28, plus a last one. Position i selects row i of TBS_DL.
     */
    String[] mcsOptions = {"0@QPSK", "1@QPSK", "2@QPSK", "3@QPSK", "4@QPSK", "5@QPSK", "6@QPSK", "7@QPSK", "8@QPSK", "9@QPSK", "10@16QAM", "11@16QAM", "12@16QAM", "13@16QAM",
            "14@16QAM", "15@16QAM", "16@16QAM", "17@64QAM", "18@64QAM", "19@64QAM", "20@64QAM", "21@64QAM", "22@64QAM", "23@64QAM", "24@64QAM", "25@64QAM", "26@64QAM", "27@64QAM",
            "28@64QAM", "28-tbsIndexAlt"};
    /**
     * 29 entries: 28 numbered 0 to 27, plus a last one. Position i selects row i of TBS_DL_ALT, so
     * this list is one shorter than mcsOptions.
     */
    String[] altMcsOptions = {"0@QPSK", "1@QPSK", "2@QPSK", "3@QPSK", "4@QPSK", "5@16QAM", "6@16QAM", "7@16QAM", "8@16QAM", "9@16QAM", "10@16QAM", "11@64QAM", "12@64QAM", "13@64QAM",
            "14@64QAM", "15@64QAM", "16@64QAM", "17@64QAM", "18@64QAM", "19@64QAM", "20@256QAM", "21@256QAM", "22@256QAM", "23@256QAM", "24@256QAM", "25@256QAM", "26@256QAM",
            "27@256QAM", "27-tbsIndexAlt"};

    //Default selected item
    boolean altMode = false;
    /**
     * Starts as 152 / 1000.0 = 0.152, the rate updateRates gives for the default tbs with
     * mimoFactor 1.
     */
    float dataRate = (float)(Math.round(152.0F)/1000.0);
    int tbs = 152;

    /**
     * Multiplier set from the MIMO spinner: 1, 2 or 4.
     */
    int mimoFactor = 1;
    /**
     * Column name read from the current cursor row. It must name a column in whichever table
     * altMode selects.
     */
    String rbKey = "6RB";
    /**
     * Position of the MCS spinner, used as the cursor row to read.
     */
    int selectedIndex = 0;

    //Setup Listeners that listen to items selected
    private OnItemSelectedListener mimoListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions follow mimoOptions. A position outside 0 to 2 leaves the previous factor
            // in place.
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
            // Maps each rbOptions position to the text after its dash; for example, position 3
            // ("10MHz-50RB") gives "50RB".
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
            // Swaps the MCS list and sets the mode that picks the cursor in updateRates. Unlike
            // the other listeners, it does not call updateRates itself, and selectedIndex keeps
            // its old value.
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
            // The same position is used for either list, so it indexes whichever table altMode
            // currently selects.
            selectedIndex = i;
            updateRates(altMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    //And a Listener that jumps to the tdd activity when it is clicked
    private OnClickListener tddClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //Set an Intent object
            Intent intent = new Intent();
            // Calling finish() after startActivity replaces this screen rather than stacking
            // TDDActivity on top of it, so Back from the TDD screen does not return here.
            intent.setClass(MainActivity.this, TDDActivity.class);

            //Call Intent object to bring up the TDD activity
            startActivity(intent);

            //Close the present activity
            finish();
        }
    };

    private OnClickListener exitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes only this activity; onDestroy then releases the cursors and databases.
            finish();
        }
    };

    /**
     * Moves the chosen cursor to row selectedIndex, reads the integer in column rbKey, scales it
     * by mimoFactor and shows both numbers. Example: tbs 152 with 4x4 MIMO gives 4 * 152 = 608,
     * shown as 608 / 1000.0 = 0.608. Both cursors must already exist, so this may only run after
     * onCreate has queried the tables.
     */
    private void updateRates(boolean altModeVal){
        if (altModeVal) {
            altDlCursor.moveToPosition(selectedIndex);
            tbs = altDlCursor.getInt(altDlCursor.getColumnIndex(rbKey));
            // Dividing by 1000.0 is floating-point, so the shown rate keeps three decimals instead
            // of being cut to a whole number.
            dataRate = (float)(Math.round(mimoFactor*tbs)/1000.0);
            dataRateText.setText(Float.toString(dataRate));
            tbsText.setText(Integer.toString(tbs));
        }
        else {
            // Same steps as the branch above, run against TBS_DL.
            dlCursor.moveToPosition(selectedIndex);
            tbs = dlCursor.getInt(dlCursor.getColumnIndex(rbKey));
            dataRate = (float)(Math.round(mimoFactor*tbs)/1000.0);
            dataRateText.setText(Float.toString(dataRate));
            tbsText.setText(Integer.toString(tbs));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Setup Google Ads
        AdView adView;
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        adView = findViewById(R.id.adView);
        AdRequest adR = new AdRequest.Builder().build();
        adView.loadAd(adR);

        //Setup Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);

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

        tddButton = findViewById(R.id.btnTDD);
        Resources res = getResources();
        Drawable drawable;
        //Draw button and set onclick listeners
        drawable = res.getDrawable(R.drawable.btn_background_cls);
        tddButton.setBackground(drawable);
        tddButton.setOnClickListener(tddClickListener);
        exitButton = findViewById(R.id.btnExit);
        drawable = res.getDrawable(R.drawable.btn_background_log);
        exitButton.setBackground(drawable);
        exitButton.setOnClickListener(exitClickListener);

        //Bind / Initialize the data rate and tbs text
        dataRateText = findViewById(R.id.txtDataRate);
        tbsText = findViewById(R.id.txtTBS);
        //Scale the data rate and tbs text size relative to the button text size
        dataRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tddButton.getTextSize() * 5/4);
        tbsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tddButton.getTextSize() * 5/4);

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

        // Both queries select every row and column in the table's natural order; that order must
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
