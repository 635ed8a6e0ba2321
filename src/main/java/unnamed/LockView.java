package unnamed;

import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.List;

/**
 * The screen that records a new unlock pattern, as PatternPresenter drives it.
 */
public interface LockView {

    void showPatternError();

    void showTipRes(int resID);

    void showTip(String text, boolean left);

    /**
     * Whether the dots take input, and the colour of the drawn pattern.
     */
    void updateDisplay(boolean cellInputEnabled, LockPatternView.DisplayMode displayMode);

    void onPatternReset();

    void onPatternStarted();

    void onPatternCancelled();

    void onPatternError();

    /**
     * Both drawings matched: the screen stores the first one.
     */
    void onPatternSaved();

    void setFirstPattern(List<LockPatternView.PatternCell> firstPattern);

    void setStage(LockStage stage);

    void clearPattern();
}
