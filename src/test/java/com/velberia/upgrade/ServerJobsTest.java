package com.velberia.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.TextView;

import com.velberia.ads.AdPreferences;
import com.velberia.ads.AdsUtils;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.ui.launch.WelcomeActivity;
import com.velberia.hotfix.HotFix;
import com.velberia.hotfix.HotFixPreferences;
import com.velberia.hotfix.model.DexInfo;
import com.velberia.hotfix.model.DexInfoList;
import com.velberia.stubs.StatsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** What the app asks its own servers for (on the stats server stand-in): the switches, a newer version, hot-fix patches. */
@RunWith(Start.Runner.class)
public class ServerJobsTest {
    private StatsServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("velberia.server");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesOfTheSwitchServerAreKept() throws Exception {
        server.answer("api/app/switch/check", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"total\":2,\"switchs\":["
                + "{\"type\":140,\"on\":0},{\"type\":160,\"on\":1,\"action\":\"migrate\"}]}}");
        AdsUtils.fetchSwitchesDefault(app); // as EmailApplication.onCreate asks
        await(() -> MailUtils.switchResult.isSuccess());

        assertEquals("android", server.received("api/app/switch/check").get(0).param("os"));
        assertEquals(0, AdsUtils.getSwitchDataItem(140).getOn());
        assertEquals("migrate", AdsUtils.getSwitchDataItem(160).getAction());
        // a type the server did not name keeps its default
        assertEquals(-1, AdsUtils.getSwitchDataItem(120).getOn());
        assertTrue(AdPreferences.getInstance(app).getSwitches().contains("migrate"));
    }

    @Test
    public void aNewerVersionIsOfferedAtStartDownloadedAndInstalled() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the device does before the first screen, the manifest's providers are created
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(info.authority).close();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class);
        // the server knows no newer version: nothing is offered
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        await(() -> server.received("upgrade/check").size() == 1);
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.now_version) == null);

        server.answer("upgrade/check", "{\"versionCode\":99999,\"version\":\"9.9\",\"size\":2048,"
                + "\"description\":\"Faster sync\",\"url\":\"" + server.url() + "/wpsMail.apk\"}");
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.now_version) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        String text = ((TextView) offer.findViewById(R.id.now_version)).getText().toString();
        assertTrue(text, text.contains("Current version: 1.0") && text.contains("9.9") && text.contains("2.05 kB") && text.contains("Faster sync"));

        Start.assertRoom(offer.findViewById(R.id.dialog_button_ok), offer.findViewById(R.id.dialog_button_cancel));
        assertEquals("Download now", ((TextView) offer.findViewById(R.id.dialog_button_ok)).getText().toString());
        offer.findViewById(R.id.dialog_button_ok).performClick();
        long id = app.getSharedPreferences("xieyi", Context.MODE_PRIVATE).getLong("downloadid", 0);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(server.url() + "/wpsMail.apk", request.getUri().toString());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // another download's completion is not ours; ours is installed
        while (shadowOf(app).getNextStartedActivity() != null) { }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(2, app.getSharedPreferences("xieyi", Context.MODE_PRIVATE).getInt("state", 0));
    }

    @Test
    public void hotFixPatchesAreDownloadedAndKept() throws Exception {
        server.answer("hotfixpatch/list", "{\"code\":0,\"msg\":\"SUCCESS\",\"data\":{\"patchs\":["
                + "{\"versionNum\":\"1\",\"fileName\":\"one.dex\",\"url\":\"" + server.url() + "/patch/one.dex\"},"
                + "{\"versionNum\":\"2\",\"fileName\":\"two.dex\",\"url\":\"http://127.0.0.1:1/two.dex\"}]}}");
        server.answer("patch/one.dex", "patch one");
        AtomicInteger downloaded = new AtomicInteger(), failed = new AtomicInteger();
        // as EmailIntentService.startHotFixDownload asks at start; the second patch cannot be fetched
        HotFix.getInstance().startDownloadDex(app, new HotFix.FixEventCallback() {
            public void onDownloadPatchSuccess() { downloaded.incrementAndGet(); }
            public void onDownloadPatchFailed() { failed.incrementAndGet(); }
            public void onInjectPatchSuccess() { }
            public void onInjectPatchFailed() { }
        });
        await(() -> HotFixPreferences.getInstance(app).getHotFixSavedInfo() != null);

        assertEquals(1, downloaded.get());
        assertEquals(1, failed.get());
        DexInfoList kept = new DexInfoList(HotFixPreferences.getInstance(app).getHotFixSavedInfo());
        assertEquals(1, kept.getDexInfoList().size());
        DexInfo patch = kept.getDexInfoList().get(0);
        assertEquals("1", patch.getVersion());
        assertEquals("patch one", new String(Files.readAllBytes(new File(patch.savedLocation).toPath()), "UTF-8"));
        assertFalse(patch.isFixSuccess);
    }

    @Test
    public void aPatchInForceOutlivesAFailedFetchOfAnother() throws Exception {
        File dir = app.getDir("odex", Context.MODE_PRIVATE);
        File one = new File(dir, "one.dex"), two = new File(dir, "two.dex");
        Files.write(one.toPath(), "patch one".getBytes("UTF-8"));
        Files.write(two.toPath(), "patch two".getBytes("UTF-8"));
        HotFixPreferences.getInstance(app).setHotFixSavedVersion("[{\"versionNum\":\"1\",\"savedLocation\":\"" + one
                + "\",\"isFixSuccess\":true},{\"versionNum\":\"2\",\"savedLocation\":\"" + two + "\"}]");
        // the server lists both again; the second, not yet in force, cannot be fetched
        server.answer("hotfixpatch/list", "{\"code\":0,\"msg\":\"SUCCESS\",\"data\":{\"patchs\":["
                + "{\"versionNum\":\"1\",\"fileName\":\"one.dex\",\"url\":\"" + server.url() + "/patch/one.dex\"},"
                + "{\"versionNum\":\"2\",\"fileName\":\"two.dex\",\"url\":\"http://127.0.0.1:1/two.dex\"}]}}");
        AtomicInteger failed = new AtomicInteger();
        HotFix.getInstance().startDownloadDex(app, new HotFix.FixEventCallback() {
            public void onDownloadPatchSuccess() { }
            public void onDownloadPatchFailed() { failed.incrementAndGet(); }
            public void onInjectPatchSuccess() { }
            public void onInjectPatchFailed() { }
        });
        await(() -> failed.get() == 1);

        DexInfo kept = new DexInfoList(HotFixPreferences.getInstance(app).getHotFixSavedInfo()).getDexInfoList().get(0);
        assertEquals("1", kept.getVersion());
        assertTrue(kept.isFixSuccess);
        assertEquals("patch one", new String(Files.readAllBytes(one.toPath()), "UTF-8"));
    }
}
