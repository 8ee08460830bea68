/*
 * Runs a screen that binds a phone number to the account through a verification code. The user
 * types a number and asks for a code with GetBindPhoneCodeTask; the code button then locks for a
 * 60-second countdown, tracked by isClicked and time and driven by the shared Timer. A server
 * reply with fail code "400" reveals the password and recommend-code sections, and from then on
 * the completion rules also require a password. The three text watchers keep the complete button
 * in step with these rules, onClickPhoneComplete validates the input and sends
 * SubmitBindPhoneCodeTask, and the agreement tags come from RequestGomeAccountTask. The screen
 * finishes with result 1 on success and 404 on back.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.adapter.LoginAccountAgreeAdapter;
import com.cyroza.ecmall.business.login.bean.BindPhoneCode;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.task.GetBindPhoneCodeTask;
import com.cyroza.ecmall.business.login.task.RequestGomeAccountTask;
import com.cyroza.ecmall.business.login.task.SubmitBindPhoneCodeTask;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.ui.activity.BaseCommonActivity;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.login.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginBindPhoneActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Used with matches(), so the whole trimmed input must be "1" followed by ten digits:
     * "13812345678" passes, while "2381234567" and "138123456789" fail.
     */
    private Pattern p = Pattern.compile("1[0-9]{10}");
    /**
     * Exactly six digits, so "123456" passes and "12345" or "12345a" fail.
     */
    private Pattern pCode = Pattern.compile("^\\d{6}$");

    private EditText mEtPhoneNum, mEtPhoneCode, mEthoneRelevancePassword, mEtPhoneRecommentCode;
    private TextView mTvGetPhoneCode, mTvPhoneRecommend;
    private CheckBox mCbShowPassword;
    private ImageView mIvShowRecommendFlag;
    private Button mBtComplete;
    private LinearLayout mLLRelevancePhonePassword, mLLShowRecommend, mLLRecommendCode;

    /**
     * True while the countdown runs, so the phone watcher does not re-enable the code button
     * mid-countdown.
     */
    private boolean isClicked = false;
    /**
     * Seconds left in the countdown. It is set to 60 in startTimer and is only decremented inside
     * the UI-thread runnable.
     */
    private int time = 0;
    /**
     * One Timer serves every countdown and is cancelled in onDestroy. A cancelled Timer rejects
     * new schedules, so it must stay alive while the screen can still request codes.
     */
    private Timer timer = new Timer();

    private CheckBox agreeCheckBox;
    private TagFlowLayout agreeText;
    private List<MyGomeQuickAccountBean> contentList;
    /**
     * Passed to RequestGomeAccountTask to choose which agreement list is loaded.
     */
    private String mType = "register";
    private LoginAccountAgreeAdapter mLoginAccountAgreeAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before listeners attach in initListener, and agreeText must exist
        // before the agreement request fills it with an adapter.
        setContentView(R.layout.login_bind_phone);
        initTitle();
        initView();
        initListener();
        requestGomeServiceAgree();
    }

    private void initView() {
        mEtPhoneNum = (EditText) findViewById(R.id.et_gome_user_phone_phone_num);
        mEtPhoneCode = (EditText) findViewById(R.id.et_gome_user_phone_phone_code);
        mEtPhoneRecommentCode = (EditText) findViewById(R.id.et_relevance_phone_recommend_code);
        mEthoneRelevancePassword = (EditText) findViewById(R.id.et_relevance_phone_password);
        mLLRelevancePhonePassword = (LinearLayout) findViewById(R.id.ll_relevance_phone_password);
        mLLShowRecommend = (LinearLayout) findViewById(R.id.ll_relevance_phone_whether_show_recommend);
        mLLRecommendCode = (LinearLayout) findViewById(R.id.ll_relevance_phone_recommend_code);
        mTvPhoneRecommend = (TextView) findViewById(R.id.tv_relevance_phone_recommend);
        mBtComplete = (Button) findViewById(R.id.btn_gome_user_phone_complete);
        mTvGetPhoneCode = (TextView) findViewById(R.id.tv_gome_user_phone_get_phone_code);
        mCbShowPassword = (CheckBox) findViewById(R.id.cb_relevance_phone_hide_password);
        mIvShowRecommendFlag = (ImageView) findViewById(R.id.iv_relevance_phone_whether_show_recommend_flag);

        agreeCheckBox = (CheckBox) findViewById(R.id.new_register_agree_check);
        agreeText = (TagFlowLayout) findViewById(R.id.new_register_agree_text);
        msp = new SpannableString(getResources().getString(R.string.login_upgrage_login_account_agree));
        // The span covers indices 12 to 27, since setSpan's end is exclusive. The string resource
        // must hold at least 28 characters or setSpan throws.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_gray_front)), 12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 12-28部分颜色
        msp.setSpan(new UnderlineSpan(), 12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 12-28部分下划线
        agreeCheckBox.setText(msp);

        // Starting state: the code button stays disabled until the phone field reaches 11
        // characters. The password and recommend sections stay hidden until a "400" reply.
        mTvGetPhoneCode.setEnabled(false);
        mLLRelevancePhonePassword.setVisibility(View.GONE);
        mLLShowRecommend.setVisibility(View.GONE);
        mLLRecommendCode.setVisibility(View.GONE);
    }

    private void initTitle() {
        addTitleLeft(new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View v) {
                failBack();
            }
        }));
        addTitleMiddle(new TitleMiddleTemplate(this, "绑定手机号"));
    }

    private void initListener() {
        mTvGetPhoneCode.setOnClickListener(this);
        mBtComplete.setOnClickListener(this);
        mLLShowRecommend.setOnClickListener(this);
        mCbShowPassword.setOnClickListener(this);
        mEtPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the raw length is checked here, so any 11 characters enable the code
                // button; the digit pattern is enforced later in onClickGetPhoneCode.
                if (s.toString().length() == 11) {
                    if (isClicked) {
                        mTvGetPhoneCode.setEnabled(false);
                    } else {
                        mTvGetPhoneCode.setEnabled(true);
                    }
                    // The complete-button rule depends on whether the password section is shown: a
                    // six-character code always, plus a non-empty password when it is visible.
                    int ViewShow = mLLRelevancePhonePassword.getVisibility();
                    String phoneCode = mEtPhoneCode.getText().toString().trim();
                    if (ViewShow == View.VISIBLE) {
                        String password = mEthoneRelevancePassword.getText().toString().trim();
                        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(phoneCode) && phoneCode.length() == 6) {
                            mBtComplete.setEnabled(true);
                        } else {
                            mBtComplete.setEnabled(false);
                        }
                    } else {
                        if (!TextUtils.isEmpty(phoneCode) && phoneCode.length() == 6) {
                            mBtComplete.setEnabled(true);
                        } else {
                            mBtComplete.setEnabled(false);
                        }
                    }
                } else {
                    // Below or above 11 characters both buttons are disabled, even if a countdown
                    // is running.
                    mTvGetPhoneCode.setEnabled(false);
                    mBtComplete.setEnabled(false);
                }
            }
        });
        mEtPhoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = mEtPhoneNum.getText().toString().trim();
                // Mirrors the phone watcher from the code side. The code length is taken
                // untrimmed, while the phone number is trimmed before its 11-character check.
                if (s.toString().length() == 6) {
                    int ViewShow = mLLRelevancePhonePassword.getVisibility();
                    if (ViewShow == View.VISIBLE) {
                        String password = mEthoneRelevancePassword.getText().toString().trim();
                        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                            mBtComplete.setEnabled(true);
                        } else {
                            mBtComplete.setEnabled(false);
                        }
                    } else {
                        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                            mBtComplete.setEnabled(true);
                        } else {
                            mBtComplete.setEnabled(false);
                        }
                    }
                } else {
                    mBtComplete.setEnabled(false);
                }
            }
        });
        mEthoneRelevancePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only while the password section is visible; otherwise typing here leaves
                // the complete button as the other watchers set it.
                int ViewShow = mLLRelevancePhonePassword.getVisibility();
                String phoneNum = mEtPhoneNum.getText().toString().trim();
                String phoneCode = mEtPhoneCode.getText().toString().trim();
                if (ViewShow == View.VISIBLE) {
                    String password = mEthoneRelevancePassword.getText().toString().trim();
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(phoneCode) && phoneCode.length() == 6 && !TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                        mBtComplete.setEnabled(true);
                    } else {
                        mBtComplete.setEnabled(false);
                    }
                }
            }
        });
        // The checkbox is also registered with onClick, but onClick has no branch for its id, so
        // showing or hiding the password happens only here.
        mCbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 如果选中，显示密码
                if (isChecked) {
                    mEthoneRelevancePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 否则隐藏密码
                    mEthoneRelevancePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Only one tag can be selected. Returning true consumes the tap after opening the protocol
        // page for the tapped item.
        agreeText.setMaxSelectCount(1);
        agreeText.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // contentList stays null until the agreement request succeeds, so taps before then
                // do nothing.
                if (contentList != null && contentList.size() > 0) {
                    MyGomeQuickAccountBean myGomeQuickAccount = contentList.get(position);
                    LoginJumpUtils.startProtocolAc(LoginBindPhoneActivity.this, myGomeQuickAccount);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a branch, such as the show-password checkbox, are
        // ignored.
        int viewId = v.getId();
        if (viewId == R.id.tv_gome_user_phone_get_phone_code) {
            onClickGetPhoneCode();
        } else if (viewId == R.id.btn_gome_user_phone_complete) {
            onClickPhoneComplete();
        } else if (viewId == R.id.ll_relevance_phone_whether_show_recommend) {
            onClickShowRecommend();
        }
    }

    private void onClickGetPhoneCode() {
        String mobile = mEtPhoneNum.getText().toString().trim();

        if (p.matcher(mobile).matches()) {
            getPhoneCode(mobile);
        } else {
            ToastUtils.showToast(LoginBindPhoneActivity.this, "请输入正确的手机号");
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast: empty
     * code, bad code format, then missing or badly formatted password (only when the password
     * section is visible), then the unchecked agreement. Only then is the request sent.
     */
    private void onClickPhoneComplete() {
        int ViewShow = mLLRelevancePhonePassword.getVisibility();
        String phoneCode = mEtPhoneCode.getText().toString();
        String password = mEthoneRelevancePassword.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.showToast(LoginBindPhoneActivity.this, "请填写验证码");
        }else if(!pCode.matcher(phoneCode.trim()).matches()){
            ToastUtils.showToast(LoginBindPhoneActivity.this, "请填写正确格式的验证码");
        } else if (ViewShow == View.VISIBLE && TextUtils.isEmpty(password)) {
            ToastUtils.showToast(LoginBindPhoneActivity.this, "请填写密码");
        } else if (ViewShow == View.VISIBLE && !isPassword(password.trim())) {
            ToastUtils.showToast(LoginBindPhoneActivity.this, "请填写正确格式的密码");
        }else if (!agreeCheckBox.isChecked()){
            ToastUtils.showToast(LoginBindPhoneActivity.this, "请同意相关协议");
        }else {
            bindPhoneNum(mEtPhoneNum.getText().toString(), mEtPhoneCode.getText().toString(), mEthoneRelevancePassword.getText().toString().trim(), mEtPhoneRecommentCode.getText().toString());
        }
    }

    /**
     * Toggles the recommend-code row and swaps the arrow icon to match its new visibility.
     */
    private void onClickShowRecommend() {
        if (mLLRecommendCode.getVisibility() == View.VISIBLE) {
            mLLRecommendCode.setVisibility(View.GONE);
            mIvShowRecommendFlag.setImageResource(R.drawable.login_register_recommend_hide);
        } else {
            mIvShowRecommendFlag.setImageResource(R.drawable.login_register_recommend_show);
            mLLRecommendCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Submits the binding. On success the screen finishes with result 1. On failure the server's
     * failReason is shown if present, else a generic message.
     */
    private void bindPhoneNum(String phone, String phoneCode, String password, String recommentCode) {
        SubmitBindPhoneCodeTask task = new SubmitBindPhoneCodeTask(LoginBindPhoneActivity.this, true, phone, phoneCode, password, recommentCode) {
            @Override
            public void onPost(boolean isSuccess, BaseResponse result, String errorMessage) {
                super.onPost(isSuccess, result, errorMessage);
                if (isSuccess) {
                    successBack();
                    ToastUtils.showToast(LoginBindPhoneActivity.this, "绑定成功");
                } else {
                    if (result != null && !TextUtils.isEmpty(result.failReason)) {
                        ToastUtils.showToast(LoginBindPhoneActivity.this, result.failReason);
                    } else {
                        ToastUtils.showToast(LoginBindPhoneActivity.this, "绑定失败请重新绑定");
                    }
                }
            }
        };
        task.exec();
    }

    /**
     * Requests a code for an already pattern-checked number. Success starts the countdown. Fail
     * code "400" also starts it and reveals the password and recommend entries. Any other failure
     * hides all three optional sections and shows the server reason or a generic message.
     */
    private void getPhoneCode(String tel) {
        GetBindPhoneCodeTask task = new GetBindPhoneCodeTask(LoginBindPhoneActivity.this, true, tel) {
            @Override
            public void onPost(boolean isSuccess, BindPhoneCode result, String errorMessage) {
                super.onPost(isSuccess, result, errorMessage);
                if (isSuccess) {
                    startTimer();
                } else {
                    // Revealing the password section here does not re-evaluate the complete
                    // button; its state updates on the next text change in one of the watched
                    // fields.
                    if (result != null && "400".equalsIgnoreCase(result.failCode)) {
                        // 失败码400：显示密码和推荐码入口
                        startTimer();
                        mLLRelevancePhonePassword.setVisibility(View.VISIBLE);
                        mLLShowRecommend.setVisibility(View.VISIBLE);
                    } else {
                        mLLRelevancePhonePassword.setVisibility(View.GONE);
                        mLLShowRecommend.setVisibility(View.GONE);
                        mLLRecommendCode.setVisibility(View.GONE);
                        if (result != null && !TextUtils.isEmpty(result.failReason)) {
                            ToastUtils.showToast(LoginBindPhoneActivity.this, result.failReason);
                        } else {
                            ToastUtils.showToast(LoginBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                        }
                    }
                }
            }
        };
        task.exec();
    }

    /**
     * Loads the agreement items shown as tags. An adapter is created only for a non-empty list,
     * and a null result shows a load-failure toast.
     */
    private void requestGomeServiceAgree() {
        RequestGomeAccountTask task = new RequestGomeAccountTask(LoginBindPhoneActivity.this, false, mType) {
            @Override
            public void updateUI(MyGomeQuickAccountAllBean result) {
                super.updateUI(result);
                if (result != null) {
                    contentList = result.contentList;
                    if (contentList != null && contentList.size() > 0) {
                        mLoginAccountAgreeAdapter = new LoginAccountAgreeAdapter(LoginBindPhoneActivity.this, agreeText, contentList);
                        agreeText.setAdapter(mLoginAccountAgreeAdapter);
                    }
                } else {
                    ToastUtils.showToast(LoginBindPhoneActivity.this, R.string.data_load_fail_exception);
                }
            }
        };
        task.exec();
    }

    /**
     * Accepts 6 to 20 letters, digits or underscores: "abc_12" passes, "abc12" fails at five
     * characters, and "abc-123" fails on the hyphen.
     */
    public boolean isPassword(String strPass) {
        String strPattern = "^[a-zA-Z0-9_]{6,20}$";
        // 创建 Pattern 对象
        Pattern p = Pattern.compile(strPattern);
        // 创建 Matcher 对象
        Matcher m = p.matcher(strPass);
        // 返回是否匹配到
        return m.matches();
    }

    /**
     * Assigned in initView and then used as the agreement checkbox text.
     */
    private SpannableString msp = null;

    /**
     * Skips the countdown once the fragment manager is destroyed, since the screen is going away
     * and its views should no longer be driven.
     */
    private void startTimer() {
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        isClicked = true;
        mTvGetPhoneCode.setEnabled(false);
        // The timer thread only posts to the UI thread, so view updates, time and isClicked are
        // all handled on the main thread.
        TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With time = 60, ticks show "60秒" down to "1秒" one second apart. The tick
                        // at 0 restores the button text and state and stops the task. time then
                        // drops to -1, which is harmless because each countdown resets it to 60.
                        if (time <= 0) {
                            mTvGetPhoneCode.setText("获取验证码");
                            mTvGetPhoneCode.setEnabled(true);
                            isClicked = false;
                            // stops the enclosing TimerTask
                            cancel();
                        } else {
                            mTvGetPhoneCode.setText(time + "秒");
                        }
                        time--;
                    }
                });
            }
        };
        // time is set before scheduling because the first tick runs immediately with a zero delay.
        time = 60;
        timer.schedule(task, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back goes through failBack, so the caller receives result 404 instead of the default
        // cancel result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            failBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so no runnable touches views after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    public void failBack() {
        // Result 404 marks an unbound exit, both from the title back button and the back key.
        setResult(404);
        finish();
    }

    public void successBack() {
        // Result 1 marks a successful bind; it is set only from the submit task's success path.
        setResult(1);
        finish();
    }
}
