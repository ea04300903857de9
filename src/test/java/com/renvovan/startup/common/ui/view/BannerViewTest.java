/*
 * Tests BannerView's automatic page turning and its shutdown. The view is the content of a started
 * activity, and its private "banners" list and "scheduler" executor are reached by reflection. One
 * test fills the list after a first turn ran with it empty, then waits for the pager to reach page
 * 1. The other takes the activity through to destroy and checks that the executor was shut down.
 */
package com.renvovan.startup.common.ui.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.startup.common.R;
import com.renvovan.startup.common.domain.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertTrue;

public class BannerViewTest extends AppTestBase {
    private ActivityController<Activity> screen;
    private BannerView banner;

    @Before
    public void screen() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        banner = new BannerView(screen.get(), null);
        screen.get().setContentView(banner);
    }

    private Object field(String name) throws Exception {
        Field f = BannerView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(banner);
    }

    /** Nothing fills the banners yet, so the test puts two in after the first turn ran with none. */
    @Test
    @SuppressWarnings("unchecked")
    public void turnsToTheNextBannerOnceThereAreSome() throws Exception {
        // The 2.5 s sleep lets a scheduled turn run while the list is still empty, so the test
        // also covers a turn that finds nothing before one that finds two banners.
        Thread.sleep(2500);
        ((List<Banner>) field("banners")).add(new Banner());
        ((List<Banner>) field("banners")).add(new Banner());
        ViewPager pager = (ViewPager) banner.findViewById(R.id.vp_banner);
        // The list was changed directly through reflection, so the adapter is told by hand before
        // the pager can show the new pages.
        pager.getAdapter().notifyDataSetChanged();
        waitFor("the second banner", () -> pager.getCurrentItem() == 1);
    }

    @Test
    public void stopsTurningWhenItsScreenCloses() throws Exception {
        // The activity goes through pause and stop to destroy as a closing screen would, and the
        // executor is expected to be shut down by the end.
        screen.pause().stop().destroy();
        assertTrue(((ExecutorService) field("scheduler")).isShutdown());
    }
}
