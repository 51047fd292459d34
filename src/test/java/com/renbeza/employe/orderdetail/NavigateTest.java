/*
 * Checks navigation to the customer's address. A tap on the address lists the installed map apps,
 * and picking one starts that app's route intent to the customer's coordinates. When the order has
 * no address or coordinates, the same tap shows no dialog and starts nothing.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.order.OrderWaittingDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Navigate to the customer in an installed map app, and no map while the customer has no coordinates. */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

    @Test
    public void openTheRouteInTheInstalledMapApp() {
        // Registering this package name in the package manager is what makes the screen offer that
        // map app.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        Session.login(null);
        // Session.order(null) gives the base order, whose customerLnglat is "118.80,32.06".
        OrderWaittingDetailActivity screen = Session.start(OrderWaittingDetailActivity.class, Session.order(null));
        screen.findViewById(R.id.customerAddress).performClick();
        // Index 0 picks the only map app installed.
        Session.pick(Session.listDialog(), 0);

        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", map.getPackage());
        assertTrue(map.getData().toString().startsWith("androidamap://route?"));
        // The order stores longitude first and latitude second. In the route URI they appear as
        // dlat=32.06 and dlon=118.80, each written with six decimals.
        assertTrue(map.getData().toString().contains("dlat=32.060000&dlon=118.800000"));
    }

    @Test
    public void anAddressWithoutCoordinatesOpensNoMap() {
        Session.login(null);
        // Both the address and the coordinates are empty strings, so the tap has nothing to
        // navigate to.
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class,
                Session.order("{\"dispatchStatus\":\"4\",\"status\":\"4\",\"customerAddress\":\"\",\"customerLnglat\":\"\"}"));
        screen.findViewById(R.id.customerAddress).performClick();
        assertNull(Session.dialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
