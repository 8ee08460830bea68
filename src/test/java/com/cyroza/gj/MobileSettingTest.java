/*
 * Drives the debug settings screen in Robolectric: it opens the screen the way jumpTo does from
 * the launched home screen, then taps rows, fills fields and clicks items and buttons of the
 * dialogs the screen shows. Each test checks the outcome in three places: the app's preference
 * file (read by pref), the latest toast, and the screen's own text views. The helpers open, text,
 * click, type, pref and toast wrap the Robolectric calls, and open launches home first when none
 * exists yet. After each test the instance fields of DivisionUtils and MobileDeviceUtil are set
 * back to null, so the next test's Application builds them again.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.util.crush.CrashHandler;
import com.cyroza.ecmall.core.util.location.util.DivisionUtils;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.mobile.core.setting.MobileSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The debug settings screen (MobileSettingActivity) opened by its jumpTo: each row, the server
 * switch (pref "current", which the next start reads to find its server), adding a server, the
 * crash logs, clearing the cache. Restart rows end the process (resetBoot), so no test taps them.
 */
public class MobileSettingTest extends AccountTestBase {

    /**
     * DivisionUtils and MobileDeviceUtil keep the Application they were first made with (and point
     * PreferenceUtils at its file); a new process makes them again.
     */
    @After
    public void newProcessSingletons() throws Exception {
        // getDeclaredField with setAccessible reaches a field that needn't be public; passing null
        // as the target to set works only because instance is a static field.
        for (Class<?> c : new Class<?>[]{DivisionUtils.class, MobileDeviceUtil.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void rowsSaveTheirOverridesAndRefuseEmptyInput() throws Exception {
        // PreferenceUtils is handed this test's Application before the first write, so the version
        // name goes into the file the screen reads back when it fills its fields.
        PreferenceUtils.getSharePreferfence(app());
        PreferenceUtils.setStringValue(MobileSettingActivity.VERSION_NAME_KEY, "4.1.9");
        // The screen is opened only after the write, so the version name field already shows 4.1.9
        // when it is read.
        MobileSettingActivity s = open();
        // stored values come back into the fields; the debug block shows the package's data
        assertEquals("4.1.9", text(s, com.cyroza.ecmall.core.R.id.setting_verison_name));
        View debug = s.findViewById(com.cyroza.ecmall.core.R.id.change_ip_layout);
        assertEquals(View.VISIBLE, debug.getVisibility());
        assertTrue(text(s, com.cyroza.ecmall.core.R.id.tv_current_version_time).startsWith("当前安装包信息："));
        // The change-server button shows GlobalApplication.currentIp unchanged as its label.
        assertEquals(GlobalApplication.currentIp, text(s, com.cyroza.ecmall.core.R.id.bt_change_ip));

        ToggleButton hybrid = s.findViewById(com.cyroza.ecmall.core.R.id.hybrid_switch_btn);
        // One click is enough: the toggle's new state is written straight to hybrid_force_use_wap,
        // with no save button in between.
        hybrid.performClick();
        assertTrue(PreferenceUtils.getBoolValue("hybrid_force_use_wap", false));

        // With the field still empty, the row only shows a refusing toast. The second click, after
        // 77 is typed, stores 77 under GAME_ID_KEY.
        click(s, com.cyroza.ecmall.core.R.id.setting_game_id_add_button);
        assertEquals("请输入游戏ID", toast());
        type(s, com.cyroza.ecmall.core.R.id.setting_game_id, "77");
        click(s, com.cyroza.ecmall.core.R.id.setting_game_id_add_button);
        assertEquals("重置游戏ID成功 请重启应用生效！", toast());
        assertEquals("77", pref(MobileSettingActivity.GAME_ID_KEY, ""));

        // Same pattern as the game ID row: refused while empty, then the typed channel is stored
        // under CHANNEL_KEY.
        click(s, com.cyroza.ecmall.core.R.id.setting_channel_add_button);
        assertEquals("请输入渠道号", toast());
        type(s, com.cyroza.ecmall.core.R.id.setting_channel_id, "gj-test");
        click(s, com.cyroza.ecmall.core.R.id.setting_channel_add_button);
        assertEquals("gj-test", pref(MobileSettingActivity.CHANNEL_KEY, ""));

        // the version row checks its three fields in order before it saves (and restarts)
        type(s, com.cyroza.ecmall.core.R.id.setting_verison_code, "56");
        // The code field holds 56 but the name field is cleared, so the name check refuses.
        // Nothing is saved, and the save-and-restart step never runs.
        type(s, com.cyroza.ecmall.core.R.id.setting_verison_name, "");
        click(s, com.cyroza.ecmall.core.R.id.setting_version_add_button);
        assertEquals("请输入版本版本name号例如 4.1.9", toast());
        // pref returns the default "" for a missing key, so this shows that VERSION_CODE_KEY was
        // never written.
        assertEquals("", pref(MobileSettingActivity.VERSION_CODE_KEY, ""));

        // With its field empty, the SDK reset row is refused. This toast is read as the plain
        // toast text rather than through the app's custom toast view.
        click(s, com.cyroza.ecmall.core.R.id.resetSupportSDK_button);
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

        // the plus environment: picking saves current_plus at once, "稍后重启" only closes
        click(s, com.cyroza.ecmall.core.R.id.plus_bt_change_ip);
        // getLatestDialog returns the single-choice list just opened by the plus button.
        AlertDialog plus = (AlertDialog) ShadowDialog.getLatestDialog();
        // The entry at index 3 is the one whose saved value the asserts below expect, plus_prd.
        // Picking it writes current_plus before any button is pressed.
        shadowOf(plus).clickOnItem(3);
        plus.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle lets the posted dialog and click work run before the preference and the button
        // label are read.
        idle(50);
        assertEquals("plus_prd", pref("current_plus", ""));
        assertEquals("plus_prd", text(s, com.cyroza.ecmall.core.R.id.plus_bt_change_ip));
    }

    /**
     * Adding a server makes it the current one; the list offers it first; picking another entry
     * rewrites pref "current"; the next start of the app talks to the server that pref names.
     */
    @Test
    public void serverSwitchChangesWhereTheNextStartTalks() throws Exception {
        // No server has been added yet, so the add dialog starts with an empty address field.
        MobileSettingActivity s = open();
        // The first positive click, with nothing typed, must be refused with a toast and must
        // leave the dialog up.
        click(s, com.cyroza.ecmall.core.R.id.bt_add_ip);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // nothing typed
        idle(50);
        assertEquals("请输入要添加的IP地址", ShadowToast.getTextOfLatestToast());
        // the dialog stays up for another try (the code clears Dialog.mShowing, so isShowing() is false)
        assertTrue(add.getWindow().getDecorView().isAttachedToWindow());
        // The form's children are, in order: the address field, a radio group whose first button
        // is SIT, and the restart checkbox. The child indexes below depend on that order.
        ViewGroup form = (ViewGroup) shadowOf(add).getView();
        ((EditText) form.getChildAt(0)).setText("127.0.0.1:18090");
        ((RadioButton) ((ViewGroup) form.getChildAt(1)).getChildAt(0)).setChecked(true);  // SIT
        ((CheckBox) form.getChildAt(2)).setChecked(false);            // restart later
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(add.isShowing());
        assertEquals("SIT-http://127.0.0.1:18090/mobile", pref("current", ""));
        assertEquals("SIT-http://127.0.0.1:18090/mobile", pref("SIT", ""));
        assertEquals("SIT-http://127.0.0.1:18090/mobile", text(s, com.cyroza.ecmall.core.R.id.bt_change_ip));

        // The same button that now shows the added server opens the list of servers to choose
        // from.
        click(s, com.cyroza.ecmall.core.R.id.bt_change_ip);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(list).getItems();
        int added = -1;
        int uat = -1;
        for (int i = 0; i < items.length; i++) {
            if ("SIT-127.0.0.1:18090".equals(items[i].toString())) {
                added = i;
            }
            if (items[i].toString().equals(GlobalApplication.URLS_UAT[0].replace("http://", "").replace("/mobile", ""))) {
                uat = i;
            }
        }
        // Both entries must be found before their indexes are used for clicks.
        assertTrue(added >= 0 && uat >= 0);
        // The list opens with the current server, the one just added, checked.
        assertEquals(added, list.getListView().getCheckedItemPosition());
        // Picking an item rewrites current at once, without any confirm button.
        shadowOf(list).clickOnItem(uat);
        idle(50);
        assertEquals(GlobalApplication.URLS_UAT[0], pref("current", ""));
        // Picking the added entry again restores it as current before the dialog is closed.
        shadowOf(list).clickOnItem(added);
        idle(50);
        list.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // "稍后重启"
        idle(50);
        assertFalse(list.isShowing());
        assertEquals("SIT-http://127.0.0.1:18090/mobile", pref("current", ""));

        // the next start (the Application's onCreate) reads the choice; its server URL follows it
        clearBaseUrls();
        app().onCreate();
        assertEquals("SIT-http://127.0.0.1:18090/mobile", GlobalApplication.currentIp);
        Method serverUrl = AppConstants.class.getDeclaredMethod("getServerUrl");
        serverUrl.setAccessible(true);
        assertEquals("http://127.0.0.1:18090/mobile", serverUrl.invoke(null));
    }

    @Test
    public void crashLogIsListedAndShownAndCopied() throws Exception {
        // Launching home installs CrashHandler as the default uncaught-exception handler.
        launchHome();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        Field next = CrashHandler.class.getDeclaredField("mDefaultHandler");
        next.setAccessible(true);
        assertEquals(null, next.get(handler));                        // nothing passes it on to end the JVM
        // The thread "bg" is never started; it only supplies the thread passed to the handler,
        // which writes the crash log file.
        handler.uncaughtException(new Thread("bg"), new IllegalArgumentException("boom-setting"));

        MobileSettingActivity s = open();
        click(s, com.cyroza.ecmall.core.R.id.bt_look_crush_log);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] files = shadowOf(list).getItems();
        // The list holds one name per file in the crash directory, and this test expects this
        // crash's log to be the only one.
        assertEquals(1, files.length);
        assertTrue(files[0].toString().endsWith(".log"));
        assertTrue(new File(CrashHandler.getCrashDir(app()), files[0].toString()).isFile());
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // "立即查看"
        idle(100);
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        // The detail dialog's message is the file's text, which includes the exception class and
        // its message.
        assertTrue(shadowOf(detail).getMessage().toString().contains("IllegalArgumentException: boom-setting"));
        detail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();  // "复制文字"
        idle(50);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The copy button puts the same log text on the system clipboard.
        ClipboardManager cb = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cb.getText().toString().contains("boom-setting"));
    }

    @Test
    public void clearCacheEmptiesTheCachesAndTheOverridesAfterConfirming() throws Exception {
        MobileSettingActivity s = open();
        // The file sits in a subfolder of the cache directory, so clearing must also remove nested
        // files.
        File cached = new File(app().getCacheDir(), "image_cache/part.cnt");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(1);
        }
        // The overrides are written after the screen opens, so their reset can only come from the
        // clear itself.
        PreferenceUtils.setStringValue(MobileSettingActivity.CHANNEL_KEY, "c1");
        PreferenceUtils.setStringValue(MobileSettingActivity.GAME_ID_KEY, "g1");

        // The first confirm is cancelled through its negative button, and the cached file must
        // still exist.
        click(s, com.cyroza.ecmall.core.R.id.rl_clear_cache);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CustomDialog);
        ((Button) confirm.findViewById(com.cyroza.ecmall.core.R.id.custom_dialog_negative)).performClick();  // cancel
        assertTrue(cached.exists());

        click(s, com.cyroza.ecmall.core.R.id.rl_clear_cache);
        confirm = ShadowDialog.getLatestDialog();
        ((Button) confirm.findViewById(com.cyroza.ecmall.core.R.id.custom_dialog_positive)).performClick();
        // The clear finishes some time after the click, so the test polls up to 5000 ms for the
        // success toast before checking the files.
        waitUntil(() -> "缓存清除成功!".equals(latestToast()), 5000);
        assertFalse(cached.exists());
        // The default x would come back if the key had been removed. Getting "" shows that the
        // clear writes empty strings into these keys.
        assertEquals("", pref(MobileSettingActivity.CHANNEL_KEY, "x"));
        assertEquals("", pref(MobileSettingActivity.GAME_ID_KEY, "x"));
    }

    // ------------------------------------------------------------------ helpers

    /** The screen as its jumpTo opens it from the running app. */
    private MobileSettingActivity open() throws Exception {
        // open needs a running home screen because jumpTo starts the screen from it.
        if (home == null) {
            launchHome();
        }
        // jumpTo records the started intent on home; startedFrom reads that intent back, so the
        // activity is built with the extras its caller sets.
        MobileSettingActivity.jumpTo(home);
        MobileSettingActivity s = Robolectric.buildActivity(MobileSettingActivity.class,
                startedFrom(home, MobileSettingActivity.class)).setup().get();
        // The idle lets work posted during setup, such as filling fields, finish before the test
        // reads them.
        idle(100);
        return s;
    }

    private static String text(MobileSettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static void click(MobileSettingActivity s, int id) {
        tap(s.findViewById(id));
    }

    private static void type(MobileSettingActivity s, int id, String text) {
        ((EditText) s.findViewById(id)).setText(text);
    }

    /** A value of the app's preference file (the one PreferenceUtils keeps). */
    private static String pref(String key, String def) {
        // The value is read through Context with the file name PreferenceUtils uses, not through
        // PreferenceUtils' own getters.
        return app().getSharedPreferences(PreferenceUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    /** The latest toast's text, plain or with the app's own view. */
    private static String toast() {
        // The test fails here when no toast has been shown at all.
        Toast t = ShadowToast.getLatestToast();
        assertNotNull(t);
        // The app's toasts with a custom view hold their text in common_toast_msg. Any other toast
        // falls back to the plain toast text.
        if (t.getView() != null) {
            TextView msg = t.getView().findViewById(com.cyroza.ecmall.core.R.id.common_toast_msg);
            if (msg != null) {
                return msg.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
