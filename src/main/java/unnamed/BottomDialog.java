/*
 * Base for dialogs that sit at the bottom of the screen. The constructor drops the title, installs
 * the subclass view from createContentView, then stretches the window to the full display width
 * and anchors it to the bottom edge.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garrilix.wifi.R;

public abstract class BottomDialog extends Dialog {

    BottomDialog(Context context) {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This calls the subclass hook from inside this constructor, which runs before the
        // subclass's own field initializers.
        setContent(createContentView());
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = context.getResources().getDisplayMetrics().widthPixels;
            attributes.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(attributes);
        }
    }

    public void setContent(View view) {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        setContentView(view);
    }

    protected abstract View createContentView();
}
