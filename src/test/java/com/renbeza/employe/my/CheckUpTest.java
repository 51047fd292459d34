/*
 * Exercises the check tab of the main screen, where charging standards and technical documents
 * each form a category list that opens a detail screen. setUp serves site, category and list
 * replies, opens MainActivity and switches to the check tab. It then finds the CheckFragment's
 * view, whose recycler view lists the categories. Each test taps a category, builds the detail
 * activity from the recorded intent, and checks the request and the rows. The document test also
 * runs the download service by hand.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbeza.employe.R;
import com.renbeza.employe.service.FileDownloadService;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.fragment.CheckFragment;
import com.renbeza.employe.ui.checkUp.ChargingStandardDetailActivity;
import com.renbeza.employe.ui.checkUp.TechnicalDataByCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Charging standards by category and technical documents by category (web pages and downloaded files), from the check tab. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpTest {

    private MainActivity main;
    private RecyclerView categories;
    /**
     * View of the CheckFragment, found among the main screen's fragments in setUp.
     */
    private android.view.View check;

    @Before
    public void setUp() {
        login();
        // The id s1 from site.getById is what the category request later carries as siteId.
        JsonObject data = serve("site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\"}}",
                "siteDocumentManagement.getSiteSetAllCategory", "{\"code\":\"100\",\"results\":[\"空调\",\"洗衣机\"]}",
                "siteDocumentManagement.getSiteSetListByCategory", "{\"code\":\"100\",\"count\":1,\"results\":[{\"serviceLevel\":\"一级\",\"serviceProject\":\"空调加氟\",\"price\":150,\"unit\":\"次\",\"serviceType\":\"空调\"}]}",
                "siteDocumentManagement.getTechnicalDataAllCategory", "{\"code\":\"100\",\"results\":[\"维修手册\"]}",
                "siteDocumentManagement.getTechnicalDataListByCategory", "{\"code\":\"100\",\"count\":2,\"results\":[{\"name\":\"变频空调故障码\",\"href\":\"http://127.0.0.1/doc.html\",\"type\":\"1\"},"
                        + "{\"name\":\"变频空调手册.pdf\",\"href\":\"doc/manual.pdf\",\"type\":\"0\"}]}");
        // The relative href doc/manual.pdf is served under /sfimggroup/, the path where the
        // download is expected to ask for it.
        data.add("files", JsonParser.parseString("{\"/sfimggroup/doc/manual.pdf\":\"%PDF-1.4\"}"));
        Backend.data(data);
        main = open(MainActivity.class);
        sent("site.getById");
        main.findViewById(R.id.radio_look).performClick();
        assertEquals("s1", sent("siteDocumentManagement.getSiteSetAllCategory").get("siteId").getAsString());
        // The check fragment is found by type; if several matched, the last one would win.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckFragment) check = f.getView();
        }
        categories = check.findViewById(R.id.recycler_view);
    }

    @Test
    public void chargingStandards() {
        // One row per category from getSiteSetAllCategory.
        assertEquals(2, count(categories));
        row(categories, 0).performClick();
        // The tap only records an intent; open builds the detail activity from it so that its
        // request can be checked.
        Intent asked = next(main);
        assertEquals("空调", asked.getStringExtra("serviceCategory"));
        Activity detail = open(ChargingStandardDetailActivity.class, asked);
        assertEquals("空调", sent("siteDocumentManagement.getSiteSetListByCategory").get("type").getAsString());
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        // The first item is expected at row 1, so the list puts one other row ahead of it.
        assertEquals("空调加氟", text(row(rows, 1), R.id.tv_project));
        // Price 150 and unit 次 combine as "150元/次".
        assertEquals("150元/次", text(row(rows, 1), R.id.tv_price));
    }

    @Test
    public void technicalDocuments() {
        TabLayout tabs = check.findViewById(R.id.tab_layout);
        // Tab 1 switches the same category list to technical documents, which has one category.
        tabs.getTabAt(1).select();
        sent("siteDocumentManagement.getTechnicalDataAllCategory");
        assertEquals(1, count(categories));
        row(categories, 0).performClick();
        Intent asked = next(main);
        Activity docs = open(TechnicalDataByCategoryActivity.class, asked);
        assertEquals("维修手册", sent("siteDocumentManagement.getTechnicalDataListByCategory").get("category").getAsString());
        RecyclerView rows = docs.findViewById(R.id.recycler_view);
        row(rows, 0).performClick();
        // A type 1 document opens its href in a web page titled with its name.
        Intent web = next(docs);
        assertEquals("http://127.0.0.1/doc.html", web.getStringExtra("mUrl"));
        assertEquals("变频空调故障码", web.getStringExtra("mTitle"));

        // a PDF downloads and opens in one tap: the chooser for its type starts
        row(rows, 1).performClick();
        // Robolectric records started services without running them. The test therefore waits for
        // the intent, builds the service from it and delivers one start command.
        Backend.idleUntil(() -> shadowOf(docs).peekNextStartedService() != null, 5000);
        Robolectric.buildService(FileDownloadService.class, shadowOf(docs).getNextStartedService()).create().startCommand(0, 1);
        Backend.idleUntil(() -> shadowOf(docs).peekNextStartedActivity() != null, 5000);
        Intent chooser = next(docs);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an intent whose MIME type matches the PDF.
        assertEquals("application/pdf", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void chargingStandardsAfterARowWithoutAType() {
        // Served again with three items, the middle one without a serviceType.
        serve("siteDocumentManagement.getSiteSetListByCategory", "{\"code\":\"100\",\"count\":3,\"results\":["
                + "{\"serviceProject\":\"空调加氟\",\"price\":150,\"unit\":\"次\",\"serviceType\":\"空调\"},"
                + "{\"serviceProject\":\"上门费\",\"price\":30,\"unit\":\"次\"},"
                + "{\"serviceProject\":\"冰箱除霜\",\"price\":80,\"unit\":\"次\",\"serviceType\":\"冰箱\"}]}");
        row(categories, 0).performClick();
        Activity detail = open(ChargingStandardDetailActivity.class, next(main));
        sent("siteDocumentManagement.getSiteSetListByCategory");
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        // Expected rows: 0 another row, 1 空调加氟, 2 上门费, 3 another row, 4 冰箱除霜. The typeless item
        // adds no row of its own, and only the change to 冰箱 does.
        assertEquals("上门费", text(row(rows, 2), R.id.tv_project));
        assertEquals("冰箱除霜", text(row(rows, 4), R.id.tv_project));
    }
}
