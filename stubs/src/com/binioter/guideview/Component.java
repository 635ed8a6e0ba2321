// Stand-in for the GuideView library's Component: a view shown beside the highlighted target of a
// guide, placed by anchor side, fit position and offsets.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    /** Anchor side: 1 left of, 2 above, 3 right of, 4 below the target, 5 over it. */
    int getAnchor();

    /** Fit position along the anchor side: 16 start, 32 centre, 48 end. */
    int getFitPosition();

    /** Horizontal offset in dp. */
    int getXOffset();

    /** Vertical offset in dp. */
    int getYOffset();
}
