package com.garrilix.wifi.vfun.view;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Listens to a LockPatternView: a new stroke puts the view back to its normal colour, and each
 * finished pattern goes to the selection listener.
 */
public class PatternController implements LockPatternView.OnPatternListener {
    private final LockPatternView patternView;
    private PatternSelectionListener selectionListener;

    public interface PatternSelectionListener {
        void onPatternDetected(@NonNull List<LockPatternView.PatternCell> pattern);
    }

    public PatternController(LockPatternView patternView) {
        this.patternView = patternView;
    }

    public void setSelectionListener(PatternSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onPatternStart() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        if (selectionListener != null) {
            selectionListener.onPatternDetected(pattern);
        }
    }
}
