package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Root view of the floating speed windows that FloatWindowManager adds to the window manager.
 */
public class FloatLayout extends FrameLayout {

    public FloatLayout(Context context) {
        super(context);
    }
}
