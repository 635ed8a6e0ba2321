package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog around a caller's view, in the given dialog style. The view is kept across shows, so its
 * fields and listeners are those the caller last set.
 */
public class InputDialog extends Dialog {

    private final View contentView;

    public InputDialog(Context context, View contentView, int themeResId) {
        super(context, themeResId);
        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A view shown before in another window is taken out of it first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        setContentView(contentView);
    }
}
