/*
 * Checks the rules behind the phone tools directly, with Robolectric supplying a Context. pattern
 * turns dot numbers into PatternCells. Screen is a LockView stub that keeps what PatternPresenter
 * pushes back: the stage, the first pattern and the saved flag. drawn feeds those values back into
 * the presenter, so successive calls walk through one recording flow. PatternStore and the static
 * helpers of ScanTask are called directly.
 */
package com.garrilix.wifi.vfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrilix.AppApplication;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.utils.Config.PERMISSION_DANGEROUS;
import com.garrilix.wifi.vfun.utils.FileSizeUtils;
import com.garrilix.wifi.vfun.utils.PatternStore;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.LockPatternView.PatternCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.LockView;
import unnamed.PatternPresenter;
import unnamed.ScanTask;

/**
 * The rules under the phone tools: sizes as text, recording and checking an unlock pattern, and
 * how the antivirus scan rates an app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PhoneRulesTest {

    /**
     * Dot numbers run row * 3 + column on a 3 x 3 grid: dot 5 is row 1, column 2, and dot 7 is row
     * 2, column 1.
     */
    private static List<PatternCell> pattern(int... dots) {
        List<PatternCell> cells = new ArrayList<>();
        for (int dot : dots) {
            cells.add(PatternCell.of(dot / 3, dot % 3));
        }
        return cells;
    }

    /** The recording screen as the presenter sees it: it keeps the stage, first pattern and saves. */
    private static class Screen implements LockView {
        /**
         * Starts at Introduction with no first pattern, as a fresh recording screen would.
         */
        LockStage stage = LockStage.Introduction;
        List<PatternCell> first;
        boolean saved;

        void drawn(PatternPresenter presenter, int... dots) {
            // Passes the presenter the stage and first pattern from its own last callbacks. This
            // way the stub carries the flow's state between drawings.
            presenter.checkPattern(pattern(dots), first, stage);
        }

        @Override public void setStage(LockStage stage) { this.stage = stage; }
        @Override public void setFirstPattern(List<PatternCell> firstPattern) { first = firstPattern; }
        @Override public void onPatternSaved() { saved = true; }
        @Override public void showPatternError() { }
        @Override public void showTipRes(int resID) { }
        @Override public void showTip(String text, boolean left) { }
        @Override public void updateDisplay(boolean cellInputEnabled, LockPatternView.DisplayMode displayMode) { }
        @Override public void onPatternReset() { }
        @Override public void onPatternStarted() { }
        @Override public void onPatternCancelled() { }
        @Override public void onPatternError() { }
        @Override public void clearPattern() { }
    }

    @Test
    public void sizesUseUnitsOf1024WithTwoDecimals() {
        // Values below 1024 print as whole bytes. From 1024 up they are divided by 1024 per unit
        // with two decimals, e.g. 1536 / 1024 = 1.5 gives "1.50KB".
        assertEquals("0B", FileSizeUtils.formatSize(0));
        assertEquals("1023B", FileSizeUtils.formatSize(1023));
        assertEquals("1.00KB", FileSizeUtils.formatSize(1024));
        assertEquals("1.50KB", FileSizeUtils.formatSize(1536));
        assertEquals("10.00MB", FileSizeUtils.formatSize(10L * 1024 * 1024));
        assertEquals("2.00GB", FileSizeUtils.formatSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void aNewPatternNeedsFourDotsAndTheSameSecondDrawing() {
        Screen screen = new Screen();
        PatternPresenter presenter = new PatternPresenter(RuntimeEnvironment.getApplication(), screen);

        // Three dots are too few, so no first pattern is kept.
        screen.drawn(presenter, 0, 1, 2);
        assertEquals(LockStage.ChoiceTooShort, screen.stage);
        assertNull(screen.first);

        // Four dots are enough, and the presenter hands this drawing back as the first pattern.
        screen.drawn(presenter, 0, 1, 2, 5);
        assertEquals(LockStage.FirstChoiceValid, screen.stage);
        assertEquals(pattern(0, 1, 2, 5), screen.first);

        // The same dots in another order do not confirm it.
        screen.drawn(presenter, 5, 2, 1, 0);
        assertEquals(LockStage.ConfirmWrong, screen.stage);
        assertFalse(screen.saved);

        // The same dots in the same order confirm the pattern and trigger onPatternSaved.
        screen.drawn(presenter, 0, 1, 2, 5);
        assertEquals(LockStage.ChoiceConfirmed, screen.stage);
        assertTrue(screen.saved);

        // Starting again forgets the first drawing.
        presenter.setStage(LockStage.Introduction);
        assertNull(screen.first);
    }

    @Test
    public void onlyTheSavedPatternInItsOrderUnlocks() {
        // Before anything is saved, no pattern matches.
        PatternStore store = new PatternStore(RuntimeEnvironment.getApplication());
        assertFalse(store.isPatternCorrect(pattern(0, 3, 6, 7)));

        store.savePattern(pattern(0, 3, 6, 7));
        assertTrue(store.isPatternCorrect(pattern(0, 3, 6, 7)));
        // The comparison covers the whole ordered sequence, so a reversal, a prefix and an empty
        // list all fail.
        assertFalse(store.isPatternCorrect(pattern(7, 6, 3, 0)));
        assertFalse(store.isPatternCorrect(pattern(0, 3, 6)));
        assertFalse(store.isPatternCorrect(Collections.<PatternCell>emptyList()));
    }

    @Test
    public void appsAreRatedByTheirDangerousPermissionsAndWhereTheyCameFrom() {
        // The input lists SMS, LOCATION, INTERNET, CONTACTS, SMS. The result is CONTACTS,
        // LOCATION, SMS: the two SMS permissions give one entry, INTERNET gives none, and the
        // order is not the input order.
        assertEquals(Arrays.asList(PERMISSION_DANGEROUS.CONTACTS, PERMISSION_DANGEROUS.LOCATION, PERMISSION_DANGEROUS.SMS),
                ScanTask.dangerousGroups(new String[]{"android.permission.SEND_SMS", "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.INTERNET", "android.permission.READ_CONTACTS", "android.permission.READ_SMS"}));
        assertTrue(ScanTask.dangerousGroups(new String[]{"android.permission.INTERNET"}).isEmpty());
        // A null array yields an empty list, not an exception.
        assertTrue(ScanTask.dangerousGroups(null).isEmpty());

        List<PERMISSION_DANGEROUS> sms = Collections.singletonList(PERMISSION_DANGEROUS.SMS);
        // With an SMS permission, a null installer or com.google.android.packageinstaller means a
        // virus, while com.android.vending does not. CAMERA alone is not a virus even with a null
        // installer.
        assertTrue(ScanTask.isVirus(sms, null));
        assertTrue(ScanTask.isVirus(sms, "com.google.android.packageinstaller"));
        assertFalse(ScanTask.isVirus(sms, "com.android.vending"));
        assertFalse(ScanTask.isVirus(Collections.singletonList(PERMISSION_DANGEROUS.CAMERA), null));
    }
}
