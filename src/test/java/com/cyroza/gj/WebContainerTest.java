/*
 * Robolectric tests of the app's web container. Each test launches the home screen, then either
 * opens pages in GJWapActivity or builds a BaseWebView. It drives URL routing and the plugins the
 * way a page would, and checks the screens shown, the intents started, cookies, toasts and files
 * written. A plugin call goes from exec or execNoReply into the PluginManager registered on the
 * WebView. Its answer is read back by lastReply, which parses the last script the WebView was
 * asked to evaluate and matches it to the call by callback id. Calls that answer later, after a
 * download or an activity result, are read with waitReply. logOut runs after every test, and the
 * whitelist test puts AppConfig.DEBUG and GlobalApplication.whitelist back in a finally block.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.util.WapSalesWebViewClient;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.WapWhitelist;
import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.ecmall.core.wap.wap.WapViewClient;
import com.cyroza.ecmall.core.widget.searchbar.SearchBox;
import com.cyroza.ecmall.core.widget.webview.BaseWebView;
import com.cyroza.ecmall.core.widget.webview.BaseWebViewClient;
import com.cyroza.ecmall.core.widget.webview.HostJsScope;
import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.ganalytics.GMClick;
import com.cyroza.ganalytics.db.DBManager;
import com.cyroza.ganalytics.db.entity.Pv;
import com.cyroza.gj.app.AppConstants;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.message.ui.fragment.MessageFragment;
import com.cyroza.gj.service.LoginOutTask;

import org.apache.cordova.PluginManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web container (issue 9): GJWapActivity with its title bar, reload and empty views; WapViewClient
 * routing; the Cordova plugins of res/xml/config.xml reached from a page through the bridge
 * (window._cordovaNative, which the page's cordova.exec calls; Robolectric's WebView runs no
 * JavaScript, so a test calls the bridge as the page would and reads the answer the page gets);
 * the share menu; the Message tab; the deprecated BaseWebView family.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebContainerTest extends AppTestBase {

    /**
     * Id of the page's WebView. It is looked up both in HomeActivity, where the message fragment
     * holds it, and in GJWapActivity, so one constant finds the page in either screen.
     */
    private static final int SWV = com.cyroza.ecmall.core.wap.R.id.swv;
    /**
     * Parses a reply script. For cordova.callbackFromNative("Route1",true,{"opened":"Y"}), group 1
     * is Route1 (the callback id), group 2 is true (success) and group 3 is {"opened":"Y"}. Group
     * 3 is greedy and DOTALL is set, so it runs to the last closing parenthesis even across line
     * breaks. lastReply uses matches(), so any text before or after the call makes the script
     * count as no reply.
     */
    private static final Pattern REPLY = Pattern.compile(
            "cordova\\.callbackFromNative\\(\"([^\"]*)\",(true|false),(.*)\\)", Pattern.DOTALL);
    /**
     * Counter behind the callback ids. execNoReply prefixes it with the service name, so with the
     * counter at 0 the next Route call gets Route1 and a Picture call after it gets Picture2.
     * lastReply matches replies against that id, and the counter only grows, so calls within a run
     * get distinct ids.
     */
    private static int callbackSeq;

    @After
    public void logOut() {
        // the app's own logout, so that no test starts logged in (GlobalConfig outlives the test)
        LoginOutTask.loginOut(app());
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void messageTabLoadsMessagePageAndReloadsOnTap() throws Exception {
        // Tab 1 is expected to be the message tab. The fragment in fl_gj_content is cast to
        // MessageFragment, so a different tab order fails with a ClassCastException rather than an
        // assertion message.
        HomeActivity home = (HomeActivity) launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        tabs.getTabAt(1).select();
        idle(100);

        MessageFragment message = (MessageFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_gj_content);
        assertTrue(message.isVisible());
        WebView page = message.getView().findViewById(SWV);
        // messageUrl has to lie under the test server's /mobile/wap/ path, so the message page
        // comes from the server the tests control.
        assertEquals(AppConstants.messageUrl, shadowOf(page).getLastLoadedUrl());
        assertTrue(AppConstants.messageUrl.startsWith(server.url("/mobile/wap/")));

        // the user follows a link in the page, goes home, and taps 消息 again: the message page loads anew
        page.loadUrl(server.url("/mobile/wap/plugins.html"));
        // The page was just pointed at plugins.html. The equality below therefore holds only if
        // reselecting the tab loads messageUrl again, not because the first load was left over.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        idle(100);
        assertEquals(AppConstants.messageUrl, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Route.open called from the message page starts GJWapActivity for the given URL. The new
     * screen shows the title bar with back visible and close hidden, and it takes the page's title
     * once loading finishes.
     */
    @Test
    public void routeOpenFromMessagePageShowsPageWithTitleBar() throws Exception {
        String url = server.url("/mobile/wap/plugins.html");
        HomeActivity home = (HomeActivity) launch();
        ((TabLayout) home.findViewById(R.id.tab_layout_gj_tab)).getTabAt(1).select();
        idle(100);
        WebView messagePage = home.findViewById(SWV);

        // The reply is read at once, so Route.open must answer while the exec call is handled
        // rather than later.
        Reply reply = exec(messagePage, "Route", "open", new JSONArray().put(url));
        assertTrue(reply.ok);
        assertEquals("Y", reply.json().getString("opened"));

        // The started intent is only recorded by Robolectric. Building GJWapActivity from that
        // same intent carries its extras, the URL among them, into the new screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GJWapActivity.class.getName(), started.getComponent().getClassName());
        GJWapActivity wap = Robolectric.buildActivity(GJWapActivity.class, started).setup().get();
        WebView page = wap.findViewById(SWV);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // On the first page of a container nothing lies behind it in the page, so the close menu
        // stays hidden; backGoesBackInThePage checks that it appears after a second page.
        assertEquals(View.VISIBLE, wap.findViewById(com.cyroza.ecmall.core.wap.R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, wap.mTitleBack.getVisibility());
        assertEquals(View.GONE, wap.mTitleCloseMenu.getVisibility());

        // the page loads: the progress bar runs, then hides; the title bar shows the page's title
        View progress = wap.findViewById(com.cyroza.ecmall.core.wap.R.id.pb_wapload);
        // Robolectric's WebView fires no client callbacks by itself. The test calls them in a
        // load's order: onPageStarted shows the progress bar, onProgressChanged reports 100, and
        // onPageFinished lets the container hide the bar and read the title.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        client.onPageFinished(page, url);
        idle(1000);
        assertEquals(View.GONE, progress.getVisibility());
        // Only non-null is required of the title. The checks that follow compare the title bar
        // text and the visible texts with whatever page.getTitle() returns.
        assertNotNull(page.getTitle());
        assertEquals(page.getTitle(), wap.mTitleMiddleTemplate.mTitleView.getText().toString());
        assertTrue(visibleTexts(wap.getWindow().getDecorView()).contains(page.getTitle()));
    }

    /**
     * Back first goes back inside the page while the page has history, then finishes the screen;
     * the close menu finishes it whatever the history holds.
     */
    @Test
    public void backGoesBackInThePageThenFinishesAndCloseFinishes() throws Exception {
        String first = server.url("/mobile/wap/plugins.html");
        String second = server.url("/mobile/wap/message/message.html");
        GJWapActivity wap = openPage(first);
        WebView page = wap.findViewById(SWV);
        ShadowWebView shadow = shadowOf(page);
        // Runs the client callbacks of a successful load of the current page, then records the
        // first URL in the shadow's history, so the history holds one entry before the link is
        // followed.
        shadow.performSuccessfulPageLoadClientCallbacks();
        shadow.pushEntryToHistory(first);

        // a link on the page: the client lets the WebView load it
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(page, second));
        // shouldOverrideUrlLoading returned false, so the test performs the load itself as the
        // WebView would. It pushes the second entry and reports the finished load, after which the
        // close menu shows.
        page.loadUrl(second);
        shadow.pushEntryToHistory(second);
        shadow.getWebViewClient().onPageFinished(page, second);
        assertEquals(View.VISIBLE, wap.mTitleCloseMenu.getVisibility());

        // With two history entries the first tap goes back within the page: goBack is counted once
        // and the screen stays open.
        wap.mTitleBack.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(wap.isFinishing());

        // The second tap must finish the screen. This depends on goBack having left nothing
        // further to go back to.
        wap.mTitleBack.performClick();
        assertTrue(wap.isFinishing());

        // A fresh container with no page history is used, so closing is checked apart from the
        // back history built up above.
        GJWapActivity other = openPage(second);
        other.mTitleCloseMenu.performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Without network the container shows a no-network view instead of loading. Its reload button
     * loads the page once network is back, and the load-failed view offers the same reload.
     */
    @Test
    public void noNetworkAndLoadFailureShowEmptyViewsThatReload() throws Exception {
        String url = server.url("/mobile/wap/plugins.html");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the connection later in the test.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        HomeActivity home = (HomeActivity) launch();
        // The network is removed only after the home screen was launched, so only the container's
        // own start sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        GJWapActivity.start(home, url);
        GJWapActivity wap = Robolectric.buildActivity(GJWapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView page = wap.findViewById(SWV);
        // Null last-loaded URL shows no load was attempted at all while offline.
        assertNull(shadowOf(page).getLastLoadedUrl());
        assertTrue(visibleTexts(wap.getWindow().getDecorView()).contains(
                wap.getString(com.cyroza.ecmall.core.R.string.can_not_conntect_network_please_check_network_settings)));

        // The connection has to be back before tapping reload, or the reload would meet the same
        // missing network and show the empty view again.
        shadowOf(cm).setActiveNetworkInfo(network);
        clickText(wap.getWindow().getDecorView(), wap.getString(com.cyroza.ecmall.core.R.string.core_empty_reload));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, emptyLayout(wap).getVisibility());

        // the page fails to load: the failed view, whose button loads the page again
        page.loadUrl("about:blank");
        // The page is first moved to about:blank, so the later equality proves the reload button
        // loaded url again. The deprecated four-argument onReceivedError reports url as the
        // failing address.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", url);
        assertTrue(visibleTexts(wap.getWindow().getDecorView()).contains(
                wap.getString(com.cyroza.ecmall.core.R.string.core_empty_load_failed)));
        // Same reload button text as in the no-network view: one button serves both empty states.
        clickText(wap.getWindow().getDecorView(), wap.getString(com.cyroza.ecmall.core.R.string.core_empty_reload));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, emptyLayout(wap).getVisibility());
    }

    /**
     * file: URLs load only from android_asset/app_www. Any other file: address shows the "地址不合法"
     * text and is never loaded.
     */
    @Test
    public void fileUrlsLoadOnlyFromAppWww() throws Exception {
        // A file under android_asset but outside app_www. Its last-loaded URL stays null, so the
        // URL was rejected before any load.
        GJWapActivity outside = openPage("file:///android_asset/index.html");
        assertNull(shadowOf((WebView) outside.findViewById(SWV)).getLastLoadedUrl());
        assertTrue(visibleTexts(outside.getWindow().getDecorView()).contains("地址不合法"));

        String inside = "file:///android_asset/app_www/index.html";
        GJWapActivity wap = openPage(inside);
        assertEquals(inside, shadowOf((WebView) wap.findViewById(SWV)).getLastLoadedUrl());
        // emptyLayout is null when the empty view was never inflated. Either null or GONE counts
        // as no empty view over the page.
        assertEquals(View.GONE, emptyLayout(wap) == null ? View.GONE : emptyLayout(wap).getVisibility());
    }

    /**
     * tel: and gome: links start ACTION_DIAL with the link as data and are consumed. Encoded links
     * are decoded before being checked, and ordinary links are left to the WebView.
     */
    @Test
    public void telAndGomeLinksDialAndEncodedLinksAreDecoded() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        WebView page = wap.findViewById(SWV);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // true means the client consumed the link, so the WebView loads nothing and the dial
        // intent is started instead.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:4008113333"));
        Intent dial = shadowOf(wap).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008113333", dial.getDataString());

        // a tel: hidden in an encoded link is found after decoding
        assertTrue(client.shouldOverrideUrlLoading(page, server.url("/mobile/wap/call.html?to=tel%3A4008113333")));
        // The tel: sits url-encoded in a query value (tel%3A...), yet the dial intent carries the
        // decoded tel:4008113333, so the client searches the decoded URL.
        assertEquals("tel:4008113333", shadowOf(wap).getNextStartedActivity().getDataString());

        // gome: is dialled like tel:, and the intent keeps the gome: scheme as its data.
        assertTrue(client.shouldOverrideUrlLoading(page, "gome:4008113333"));
        dial = shadowOf(wap).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("gome:4008113333", dial.getDataString());

        // an encoded nlg=1 is read after decoding: logged out, it asks for a login
        assertTrue(client.shouldOverrideUrlLoading(page, server.url("/mobile/wap/plugins.html%3Fnlg%3D1")));
        // Here the ? and = of ?nlg=1 are themselves encoded (%3F, %3D), so the login flag is found
        // only after decoding. Logged out, that starts LoginActivity.
        Intent login = shadowOf(wap).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // an ordinary link is left to the WebView
        assertFalse(client.shouldOverrideUrlLoading(page, server.url("/mobile/wap/message/message.html")));
        // false with nothing started: the WebView is left to load the link itself.
        assertNull(shadowOf(wap).getNextStartedActivity());
    }

    /**
     * A page flagged with nlg=1, opened while logged out, starts login for a result and is not
     * loaded. Once logged in, the session is checked with the server before loading. A session the
     * server has dropped leads back to login.
     */
    @Test
    public void loginPageLoggedOutAsksLoginAndLoggedInChecksSessionThenLoads() throws Exception {
        String url = server.url("/mobile/wap/plugins.html?nlg=1");
        GJWapActivity wap = openPage(server.url("/mobile/wap/message/message.html"));
        WebView page = wap.findViewById(SWV);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // logged out: the login screen, for result
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        // The login intent names GJWapActivity in its className extra and uses
        // WapViewClient.LOGIN_REQUEST_CODE, which ties the login result back to this screen.
        ShadowActivity.IntentForResult forLogin = shadowOf(wap).getNextStartedActivityForResult();
        assertEquals(WapViewClient.LOGIN_REQUEST_CODE, forLogin.requestCode);
        assertEquals(GJWapActivity.class.getName(), forLogin.intent.getStringExtra("className"));
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        // The login-only page is not loaded while the user is logged out.
        assertFalse(url.equals(shadowOf(page).getLastLoadedUrl()));

        // the user logs in there
        logIn(forLogin.intent);

        // logged in: the stand-in confirms the session, then the page loads
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        // Logged in, the load happens only after the server confirms the session, so the test
        // waits for the URL to appear with a limit of 10000 instead of checking at once.
        waitUntil(() -> url.equals(shadowOf(page).getLastLoadedUrl()), 10000);
        assertNull(shadowOf(wap).getNextStartedActivity());

        // the session has ended on the server: the login screen again, and no load
        server.store.sessions.clear();
        // After the server's sessions are cleared, the session check fails. The client then asks
        // for login again, and again the test has to wait for it.
        String other = server.url("/mobile/wap/message/message.html?nlg=1");
        assertTrue(client.shouldOverrideUrlLoading(page, other));
        waitUntil(() -> shadowOf(wap).peekNextStartedActivityForResult() != null, 10000);
        forLogin = shadowOf(wap).getNextStartedActivityForResult();
        assertEquals(WapViewClient.LOGIN_REQUEST_CODE, forLogin.requestCode);
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        // The last loaded URL is still the one from before, so other was never loaded.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * A whitelist blocks links only in a release build. Without a whitelist, or in a debug build,
     * every link shown here loads.
     */
    @Test
    public void whitelistOfAReleaseBuildBlocksOtherLinks() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        WebView page = wap.findViewById(SWV);
        WebViewClient client = shadowOf(page).getWebViewClient();
        String other = "https://other.example.net/landing.html";
        assertFalse("no whitelist: every link loads", client.shouldOverrideUrlLoading(page, other));

        // Both are static and outlive the test. The finally block below restores them even when an
        // assertion fails, so later tests see the original values.
        boolean debug = AppConfig.DEBUG;
        WapWhitelist saved = GlobalApplication.whitelist;
        try {
            WapWhitelist whitelist = new WapWhitelist();
            // The server's message page must pass this pattern while other.example.net does not.
            whitelist.whiteList.add("http://127.0.0.1/mobile/wap/*");
            GlobalApplication.whitelist = whitelist;
            assertFalse("a debug build checks no whitelist", client.shouldOverrideUrlLoading(page, other));
            AppConfig.DEBUG = false;
            // Release build and a host outside the whitelist: the link is consumed (true) and
            // nothing is started in its place, so it is simply blocked.
            assertTrue(client.shouldOverrideUrlLoading(page, other));
            assertNull(shadowOf(wap).getNextStartedActivity());
            // A whitelisted link is still left to the WebView in a release build.
            assertFalse(client.shouldOverrideUrlLoading(page, server.url("/mobile/wap/message/message.html")));
            // the deprecated web view holds to it too, also for a link whose escapes don't decode
            BaseWebView web = new BaseWebView(wap);
            // "off=50%" ends in an escape that cannot be decoded. The deprecated client still
            // consumes the link, so the decoding failure does not let it through the whitelist
            // check.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example.net/sale.html?off=50%"));
        } finally {
            AppConfig.DEBUG = debug;
            GlobalApplication.whitelist = saved;
        }
    }

    // ------------------------------------------------------------------ plugins

    @Test
    public void routeOpenOfAnAppSchemeOpensThatScreen() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        Reply reply = exec(page(wap), "Route", "open", new JSONArray().put("gomegj://login"));
        assertTrue(reply.ok);
        assertEquals(LoginActivity.class.getName(), shadowOf(wap).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routeBadArgumentsAndCloseFinishes() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        // A missing URL, an empty URL and an unknown action each end in the error callback. The
        // open cases still carry opened N, and none of them starts a screen or finishes this one.
        Reply noUrl = exec(page(wap), "Route", "open", new JSONArray());
        assertFalse(noUrl.ok);
        assertEquals("N", noUrl.json().getString("opened"));
        Reply emptyUrl = exec(page(wap), "Route", "open", new JSONArray().put(""));
        assertFalse(emptyUrl.ok);
        assertEquals("N", emptyUrl.json().getString("opened"));
        // An unknown action also errors, and the checks below show it has no side effect on the
        // screen.
        Reply unknown = exec(page(wap), "Route", "fly", new JSONArray());
        assertFalse(unknown.ok);
        assertNull(shadowOf(wap).getNextStartedActivity());
        assertFalse(wap.isFinishing());

        // close answers with success and closed Y, then finishes the container.
        Reply close = exec(page(wap), "Route", "close", new JSONArray());
        assertTrue(close.ok);
        assertEquals("Y", close.json().getString("closed"));
        assertTrue(wap.isFinishing());
    }

    /**
     * Picture.save downloads the image from the test server into the public Pictures directory and
     * answers result 0.
     */
    @Test
    public void pictureSaveDownloadsTheImageFromTheStandIn() throws Exception {
        // The storage permission is granted before the page opens; without it save answers result
        // 2 (see the next test).
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The path asks for a 120x80 image. Checking the saved file's bounds shows the downloaded
        // bytes were written rather than some other picture.
        String image = server.url("/mobile/web/img/120x80.png?color=f26b1d");

        Reply saved = execAsync(page(wap), "Picture", "save", new JSONArray().put(image));
        assertTrue(saved.ok);
        assertEquals("0", saved.json().getString("result"));
        // Exactly one file is expected, which relies on the Pictures directory being empty when
        // the test starts.
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, which is enough
        // to check the size.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        try (java.io.InputStream in = new java.io.FileInputStream(files[0])) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals(120, size.outWidth);
        assertEquals(80, size.outHeight);
    }

    /**
     * Result codes of save: 2 with failReason "无存储空间权限" when storage permission is missing. 1 with
     * "图片地址有误" for a missing or malformed address. 1 with "图片保存失败" when the download fails.
     */
    @Test
    public void pictureSaveBadArgumentsAndNoPermission() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        String image = server.url("/mobile/web/img/120x80.png");

        Reply denied = exec(page(wap), "Picture", "save", new JSONArray().put(image));
        assertEquals("2", denied.json().getString("result"));
        assertEquals("无存储空间权限", denied.json().getString("failReason"));

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both an empty argument array and a string that is not a URL count as a bad address, and
        // both answer at once.
        for (JSONArray bad : new JSONArray[]{new JSONArray(), new JSONArray().put("not an address")}) {
            Reply r = exec(page(wap), "Picture", "save", bad);
            assertEquals("1", r.json().getString("result"));
            assertEquals("图片地址有误", r.json().getString("failReason"));
        }
        // The server has no none.png, so the failure comes only after the download attempt and has
        // to be awaited.
        Reply missing = execAsync(page(wap), "Picture", "save", new JSONArray().put(server.url("/mobile/web/img/none.png")));
        assertEquals("1", missing.json().getString("result"));
        assertEquals("图片保存失败", missing.json().getString("failReason"));
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles returns null when Pictures does not exist yet. Either null or empty shows no
        // partial file was left behind.
        assertTrue(files == null || files.length == 0);
    }

    /**
     * The gallery choice of showPictureComponent returns the picked picture's path and a Base64
     * JPEG of its pixels.
     */
    @Test
    public void picturePickedFromGalleryComesBackAsBase64() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        // showPictureComponent answers only after the user's choice, so the call is made without
        // reading a reply and its id is kept for waitReply.
        String id = execNoReply(page(wap), "Picture", "showPictureComponent", new JSONArray());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机相册");

        Intent pick = shadowOf(wap).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 64x48 PNG stands for the user's pick. The reply must hold a JPEG of the same 64x48
        // size, so the plugin re-encodes the picture without scaling it here.
        File picture = writePng(new File(app().getCacheDir(), "gallery.png"), 64, 48);
        shadowOf(wap).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        JSONObject result = waitReply(page(wap), id).json();
        assertEquals("0", result.getString("result"));
        JSONObject info = result.getJSONArray("pictures").getJSONObject(0);
        assertEquals(picture.getAbsolutePath(), Uri.parse(info.getString("path")).getPath());
        assertJpeg(info.getString("data"), 64, 48);
    }

    /**
     * The camera choice asks a camera app to write into the output URI given in the intent. The
     * plugin then reads the photo back and returns its path and a Base64 JPEG.
     */
    @Test
    public void pictureTakenWithTheCameraComesBackAsBase64() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        installCamera();
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        String id = execNoReply(page(wap), "Picture", "showPictureComponent", new JSONArray());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");

        Intent capture = shadowOf(wap).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo where the intent asks
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            solid(80, 60).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A null data intent is what the plugin gets when the photo was written to EXTRA_OUTPUT,
        // so the plugin must read the photo from that address.
        shadowOf(wap).receiveResult(capture, Activity.RESULT_OK, null);

        JSONObject result = waitReply(page(wap), id).json();
        assertEquals("0", result.getString("result"));
        JSONObject info = result.getJSONArray("pictures").getJSONObject(0);
        assertTrue(new File(Uri.parse(info.getString("path")).getPath()).isFile());
        assertJpeg(info.getString("data"), 80, 60);
    }

    /**
     * Refusals before any activity starts: 3 for the camera with no permission, 4 without storage
     * permission, 5 with storage but no camera permission. Then cancelling the sheet or the camera
     * answers 1, and a picked file that does not exist answers 2.
     */
    @Test
    public void pictureCancelNoFileAndMissingPermissions() throws Exception {
        installCamera();
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        WebView page = page(wap);

        // No permissions are granted yet; each choice answers without starting an activity, which
        // pictureChoice asserts.
        assertEquals("3", pictureChoice(wap, "拍照"));
        assertEquals("4", pictureChoice(wap, "手机相册"));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("5", pictureChoice(wap, "拍照"));
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission alone still answers 4, the same code as the gallery without storage
        // permission, so storage is checked for the camera too.
        assertEquals("4", pictureChoice(wap, "拍照"));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the sheet is cancelled
        String id = execNoReply(page, "Picture", "showPictureComponent", new JSONArray());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        // Tapping the sheet's cancel item answers result 1 to the waiting call.
        assertEquals("1", waitReply(page, id).json().getString("result"));

        // the camera comes back cancelled
        id = execNoReply(page, "Picture", "showPictureComponent", new JSONArray());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent capture = shadowOf(wap).getNextStartedActivityForResult().intent;
        // The camera result is RESULT_CANCELED, and that also answers 1.
        shadowOf(wap).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("1", waitReply(page, id).json().getString("result"));

        // the gallery hands back a picture that is not there
        id = execNoReply(page, "Picture", "showPictureComponent", new JSONArray());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机相册");
        Intent pick = shadowOf(wap).getNextStartedActivityForResult().intent;
        File gone = new File(app().getCacheDir(), "deleted.png");
        // The gallery returns RESULT_OK but points at a file never created in the cache directory,
        // so reading it fails and the call answers 2.
        shadowOf(wap).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertEquals("2", waitReply(page, id).json().getString("result"));
    }

    /**
     * sendNativeStatisticsToH5 hands the page GMClick's current statistics as a JSON string.
     * sendH5StatisticsToNative stores a page view the page sends in the analytics database.
     */
    @Test
    public void statisticsGoBothWaysThroughGMClick() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));

        Reply toPage = exec(page(wap), "Statistics", "sendNativeStatisticsToH5", new JSONArray());
        assertTrue(toPage.ok);
        assertEquals("1", toPage.json().getString("result"));
        // GMClick's public parameters and its current page, as the page's statistics start from them
        JSONObject statistics = new JSONObject(toPage.json().getString("statistics"));
        // Both sides are parsed and re-serialised before comparing, so the equality depends on
        // content as JSONObject writes it rather than on the plugin's exact formatting.
        assertEquals(new JSONObject(GMClick.sendPVJsonToJS(wap)).toString(), statistics.toString());
        assertEquals(app().getPackageName(), statistics.getJSONObject("pub").getString("pkg"));

        // The page view travels as a JSON string inside the argument object's statistics field,
        // not as a nested object.
        String pv = new JSONObject().put("pid", "h5-page-1").put("cn", "plugins.html").put("t", 1700000000000L).toString();
        Reply fromPage = exec(page(wap), "Statistics", "sendH5StatisticsToNative",
                new JSONArray().put(new JSONObject().put("statistics", pv)));
        assertEquals("1", fromPage.json().getString("result"));
        boolean stored = false;
        // Every stored Pv row is scanned. The |= keeps stored true once any row has both the pid
        // and the cn, so rows from other sources don't matter.
        for (Object row : DBManager.getInstance(app()).getDao(new Pv()).loadAll()) {
            stored |= "h5-page-1".equals(((Pv) row).getPid()) && "plugins.html".equals(((Pv) row).getCn());
        }
        assertTrue(stored);

        // A missing argument still takes the success callback but with result 0, while an unknown
        // action takes the error callback.
        Reply noArgument = exec(page(wap), "Statistics", "sendH5StatisticsToNative", new JSONArray());
        assertTrue(noArgument.ok);
        assertEquals("0", noArgument.json().getString("result"));
        assertFalse(exec(page(wap), "Statistics", "other", new JSONArray()).ok);
    }

    /**
     * initTitleBar sets the bar colour, the title text and its colour. A search object puts a
     * SearchBox in the title's place.
     */
    @Test
    public void titlebarSetsColoursTitleOrSearchBox() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        // Colours come without a leading #. The assertions expect the same colours as
        // Color.parseColor gives with # prepended.
        JSONObject info = new JSONObject().put("bgColor", "ff6600").put("title", "我的订单").put("titleColor", "333333");
        Reply reply = exec(page(wap), "Titlebar", "initTitleBar", new JSONArray().put(info.toString()));
        assertTrue(reply.ok);
        assertEquals("Y", reply.json().getString("isSuccessed"));
        // The title view is kept here so the end of the test can check it was removed from the
        // bar.
        View titleView = wap.mTitleMiddleTemplate;
        TextView title = wap.mTitleMiddleTemplate.mTitleView;
        assertEquals("我的订单", title.getText().toString());
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
        View bar = wap.findViewById(com.cyroza.ecmall.core.wap.R.id.rl_title);
        // The bar's background has to be a ColorDrawable for this cast and comparison to work.
        assertEquals(Color.parseColor("#ff6600"), ((ColorDrawable) bar.getBackground()).getColor());

        // no title: a search box with the hint takes the title's place
        info = new JSONObject().put("search", new JSONObject().put("hint", "搜索服务").put("action", "search"));
        // The second call sends no title, only search, and the search box replaces the title view.
        assertTrue(exec(page(wap), "Titlebar", "initTitleBar", new JSONArray().put(info.toString())).ok);
        SearchBox search = wap.mSearchBoxMiddleMenu;
        assertNotNull(search);
        assertNotNull(search.getParent());
        assertEquals("搜索服务", search.getContextTextView().getHint().toString());
        // A null parent shows the earlier title view was detached, not merely hidden.
        assertNull(titleView.getParent());
    }

    /**
     * Right menus: up to two are shown as they are. With more, the first is shown plus a "more"
     * view whose popup lists the rest. Each new initTitleBar replaces the previous menus, and none
     * clears them.
     */
    @Test
    public void titlebarMenusMorePopupAndCallbackEvent() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        ViewGroup right = wap.findViewById(com.cyroza.ecmall.core.R.id.title_bar_right_ll);
        // Baseline of what the bar's right side holds before any menus, since it may already have
        // children.
        int before = right.getChildCount();

        JSONArray two = new JSONArray()
                .put(menu("callback", "刷新", new JSONObject().put("action", "refresh")))
                .put(menu("scan", "扫一扫", null));
        // Two menus add exactly two views.
        assertTrue(exec(page(wap), "Titlebar", "initTitleBar", titleInfo("订单", two)).ok);
        assertEquals(before + 2, right.getChildCount());
        clickText(right, "刷新");
        // A callback menu fires a document event named by its type. Its data, sent as a JSON
        // string, appears in the script as an object literal.
        assertEquals("cordova.fireDocumentEvent(\"callback\",{\"action\":\"refresh\"})",
                shadowOf(page(wap)).getLastEvaluatedJavascript());
        clickText(right, "扫一扫");
        // An unsupported type is not run. It only shows a toast naming the type.
        assertEquals("暂不支持scan功能", latestToast());

        // three or more: the first menu, then "more" with the others in a popup; setting again replaces
        JSONArray four = new JSONArray()
                .put(menu("callback", "刷新", new JSONObject().put("action", "refresh")))
                .put(menu("callback", "收藏", new JSONObject().put("action", "fav")))
                .put(menu("callback", "举报", new JSONObject().put("action", "report")))
                .put(new JSONObject().put("title", "无类型"));
        // Four menus still add only two views: the first menu and "more". This also shows the
        // previous two menus were replaced, not kept.
        assertTrue(exec(page(wap), "Titlebar", "initTitleBar", titleInfo("订单", four)).ok);
        assertEquals(before + 2, right.getChildCount());
        View more = right.getChildAt(right.getChildCount() - 1);
        assertFalse(visibleTexts(right).contains("收藏"));
        more.performClick();
        // The popup holds the three menus after the first, including the one without a type, and
        // tapping an item closes it.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<String> items = visibleTexts(popup.getContentView());
        assertEquals(3, items.size());
        assertTrue(items.containsAll(java.util.Arrays.asList("收藏", "举报", "无类型")));
        clickText(popup.getContentView(), "举报");
        assertFalse(popup.isShowing());
        assertEquals("cordova.fireDocumentEvent(\"callback\",{\"action\":\"report\"})",
                shadowOf(page(wap)).getLastEvaluatedJavascript());
        more.performClick();
        clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "无类型");
        // The menu without a type field gets the unsupported-type toast with null where the type
        // would be.
        assertEquals("暂不支持null功能", latestToast());

        // no menus: the right side is cleared
        assertTrue(exec(page(wap), "Titlebar", "initTitleBar", titleInfo("订单", null)).ok);
        // Titles without menus bring the right side back to its baseline count.
        assertEquals(before, right.getChildCount());
    }

    /**
     * No argument or an empty string fails with isSuccessed N. Malformed JSON and an unknown
     * action fail too, and none of these finishes the screen.
     */
    @Test
    public void titlebarBadArguments() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        Reply none = exec(page(wap), "Titlebar", "initTitleBar", new JSONArray());
        assertFalse(none.ok);
        assertEquals("N", none.json().getString("isSuccessed"));
        Reply empty = exec(page(wap), "Titlebar", "initTitleBar", new JSONArray().put(""));
        assertFalse(empty.ok);
        assertEquals("N", empty.json().getString("isSuccessed"));
        // Text that is not JSON takes the error callback rather than failing the screen.
        assertFalse(exec(page(wap), "Titlebar", "initTitleBar", new JSONArray().put("{not json")).ok);
        assertFalse(exec(page(wap), "Titlebar", "setTitle", new JSONArray()).ok);
        assertFalse(wap.isFinishing());
    }

    @Test
    public void shareMenuEndsCancelledOrNotInstalled() throws Exception {
        GJWapActivity wap = openPage(server.url("/mobile/wap/plugins.html"));
        ViewGroup right = wap.findViewById(com.cyroza.ecmall.core.R.id.title_bar_right_ll);
        int before = right.getChildCount();
        JSONObject share = new JSONObject().put("type", "share").put("icon", "file://share").put("title", "分享")
                .put("shareInfo", new JSONObject().put("title", "家电服务").put("shareDesc", "上门服务")
                        .put("shareUrl", server.url("/mobile/wap/plugins.html")));
        // A share menu adds one view to the right side and opens a platform dialog when tapped.
        assertTrue(exec(page(wap), "Titlebar", "initTitleBar", titleInfo("服务", new JSONArray().put(share))).ok);
        assertEquals(before + 1, right.getChildCount());
        // The last child of the right side is the view the share menu just added.
        View shareMenu = right.getChildAt(right.getChildCount() - 1);

        // QQ is on the phone: the share comes back cancelled
        PackageInfo qq = new PackageInfo();
        // Installing this package makes the first platform look present on the phone. Sharing
        // through it then ends with the cancelled toast, while the platform whose app is absent
        // ends with the failed toast.
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app().getPackageManager()).installPackage(qq);
        // The dialog lists all three platforms whether or not their apps are installed.
        shareMenu.performClick();
        Dialog platforms = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(platforms.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("QQ", "微信", "新浪微博")));
        clickText(platforms.getWindow().getDecorView(), "QQ");
        assertEquals("QQ取消了", latestToast());

        // WeChat is not
        shareMenu.performClick();
        // This platform's package was never installed, so its share fails.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信");
        assertEquals("WEIXIN失败了", latestToast());
    }

    // ------------------------------------------------------------------ the deprecated web view

    @Test
    public void baseWebViewRoutesAsWritten() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        BaseWebView web = new BaseWebView(home);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The deprecated view installs a BaseWebViewClient, which dials tel: links, opens
        // app-scheme links and asks for login on nlg=1 pages. For shop-domain pages it also sets
        // cookies and can show a failed view that reloads.
        assertTrue(client instanceof BaseWebViewClient);

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008113333"));
        assertEquals("tel:4008113333", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "gomegj://login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(web, server.url("/mobile/wap/plugins.html?nlg=1")));
        ShadowActivity.IntentForResult forLogin = shadowOf(home).getNextStartedActivityForResult();
        // This client starts login with request code 1 rather than
        // WapViewClient.LOGIN_REQUEST_CODE.
        assertEquals(1, forLogin.requestCode);
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        assertFalse(client.shouldOverrideUrlLoading(web, server.url("/mobile/wap/message/message.html")));

        // loading a page of the shop's domain hands it the app's cookies; other hosts get none
        String shopPage = "http://m.example.com/activity/index.html";
        // The cookie check reads CookieManager after loadUrl, so the cookies are set as part of
        // loadUrl, before any page is fetched.
        web.loadUrl(shopPage);
        assertEquals(shopPage, shadowOf(web).getLastLoadedUrl());
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(shopPage)).contains("from=app_android"));
        web.loadUrl(server.url("/mobile/wap/plugins.html"));
        // A host outside the shop domain gets no cookie at all, so getCookie returns null.
        assertNull(CookieManager.getInstance().getCookie(server.url("/mobile/wap/plugins.html")));

        // a failed load shows the failed view; its button loads the failing page again
        ViewGroup holder = new android.widget.FrameLayout(home);
        // The view has to sit in a layout attached to the activity, or the failed view would have
        // nowhere visible to show. The holder is therefore made the content view.
        BaseWebView shown = new BaseWebView(home);
        holder.addView(shown);
        home.setContentView(holder);
        // The failed URL given to onReceivedError is what the reload button loads again.
        BaseWebViewClient shownClient = (BaseWebViewClient) shadowOf(shown).getWebViewClient();
        shownClient.onReceivedError(shown, WebViewClient.ERROR_CONNECT, "refused", shopPage);
        assertTrue(visibleTexts(holder).contains(home.getString(com.cyroza.ecmall.core.R.string.core_empty_load_failed)));
        clickText(holder, home.getString(com.cyroza.ecmall.core.R.string.core_empty_reload));
        assertEquals(shopPage, shadowOf(shown).getLastLoadedUrl());
    }

    @Test
    public void baseWebViewHandsTheLoginToShopPages() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        ((TabLayout) home.findViewById(R.id.tab_layout_gj_tab)).getTabAt(2).select();
        idle(100);
        // Tab 2 requires a login: selecting it while logged out starts LoginActivity for a result,
        // which logIn then completes.
        ShadowActivity.IntentForResult forLogin = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        logIn(forLogin.intent);

        String shopPage = "http://m.example.com/activity/index.html";
        new BaseWebView(home).loadUrl(shopPage);
        String cookies = CookieManager.getInstance().getCookie(shopPage);
        GlobalConfig config = GlobalConfig.getInstance();
        // Each cookie value must equal the matching GlobalConfig field after login. The assertion
        // message prints the full cookie string when one is missing.
        assertTrue(cookies, cookies.contains("DYN_USER_CONFIRM=" + config.userConfirm));
        assertTrue(cookies, cookies.contains("_USER_ID=" + config.userId));
        assertTrue(cookies, cookies.contains("SCN=" + config.scn));
        assertTrue(cookies, cookies.contains("from=app_android"));
    }

    @Test
    public void wapSalesClientFollowsSkipType() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        BaseWebView web = new BaseWebView(home);
        // WapSalesWebViewClient decides by the skipType query value. 0 opens the link in an
        // outside browser. 1 loads it in the view and reports it through setUrl. 2 is consumed and
        // nothing happens.
        WapSalesWebViewClient client = new WapSalesWebViewClient(home, home, web);
        final List<String> urls = new ArrayList<>();
        client.setOperationWebViewListener(new WapSalesWebViewClient.OperationWebView() {
            @Override
            public void setUrl(String onLoadUrl) {
                urls.add(onLoadUrl);
            }

            @Override
            public void loadUrl(String url) {
            }
        });
        // The client must be installed on the view for loadUrl calls to reach it like a page's
        // links do.
        web.setWebViewClient(client);

        String outside = "https://other.example.net/a.html?skipType=0";
        // skipType=0 is consumed and handed to ACTION_VIEW with the same URL.
        assertTrue(client.shouldOverrideUrlLoading(web, outside));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());

        String here = server.url("/mobile/wap/plugins.html?skipType=1");
        // skipType=1 returns false but the client loads the URL itself. The URL is also the latest
        // one passed to the listener's setUrl.
        assertFalse(client.shouldOverrideUrlLoading(web, here));
        assertEquals(here, shadowOf(web).getLastLoadedUrl());
        assertEquals(here, urls.get(urls.size() - 1));

        String ignored = server.url("/mobile/wap/message/message.html?skipType=2");
        // skipType=2 is consumed, but nothing loads and nothing starts: the last loaded URL is
        // still the skipType=1 page.
        assertTrue(client.shouldOverrideUrlLoading(web, ignored));
        assertEquals(here, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void hostJsScopeBroadcastsTheCallsOfThePage() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        // One receiver listens for both actions, so the list order below is the order of the
        // broadcasts.
        IntentFilter filter = new IntentFilter(HostJsScope.JS_CALL_JAVA_ACTION);
        filter.addAction(HostJsScope.JAVA_CALL_JS_ACTION);
        app().registerReceiver(receiver, filter);
        WebView web = new BaseWebView(home);
        // HostJsScope is given the home activity before any send.
        HostJsScope.setContext(home);

        HostJsScope.send(web, "{\"title\":\"活动\"}");
        HostJsScope.send(web, "setTitle", "活动页");
        HostJsScope.registerHandler(web, "onShare", null);
        // The broadcasts reach the receiver only after this pause, so the count is checked
        // afterwards.
        idle(100);
        assertEquals(3, received.size());
        // The one-argument send is broadcast as function doShare with the message, and the
        // two-argument send puts its text under UPDATE_TITLE. registerHandler uses the other
        // action, JAVA_CALL_JS_ACTION.
        assertEquals("doShare", received.get(0).getStringExtra(HostJsScope.JAVA_FUNCTIONNAME));
        assertEquals("{\"title\":\"活动\"}", received.get(0).getStringExtra(HostJsScope.JS_MESSAGE));
        assertEquals("setTitle", received.get(1).getStringExtra(HostJsScope.JAVA_FUNCTIONNAME));
        assertEquals("活动页", received.get(1).getStringExtra(HostJsScope.UPDATE_TITLE));
        assertEquals(HostJsScope.JAVA_CALL_JS_ACTION, received.get(2).getAction());
        assertEquals("onShare", received.get(2).getStringExtra(HostJsScope.JAVA_FUNCTIONNAME));
    }

    // ------------------------------------------------------------------ helpers

    /** The page the user opens: the launcher, the 消息 tab, whose page routes to the url (Route.open). */
    private GJWapActivity openPage(String url) throws Exception {
        // Opens pages the way a user reaches them: from the message page through Route.open,
        // rather than starting GJWapActivity directly.
        HomeActivity home = (HomeActivity) launch();
        ((TabLayout) home.findViewById(R.id.tab_layout_gj_tab)).getTabAt(1).select();
        idle(100);
        // Route.open must succeed here or the started intent read next would belong to something
        // else.
        assertTrue(exec(home.findViewById(SWV), "Route", "open", new JSONArray().put(url)).ok);
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(GJWapActivity.class, started).setup().get();
    }

    /** The user logs in on the login screen the intent opens, with the stand-in's test account. */
    private static void logIn(Intent loginIntent) throws Exception {
        // The login screen is built from the intent the code under test produced, so its extras
        // reach it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        idle(300);
        ((EditText) login.findViewById(com.cyroza.ecmall.login.R.id.login_username_edit)).setText("gjtest");
        ((EditText) login.findViewById(com.cyroza.ecmall.login.R.id.login_password_edit)).setText("test1234");
        login.findViewById(com.cyroza.ecmall.login.R.id.login_button).performClick();
        // The screen finishes after the login answer, with result code 1 and GlobalConfig.isLogin
        // set.
        waitUntil(login::isFinishing, 10000);
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(GlobalConfig.isLogin);
        // The single | evaluates both sides, so each pass pops one entry from each queue. The loop
        // ends only when both are empty, leaving later intent checks to see only what the code
        // under test starts next.
        while (shadowOf(login).getNextStartedActivity() != null
                | shadowOf(login).getNextStartedActivityForResult() != null) {
            // what the login screen itself started (its permission request)
        }
    }

    /**
     * Finds the page's WebView in any container built on GomeCordovaActivity.
     */
    private static WebView page(GomeCordovaActivity activity) {
        return activity.findViewById(SWV);
    }

    /** What the page gets back from a plugin: success or error, and the JSON text. */
    private static final class Reply {
        /**
         * Which callback the plugin chose: true for success, false for error.
         */
        final boolean ok;
        final String text;

        Reply(boolean ok, String text) {
            this.ok = ok;
            this.text = text;
        }

        /**
         * Parses the reply text. It throws when the plugin answered with something other than a
         * JSON object.
         */
        JSONObject json() throws Exception {
            return new JSONObject(text);
        }
    }

    /** The page's cordova.exec(success, fail, service, action, args), as it reaches the bridge. */
    private static String execNoReply(WebView page, String service, String action, JSONArray args) {
        // The callback id, for example Route1, is what lastReply later looks for in the evaluated
        // script.
        String id = service + (++callbackSeq);
        // The bridge is read from the interfaces the WebView was given, under the same name the
        // page's script uses.
        PluginManager bridge = (PluginManager) shadowOf(page).getJavascriptInterface("_cordovaNative");
        bridge.exec(service, action, id, args.toString());
        // The short pause after the call lets work the plugin posted on the main thread run before
        // the reply is read.
        idle(50);
        return id;
    }

    private static Reply exec(WebView page, String service, String action, JSONArray args) throws Exception {
        // Used for plugins that answer while the call is handled: the reply must already be there
        // once execNoReply returns.
        String id = execNoReply(page, service, action, args);
        // Only the last evaluated script is read. Any script evaluated after the reply, for
        // example a fired event, would hide it.
        Reply reply = lastReply(page, id);
        assertNotNull("no answer to " + service + "." + action, reply);
        return reply;
    }

    private static Reply execAsync(WebView page, String service, String action, JSONArray args) throws Exception {
        // For calls that answer only after a download, a user choice or an activity result.
        return waitReply(page, execNoReply(page, service, action, args));
    }

    private static Reply waitReply(final WebView page, final String id) throws Exception {
        // The reply is read again after the wait because the condition only checked that it
        // exists.
        waitUntil(() -> lastReply(page, id) != null, 10000);
        return lastReply(page, id);
    }

    private static Reply lastReply(WebView page, String id) {
        // Null when the WebView was never asked to evaluate anything.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        Matcher m = REPLY.matcher(js);
        // A reply to another call, or a script that is not a reply, is treated as no reply, so
        // waitReply keeps waiting.
        if (!m.matches() || !m.group(1).equals(id)) {
            return null;
        }
        // Anything but the literal true counts as an error reply.
        return new Reply("true".equals(m.group(2)), m.group(3));
    }

    /**
     * initTitleBar expects its argument as one JSON string inside the array. titleInfo("订单", null)
     * gives ["{\"title\":\"订单\"}"], and with menus they go under menus.rightMenus.
     */
    private static JSONArray titleInfo(String title, JSONArray rightMenus) throws Exception {
        JSONObject info = new JSONObject().put("title", title);
        if (rightMenus != null) {
            info.put("menus", new JSONObject().put("rightMenus", rightMenus));
        }
        // The info object is serialised to a string here, so the plugin gets text rather than a
        // nested object.
        return new JSONArray().put(info.toString());
    }

    private static JSONObject menu(String type, String title, JSONObject data) throws Exception {
        JSONObject menu = new JSONObject().put("type", type).put("title", title);
        // Callback data is stored as a JSON string. The fired event in titlebarMenusMorePopup
        // still shows it as an object literal.
        if (data != null) {
            menu.put("data", data.toString());
        }
        return menu;
    }

    /** Chooses an item of the picture sheet and returns the "result" the page gets. */
    private static String pictureChoice(Activity activity, String item) throws Exception {
        // The page's WebView is found through the same id on any activity.
        WebView page = activity.findViewById(SWV);
        String id = execNoReply(page, "Picture", "showPictureComponent", new JSONArray());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // Every case this helper serves is a refusal, so no activity may have been started before
        // the answer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return waitReply(page, id).json().getString("result");
    }

    /**
     * The phone's media store, which Robolectric lacks: Android 15 hands a camera intent's file:// output
     * of an app targeting API < 30 to MediaStore.scanFile and gives the camera the content:// address it
     * returns; the camera writes the photo through it.
     */
    public static class PhoneMediaStore extends android.content.ContentProvider {
        /**
         * Files in the order scan_file reported them. A file's index in this list is the last path
         * segment of its content address.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Any other method answers null, with no effect on the list.
            if (!"scan_file".equals(method)) {
                return null;
            }
            files.add(new File(arg));
            android.os.Bundle out = new android.os.Bundle();
            // The first scanned file gets EXTERNAL_CONTENT_URI/0 and the second /1. openFile turns
            // that segment back into the list index.
            out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(String.valueOf(files.size() - 1)).build());
            return out;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // A segment that is not a number throws NumberFormatException, and an index never
            // handed out throws IndexOutOfBoundsException.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready.
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every address is reported as a JPEG image, whatever file it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A camera app on the phone, answering MediaStore.ACTION_IMAGE_CAPTURE. */
    private static void installCamera() {
        // Package and class are used only so the intent resolves; no such activity is ever built.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers the camera for a plain ACTION_IMAGE_CAPTURE intent, so resolving such an
        // intent finds it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static Bitmap solid(int width, int height) {
        // Any single colour works; callers check only sizes and the JPEG header.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x24, 0x8a, 0xd0));
        return bitmap;
    }

    private static File writePng(File file, int width, int height) throws Exception {
        // PNG at quality 100; PNG is lossless and ignores the quality value.
        try (OutputStream out = new FileOutputStream(file)) {
            solid(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertJpeg(String base64, int width, int height) {
        // Decodes the reply's Base64, then checks that the bytes start with 0xFF 0xD8, the
        // start-of-image marker of every JPEG, and decode to the expected size.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // decodeByteArray returns null for undecodable bytes, which would fail at getWidth with a
        // NullPointerException.
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(width, decoded.getWidth());
        assertEquals(height, decoded.getHeight());
    }

    /** The EmptyViewBox layer over the page (null until it was first shown). */
    private static View emptyLayout(Activity activity) {
        // Locates the empty-view layer through its message text view. The layer is that view's
        // parent.
        View message = activity.findViewById(com.cyroza.ecmall.core.R.id.empty_view_message);
        return message == null ? null : (View) message.getParent();
    }

    /** Taps the visible view showing the text (or the clickable view holding it). */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no visible \"" + text + "\"", view);
        // Climbs from the matching text to its nearest clickable ancestor. If none is clickable it
        // stops at the topmost View parent and taps that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(50);
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search, so texts inside gone
        // or invisible layouts are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly. A text view that only contains the words does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so when a text appears twice the first one found is
            // returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // A toast shown with a custom view has no plain text. The fallback returns the last
        // visible text inside that view, or null when it shows none.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        // visibleTexts is given the toast's own view, which exists only for custom toasts.
        List<String> texts = visibleTexts(toast.getView());
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }
}
