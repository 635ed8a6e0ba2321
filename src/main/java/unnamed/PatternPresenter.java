package unnamed;

import android.content.Context;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the recording of a new unlock pattern: the first drawing must join at least MIN_CELLS
 * dots, the second must repeat it dot for dot; then the view saves it.
 */
public class PatternPresenter {
    public static final int MIN_CELLS = 4;
    private LockView view;

    /**
     * The context is the recording screen itself; only the view is kept.
     */
    public PatternPresenter(Context context, LockView view) {
        this.view = view;
    }

    /**
     * Moves to the stage and shows its tip; back at Introduction the first drawing is forgotten.
     */
    public void setStage(LockStage stage) {
        if (view == null) {
            return;
        }
        view.setStage(stage);
        switch (stage) {
            case Introduction:
                view.setFirstPattern(null);
                view.onPatternReset();
                view.showTipRes(R.string.lock_recording_intro_header);
                view.updateDisplay(true, LockPatternView.DisplayMode.Correct);
                break;
            case ChoiceTooShort:
                view.showTipRes(R.string.lock_too_short);
                view.onPatternError();
                break;
            case FirstChoiceValid:
                view.showTipRes(R.string.lock_confirm_pattern);
                view.clearPattern();
                break;
            case ConfirmWrong:
                view.showTipRes(R.string.lock_confirm_wrong);
                view.onPatternError();
                break;
            case ChoiceConfirmed:
                view.showTipRes(R.string.lock_saved);
                view.updateDisplay(false, LockPatternView.DisplayMode.Correct);
                view.onPatternSaved();
                break;
        }
    }

    /**
     * Judges a finished drawing at the given stage; the outcome reaches the view as a new stage.
     */
    public void checkPattern(List<LockPatternView.PatternCell> pattern, List<LockPatternView.PatternCell> firstPattern, LockStage stage) {
        if (view == null || pattern == null) {
            return;
        }
        switch (stage) {
            case Introduction:
            case ChoiceTooShort:
                if (pattern.size() < MIN_CELLS) {
                    setStage(LockStage.ChoiceTooShort);
                } else {
                    view.setFirstPattern(new ArrayList<>(pattern));
                    setStage(LockStage.FirstChoiceValid);
                }
                break;
            case FirstChoiceValid:
            case ConfirmWrong:
                if (pattern.equals(firstPattern)) {
                    setStage(LockStage.ChoiceConfirmed);
                } else {
                    setStage(LockStage.ConfirmWrong);
                }
                break;
            default:
                break;
        }
    }

    public void destroy() {
        view = null;
    }
}
