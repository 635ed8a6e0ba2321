/*
 * Inflates the big floating-window layout into this FloatLayout, then finds its root container and
 * reads that container's layout-param width and height in the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * 大型浮动窗口View
 */
public class BigFloatWindowView extends FloatLayout {

    public BigFloatWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        View rlLayoutBig = findViewById(R.id.rlLayoutBig);

        int width = rlLayoutBig.getLayoutParams().width;
        int height = rlLayoutBig.getLayoutParams().height;
    }
}
