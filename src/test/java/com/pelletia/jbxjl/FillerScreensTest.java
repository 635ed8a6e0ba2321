/*
 * Builds each of four activities, makes it visible, and compares its content view with a fresh
 * inflation of the layout it should use. Runs without the custom application class. The comparison
 * is structural: root view class, LinearLayout orientation, direct child count and visibility.
 * View ids and contents are not compared.
 */
package com.pelletia.jbxjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelletia.jbxjl.demo.ClockActivity;
import com.pelletia.jbxjl.demo.ErrorActivity;
import com.pelletia.jbxjl.demo.LoopActivity;
import com.pelletia.jbxjl.xdtpzl11.Yjpici8Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each filler screen starts and shows its own layout.
 */
@RunWith(RobolectricTestRunner.class)
public class FillerScreensTest {

    @Test
    public void eachScreenStartsAndShowsItsLayout() {
        assertShows(ClockActivity.class, R.layout.jbxjl_com_pelletia_jbxjl_bllwhd3_activity_bvvxca0);
        assertShows(LoopActivity.class, R.layout.jbxjl_com_pelletia_jbxjl_bllwhd3_activity_hlnygn13);
        assertShows(ErrorActivity.class, R.layout.jbxjl_com_pelletia_jbxjl_bllwhd3_activity_ferlpj9);
        assertShows(Yjpici8Activity.class, R.layout.jbxjl_com_pelletia_jbxjl_xdtpzl11_activity_yjpici8);
    }

    /**
     * Expects exactly one child under android.R.id.content. Inflating with attachToRoot false
     * gives a detached copy to compare against. The LinearLayout casts require every layout's root
     * to be a LinearLayout, and any other root throws ClassCastException.
     */
    private static void assertShows(Class<? extends Activity> screen, int layout) {
        Activity activity = Robolectric.buildActivity(screen).setup().visible().get();
        // The screen must not finish itself during setup.
        assertFalse(activity.isFinishing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        View shown = content.getChildAt(0);
        View expected = LayoutInflater.from(activity).inflate(layout, content, false);
        assertEquals(expected.getClass(), shown.getClass());
        assertEquals(((LinearLayout) expected).getOrientation(), ((LinearLayout) shown).getOrientation());
        assertEquals(((ViewGroup) expected).getChildCount(), ((ViewGroup) shown).getChildCount());
        assertEquals(View.VISIBLE, shown.getVisibility());
    }
}
