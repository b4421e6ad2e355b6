package com.velberia.email;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric doing the host's part: the application is created, then the
 * launcher WelcomeActivity, and each activity that one starts in turn, until the screen it lands on (on a first
 * start, past the introduction pages, whose start button it taps as a new user does).
 * Prints what that screen shows and saves a PNG of it as target/start.png.
 * Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final String APPLICATION = "com.velberia.email.EmailApplication";
    static final String LAUNCHER = "com.velberia.email.ui.launch.WelcomeActivity";

    /** Robolectric, with the plain Application where the manifest's one is not in the build yet. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test, built(APPLICATION) ? defaultInjector().build() : defaultInjector()
                    .bind(GlobalConfigProvider.class, () -> new Config.Builder().setApplication(Application.class).build())
                    .build());
        }

        /**
         * As on a fresh process, the app's singletons that keep a context are empty when each test's application starts, and so is
         * the event bus: else an earlier test's application and screens stayed its subscribers, and a main-thread post that test
         * left unrun (its looper's reset dropped it) left the bus's main poster "active" for good, so no later screen heard one.
         */
        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            for (String[] singleton : new String[][] {{"com.velberia.email.provider.EmailDatabaseHelper", "sInstance"},
                    {"com.velberia.mail.ui.BodySyncManager", "sInstance"}, {"com.velberia.mail.prefs.UnifiedEmailPreferences", "instance"},
                    {"com.velberia.email.statistics.StatisticsDatabaseHelper", "mInstance"}, {"com.velberia.email.MailPreferences", "instance"},
                    {"com.velberia.circle.data.CircleDataSync", "mInstance"}, {"org.greenrobot.eventbus.EventBus", "defaultInstance"}}) {
                if (built(singleton[0])) {
                    ReflectionHelpers.setStaticField(sandbox.getRobolectricClassLoader().loadClass(singleton[0]), singleton[1], null);
                }
            }
            // nor does the IMAP sync remember an earlier test's handled deletes and flag changes: keyed by address and UID,
            // a fresh one (a new mail taking the UID that an earlier test's mail had) was skipped as "deleted here lately"
            if (built("com.velberia.email.service.ImapService")) {
                Class<?> cache = sandbox.getRobolectricClassLoader().loadClass("com.velberia.mail.utils.ExpiringKeyCache");
                for (String handled : new String[] {"_flagChangedSet", "_flagDeletedSet"}) {
                    ReflectionHelpers.setStaticField(sandbox.getRobolectricClassLoader().loadClass("com.velberia.email.service.ImapService"),
                            handled, ReflectionHelpers.callConstructor(cache, ReflectionHelpers.ClassParameter.from(long.class, 30000L)));
                }
            }
            this.sandbox = sandbox;
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        private Sandbox sandbox;

        /**
         * Nor does the account refresh that each application's start queues on AccountManager2's one thread run on into the next
         * test: it finishes before its application goes. Late, it opened the old database after beforeTest had emptied the
         * singletons, made EmailDatabaseHelper on the old application, and the next database's creation, reading that helper's
         * Extral_Provider.db from the old data directory, was rolled back: no tables, "no such table: Mailbox". The start's work that
         * EmailIntentService puts on its timer thread a second later (it checks the database first) does the same, so it ends too.
         */
        @Override
        protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
            try {
                Object accounts = built("com.velberia.wpsaccount.account.AccountManager2") ? ReflectionHelpers.getStaticField(
                        sandbox.getRobolectricClassLoader().loadClass("com.velberia.wpsaccount.account.AccountManager2"), "instance") : null;
                if (accounts != null) {
                    ReflectionHelpers.<ExecutorService>getField(accounts, "executor").submit(() -> { }).get(30, TimeUnit.SECONDS);
                }
                long end = System.currentTimeMillis() + 30000;
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    while ("EmailApplicationDoInBackgroundThread".equals(thread.getName()) && thread.isAlive()
                            && thread.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
                        Thread.sleep(50);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                super.afterTest(method, bootstrappedMethod);
            }
        }

        /**
         * Nor does a provider made by an earlier test's late work serve the next test: Robolectric's reset empties the resolver's
         * providers before it drops the app's package, and a resolver call that lands between makes one on the old application and
         * database. Emptied again once the package is gone, none can be made until the next test's package is in.
         */
        @Override
        protected void finallyAfterTest(FrameworkMethod method) {
            super.finallyAfterTest(method);
            try {
                ReflectionHelpers.callStaticMethod(sandbox.getRobolectricClassLoader().loadClass("org.robolectric.shadows.ShadowContentResolver"), "reset");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static boolean built(String className) {
        return Start.class.getClassLoader().getResource(className.replace('.', '/') + ".class") != null;
    }

    @Test
    public void start() throws Exception {
        Activity screen = run();
        if (screen != null) {
            System.out.println(describe(screen));
        }
    }

    /** Starts the program and returns the activity it lands on, or null where the built code stops. */
    static Activity run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        if (!built(APPLICATION)) {
            System.out.println("stopped: " + APPLICATION + " is not in the build yet");
            return null;
        }
        if (!built(LAUNCHER)) {
            System.out.println("stopped: " + LAUNCHER + " is not in the build yet");
            return null;
        }
        // As the device does before the first screen, the manifest's providers are created.
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(info.authority).close();
        }
        Class<?> launcher = Class.forName(LAUNCHER);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, launcher);
        Activity current = null;
        for (int step = 0; step < 8 && intent != null; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("activity: " + type.getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            intent = shadowOf(current).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            // A first start shows the introduction pages; the new user taps their start button.
            View intro = current.findViewById(app.getResources().getIdentifier("introduce_start", "id", app.getPackageName()));
            if (intent == null && intro != null && intro.isShown()) {
                System.out.println("introduction: start tapped");
                intro.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                intent = shadowOf(current).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("started outside the app: " + intent);
                intent = null;
            }
        }
        return current;
    }

    /** The screen's texts and controls, and a PNG of it under target/. */
    static String describe(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("screen: " + activity.getClass().getName() + "\n");
        walk(root, out, "  ");
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.append("saved ").append(png.getPath()).toString();
    }

    /** Fails unless each view that the user types into or taps is shown with room (laid out more than 0 px each way). */
    public static void assertRoom(View... views) {
        for (View view : views) {
            String name = view == null ? "null" : view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
            org.junit.Assert.assertTrue(name + " has no room", view != null && view.isShown()
                    && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    private static void walk(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), out, indent);
            }
        }
    }
}
