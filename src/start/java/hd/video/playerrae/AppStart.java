/*
 * Drives the real app inside one Robolectric test: it creates the manifest's providers and
 * services by hand, launches the launcher activity, then moves from activity to activity by
 * polling the shadow for started intents while the main looper runs in 50 ms steps. The static
 * task deque mirrors the back stack so Back or a finish returns to the activity beneath. Each
 * screen reached is printed and rendered to a numbered PNG; permission requests are answered as
 * granted, and started services receive their start command during idleFor.
 */
package hd.video.playerrae;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import adbackend.AdBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The start: runs the app as its Android host does, under Robolectric (mvn test -Pstart). It starts
 * the ad-backend replacement, lets the host create the Application and launch the manifest's
 * launcher activity, grants the permissions the app asks for as a user tapping Allow, lets time
 * pass, and follows each activity the app starts. It prints each screen it reaches (the activity
 * and its visible texts, and those of a dialog over it) and writes a PNG of it under
 * target/screens/. The device's media are MediaHost's samples. The property taps
 * (-Dtaps="Accept,Start,Videos,Search,Type:holiday,Back") then taps, in order, the view showing each
 * text, the Back key for "Back", or types into the shown text box for "Type:...", as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {
    /**
     * Numbers the PNGs in the order screens are shown, so file names sort in visit order.
     */
    private static int screens;
    /**
     * Service controllers by class name, filled by installProviders and looked up by idleFor and
     * service.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The task's activities, the top one last.
     */
    private static final Deque<Activity> task = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // Started before anything else and stopped in finally, so a failed step still stops it.
        AdBackend backend = AdBackend.start("stubs/backend/ads.json");
        MediaHost.samples();
        try {
            Activity activity = launch();
            // Follows each started activity until the tap-to-start screen; next throws if a step
            // waits 30 s with no start.
            while (!activity.getClass().getSimpleName().equals("VP_TapToStartActivity")) {
                activity = next(activity);
            }
            View grid = activity.findViewById(R.id.ad_recycle_view);
            // Waits for the ad grid to show at least one child, then two more seconds so late
            // content is drawn before the capture.
            idleUntil(() -> grid.isShown() && ((ViewGroup) grid).getChildCount() > 0);
            idleFor(2000);
            show(activity);
            // Empty entries, from no property or a trailing comma, are skipped; each tap returns
            // the activity now on top, which the next tap uses.
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (!tap.trim().isEmpty()) {
                    activity = tap(activity, tap.trim());
                }
            }
        } finally {
            backend.stop();
        }
    }

    /**
     * Creates the content providers that the manifest declares, as the host does when it starts
     * the app, then launches the manifest's launcher activity.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Providers exist before the first activity starts, since it may query them at once.
        installProviders();
        // Null when the manifest has no launcher activity, which then fails in open.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /**
     * Creates the manifest's content providers and services as the host does; a bind to a service
     * gets its binder, and idleFor hands a started service its start.
     */
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        for (ProviderInfo provider : info.providers) {
            // create(provider) attaches the manifest's ProviderInfo, authority included, so
            // resolver queries reach this instance.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // Cleared so a second install keeps no controllers from the one before.
        services.clear();
        for (ServiceInfo service : info.services) {
            // Each service is created once up front and registered with the binder its onBind
            // returns for an empty intent, so the app's binds get that binder.
            ServiceController<? extends Service> controller = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class)).create();
            services.put(service.name, controller);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.name), controller.get().onBind(new Intent()));
        }
    }

    public static Service service(Class<? extends Service> type) {
        // Throws NullPointerException for a type that installProviders did not create.
        return services.get(type.getName()).get();
    }

    private static Activity open(Intent intent) throws Exception {
        // Only explicit intents work here: the component class is loaded by name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible before it is recorded
        // and shown.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        task.add(activity);
        show(activity);
        return activity;
    }

    /**
     * Lets time pass, granting what the activity asks for, until it starts another activity,
     * which is then created, shown and returned.
     */
    public static Activity next(Activity activity) throws Exception {
        // A 30 s wall-clock limit, independent of the looper's own clock.
        long end = System.currentTimeMillis() + 30000;
        ShadowActivity.PermissionsRequest granted = null;
        while (System.currentTimeMillis() < end) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The last answered request is remembered so the same request is not granted again on
            // the next poll.
            if (request != null && request != granted) {
                granted = request;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A zeroed int array means every permission is PERMISSION_GRANTED, whose value is
                // 0.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            // Taking the intent removes it from the shadow's queue; one without a component, as an
            // implicit intent, is dropped and polling goes on.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return open(started);
            }
            idleFor(100);
        }
        throw new AssertionError("no activity started from " + activity.getClass().getSimpleName());
    }

    /**
     * Taps the middle of the shown view with this text or label, in the dialog over the activity
     * if one shows (or presses Back), then follows an activity it starts,
     * or returns to the one below when it finishes.
     */
    public static Activity tap(Activity activity, String text) throws Exception {
        System.out.println("-- tap: " + text);
        // Back goes through the activity's own back handling, so fragments and dialogs it manages
        // react as they would to the key.
        if (text.equals("Back")) {
            activity.onBackPressed();
        } else if (text.startsWith("Type:")) {
            ((EditText) find(activity.getWindow().getDecorView(), view -> view instanceof EditText)).setText(text.substring(5));
        } else {
            Dialog dialog = dialogOf(activity);
            // Searches the dialog's window when one shows over the activity, since its views are
            // outside the activity's tree.
            View decor = (dialog == null ? activity.getWindow() : dialog.getWindow()).getDecorView();
            // Matches a content description equal to the text, or a TextView whose text is exactly
            // it; the first shown match depth first wins, and none gives null and a
            // NullPointerException below.
            View view = find(decor, shown -> text.contentEquals(shown.getContentDescription() == null ? "" : shown.getContentDescription())
                    || shown instanceof TextView && ((TextView) shown).getText().toString().equals(text));
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Taps the centre; e.g. a 200x80 view at window position (40, 600) is tapped at (140,
            // 640).
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // DOWN then UP 50 ms later at the same point form a click that the view's own touch
            // handling turns into onClick.
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // A second of looper time lets the tap's work, posts and started services run before
        // checking the outcome.
        idleFor(1000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            return open(started);
        }
        // Drops finished activities from the top, always keeping one, so a Back or a finishing tap
        // lands on the one beneath.
        while (task.peekLast().isFinishing() && task.size() > 1) {
            task.removeLast();
        }
        show(task.peekLast());
        return task.peekLast();
    }

    /**
     * The first shown view, depth first, that passes the test; null if none does.
     */
    private static View find(View view, Predicate<View> test) {
        // isShown also checks every ancestor, so nothing under a hidden group matches, though the
        // search still descends into it.
        if (view.isShown() && test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper for this long, giving background threads the time to answer.
     */
    public static void idleFor(long millis) throws InterruptedException {
        // Advances in 50 ms steps, e.g. 1000 ms is 20 steps, each followed by a real 5 ms sleep so
        // other threads can post to the looper.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Each started service intent reaches the controller made in installProviders as a
                // start command with flags 0 and start id 1.
                services.get(started.getComponent().getClassName()).withIntent(started).startCommand(0, 1);
            }
            Thread.sleep(5);
        }
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 s of wall time with an AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleFor(100);
        }
    }

    /**
     * Prints the activity's visible texts, and a showing dialog's, and writes a PNG of each.
     */
    public static void show(Activity activity) throws Exception {
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            print(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    /**
     * The activity's dialog that shows now, if any.
     */
    private static Dialog dialogOf(Activity activity) {
        // Robolectric keeps the latest dialog across activities, so its context is unwrapped down
        // to an Activity to check it belongs to this one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // With no dialog owner is null and the comparison fails first, so dialog is only read when
        // present.
        return owner == activity && dialog.isShowing() ? dialog : null;
    }

    private static void print(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== Screen: " + name + "\n   " + String.join(" | ", texts));
        // A view not yet laid out has zero size and gets no PNG, though its texts are still
        // printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The counter rises before use, so the first file is 01-, e.g.
            // 01-VP_TapToStartActivity.png.
            File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view and everything under it are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each screen prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
