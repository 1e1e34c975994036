package com.lorravel.jago;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an edit only when the whole number it leaves in the field lies between min and max.
 */
public class MinMaxFilter implements InputFilter {

    private int min, max;

    public MinMaxFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int input = Integer.parseInt(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            //Not a number.
        }
        return "";
    }
}
