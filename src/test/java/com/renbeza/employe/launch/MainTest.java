/*
 * Starts MainActivity as a logged-in engineer who has no current site and waits until every
 * start-up request has reached the server and the site has been fetched again. It then clicks the
 * four bottom tabs in turn and checks which tab fragment is on show after each click. The static
 * helper shown looks through the support fragment manager for that fragment, and each tab check
 * polls it until the expected class appears or the wait ends.
 */
package com.renbeza.employe.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.fragment.CheckFragment;
import com.renbeza.employe.ui.fragment.HomeFragment;
import com.renbeza.employe.ui.fragment.MyFragment;
import com.renbeza.employe.ui.fragment.ShopFragment;
import com.sf.common.util.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** MainActivity's start-up calls reach the server and its four tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** The tab fragment on show (the tabs' own inner fragments aside). */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments of any other class are skipped, so the tabs' inner fragments never count
            // as the shown tab; the first tab fragment that is added and not hidden wins.
            boolean tab = f instanceof HomeFragment || f instanceof ShopFragment || f instanceof CheckFragment || f instanceof MyFragment;
            if (tab && f.isAdded() && !f.isHidden()) return f;
        }
        // Null while no tab is visible yet, which makes each instanceof check false instead of
        // throwing.
        return null;
    }

    @Test
    public void startUpCallsReachTheServerAndTheTabsSwitch() {
        Backend.url();
        Backend.data(Backend.file("stubs/data/start.json"));
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // The user, the source preference and the employe are set before the activity starts; the
        // employe's siteId s1 is the id the site request must carry.
        FusionField.setCurrentUser(app, gson.fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class));
        SharePref.getInstance().putInt("sp_source", 0);
        FusionField.setCurrentEmploye(app, gson.fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\",\"siteId\":\"s1\"}", Employe.class));

        // The site is cleared so the activity has to fetch it; the wait below ends only once the
        // site is set again and every start-up method has been seen.
        FusionField.setCurrentSite(app, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Set<String> methods = new HashSet<>();
        List<String> startUp = Arrays.asList("site.getById", "employe.getCompanyNotice", "category.getList",
                "employe.getAnnouncement", "serviceMode.getList", "serviceType.getList", "siteOrderOrigin.getList",
                "customerType.getList", "siteOrderMall.getList", "fitting.checkFittingPackage", "spdBank.checkSite",
                "wxPay.checkSite", "employe.getOrderReturn", "youfu.getSiteSetting", "orderCharge.getOrderChargeSettings");
        Backend.idleUntil(() -> {
            // Backend.calls() is read on every poll and its method names are added to the set, so
            // a call seen in an earlier poll stays counted and repeats collapse.
            for (JsonElement c : Backend.calls()) methods.add(c.getAsJsonObject().get("method").getAsString());
            return FusionField.getCurrentSite(app) != null && methods.containsAll(startUp);
        }, 5000);
        // The set is the failure message, so a missing method can be found among the calls that
        // did arrive.
        assertTrue(methods.toString(), methods.containsAll(startUp));
        assertEquals("s1", Backend.lastCall("site.getById").get("id").getAsString());
        assertTrue(shown(main) instanceof HomeFragment);

        // Each click is followed by a wait of up to 2000 ms, since the switch may not be done when
        // performClick returns; the order shop, look, my, home ends on Home again, so leaving Home
        // and coming back to it are both covered.
        main.findViewById(R.id.radio_shop).performClick();
        Backend.idleUntil(() -> shown(main) instanceof ShopFragment, 2000);
        assertTrue(shown(main) instanceof ShopFragment);
        main.findViewById(R.id.radio_look).performClick();
        Backend.idleUntil(() -> shown(main) instanceof CheckFragment, 2000);
        assertTrue(shown(main) instanceof CheckFragment);
        main.findViewById(R.id.radio_my).performClick();
        Backend.idleUntil(() -> shown(main) instanceof MyFragment, 2000);
        assertTrue(shown(main) instanceof MyFragment);
        main.findViewById(R.id.radio_home).performClick();
        Backend.idleUntil(() -> shown(main) instanceof HomeFragment, 2000);
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
