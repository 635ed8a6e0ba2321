package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import com.garrilix.wifi.R;

/**
 * Small floating window with the current upload and download speed.
 */
public class WlanFloatView extends FloatLayout {

    public WlanFloatView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_wlan, this);
    }
}
