package unnamed;

import android.view.View;

/**
 * Lets the caller bind its own views once a picker has inflated a custom layout into v.
 */
public interface CustomLayoutListener {
    void customLayout(View v);
}
