package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;

/**
 * Hint shown below the highlighted safety tip of the Wi-Fi list during the guide; tapping the
 * tip opens the safety page.
 */
public class GuideHighlightComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        TextView hint = new TextView(inflater.getContext());
        hint.setText("发现网络安全隐患，点击立即修复");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return hint;
    }

    @Override
    public int ᔑ() {
        return 4;
    }

    @Override
    public int ਖ਼() {
        return 32;
    }

    @Override
    public int ກ() {
        return 0;
    }

    @Override
    public int ᢚ() {
        return 10;
    }
}
