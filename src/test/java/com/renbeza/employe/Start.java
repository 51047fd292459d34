/*
 * Runs as a JUnit method but drives the app rather than checking it. It primes the Backend stub
 * with a data file, builds a PushServer and publishes its address through a system property, then
 * builds the package's launcher activity under Robolectric. follow() keeps switching to each newly
 * started activity until a quiet period passes with no new start. If a login is given it fills and
 * submits the login form and accepts prompts along the way. print() then dumps visible texts and
 * renders the final screen to a PNG.
 */
package com.renbeza.employe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renbeza.employe.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

import stubserver.PushServer;

/**
 * The start (not a test): mvn test -Dtest=Start [-Dstart.login=NAME -Dstart.password=PASSWORD].
 * Starts the server stand-in with stubs/data/start.json and the push server stand-in, launches the manifest's
 * launcher activity under Robolectric, prints the screen and writes target/start.png; with a login it logs in
 * like a person.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Backend.url();
        Backend.data(Backend.file("stubs/data/start.json"));
        PushServer push = new PushServer(0);
        // Set before any activity is built, so the value is already in place when the app starts.
        System.setProperty("renbeza.push", push.address());
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity of this package only; the first match is taken, and
        // get(0) throws if there is none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        // setup() drives the activity through creation up to resumed and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Waits until no new activity has started for 3 seconds.
        activity = follow(activity, 3000);

        String login = System.getProperty("start.login");
        // An empty property counts as no login.
        if (login != null && !login.isEmpty()) {
            // A prompt may be showing over the login form, so it is accepted before typing.
            accept();
            ((TextView) activity.findViewById(R.id.login_name)).setText(login);
            ((TextView) activity.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
            activity.findViewById(R.id.login).performClick();
            // Waits up to 1000 ms for a dialog to show after submitting, then accepts it if it is
            // the prompt.
            Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 1000);
            accept();
            // Allows a longer 10-second quiet window for the screens that follow login.
            activity = follow(activity, 10000);
        }
        print(activity);
    }

    /** Presses "agree" on the privacy prompt when it shows. */
    private static void accept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that contains R.id.confirm is clicked; any other dialog is left
        // alone.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.confirm) != null) {
            dialog.findViewById(R.id.confirm).performClick();
        }
    }

    /** Follows the activities the app starts until it settles. */
    private static Activity follow(Activity current, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The condition never holds, so each round lasts the full 200 ms limit.
            Backend.idleUntil(() -> false, 200);
            // getNextStartedActivity consumes the intent, so each start is built once.
            Intent next = shadowOf(current).getNextStartedActivity();
            // Intents without an explicit component are skipped.
            if (next != null && next.getComponent() != null) {
                try {
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // The deadline restarts after every switch, so the loop ends only after a full
                // quiet window. For example, with 3000 it ends 3 seconds after the last start.
                end = System.currentTimeMillis() + millis;
            }
        }
        // Only the last activity is returned; earlier ones stay alive.
        return current;
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("== On screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        texts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            // The dialog's own window is walked separately because it is not part of the
            // activity's view tree.
            texts(dialog.getWindow().getDecorView());
        }
        // 720x1280 px matches the configured 360x640 dp at xhdpi, which is 2x.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: target/start.png");
    }

    private static void texts(View view) {
        // A hidden view's whole subtree is skipped, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are not printed; each printed line is indented by two spaces.
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so lines follow the layout's nesting.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
