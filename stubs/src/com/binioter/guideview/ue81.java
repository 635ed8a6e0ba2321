// Stand-in for the GuideView library's Component under the obfuscated name ue81, with its view
// method obfuscated too; placed as described in Component.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface ue81 {
    /** getView */
    View ᨳ(LayoutInflater inflater);

    /** Anchor side, as Component.ᔑ(). */
    int ᔑ();

    /** Fit position, as Component.ਖ਼(). */
    int ਖ਼();

    /** Horizontal offset in dp. */
    int ກ();

    /** Vertical offset in dp. */
    int ᢚ();
}
