/*
 * Robolectric tests of the app's entry screens and its install-referrer handling. They cover three
 * things: the launch screen shows its image and later starts Slider, Slider pages through two
 * views and its buttons open the join and sign-in screens, and a referrer broadcast is logged and
 * kept in shared preferences. Every test idles the main looper, directly or through
 * TestSupport.waitUntil, because posted work, broadcasts and activity starts only run when that
 * looper is drained.
 */
package com.example.harshad.upmiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    @Test
    public void launchShowsSplashThenOpensSlider() {
        // Taken before the activity is built, so the elapsed-time check at the end covers the
        // whole splash delay.
        long start = System.currentTimeMillis();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(View.VISIBLE, launch.findViewById(R.id.imageView).getVisibility());

        Intent[] next = new Intent[1];
        // A one-element array lets the lambda store the intent it finds. getNextStartedActivity
        // removes the intent it returns, so it must be kept the first time it appears rather than
        // asked for again.
        waitUntil(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        // This is only a lower bound; waitUntil's 10 s limit is the upper one.
        assertTrue(System.currentTimeMillis() - start >= 2000); // its thread's two 1 s steps
        assertEquals(Slider.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void sliderShowsTwoPagesWithIndicatorAndOpensJoinAndSignIn() throws Exception {
        Slider slider = Robolectric.buildActivity(Slider.class).setup().get();
        ViewPager pager = (ViewPager) slider.findViewById(R.id.myViewPager);
        CirclePageIndicator indicator = (CirclePageIndicator) slider.findViewById(R.id.indicator);
        // The adapter reports two pages at once, but the pager only creates their views during
        // layout, so the test waits for both children.
        assertEquals(2, pager.getAdapter().getCount());
        waitUntil(() -> pager.getChildCount() == 2);
        // currentPage reads the indicator's private field, since the indicator shows the page only
        // by drawing it.
        assertEquals(0, currentPage(indicator));

        pager.setCurrentItem(1, false); // as a finished swipe
        // Runs anything the page change posted to the main looper before the indicator is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, currentPage(indicator));

        // Each getNextStartedActivity takes the checked intent off the queue, so the second
        // assertion sees only the second click's intent.
        slider.findViewById(R.id.button1).performClick();
        assertEquals(RegisterNew.class.getName(),
                shadowOf(slider).getNextStartedActivity().getComponent().getClassName());
        slider.findViewById(R.id.button2).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(slider).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installReferrerIsHandedOnAndLogged() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier messages so lastLog can only return ones this test caused.
        ShadowLog.clear();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=friend42"));
        // The broadcast is delivered through the main looper, so nothing is logged or stored until
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("REFEREAL_CODE_IS:utm_source=friend42", lastLog());
        // Besides the log line, the referrer text must be saved under "referrer" in the
        // "gtm_install_referrer" preferences.
        assertEquals("utm_source=friend42", app.getSharedPreferences("gtm_install_referrer", Context.MODE_PRIVATE)
                .getString("referrer", null));

        // The same action with no "referrer" extra must take the other log branch.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("REFEREEAL_CODE_IS_NULL", lastLog());
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("test");
        // Returns null when nothing was logged under "test", so a missing log fails the
        // assertEquals instead of throwing here.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** The page the circle indicator marks (it keeps no public getter). */
    private static int currentPage(CirclePageIndicator indicator) throws Exception {
        // Reflection is used because the field is private; if the library renames it,
        // getDeclaredField throws and the test fails with that exception.
        Field f = CirclePageIndicator.class.getDeclaredField("mCurrentPage");
        f.setAccessible(true);
        return f.getInt(indicator);
    }
}
