package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.List;

/**
 * Saves the app lock's unlock pattern in the lock's settings file, as the cells' numbers in the
 * order drawn (row * 3 + column, so the top row is 0, 1, 2): an L down the left and along the
 * bottom is "03678".
 */
public class PatternStore {
    private static final String KEY_PATTERN = "lock_pattern";
    private final SharedPreferences prefs;

    public PatternStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(AppPrefs.FILE_NAME, Context.MODE_PRIVATE);
    }

    public void savePattern(List<LockPatternView.PatternCell> pattern) {
        prefs.edit().putString(KEY_PATTERN, encode(pattern)).apply();
    }

    /**
     * True when a pattern is saved and the drawn one is the same, dot for dot in the same order.
     */
    public boolean isPatternCorrect(List<LockPatternView.PatternCell> pattern) {
        String saved = prefs.getString(KEY_PATTERN, null);
        return saved != null && !saved.isEmpty() && saved.equals(encode(pattern));
    }

    private static String encode(List<LockPatternView.PatternCell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.PatternCell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }
}
