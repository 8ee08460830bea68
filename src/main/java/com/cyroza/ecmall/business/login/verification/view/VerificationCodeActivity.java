/*
 * Screen where the user types an SMS verification code. initParams reads a type id and jump params
 * from the intent and picks a presenter. initView builds the title bar and finds the views, then
 * calls presenter.initData, which fills the screen back through the IVerificationCodeView
 * callbacks: name, description, digit count, countdown and dialogs. A CountDownTimer keeps the
 * resend label disabled until it runs out, and tapping the enabled label asks the presenter for a
 * new code. The type id also decides which VerificationPhoneActivity result code is set before the
 * screen closes.
 */
package com.cyroza.ecmall.business.login.verification.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.interfaces.AVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodeView;
import com.cyroza.ecmall.business.login.verification.presenter.BindCardVerCodePresenter;
import com.cyroza.ecmall.business.login.verification.presenter.CardModifyNameVerCodePresenter;
import com.cyroza.ecmall.business.login.verification.presenter.CommonPresenterHelper;
import com.cyroza.ecmall.business.login.verification.presenter.MemberLoginVerCodePresenter;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.ecmall.login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.gome.widget.verification.VerificationAction;
import org.gome.widget.verification.VerificationEditText;

public class VerificationCodeActivity extends AbsSubActivity implements
        IVerificationCodeView, View.OnClickListener {
    private Context mContext;
    private IVerificationCodePresenter presenter;
    private TextView mVerificationName;
    private TextView mVerificationDes;
    private VerificationEditText mEdittext;
    private TextView mMsgTime;
    private boolean mIsCountDown;
    private CountDownTimer mTimer;
    /**
     * Type id from the intent: 0, 1 and 2 select presenters, while 100 and 101 also change the
     * title bar and the result code set on closing.
     */
    private int fromId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_code);
        mContext = this;
        initParams();
        initView();
    }

    public void initParams() {
        Intent intent = getIntent();
        // With no intent the type stays 0 and params stays null, and both are still passed to the
        // presenter.
        fromId = 0;
        VerificationBridge.JumpParams params = null;
        if (intent != null) {
            fromId = intent.getIntExtra("EXTRA_TYPE_ID", 0);
            params = (VerificationBridge.JumpParams) intent.getSerializableExtra("EXTRA_JUMP_PARAMS");
        }
        // Ids without their own case, such as 100 and 101, fall to the member-login presenter,
        // which receives the id itself.
        switch (fromId) {
            case 0:
                presenter = new MemberLoginVerCodePresenter(this, this, params, fromId);
                break;
            case 1:
                presenter = new BindCardVerCodePresenter(this, this, params);
                break;
            case 2:
                presenter = new CardModifyNameVerCodePresenter(this, this, params);
                break;
            default:
                presenter = new MemberLoginVerCodePresenter(this, this, params, fromId);
        }
    }

    private void initView() {
        TitleLeftTemplateBack titleLeft = new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets ACTIVITY_NOT_CLOSE before finish so that the starting activity receives it
                // for type 100.
                if (100 == fromId) {
                    setResult(VerificationPhoneActivity.ACTIVITY_NOT_CLOSE);
                }
                finish();
            }
        });
        addTitleLeft(titleLeft);
        setHideLine(true);
        // Only types 1, 2, 100 and 101 get a close button; type 0 has just the back button.
        if (2 == fromId || 1 == fromId
                || 100 == fromId || 101 == fromId) {
            TitleRightTemplateImage titleRight = new TitleRightTemplateImage(this, R.drawable.title_bar_close, new TitleRightTemplateImage.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 2 and 101 simply finish. Type 1 finishes with ACTIVITY_PHONE_CLOSE.
                    // The remaining type, 100, shows a confirmation dialog instead of closing.
                    if (2 == fromId) {
                        finish();
                    } else if (1 == fromId) {
                        setResult(VerificationPhoneActivity.ACTIVITY_PHONE_CLOSE);
                        finish();
                    } else if (101 == fromId) {
                        finish();
                    } else {
                        CommonPresenterHelper.showConfirmDialog(mContext);
                    }
                }
            });
            addTitleRight(titleRight);
        }
        mVerificationName = (TextView) findViewById(R.id.verification_msg_title);
        mVerificationDes = (TextView) findViewById(R.id.verification_msg_des);
        mEdittext = (VerificationEditText) findViewById(R.id.verification_edit_parent);
        mMsgTime = (TextView) findViewById(R.id.verification_edit_reLoad);

        // A transparent highlight together with LinkMovementMethod makes links in the description
        // clickable without a coloured flash on press.
        mVerificationDes.setHighlightColor(Color.TRANSPARENT);
        mVerificationDes.setMovementMethod(LinkMovementMethod.getInstance());

        mMsgTime.setOnClickListener(this);
        // Must come last, because the presenter calls back into the view fields found above.
        presenter.initData();
    }

    @Override
    public void onBackPressed() {
        // the result has to be set before the activity finishes
        if (100 == fromId) {
            setResult(VerificationPhoneActivity.ACTIVITY_NOT_CLOSE);
        }
        super.onBackPressed();
    }

    /**
     * Example with 60: the label shows "60s" and is disabled, and a 60 000 ms timer ticks every
     * 1000 ms. Each tick lowers the timer's own counter rather than reading millisUntilFinished,
     * and onFinish re-enables the label.
     */
    public void updatePhoneCodeUI(int countDown) {
        // Zero or a negative value ends the countdown at once and shows the resend text enabled.
        if (countDown <= 0) {
            mIsCountDown = false;
            mMsgTime.setText("重新获取");
            setCodeEnable();
        } else {
            mIsCountDown = true;
            mMsgTime.setEnabled(false);
            mMsgTime.setText(String.format(Locale.CHINA, "%ds", countDown));

            mTimer = new CountDownTimer(countDown * 1000, 1000) {
                private int count = countDown;

                @Override
                public void onTick(long millisUntilFinished) {
                    --count;
                    mMsgTime.setText(String.format(Locale.CHINA, "重新发送(%d)", count));
                }

                @Override
                public void onFinish() {
                    mIsCountDown = false;
                    mMsgTime.setText("重新发送");
                    setCodeEnable();
                }
            };
            mTimer.start();
        }
    }

    public void setCodeEnable() {
        // The label is enabled exactly when no countdown is running.
        mMsgTime.setEnabled(!mIsCountDown);
    }

    @Override
    public void setVerificationName(CharSequence charSequence) {
        mVerificationName.setText(charSequence);
    }

    @Override
    public void setVerificationDesc(CharSequence charSequence) {
        mVerificationDes.setText(charSequence);
    }

    @Override
    public void setEditCount(int count, VerificationAction.OnVerificationCodeChangedListener onEditFinishListener) {
        mEdittext.setFigures(count);
        mEdittext.setOnVerificationCodeChangedListener(onEditFinishListener);
    }

    @Override
    public String getVerificationCode() {
        // Returns the raw text of the code field, which may hold fewer digits than the count set
        // in setEditCount.
        return mEdittext.getEditableText().toString();
    }

    @Override
    public void setSendMsgTime(int leftTime) {
        updatePhoneCodeUI(leftTime);
    }

    @Override
    public void showDialog(List<String> tipsString) {
        // Each tip is stored under the key "value", which SimpleAdapter binds to the item's text
        // view; an empty list gives an empty dialog.
        ListView tipsListView = (ListView) View.inflate(this, R.layout.verification_tips_list, null);
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < tipsString.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("value", tipsString.get(i));
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.verification_tips_list_item, new String[]{"value"},
                new int[]{R.id.verification_tips_value});
        tipsListView.setAdapter(adapter);
        CustomDialogUtil.showBottomViewDialog(this, tipsListView, true);
    }

    @Override
    public void showDialog(String htmlStr) {
        TextView contentView = new TextView(this);
        // The text is set after the dialog is shown; the HTML markup is parsed into styled text by
        // Html.fromHtml.
        CustomDialogUtil.showBottomViewDialog(this, contentView, true);
        contentView.setText(Html.fromHtml(htmlStr));
    }

    @Override
    public TextView getVerificationDesc() {
        return mVerificationDes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verification_edit_reLoad) {
            // Only the resend label registers this listener, so a tap always requests a new code.
            presenter.getCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Cancelling stops pending ticks from updating the label after the activity is
            // destroyed.
            mTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the presenter extends AVerificationCodePresenter.
        if (presenter instanceof AVerificationCodePresenter) {
            ((AVerificationCodePresenter) presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void verifyFail() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reopens the keyboard on the code field after a failed check, so the user can type the
        // code again.
        imm.showSoftInput(mEdittext, 0);
    }
}
