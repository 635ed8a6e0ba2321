package unnamed;

import android.view.Gravity;

import com.bigkoo.pickerview.R;

/**
 * The animations of a picker shown on top of the window: it slides in from and out to the bottom.
 */
public class PickerAnimUtils {

    /**
     * @param isIn true for the animation that shows the picker, false for the one that hides it
     */
    public static int getAnimRes(int gravity, boolean isIn) {
        // BasePickerView only places its content at the bottom.
        if (gravity != Gravity.BOTTOM) {
            return -1;
        }
        return isIn ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
    }
}
