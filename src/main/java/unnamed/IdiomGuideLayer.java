/*
 * Gives the guide-view library a Component whose overlay view comes from layer_answer_idiom, along
 * with fixed placement values the library uses to position it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

public class IdiomGuideLayer implements Component {
    @Override
    public View getView(LayoutInflater layoutInflater) {
        // The cast requires the layout's root to be a FrameLayout; inflating with a null parent
        // returns that root itself.
        return (FrameLayout) layoutInflater.inflate(R.layout.layer_answer_idiom, null);
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getYOffset() {
        return 5;
    }
}
