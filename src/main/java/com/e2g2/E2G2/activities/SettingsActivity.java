package com.e2g2.E2G2.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;

/**
 * The settings the app reads: the text size of the details pages (pref "details_text_size", a
 * float written as a string, read by E2G2Application.getDetailsTextSize) and "Search near me"
 * (boolean pref "include_location"). Each change is saved at once; Up or Back closes the screen.
 */
public class SettingsActivity extends BaseActivity {

    static final String PREF_TEXT_SIZE = "details_text_size";
    static final String PREF_INCLUDE_LOCATION = "include_location";

    private static final float SIZE_SMALL = 14f;
    private static final float SIZE_MEDIUM = 16f;
    private static final float SIZE_LARGE = 20f;

    private RadioGroup textSizeGroup;
    private TextView textSample;
    private SwitchCompat nearMeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setUpToolbar(R.string.act_settings_title);

        textSizeGroup = (RadioGroup) findViewById(R.id.rg_act_text_size);
        textSample = (TextView) findViewById(R.id.tv_act_text_sample);
        nearMeSwitch = (SwitchCompat) findViewById(R.id.sw_act_near_me);

        showCurrentValues();

        textSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                float size = sizeForButton(checkedId);
                if (size > 0) {
                    prefs().edit().putString(PREF_TEXT_SIZE, formatSize(size)).commit();
                    showSample(size);
                }
            }
        });

        nearMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs().edit().putBoolean(PREF_INCLUDE_LOCATION, isChecked).commit();
            }
        });
    }

    /**
     * Checks the radio button nearest to the stored size and sets the switch from the stored
     * flag. Called before the listeners are set, so nothing is written here.
     */
    private void showCurrentValues() {
        float size = currentTextSize();
        int buttonId;
        if (size < (SIZE_SMALL + SIZE_MEDIUM) / 2f) {
            buttonId = R.id.rb_act_text_small;
        } else if (size < (SIZE_MEDIUM + SIZE_LARGE) / 2f) {
            buttonId = R.id.rb_act_text_medium;
        } else {
            buttonId = R.id.rb_act_text_large;
        }
        textSizeGroup.check(buttonId);
        showSample(size);

        nearMeSwitch.setChecked(prefs().getBoolean(PREF_INCLUDE_LOCATION, false));
    }

    /**
     * The stored size, as getDetailsTextSize reads it; a value that does not parse counts as the
     * default 16.
     */
    private float currentTextSize() {
        try {
            return Float.parseFloat(prefs().getString(PREF_TEXT_SIZE, formatSize(SIZE_MEDIUM)));
        } catch (NumberFormatException | ClassCastException e) {
            return SIZE_MEDIUM;
        }
    }

    private static float sizeForButton(int buttonId) {
        if (buttonId == R.id.rb_act_text_small) {
            return SIZE_SMALL;
        } else if (buttonId == R.id.rb_act_text_medium) {
            return SIZE_MEDIUM;
        } else if (buttonId == R.id.rb_act_text_large) {
            return SIZE_LARGE;
        }
        return -1;
    }

    /** "14", "16", "20": a string Float.parseFloat reads back. */
    private static String formatSize(float size) {
        return String.valueOf((int) size);
    }

    private void showSample(float size) {
        textSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    private SharedPreferences prefs() {
        return E2G2Application.getInstance().getPreferences();
    }
}
