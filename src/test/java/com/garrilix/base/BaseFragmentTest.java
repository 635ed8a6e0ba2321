/*
 * Checks BaseFragment's visibility callbacks through BaseActivity2.showFragment: one host shows
 * two pages in the order first, second, first, and each page counts how often each callback ran.
 */
package com.garrilix.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.garrilix.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages switched with showFragment load once, on their first show, and are told each time they
 * are shown and left.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Gives showFragment a plain container with the id R.id.content to put its pages in.
     */
    public static class Host extends BaseActivity2 {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.content);
            setContentView(content);
        }
    }

    public static class Page extends BaseFragment {
        /**
         * Counters bumped by the three callbacks and read directly by the test.
         */
        int loads;
        int shows;
        int leaves;

        @Override
        public void lazyLoad() {
            loads++;
        }

        @Override
        public void onVisible() {
            shows++;
        }

        @Override
        public void onInvisible() {
            leaves++;
        }
    }

    @Test
    public void switchingPagesLoadsEachOnceAndReportsShowAndLeave() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Page first = new Page();
        Page second = new Page();

        host.showFragment(first, R.id.content);
        // Idling the main looper lets the fragment transaction and its callbacks run before the
        // next switch.
        shadowOf(Looper.getMainLooper()).idle();
        host.showFragment(second, R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        host.showFragment(first, R.id.content);
        shadowOf(Looper.getMainLooper()).idle();

        // Trace: first loads and shows on its first show, leaves when second is shown, and shows
        // again without reloading, giving 1, 2, 1; second shows once and leaves once, giving 1, 1,
        // 1.
        assertEquals(1, first.loads);
        assertEquals(2, first.shows);
        assertEquals(1, first.leaves);
        assertEquals(1, second.loads);
        assertEquals(1, second.shows);
        assertEquals(1, second.leaves);
    }
}
