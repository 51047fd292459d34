/*
 * Checks that the platform fragment's order tile and parts tile each start their list screen, with
 * the fragment hosted in a bare FragmentActivity under Robolectric.
 */
package com.renbeza.employe.dianjiang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.dianjiang.fitting.DJFittingListActivity;
import com.renbeza.employe.ui.dianjiang.fragment.PlatformFragment;
import com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The platform tiles open the DJ order list and the DJ parts list. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void tilesOpenOrdersAndParts() {
        Session.login(null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the lookups that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PlatformFragment()).commitNow();
        assertEquals("平台", Session.text(host, R.id.top_title));

        Session.click(host, R.id.iv_order);
        // getNextStartedActivity removes each intent it returns, so the second check sees only the
        // parts tile's intent.
        assertEquals(DJWorkOrderInServiceListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        Session.click(host, R.id.iv_fitting);
        assertEquals(DJFittingListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
