/*
 * Supplies one guide-overlay component for the guideview library, pairing fixed placement values
 * with a view inflated from the first ATM task layer.
 */
package com.garrilix.wifi.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

public class AtmTask1GuideLayer implements Component {
    @Override
    public int getYOffset() {
        return 10;
    }

    @Override
    public int getAnchor() {
        return 2;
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
    public View getView(LayoutInflater inflater) {
        // A null root means the layout's own root layout params are not applied, and the cast
        // needs the layout's root to be a LinearLayout.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layer_atm_task1,null);
        TextView knowTv = layout.findViewById(R.id.knowTv);
        return layout;
    }
}
