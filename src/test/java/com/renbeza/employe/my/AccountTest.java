/*
 * Drives the saved-accounts screen under Robolectric against canned backend replies. setUp logs
 * in, stores the first account as the remembered login, reseeds the account table with exactly two
 * rows and opens the screen from the my tab. It then waits until both rows show. Each test acts on
 * that list: a switch to the second account, a switch that fails on one setup call, delete then
 * add, or exit. Each checks the request sent, the toast, the stored current employee and the next
 * screen started; the last test checks the main screen's two-press back exit instead.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbeza.employe.R;
import com.renbeza.employe.db.AccountDaoOpe;
import com.renbeza.employe.db.entity.Account;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.register.LoginActivity;
import com.sf.common.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Switch, add or delete saved accounts, from the "my" tab's account entry; and its exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The account screen opened in setUp, its list of saved accounts, and the canned-reply table
     * that tests may change and install again.
     */
    private Activity accounts;
    private RecyclerView list;
    private JsonObject data;

    @Before
    public void setUp() {
        Context app = login();
        // The remembered login name decides which row is marked current, so it is set to the first
        // inserted account before the screen opens.
        app.getSharedPreferences("base.login_account", Context.MODE_PRIVATE).edit()
                .putString("loginName", "engineer").putString("password", "123456").commit();
        // Emptying the table first makes the two inserts the only rows, which the row count of 2
        // in setUp and the count of 1 after a delete rely on.
        for (Account a : AccountDaoOpe.queryAll()) AccountDaoOpe.delete(a.getId());
        AccountDaoOpe.insert(account("engineer", "123456", "张师傅", "城东服务网点"));
        AccountDaoOpe.insert(account("engineer2", "654321", "李师傅", "城西服务网点"));
        // The users array lets the second account log on; the replies added next answer the
        // employee and site-setting calls that a switch makes after logging on.
        data = JsonParser.parseString("{\"users\":[{\"loginName\":\"engineer2\",\"password\":\"654321\","
                + "\"user\":{\"id\":\"u2\",\"source\":0,\"userType\":\"4\"}}]}").getAsJsonObject();
        Backend.reply(data, "employe.getByUserId", "{\"code\":\"100\",\"result\":{\"id\":\"e2\",\"userId\":\"u2\",\"name\":\"李师傅\",\"siteId\":\"s2\",\"siteName\":\"城西服务网点\"}}");
        Backend.reply(data, "siteSetting.getInfo", "{\"code\":\"100\",\"result\":{\"siteId\":\"s2\"}}");
        Backend.reply(data, "siteSetting.getOrderMustFill", "{\"code\":\"100\",\"count\":0,\"results\":[]}");
        Backend.reply(data, "siteSetting.getFeedbackMustFill", "{\"code\":\"100\",\"count\":0,\"results\":[]}");
        // The table is installed only after all replies are added.
        Backend.data(data);
        accounts = fromMy(R.id.ll_account);
        list = accounts.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the checks below wait for both rows before reading
        // them.
        Backend.idleUntil(() -> count(list) == 2, 5000);
        assertEquals("李师傅", text(row(list, 1), R.id.tv_name));
        // Row 0 is the remembered login, so it carries the current-account mark; row 1 is the
        // other account.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_current).getVisibility());
    }

    /**
     * Builds an unsaved account entity from plain fields; the password is stored as given, not
     * hashed.
     */
    private static Account account(String login, String password, String name, String site) {
        Account a = new Account();
        a.setLoginName(login);
        a.setLoginPassword(password);
        a.setEmployeName(name);
        a.setSiteName(site);
        return a;
    }

    @Test
    public void switchAccount() {
        row(list, 1).findViewById(R.id.item).performClick();
        // The table holds the plain password, yet the logon request carries its MD5 hash, so
        // hashing happens when the request is sent.
        assertEquals(MD5Util.getMD5String("654321"), sent("user.logon").get("password").getAsString());
        Backend.idleUntil(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A successful switch replaces the current employee, rewrites the remembered login name
        // and starts the main screen.
        assertEquals("李师傅", FusionField.getCurrentEmploye(accounts).getName());
        assertEquals("engineer2", accounts.getSharedPreferences("base.login_account", Context.MODE_PRIVATE).getString("loginName", ""));
        assertEquals(MainActivity.class.getName(), next(accounts).getComponent().getClassName());
    }

    @Test
    public void aFailedSwitchSaysWhy() {
        // Only the order must-fill call is made to fail, so logon and the earlier setup calls
        // still succeed; the server's solution text is what the toast must show.
        Backend.reply(data, "siteSetting.getOrderMustFill", "{\"code\":\"101\",\"solution\":\"读取必填项失败\"}");
        Backend.data(data);
        row(list, 1).findViewById(R.id.item).performClick();
        assertTrue(waitToast("读取必填项失败"));
        // The switch stops there, so the current employee is still the first account.
        assertEquals("张师傅", FusionField.getCurrentEmploye(accounts).getName());
    }

    @Test
    public void deleteAndAdd() {
        // The top-right button enters edit mode, in which the current account's row gets no delete
        // icon.
        click(accounts, R.id.top_right);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_delete).getVisibility());
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        dialog().findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> count(list) == 1, 5000);
        assertEquals(1, AccountDaoOpe.queryAll().size());

        click(accounts, R.id.add);
        Intent add = next(accounts);
        assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
        // The login screen is started in add mode through the addAccount flag rather than as a
        // fresh login.
        assertTrue(add.getBooleanExtra("addAccount", false));
    }

    @Test
    public void exit() {
        click(accounts, R.id.exit);
        dialog().findViewById(R.id.ensure).performClick();
        assertEquals(LoginActivity.class.getName(), next(accounts).getComponent().getClassName());
        // Exiting clears the remembered login name, so the default empty string comes back.
        assertEquals("", accounts.getSharedPreferences("base.login_account", Context.MODE_PRIVATE).getString("loginName", ""));
    }

    @Test
    public void doubleBackOnMainExits() {
        MainActivity main = open(MainActivity.class);
        // The first back press only warns with a toast; the second, right after, finishes the
        // screen and clears the static MainActivity.context.
        main.onBackPressed();
        assertEquals("再按一次后退键退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(null, MainActivity.context);
    }
}
