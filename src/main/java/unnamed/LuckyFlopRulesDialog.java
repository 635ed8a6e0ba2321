/*
 * Shows the page's text through the base RulesDialogFragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * The rules of the lucky flop page: its description above its rules.
 */
public class LuckyFlopRulesDialog extends RulesDialogFragment {

    public static LuckyFlopRulesDialog newInstance() {
        LuckyFlopRulesDialog dialog = new LuckyFlopRulesDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void showWithContent(FragmentManager manager, String tag, String desc, String rules) {
        // The description and the rules are joined by two HTML line breaks; for example, "A" and
        // "B" give "A<br/><br/>B".
        showWithContent(manager, tag, desc + "<br/><br/>" + rules);
    }

    /**
     * isAdded is true from the time the fragment is added until it is removed, even before it is
     * visible.
     */
    public boolean isShowing() {
        return isAdded();
    }
}
