/*
 * Developer settings screen that stores override values in preferences and restarts the process so
 * they take effect. The overrides are a game id, channel, version strings, a support SDK value, a
 * hybrid WAP switch and server hosts chosen or added per environment. onCreate runs initView,
 * showIpLayout and addListener, and the click handlers dispatch from onClick by view id. The host,
 * crash-log and cache tools live in a block that only debug builds show. Two fields carry state
 * between dialog callbacks: environment, from the add-host radio group to its OK button, and
 * currentCrushPath, from the crash-log list to its view button. Most changes only apply after
 * resetBoot, which ends the process.
 */
package com.cyroza.mobile.core.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.hybrid.IPluginManager;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.crush.CrashSend;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.location.util.DivisionUtils;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.common.ActivityTack;
import com.cyroza.ganalytics.GMClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click listener: the cache row and the five buttons it registers all land
 * in onClick, which tells them apart by view id.
 */
public class MobileSettingActivity extends AbsSubActivity implements View.OnClickListener {
    /**
     * Public preference keys for the overrides, each stored as a string; the version keys are
     * cleared by writing an empty string, which initView treats the same as an unset value.
     */
    public static final String GAME_ID_KEY = "setting_test_game_id";
    public static final String CHANNEL_KEY = "channel_key";
    public static final String VERSION_CODE_KEY = "version_code_key";
    public static final String VERSION_NAME_KEY = "version_name_key";
    public static final String VERSION_CODE_SMALL_KEY = "version_code_small_key";

    /**
     * View references, all filled in by initView before any listener can fire.
     */
    private Button setting_game_id_add_button;
    private EditText setting_game_id;
    private EditText setting_channel_id;
    private Button setting_channel_add_button;
    private EditText setting_version_code;
    private EditText setting_version_name;
    private EditText setting_version_code_small;
    private Button setting_version_add_button;
    private Button setting_version_clear_button;
    /**
     * Mirrors the boolean preference "hybrid_force_use_wap"; toggling it writes the preference at
     * once without a restart.
     */
    private ToggleButton hybrid_switch_btn;
    /**
     * Input whose non-empty text is handed to IPluginManager.setSupportSDKN when
     * resetSupportSDK_button is pressed, followed by a restart.
     */
    private EditText supportSDKcode;
    private Button resetSupportSDK_button;

    /**
     * Full path of the crash log picked in the list dialog; showCrushLogs sets it to the first
     * file, a list click replaces it, and the view button reads it.
     */
    private String currentCrushPath;
    private RelativeLayout rl_clear_cache;

    /**
     * Static launcher that opens this screen from the given context.
     */
    public static void jumpTo(Context context) {
        context.startActivity(new Intent(context, MobileSettingActivity.class));
    }

    /**
     * initView must run before addListener, because addListener registers on views that initView
     * looks up; reversed, those fields would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_setting_home);
        initView();
        showIpLayout();
        addListener();
    }

    /**
     * Looks up the views, binds the hybrid toggle to its preference and pre-fills the override
     * fields from saved values.
     */
    private void initView() {

        setting_game_id = (EditText) findViewById(R.id.setting_game_id);
        setting_game_id_add_button = (Button) findViewById(R.id.setting_game_id_add_button);
        setting_channel_id = (EditText) findViewById(R.id.setting_channel_id);
        setting_version_code = (EditText) findViewById(R.id.setting_verison_code);
        setting_version_name = (EditText) findViewById(R.id.setting_verison_name);
        setting_version_code_small = (EditText) findViewById(R.id.setting_verison_code_small);
        setting_channel_add_button = (Button) findViewById(R.id.setting_channel_add_button);
        setting_version_add_button = (Button) findViewById(R.id.setting_version_add_button);
        setting_version_clear_button = (Button) findViewById(R.id.setting_version_clear_button);

        hybrid_switch_btn = (ToggleButton) findViewById(R.id.hybrid_switch_btn);

        // The hybrid flag is read through the application object GlobalApplication.mDemoApp, while
        // the override fields below are read after binding this activity instead.
        PreferenceUtils.getSharePreferfence(GlobalApplication.mDemoApp);
        hybrid_switch_btn.setChecked(PreferenceUtils.getBoolValue("hybrid_force_use_wap", false));
        // The listener is attached after setChecked, so restoring the saved state does not fire a
        // write back to preferences.
        hybrid_switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.getSharePreferfence(GlobalApplication.mDemoApp);
                PreferenceUtils.setBooleanValue("hybrid_force_use_wap", isChecked);
            }
        });

        PreferenceUtils.getSharePreferfence(this);

        // Only non-empty saved strings are copied into the fields; an empty or missing value
        // leaves the field as the layout defines it.
        String gameId = PreferenceUtils.getStringValue(GAME_ID_KEY, "");
        if (!TextUtils.isEmpty(gameId)) {
            setting_game_id.setText(gameId);
        }

        String channel = PreferenceUtils.getStringValue(CHANNEL_KEY, "");
        if (!TextUtils.isEmpty(channel)) {
            setting_channel_id.setText(channel);
        }

        String version_code = PreferenceUtils.getStringValue(VERSION_CODE_KEY, "");
        if (!TextUtils.isEmpty(version_code)) {
            setting_version_code.setText(version_code);
        }

        String version_name = PreferenceUtils.getStringValue(VERSION_NAME_KEY, "");
        if (!TextUtils.isEmpty(version_name)) {
            setting_version_name.setText(version_name);
        }

        String version_code_small = PreferenceUtils.getStringValue(VERSION_CODE_SMALL_KEY, "");
        if (!TextUtils.isEmpty(version_code_small)) {
            setting_version_code_small.setText(version_code_small);
        }
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);

        supportSDKcode = (EditText) findViewById(R.id.supportSDKcode);
        resetSupportSDK_button = (Button) findViewById(R.id.resetSupportSDK_button);
        // This button's listener is set here rather than in addListener, so it is live as soon as
        // initView returns.
        resetSupportSDK_button.setOnClickListener(this);

    }

    /**
     * Registers this activity as click listener for the cache row and the game id, channel,
     * version save and version clear buttons.
     */
    private void addListener() {
        rl_clear_cache.setOnClickListener(this);
        setting_game_id_add_button.setOnClickListener(this);
        setting_channel_add_button.setOnClickListener(this);
        setting_version_add_button.setOnClickListener(this);
        setting_version_clear_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_clear_cache) {
            clearCache();
        } else if (id == R.id.setting_game_id_add_button) {
            // Game id is saved only when non-empty; an empty field just shows a prompt, and either
            // way the new id only applies after the user restarts the app.
            if (setting_game_id != null) {
                String  id_string = setting_game_id.getText().toString();
                if (!TextUtils.isEmpty(id_string)) {
                    PreferenceUtils.getSharePreferfence(this);
                    PreferenceUtils.setStringValue(GAME_ID_KEY, id_string);
                    ToastUtils.showToast(this, "重置游戏ID成功 请重启应用生效！");
                } else {
                    ToastUtils.showToast(this, "请输入游戏ID");
                }
            }
        } else if (id == R.id.setting_channel_add_button) {
            if (setting_channel_id != null) {
                String  channel_string = setting_channel_id.getText().toString();
                if (!TextUtils.isEmpty(channel_string)) {
                    PreferenceUtils.getSharePreferfence(this);
                    PreferenceUtils.setStringValue(CHANNEL_KEY, channel_string);
                    ToastUtils.showToast(this, "重置渠道成功 请重启应用生效！");
                } else {
                    ToastUtils.showToast(this, "请输入渠道号");
                }
            }
        } else if (id == R.id.setting_version_add_button) {
            // The three version fields are checked in order code, name, small code, and the first
            // empty one stops with its own hint. Only when all three are filled, e.g. "56",
            // "4.1.9" and "56.0.1", are they written together and the process restarted, so a
            // partial set is never stored.
            if (setting_version_code != null && setting_version_name != null && setting_version_code_small != null) {
                String  code_string = setting_version_code.getText().toString();
                String  name_string = setting_version_name.getText().toString();
                String  small_code_string = setting_version_code_small.getText().toString();
                PreferenceUtils.getSharePreferfence(this);
                if (TextUtils.isEmpty(code_string)) {
                    ToastUtils.showToast(this,"请输入版本Code号例如 56");
                } else if (TextUtils.isEmpty(name_string)) {
                    ToastUtils.showToast(this,"请输入版本版本name号例如 4.1.9");
                } else if (TextUtils.isEmpty(small_code_string)) {
                    ToastUtils.showToast(this,"请输入版本小版本号例如 56.0.1");
                } else {
                    PreferenceUtils.setStringValue(VERSION_CODE_KEY, code_string);
                    PreferenceUtils.setStringValue(VERSION_NAME_KEY, name_string);
                    PreferenceUtils.setStringValue(VERSION_CODE_SMALL_KEY, small_code_string);
                    ToastUtils.showToast(this, "重置版本成功 正在重启。。。！");
                    resetBoot();
                }
            }
        } else if (id == R.id.setting_version_clear_button) {
            // Writing empty strings makes initView's isEmpty checks treat the version overrides as
            // unset after the restart that follows.
            PreferenceUtils.setStringValue(VERSION_CODE_KEY, "");
            PreferenceUtils.setStringValue(VERSION_NAME_KEY, "");
            PreferenceUtils.setStringValue(VERSION_CODE_SMALL_KEY, "");
            resetBoot();
        } else if (v.getId() == R.id.resetSupportSDK_button) {
            // A non-empty value is passed to IPluginManager before restarting; an empty one only
            // shows a toast and changes nothing.
            String supportSDKN = supportSDKcode.getText().toString();
            if (!TextUtils.isEmpty(supportSDKN)) {
                IPluginManager.setSupportSDKN(supportSDKN);
                resetBoot();
            } else {
                Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Asks for confirmation first: the cancel button only dismisses, the confirm button
        // dismisses and then starts performClearCache.
        CustomDialogUtil.showInfoDialog(this, "清除缓存", "确定清除？", getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        performClearCache();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Runs a CleanCacheTask built with this activity and true; the anonymous subclass keeps the
     * base onPost behaviour and adds a success toast.
     */
    private void performClearCache() {
        CleanCacheTask deleteImageFileTask = new CleanCacheTask(this, true) {

            @Override
            public void onPost(boolean handleStatus, Boolean result, String errorMessage) {
                super.onPost(handleStatus, result, errorMessage);
                // The toast text is fixed and does not look at result or errorMessage.
                ToastUtils.showMiddleToast(MobileSettingActivity.this, "清除缓存", "缓存清除成功!");
            }
        };
        deleteImageFileTask.exec();
    }


    /**
     * Sets up the environment block: in debug builds it becomes visible and its buttons are wired,
     * otherwise it is hidden and none of its listeners are set.
     */
    public void showIpLayout() {
        LinearLayout ll_mian = (LinearLayout) findViewById(R.id.change_ip_layout);
        //仅在调试版显示环境切换区域
        if (AppConfig.DEBUG) {
            ll_mian.setVisibility(View.VISIBLE);
            final Button bt_change_ip = (Button) ll_mian
                    .findViewById(R.id.bt_change_ip);
            final Button plus_bt_change_ip = (Button) ll_mian
                    .findViewById(R.id.plus_bt_change_ip);

            Button bt_look_crush_log = (Button) ll_mian
                    .findViewById(R.id.bt_look_crush_log);
            Button bt_add_ip = (Button) ll_mian
                    .findViewById(R.id.bt_add_ip);
            Button bt_clear_all = (Button) ll_mian.findViewById(R.id.bt_clear_all);


            //显示当前版本渠道 version name version code
            TextView tv_current_version_time = (TextView) ll_mian.findViewById(R.id.tv_current_version_time);
            // Shows channel name, version code and version name from MobileDeviceUtil joined by
            // "---".
            tv_current_version_time.setText(
                    "当前安装包信息：" + MobileDeviceUtil.getInstance(this).getChannalName() + "---"
                            + MobileDeviceUtil.getInstance(this).getVersonCode() + "---"
                            + MobileDeviceUtil.getInstance(this).getVersonName());

            //设置默认IP地址
            bt_change_ip.setText(GlobalApplication.currentIp);
            // The button starts with GlobalApplication.currentIp; a click reads the stored
            // "current" entry, defaulting to "", to preselect it in the host list.
            bt_change_ip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dfault = PreferenceUtils.getStringValue("current",
                            "");
                    showSingleCheckedIp(bt_change_ip, dfault);
                }
            });

            // The plus environment button shows the stored "current_plus" value, defaulting to
            // "plus_pre", and the same default is used for the preselection on click.
            plus_bt_change_ip.setText(PreferenceUtils.getStringValue("current_plus", "plus_pre"));
            plus_bt_change_ip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dfault = PreferenceUtils.getStringValue("current_plus",
                            "plus_pre");
                    showPlusSingleCheckedIp(plus_bt_change_ip, dfault);
                }
            });


            //添加动态IP地址
            bt_add_ip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddip(bt_change_ip);
                }
            });
            //查看Crush日志
            bt_look_crush_log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCrushLogs();
                }
            });

            //清除所有IP地址
            bt_clear_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a confirm button is given to this dialog. Confirming writes null to the
                    // SIT, UAT, PRE and PRD host lists and to "current", then restarts; the CMS
                    // list and "current_plus" are left unchanged.
                    CustomDialogUtil.showInfoDialog(MobileSettingActivity.this, "提示", "确认要清除所有手动输入IP恢复默认并重启吗？", getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceUtils.setStringValue("SIT", null);
                            PreferenceUtils.setStringValue("UAT", null);
                            PreferenceUtils.setStringValue("PRE", null);
                            PreferenceUtils.setStringValue("PRD", null);
                            PreferenceUtils.setStringValue("current", null);
                            resetBoot();
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            ll_mian.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one flat host list in a fixed order: saved UAT, built-in UAT, saved PRE, built-in
     * PRE, saved PRD, built-in PRD, saved SIT, built-in SIT, saved CMS, built-in CMS, with
     * manually added entries ahead of the built-ins of the same environment.
     */
    private void showSingleCheckedIp(final Button bt_change_ip, String dfault) {
        final List<String> allList = new ArrayList<String>();
        final List<String> sList = Arrays.asList(GlobalApplication.URLS_SIT);
        final List<String> uList = Arrays.asList(GlobalApplication.URLS_UAT);
        final List<String> pList = Arrays.asList(GlobalApplication.URLS_PRE);
        final List<String> prList = Arrays.asList(GlobalApplication.URLS_PRD);
        final List<String> cmsList = Arrays.asList(GlobalApplication.URLS_CMS);
        final List<String> ciList = Arrays.asList(GlobalApplication.URLS_UAT);
        List<String> saveSList = getSaveIp("SIT");
        final List<String> saveUList = getSaveIp("UAT");
        final List<String> savePList = getSaveIp("PRE");
        final List<String> savePrList = getSaveIp("PRD");
        final List<String> saveCmsList = getSaveIp("CMS");

        //添加所有的IP地址
        allList.addAll(saveUList);
        allList.addAll(uList);
        allList.addAll(savePList);
        allList.addAll(pList);
        allList.addAll(savePrList);
        allList.addAll(prList);
        allList.addAll(saveSList);
        allList.addAll(sList);
        allList.addAll(saveCmsList);
        allList.addAll(cmsList);

        // The loop has no break, so if dfault occurs more than once the last match is preselected;
        // with no match, including the "" default, the first row is selected.
        int position = 0;
        String[] list = new String[allList.size()];
        for (int i = 0; i < allList.size(); i++) {
            String string = allList.get(i);
            if (dfault.equals(string)) {
                position = i;
            }
            list[i] = string.replace("http://", "").replace("/mobile", "");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon).setTitle("IP切换选择");
        // A tap stores the full entry as "current" at once, empties "push_is_register_success" and
        // saves a null division. The new host only applies after a restart, either from the
        // positive button here or later.
        builder.setSingleChoiceItems(list, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtils.setStringValue("current",
                        allList.get(which));
                PreferenceUtils.setStringValue("push_is_register_success", "");
                bt_change_ip.setText(allList.get(which));
                DivisionUtils.getInstance(MobileSettingActivity.this).savePreferenceDivision(null);
            }
        });

        builder.setPositiveButton("立即重启", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resetBoot();
                    }
                });
        /**
         * 取消按钮 获取不切换
         */
        builder.setNegativeButton("稍后重启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Stored hosts for an environment key are one string joined with "&". A null value yields an
     * empty list; a non-null value is split, so an empty stored string gives a single empty entry.
     * The result from Arrays.asList is fixed-size, which is fine because callers only copy it with
     * addAll.
     */
    private List<String> getSaveIp(String string) {
        List<String> sList = new ArrayList<String>();
        try {
            String saveString = PreferenceUtils.getStringValue(string, null);
            if (saveString == null) return sList;
            String[] split = saveString.split("&");
            sList = Arrays.asList(split);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sList;
    }

    /**
     * 动态添加IP 只能增加
     *
     * @param bt_change_ip
     */
    private void showAddip(final Button bt_change_ip) {
        // The dialog body is built in code: a host:port input, a radio group for the environment
        // and a "restart now" checkbox that starts checked.
        final LinearLayout allView = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        allView.setLayoutParams(params);
        allView.setOrientation(LinearLayout.VERTICAL);

        final EditText et_ip = new EditText(this);
        et_ip.setHint("格式：10.144.32.65:8887");
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        allView.addView(et_ip, linearParam);

        RadioGroup rgGroup = new RadioGroup(this);
        rgGroup.setOrientation(RadioGroup.HORIZONTAL);
        LinearLayout.LayoutParams mLineparams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        allView.addView(rgGroup, mLineparams);

        RadioButton sit = new RadioButton(this);
        sit.setText("SIT");
        // Ids 100 to 103 are the values saveIpToXml maps to the SIT, UAT, PRE and PRD keys, so
        // they must stay in step with that method.
        sit.setId(100);
        RadioGroup.LayoutParams mRadioparams =
                new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rgGroup.addView(sit, mRadioparams);

        RadioButton uat = new RadioButton(this);
        uat.setId(101);
        uat.setText("UAT");
        rgGroup.addView(uat, mRadioparams);

        RadioButton pre = new RadioButton(this);
        pre.setId(102);
        pre.setText("PRE");
        rgGroup.addView(pre, mRadioparams);

        RadioButton prd = new RadioButton(this);
        prd.setId(103);
        prd.setText("PRD");
        rgGroup.addView(prd, mRadioparams);

        final CheckBox cb_change_now = new CheckBox(this);
        cb_change_now.setText("立即重启使用");
        cb_change_now.setChecked(true);
        allView.addView(cb_change_now, mLineparams);

        // The PRD preselection happens before the listener is attached, so environment is set
        // to PRD here directly.
        rgGroup.check(prd.getId());
        environment = prd.getId();

        // From here on every radio change overwrites the shared environment field that the OK
        // button reads.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                environment = checkedId;
            }
        });

        new AlertDialog.Builder(MobileSettingActivity.this)
                .setTitle("手动输入IP地址")
                .setView(allView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty input, Dialog's private mShowing flag is set to false
                        // through reflection so that the automatic dismiss after this button click
                        // is skipped and the dialog stays open for another try. If the reflection
                        // fails, the exception is printed and the dialog closes as usual.
                        if (TextUtils.isEmpty(et_ip.getText().toString())) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // set dialog.mShowing = false;
                                field.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(MobileSettingActivity.this, "请输入要添加的IP地址", Toast.LENGTH_SHORT).show();
                        } else {
                            // Saves the entry under the currently selected environment and
                            // restarts only if the checkbox is still ticked.
                            saveIpToXml(bt_change_ip, et_ip.getText().toString(), environment, cb_change_now.isChecked());
                            try {
                                // The flag is put back to true after a valid entry so the
                                // automatic dismiss closes the dialog.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // set dialog.mShowing = true;
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel also restores mShowing to true, since an earlier empty OK click may
                    // have left it false and the dialog would otherwise not close.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            // set dialog.mShowing = true;
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create().show();

    }

    /**
     * Radio id of the environment chosen in the add-host dialog; -1 until showAddip first runs,
     * and any value outside 100 to 103 is saved under PRD.
     */
    int environment = -1;

    /**
     * 保存手动输入的IP并设为当前IP
     *
     * @param bt_change_ip
     * @param ip
     * @param environmentId
     */
    private void saveIpToXml(Button bt_change_ip, String ip, int environmentId, boolean isRebootNow) {

        // Maps the radio id to its preference key and loads that key's existing "&"-joined list;
        // unknown ids fall back to PRD.
        String hostString = null;
        String savedHosts = null;
        if (environmentId == 100) {
            savedHosts = PreferenceUtils.getStringValue("SIT", null);
            hostString = "SIT";
        } else if (environmentId == 101) {
            savedHosts = PreferenceUtils.getStringValue("UAT", null);
            hostString = "UAT";
        } else if (environmentId == 102) {
            savedHosts = PreferenceUtils.getStringValue("PRE", null);
            hostString = "PRE";
        } else if (environmentId == 103) {
            savedHosts = PreferenceUtils.getStringValue("PRD", null);
            hostString = "PRD";
        } else {
            savedHosts = PreferenceUtils.getStringValue("PRD", null);
            hostString = "PRD";
        }

        String loginString;
        if (savedHosts == null) {
            loginString = hostString + "-http://" + ip + "/mobile";
        } else {
            loginString = savedHosts + "&" + hostString + "-http://" + ip + "/mobile";
        }
        PreferenceUtils.setStringValue(hostString, loginString);
        // The new entry also becomes "current" and the button label in the same format that
        // showSingleCheckedIp matches against, so it is preselected next time.
        PreferenceUtils.setStringValue("current", hostString + "-http://" + ip + "/mobile");
        bt_change_ip.setText(hostString + "-http://" + ip + "/mobile");
        if (isRebootNow) {
            resetBoot();
        }
    }

    /**
     * 重启应用
     */
    private void resetBoot() {
        // Clears the plugin patch first, with any exception only logged so the restart still
        // happens. It then closes tracked activities through ActivityTack, reports the kill to
        // GMClick, and ends the process with System.exit followed by killProcess.
        try {
            IPluginManager.clearPatch();
        } catch (Exception e) {
            BDebug.i("o2o", e.toString());
        }
        ActivityTack.getInstanse().exit(MobileSettingActivity.this);
        GMClick.onKillProcess(getApplication());
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 显示crush日志
     */
    private void showCrushLogs() {
        // Crash logs are looked for in the app's files/crash directory. Debug builds with mounted
        // external storage use gometest/crash under the external storage root instead.
        CrashSend crashSend = new CrashSend(this);
        String crashFileDirs = getFilesDir() + "/crash";
        if (AppConfig.DEBUG) {
            //如果测试环境
            String sDStateString = Environment.getExternalStorageState();
            if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
                File SDFile = Environment.getExternalStorageDirectory();
                crashFileDirs = SDFile.toString() + "/gometest/crash";
            }
        }
        //判断路径是否存在
        File dirFile = new File(crashFileDirs);
        // The directory is created if missing; the mkdirs result is not checked, and only a thrown
        // exception aborts without showing the dialog.
        if(!dirFile.exists()){
            try{
                dirFile.mkdirs();
            }catch (Exception e){
                return;
            }
        }
        /** 获取所有的崩溃文件 */
        crashSend.GetFiles(crashFileDirs, ".log", true);
        final List<String> lstFile = crashSend.lstFile;
        String[] allfiles = new String[lstFile.size()];
        for (int i = 0; i < lstFile.size(); i++) {
            String string = lstFile.get(i);
            //只留下文件名称
            allfiles[i] = string.substring(string.lastIndexOf("/") + 1);
        }
        //默认选中第一个

        if (allfiles.length > 0) {
            currentCrushPath = lstFile.get(0);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon).setTitle("崩溃日志查看");
        builder.setSingleChoiceItems(allfiles, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentCrushPath = lstFile.get(which);
            }
        });
        builder.setPositiveButton("立即查看", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //显示当前的crush日志内容
                        showDetailCrushLog(currentCrushPath);
                        dialog.dismiss();
                    }
                });
        /**
         * 取消按钮 获取不切换
         */
        builder.setNegativeButton("取消查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * The parameter shadows the field of the same name, so this dialog keeps the path it was
     * opened with even if the field changes later. The text is read through CrashSend.getString,
     * and an empty path gives an empty message.
     */
    private void showDetailCrushLog(final String currentCrushPath) {
        //读取crush日志的内容
        String msg = "";
        if (!TextUtils.isEmpty(currentCrushPath)) {
            CrashSend sendCrash = new CrashSend(MobileSettingActivity.this);
            msg = sendCrash.getString(currentCrushPath);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        dialog.setTitle("详细信息");
        dialog.setPositiveButton("关闭查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("复制文字", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Copy reads the file again rather than reusing msg; an empty result only shows a
                // toast, otherwise the text goes to the clipboard through the android.text
                // ClipboardManager.
                CrashSend sendCrash = new CrashSend(MobileSettingActivity.this);
                String stringMsg = sendCrash.getString(currentCrushPath);

                if (TextUtils.isEmpty(stringMsg)) {
                    Toast.makeText(MobileSettingActivity.this, "没有可复制的内容", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(sendCrash.getString(currentCrushPath));
                    Toast.makeText(MobileSettingActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.create().show();

    }

    /**
     * Offers four fixed plus environments. The loop breaks at the first match, and an unknown
     * stored value preselects index 0, "plus_dev". A tap saves "current_plus" and updates the
     * label at once, and the positive button restarts so the choice applies.
     */
    private void showPlusSingleCheckedIp(final Button plus_bt_change_ip, final String current_plus) {
        final String[] allList = new String[]{"plus_dev","plus_uat","plus_pre","plus_prd"};

        int position = 0;
        for (int i = 0; i < allList.length; i++) {
            String string = allList[i];
            if (current_plus.equals(string)) {
                position = i;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon).setTitle("PLUS_环境切换选择");
        builder.setSingleChoiceItems(allList, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtils.setStringValue("current_plus",allList[which]);
                plus_bt_change_ip.setText(allList[which]);
            }
        });

        builder.setPositiveButton("立即重启", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resetBoot();
                    }
                });
        /**
         * 取消按钮 获取不切换
         */
        builder.setNegativeButton("稍后重启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
