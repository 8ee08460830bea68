package com.cyroza.gj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.frame.http.internal.download.DownLoadReqBean;
import com.cyroza.ecmall.frame.http.internal.download.DownloadStatus;
import com.cyroza.ecmall.frame.http.internal.download.RxDownloadEngine;
import com.cyroza.ecmall.frame.http.internal.download.RxDownloadManager;
import com.cyroza.ecmall.update.DownLoadUtils;
import com.cyroza.ecmall.update.UpdateUtils;
import com.cyroza.ecmall.update.widget.MProgressDialog;
import com.cyroza.stub.server.UpdateRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * App update (issue 10): the version check HomeActivity starts and the checks its UpdateReceiver runs,
 * the offered update (plain and forced) with its download, resume and install, DownLoadUtils'
 * callbacks, and the RxDownload manager, all against the backend stand-in (UpdateRoutes).
 * <p>
 * The phone: external storage mounted with 1 GB free, and this app installed signed with the
 * "release" key (src/test/resources/update/gj-release-cert.pem, the key stubs/data/update/gj-update.apk
 * is signed with). System.exit (the forced update's exits) is refused by a security manager, so a
 * test sees the call and the JVM lives on.
 */
public class UpdateTest extends AppTestBase {

    private static final String PACKAGE_PATH = "/mobile/update/apk/";
    private static final String CHECK = "POST /mobile/update/checkVersion.jsp";
    private static final int MB_BLOCKS = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;

    private final List<Integer> exits = Collections.synchronizedList(new ArrayList<Integer>());
    /** Requests the stand-in served before this test (its log lives for the JVM). */
    private int before;

    @Before
    public void phone() throws Exception {
        UpdateRoutes.reset();
        before = server.requests().size();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeSpaceMb(1024);
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        try (InputStream pem = getClass().getResourceAsStream("/update/gj-release-cert.pem")) {
            Certificate release = CertificateFactory.getInstance("X.509").generateCertificate(pem);
            installed.signatures = new Signature[]{new Signature(release.getEncoded())};
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("System.exit(" + status + ") kept out of the test");
            }
        });
    }

    @After
    public void restore() {
        System.setSecurityManager(null);
        UpdateRoutes.reset();
        ShadowLog.stream = null;
    }

    // ---------------------------------------------------------------- the checks

    /** The start check and the receiver's checks with the version the app already has. */
    @Test
    public void sameVersionShowsNothingAndUserCheckSaysLatest() throws Exception {
        launch();
        waitUntil(() -> count(CHECK) == 1, 5000);
        settle();
        assertNull(shownCustomDialog());
        assertEquals(0, ShadowToast.shownToastCount());

        app().sendBroadcast(new Intent("gome.start.down.aotu_check"));
        waitUntil(() -> count(CHECK) == 2, 5000);
        settle();
        assertNull(shownCustomDialog());
        assertEquals(0, ShadowToast.shownToastCount());

        userCheck();
        waitUntil(() -> "当前已是最新版本".equals(lastToast()), 5000);
        assertNull(shownCustomDialog());
        assertEquals(0, count("GET " + PACKAGE_PATH));
    }

    /** An answer the app cannot verify (signed with another key) offers nothing. */
    @Test
    public void badlySignedAnswerIsRefused() throws Exception {
        UpdateRoutes.signWith("not-the-shared-key");
        publishNewer();
        launch();
        waitUntil(() -> count(CHECK) == 1, 5000);
        settle();
        assertNull(shownCustomDialog());

        userCheck();
        waitUntil(() -> "升级信息校验失败".equals(lastToast()), 5000);
        assertNull(shownCustomDialog());
        assertEquals(0, count("GET " + PACKAGE_PATH));
    }

    // ---------------------------------------------------------------- plain update

    /** Offered at start, "later", offered again by the user's check, downloaded and installed. */
    @Test
    public void offeredUpdateLaterThenDownloadedAndInstalled() throws Exception {
        publishNewer();
        launch();
        CustomDialog offer = waitDialog("版本更新(1.1.0)");
        assertEquals("1.修复已知问题\n2.提升使用体验", text(offer, R.id.custom_dialog_message));
        tap(offer, "以后再说");
        assertFalse(offer.isShowing());
        assertEquals(0, count("GET " + PACKAGE_PATH));

        userCheck();
        tap(waitDialog("版本更新(1.1.0)"), "立即更新");
        MProgressDialog progress = progressDialog();
        assertTrue(progress.isShowing());

        File apk = awaitDownloaded("1.1.0");
        assertArrayEquals(bytes(served("gj-update.apk")), bytes(apk));
        settle();
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        assertInstallStarted(apk);
    }

    /** A package the server lacks (404) ends the download: the progress closes with a toast. */
    @Test
    public void missingPackageEndsTheDownloadWithAToast() throws Exception {
        UpdateRoutes.publish("updateCode", "2.0.1", "versionName", "1.1.0", "apkFile", "missing.apk");
        launch();
        tap(waitDialog("版本更新(1.1.0)"), "立即更新");
        MProgressDialog progress = progressDialog();
        waitUntil(() -> !progress.isShowing(), 5000);
        assertEquals("下载失败，请稍后重试!", lastToast());
        assertNull(installIntent());
    }

    /** installApk refuses a package that is not this app's or not signed alike. */
    @Test
    public void installRefusesForeignResignedAndUnsignedPackages() throws Exception {
        launch();
        String[] names = {"gj-update-unsigned.apk", "gj-update-foreign.apk", "gj-update-resigned.apk"};
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String version = "1.1." + (i + 1);
            UpdateRoutes.publish("updateCode", "2.0." + (i + 1), "versionName", version, "apkFile", name);
            ShadowToast.reset();
            userCheck();
            tap(waitDialog("版本更新(" + version + ")"), "立即更新");
            File apk = awaitDownloaded(version);
            assertArrayEquals(name, bytes(served(name)), bytes(apk));
            waitUntil(() -> "非法安装包".equals(lastToast()), 5000);
            assertNull(name, installIntent());
        }
    }

    /** DownLoadUtils: the stop the receiver's gome.stop.down asks for. */
    @Test
    public void downloadStopCallback() throws Exception {
        publishNewer();
        launch();
        UpdateRoutes.stallDownloads();
        tap(waitDialog("版本更新(1.1.0)"), "立即更新");
        MProgressDialog progress = progressDialog();
        waitUntil(() -> count("GET " + PACKAGE_PATH) == 1, 5000);
        app().sendBroadcast(new Intent("gome.stop.down"));
        idle(50);
        UpdateRoutes.releaseDownloads();
        waitUntil(() -> !progress.isShowing(), 5000);
        assertFalse(DownLoadUtils.isLoadding);
        assertEquals("", apkVersion());
        assertTrue(new File(UpdateUtils.apkDownPath).length() < served("gj-update.apk").length());
        assertNull(installIntent());
    }

    /**
     * UpdateReceiver on Wi-Fi: gome.start.down.auto_wifi downloads in the background, leaving Wi-Fi
     * (CONNECTIVITY_ACTION) stops it, and a finished one brings UpdateUtils.installUpdatePrompt.
     */
    @Test
    public void wifiDownloadStopsOffWifiAndPromptsInstall() throws Exception {
        launch();
        publishNewer();
        network(ConnectivityManager.TYPE_WIFI);
        UpdateRoutes.stallDownloads();
        app().sendBroadcast(new Intent("gome.start.down.auto_wifi"));
        waitUntil(() -> count("GET " + PACKAGE_PATH) == 1, 5000);
        assertTrue(DownLoadUtils.isBackDown);
        network(ConnectivityManager.TYPE_MOBILE);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(50);
        assertFalse(DownLoadUtils.isBackDown);
        UpdateRoutes.releaseDownloads();
        Thread.sleep(300);
        settle();
        assertEquals("", apkVersion());
        assertNull(shownCustomDialog());

        network(ConnectivityManager.TYPE_WIFI);
        wifiDownload();
        File apk = awaitDownloaded("1.1.0");
        CustomDialog prompt = waitDialog("版本更新(1.1.0)");
        assertEquals("新安装包在Wi-Fi环境下载好啦，立即安装吧", text(prompt, R.id.custom_dialog_message));
        tap(prompt, "立即安装");
        assertInstallStarted(apk);
    }

    /**
     * The version compare: a package already downloaded for the offered version is installed
     * without a download (plain and forced prompt); a newer offer downloads again.
     */
    @Test
    public void downloadedVersionIsInstalledOnlyForThatVersion() throws Exception {
        launch();
        publishNewer();
        network(ConnectivityManager.TYPE_WIFI);
        wifiDownload();
        File apk = awaitDownloaded("1.1.0");
        tap(waitDialog("版本更新(1.1.0)"), "以后再说");
        int downloads = count("GET " + PACKAGE_PATH);

        userCheck();
        CustomDialog same = waitDialog("版本更新(1.1.0)");
        assertEquals("新安装包在Wi-Fi环境下载好啦，立即安装吧", text(same, R.id.custom_dialog_message));
        tap(same, "立即安装");
        assertInstallStarted(apk);
        assertEquals(downloads, count("GET " + PACKAGE_PATH));

        UpdateRoutes.publish("updateCode", "3.0.1", "versionName", "1.2.0");
        userCheck();
        CustomDialog newer = waitDialog("版本更新(1.2.0)");
        assertEquals("1.修复已知问题\n2.提升使用体验", text(newer, R.id.custom_dialog_message));
        tap(newer, "立即更新");
        awaitDownloaded("1.2.0");
        assertEquals(downloads + 1, count("GET " + PACKAGE_PATH));
        assertInstallStarted(apk);

        UpdateRoutes.publish("needForce", "Y");
        userCheck();
        CustomDialog forced = waitDialog("版本更新(1.2.0)");
        assertEquals("新安装包在Wi-Fi环境下载好啦，立即安装吧", text(forced, R.id.custom_dialog_message));
        assertNotNull(button(forced, "退出应用"));
        expectExit(() -> tap(forced, "立即安装"));
        assertInstallStarted(apk);
        assertEquals(downloads + 1, count("GET " + PACKAGE_PATH));
    }

    // ---------------------------------------------------------------- forced update

    /** The forced update's space check: no storage, 10 MB free, 11 MB free. */
    @Test
    public void forcedUpdateNeedsStorageWithMoreThan10MbFree() throws Exception {
        UpdateRoutes.publish("updateCode", "2.0.1", "versionName", "1.1.0", "needForce", "Y");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        launch();
        String noSpace = app().getString(R.string.no_sdcard);
        waitUntil(() -> noSpace.equals(lastToast()), 5000);
        assertNull(shownCustomDialog());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeSpaceMb(10);
        ShadowToast.reset();
        userCheck();
        waitUntil(() -> noSpace.equals(lastToast()), 5000);
        assertNull(shownCustomDialog());

        freeSpaceMb(11);
        userCheck();
        CustomDialog offer = waitDialog("版本更新(1.1.0)");
        assertEquals("1.修复已知问题\n2.提升使用体验", text(offer, R.id.custom_dialog_message));
    }

    /** The forced offer can't be put off: its other button leaves the app. */
    @Test
    public void forcedOfferExitButtonLeavesTheApp() throws Exception {
        UpdateRoutes.publish("updateCode", "2.0.1", "versionName", "1.1.0", "needForce", "Y");
        Activity home = launch();
        CustomDialog offer = waitDialog("版本更新(1.1.0)");
        offer.onBackPressed();
        assertTrue(offer.isShowing());
        expectExit(() -> tap(offer, "退出应用"));
        assertTrue(home.isFinishing());
        assertEquals(0, count("GET " + PACKAGE_PATH));
    }

    /**
     * Forced update: the user closes the progress mid-download, chooses to go on, the rest comes
     * with a Range request (206), the package is installed and the app exits.
     */
    @Test
    public void forcedDownloadStoppedResumesWithRangeThenInstallsAndExits() throws Exception {
        UpdateRoutes.publish("updateCode", "2.0.1", "versionName", "1.1.0", "needForce", "Y");
        ReadGate gate = new ReadGate();
        Activity home = launch();
        File apk = stopForcedDownloadMidway(gate);
        long size = served("gj-update.apk").length();
        long part = apk.length();
        assertTrue("partial: " + part, part > 0 && part < size);

        tap(waitDialog("版本更新"), "取消");
        awaitComplete(apk, size);
        readPackageAsPhone(apk);
        waitUntil(() -> !exits.isEmpty(), 5000);
        assertEquals(2, count("GET " + PACKAGE_PATH));
        assertArrayEquals(bytes(served("gj-update.apk")), bytes(apk));
        assertEquals("1.1.0", apkVersion());
        assertInstallStarted(apk);
        assertTrue(home.isFinishing());
    }

    /** Forced update of a package the server lacks (404): 下载失败, whose button leaves the app. */
    @Test
    public void forcedDownloadOfAMissingPackageFailsAndExits() throws Exception {
        UpdateRoutes.publish("updateCode", "2.0.1", "versionName", "1.1.0", "needForce", "Y", "apkFile", "missing.apk");
        launch();
        tap(waitDialog("版本更新(1.1.0)"), "马上行动");
        expectExit(() -> tap(waitDialog("下载失败"), "确定"));
        assertNull(installIntent());
    }

    /** Forced update: closing the progress and confirming the cancel deletes the package and exits. */
    @Test
    public void forcedDownloadCancelledDeletesPackageAndExits() throws Exception {
        UpdateRoutes.publish("updateCode", "2.0.1", "versionName", "1.1.0", "needForce", "Y");
        launch();
        File apk = stopForcedDownloadMidway(new ReadGate());
        CustomDialog ask = waitDialog("版本更新");
        assertEquals("是否要取消下载？", text(ask, R.id.custom_dialog_message));
        expectExit(() -> tap(ask, "确定"));
        assertFalse(apk.exists());
        assertNull(installIntent());
    }

    // ---------------------------------------------------------------- RxDownload

    @Test
    public void rxDownloadOne() throws Exception {
        File dir = new File(app().getFilesDir(), "rx");
        Listener listener = new Listener();
        RxDownloadManager.getInstance().addDownLoad(server.url(PACKAGE_PATH + "gj-update.apk"), "one.apk", dir.getPath(), listener, listener);
        waitUntil(() -> listener.completed == 1, 5000);
        assertEquals(1, listener.doneAfterCompletion);
        assertEquals(1, listener.started);
        assertNull(listener.error);
        assertFalse(listener.statuses.isEmpty());
        assertArrayEquals(bytes(served("gj-update.apk")), bytes(new File(dir, "one.apk")));
    }

    @Test
    public void rxDownloadSeveralInParallel() throws Exception {
        File dir = new File(app().getFilesDir(), "rx");
        String[] names = {"gj-update.apk", "gj-update-foreign.apk", "gj-update-resigned.apk"};
        List<DownLoadReqBean> beans = new ArrayList<>();
        for (String name : names) {
            beans.add(new DownLoadReqBean(server.url(PACKAGE_PATH + name), name, dir.getPath()));
        }
        UpdateRoutes.stallDownloads();
        Listener listener = new Listener();
        RxDownloadManager.getInstance().addDownLoad(listener, beans);
        // all three are asked for while the link is stalled: they run at the same time
        waitUntil(() -> count("GET " + PACKAGE_PATH) == 3, 5000);
        UpdateRoutes.releaseDownloads();
        waitUntil(() -> listener.completed == 1, 5000);
        assertNull(listener.error);
        for (String name : names) {
            assertArrayEquals(name, bytes(served(name)), bytes(new File(dir, name)));
        }
    }

    @Test
    public void rxDownloadCancelled() throws Exception {
        File dir = new File(app().getFilesDir(), "rx");
        UpdateRoutes.stallDownloads();
        Listener listener = new Listener();
        RxDownloadEngine engine = RxDownloadManager.getInstance().addDownLoad(
                server.url(PACKAGE_PATH + "gj-update.apk"), "cancelled.apk", dir.getPath(), listener);
        waitUntil(() -> count("GET " + PACKAGE_PATH) == 1, 5000);
        RxDownloadManager.getInstance().removeAllDownLoad();
        assertTrue(engine.subscription.isUnsubscribed());
        UpdateRoutes.releaseDownloads();
        Thread.sleep(300);
        settle();
        assertEquals(0, listener.completed);
        assertNull(listener.error);
        assertTrue(listener.statuses.isEmpty());
        File file = new File(dir, "cancelled.apk");
        assertTrue(!file.exists() || file.length() < served("gj-update.apk").length());
    }

    // ---------------------------------------------------------------- helpers

    private static void publishNewer() {
        UpdateRoutes.publish("updateCode", "2.0.1", "versionName", "1.1.0");
    }

    /**
     * Sends gome.start.down.auto_wifi and lets the main looper run until the background download has
     * asked for the package (held by a stalled link), then lets it go; the caller waits for it
     * without running the main looper.
     */
    private void wifiDownload() throws InterruptedException {
        int asked = count("GET " + PACKAGE_PATH);
        UpdateRoutes.stallDownloads();
        app().sendBroadcast(new Intent("gome.start.down.auto_wifi"));
        waitUntil(() -> count("GET " + PACKAGE_PATH) == asked + 1, 5000);
        UpdateRoutes.releaseDownloads();
    }

    private static void userCheck() {
        app().sendBroadcast(new Intent("gome.start.down.user.check"));
    }

    /**
     * Forced offer, "马上行动", then the user closes the progress (back) while the downloader is held
     * after its first read; the downloader then stops and its thread ends. Returns the package file.
     */
    private File stopForcedDownloadMidway(ReadGate gate) throws Exception {
        ShadowLog.stream = gate;
        tap(waitDialog("版本更新(1.1.0)"), "马上行动");
        assertTrue("downloader reached its first read", gate.reached.await(10, TimeUnit.SECONDS));
        MProgressDialog progress = progressDialog();
        progress.onBackPressed();
        idle(50);
        assertFalse(progress.isShowing());
        CustomDialog ask = waitDialog("版本更新");
        assertEquals("是否要取消下载？", text(ask, R.id.custom_dialog_message));
        gate.open.countDown();
        gate.held.join(5000);
        assertFalse(gate.held.isAlive());
        return new File(UpdateUtils.apkDownPath);
    }

    /**
     * Holds ForceVersionUpdateUtils' download thread at the log line it writes after each read
     * (the first one only) until opened, so the user's tap lands mid-download.
     */
    private static final class ReadGate extends PrintStream {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch open = new CountDownLatch(1);
        volatile Thread held;

        ReadGate() {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                }
            }, true);
        }

        @Override
        public void println(String line) {
            super.println(line);
            if (line != null && line.startsWith("D/ForceVersionUpdateUtils") && line.contains("loadedSize:") && held == null) {
                held = Thread.currentThread();
                reached.countDown();
                try {
                    open.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private static final class Listener implements RxDownloadEngine.RxDownloadListener, RxDownloadEngine.RxDownloadDoOnCompListener {
        final List<DownloadStatus> statuses = Collections.synchronizedList(new ArrayList<DownloadStatus>());
        volatile int started;
        volatile int completed;
        volatile int doneAfterCompletion;
        volatile Throwable error;

        @Override
        public void doOnCompleted() {
            doneAfterCompletion++;
        }

        @Override
        public void onCompleted() {
            completed++;
        }

        @Override
        public void onStart() {
            started++;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onNext(DownloadStatus status) {
            statuses.add(status);
        }
    }

    private interface Action {
        void run() throws Exception;
    }

    /** Runs a tap that ends in System.exit and checks the exit was asked for (and kept out). */
    private void expectExit(Action action) throws Exception {
        try {
            action.run();
            fail("System.exit expected");
        } catch (SecurityException expected) {
            assertEquals(Collections.singletonList(0), exits);
        }
    }

    /**
     * Waits (without running the main looper, so the install posted after the download has not run
     * yet) until the downloader records the finished package of the version, then lets the phone
     * read it. Returns the package file.
     */
    private File awaitDownloaded(String version) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!version.equals(apkVersion())) {
            if (System.currentTimeMillis() > end) {
                List<String> all = server.requests();
                throw new AssertionError("package " + version + " not downloaded (apkVersion " + apkVersion()
                        + ", requests " + all.subList(before, all.size()) + ")");
            }
            Thread.sleep(10);
        }
        File apk = new File(UpdateUtils.apkDownPath);
        readPackageAsPhone(apk);
        idle(50);
        return apk;
    }

    /** Waits (without running the main looper) until the file has its full size. */
    private static void awaitComplete(File file, long size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (file.length() != size) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(file + " has " + file.length() + " of " + size + " bytes");
            }
            Thread.sleep(5);
        }
    }

    /**
     * What the phone's PackageManager reads from a package file: the manifest (read by Robolectric's
     * own parser, from a copy) and the v1 signer (verified by java.util.jar, since Robolectric's
     * parser cannot collect certificates). An unsigned package is left to Robolectric's parser, which
     * then reads no signatures, as a phone's does.
     */
    private static void readPackageAsPhone(File apk) throws Exception {
        PackageManager pm = app().getPackageManager();
        File copy = File.createTempFile("package", ".apk");
        Files.copy(apk.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PackageInfo info = pm.getPackageArchiveInfo(copy.getPath(), 0);
        copy.delete();
        Signature[] signers = null;
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            if (manifest != null) {
                try (InputStream in = jar.getInputStream(manifest)) {
                    byte[] buffer = new byte[8192];
                    while (in.read(buffer) != -1) {
                        // reading the entry verifies it against the signature files
                    }
                }
                Certificate[] certs = manifest.getCertificates();
                if (certs != null && certs.length > 0) {
                    signers = new Signature[]{new Signature(certs[0].getEncoded())};
                }
            }
        }
        if (info != null && signers != null) {
            info.signatures = signers;
            shadowOf(pm).setPackageArchiveInfo(apk.getPath(), info);
        }
    }

    private static void assertInstallStarted(File apk) {
        Intent install = installIntent();
        assertNotNull("install started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /** The next started activity that installs a package, or null. */
    private static Intent installIntent() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if ("application/vnd.android.package-archive".equals(next.getType())) {
                return next;
            }
        }
        return null;
    }

    private static void freeSpaceMb(int mb) {
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 64 * 1024 * MB_BLOCKS, mb * MB_BLOCKS, mb * MB_BLOCKS);
    }

    private static String apkVersion() {
        PreferenceUtils.getSharePreferfence(app());
        return PreferenceUtils.getApkVersion();
    }

    /** Requests of this test starting with the prefix. */
    private int count(String prefix) {
        int n = 0;
        List<String> all = server.requests();
        for (String r : all.subList(before, all.size())) {
            if (r.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Lets answers in flight arrive and their posted work run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            idle(50);
            Thread.sleep(20);
        }
    }

    private static File served(String name) {
        return new File(System.getProperty("gj.stubs.dir", "stubs/data"), "update/" + name);
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    private static MProgressDialog progressDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MProgressDialog) {
                return (MProgressDialog) shown.get(i);
            }
        }
        throw new AssertionError("no progress dialog");
    }

    private static CustomDialog waitDialog(String title) throws InterruptedException {
        CustomDialog[] found = new CustomDialog[1];
        waitUntil(() -> (found[0] = customDialog(title)) != null, 5000);
        return found[0];
    }

    private static CustomDialog customDialog(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof CustomDialog && d.isShowing() && (title == null || title.equals(text(d, R.id.custom_dialog_title)))) {
                return (CustomDialog) d;
            }
        }
        return null;
    }

    private static CustomDialog shownCustomDialog() {
        return customDialog(null);
    }

    private static String text(Dialog d, int id) {
        TextView v = d.findViewById(id);
        return v == null || v.getVisibility() != View.VISIBLE ? null : v.getText().toString();
    }

    private static Button button(Dialog d, String label) {
        for (int id : new int[]{R.id.custom_dialog_positive, R.id.custom_dialog_negative}) {
            Button b = d.findViewById(id);
            if (b != null && b.getVisibility() == View.VISIBLE && label.equals(b.getText().toString())) {
                return b;
            }
        }
        return null;
    }

    /** Taps the dialog's button (the main looper does not run here). */
    private static void tap(Dialog d, String label) {
        Button b = button(d, label);
        assertNotNull("button " + label, b);
        b.performClick();
    }

    /** The text of the newest toast (the app's toasts carry their text in a custom view). */
    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View v = t.getView() == null ? null : t.getView().findViewById(R.id.common_toast_msg);
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
