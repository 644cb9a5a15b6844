// Stand-in for the country code picker view (com.hbb20:ccp), served only as androidx builds that can't
// join this app. A Spinner listing the regions libphonenumber knows with their dial codes.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * A drop-down in which the user picks a region; shows each as "Name (+code)".
 */
public class CountryCodePicker extends Spinner {

    private final List<String> nameCodes = new ArrayList<>();
    private int defaultPosition = 0;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Regions sorted by their shown name.
        TreeMap<String, String> byLabel = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String region : phoneUtil.getSupportedRegions()) {
            String label = new Locale("", region).getDisplayCountry()
                    + " (+" + phoneUtil.getCountryCodeForRegion(region) + ")";
            byLabel.put(label, region);
        }
        List<String> labels = new ArrayList<>(byLabel.keySet());
        nameCodes.addAll(byLabel.values());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * Makes the region with this name code ("my", "MY") the default, without selecting it; an
     * unknown or empty code changes nothing.
     */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        if (nameCode == null) {
            return;
        }
        int position = nameCodes.indexOf(nameCode.toUpperCase(Locale.ROOT));
        if (position >= 0) {
            defaultPosition = position;
        }
    }

    /**
     * Selects the default region.
     */
    public void resetToDefaultCountry() {
        setSelection(defaultPosition);
    }

    /**
     * The selected region's name code, e.g. "MY".
     */
    public String getSelectedCountryNameCode() {
        return nameCodes.get(Math.max(getSelectedItemPosition(), 0));
    }

    /**
     * The selected region's dial code without "+", e.g. "60".
     */
    public String getSelectedCountryCode() {
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(getSelectedCountryNameCode()));
    }
}
