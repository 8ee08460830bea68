/*
 * Screen where the user enters a mobile number to be sent a code. initParams picks a presenter
 * from the intent type id: 100 for member login, with the code and tip extras, or 101 for binding
 * a card. initView builds the title bar and watches the input so that commit is enabled only for a
 * number that RegexUtils accepts as mobile. Commit calls presenter.getCode, and the presenter
 * fills the name, description and tips through the IVerificationPhoneView callbacks. The two
 * public constants are result codes that VerificationCodeActivity sets when it closes.
 */
package com.cyroza.ecmall.business.login.verification.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.util.PhoneFormatHelper;
import com.cyroza.ecmall.business.login.verification.interfaces.AVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodePresenter;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationPhoneView;
import com.cyroza.ecmall.business.login.verification.presenter.BindCardSendMsgPresenter;
import com.cyroza.ecmall.business.login.verification.presenter.CommonPresenterHelper;
import com.cyroza.ecmall.business.login.verification.presenter.MemberLoginSendMsgPresenter;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.util.RegexUtils;

public class VerificationPhoneActivity extends AbsSubActivity implements IVerificationPhoneView, View.OnClickListener {
    /**
     * Set by VerificationCodeActivity when its type-1 close button is used.
     */
    public static final int ACTIVITY_PHONE_CLOSE = 10001;
    /**
     * Set by VerificationCodeActivity for type 100 when it is left with back.
     */
    public static final int ACTIVITY_NOT_CLOSE = -2;
    private EditText mEdittext;
    private IVerificationCodePresenter presenter;
    private TextView mVerificationName;
    private TextView mVerificationDes;
    private int fromId;
    private String mCode;
    public String mTip;
    private Context mContext;
    private ImageView mTipsIcon;
    private TextView mTipsDes;
    private PhoneFormatHelper mPhoneFormatHelper;
    /**
     * Stays true until the first typed character starts the underline animation, which then never
     * runs again.
     */
    private boolean verificationFirstInput = true;
    private StoreLineView verificationEditLineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_phone);
        initParams();
        initView();
    }

    public void initParams() {
        Intent intent = getIntent();
        // With no intent the type is 100 and the code and tip stay null.
        fromId = 100;
        if (intent != null) {
            fromId = intent.getIntExtra("EXTRA_TYPE_ID", 100);
            mCode = intent.getStringExtra("code");
            mTip = intent.getStringExtra("tip");
        }
        switch (fromId) {
            case 100:
                presenter = new MemberLoginSendMsgPresenter(this, this, mCode, mTip);
                break;
            case 101:
                presenter = new BindCardSendMsgPresenter(this, this);
                // Only type 101 calls getNewPhoneDes, and it does so here, during initParams.
                presenter.getNewPhoneDes();
                break;
            default:
                presenter = new MemberLoginSendMsgPresenter(this, this, mCode, mTip);
        }
    }

    private void initView() {
        // Type 101 gets only a back button, while every other type gets only a close button that
        // asks for confirmation.
        if (101 == fromId) {
            TitleLeftTemplateBack titleLeft = new TitleLeftTemplateBack(this);
            addTitleLeft(titleLeft);
        }
        mContext = this;
        setHideLine(true);
        if (101 != fromId) {
            TitleRightTemplateImage titleRight = new TitleRightTemplateImage(this, R.drawable.title_bar_close, new TitleRightTemplateImage.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonPresenterHelper.showConfirmDialog(mContext);
                }
            });
            addTitleRight(titleRight);
        }
        mTipsIcon = (ImageView) findViewById(R.id.verification_problem_icon);
        mTipsDes = (TextView) findViewById(R.id.verification_problem_des);
        verificationEditLineView = (StoreLineView) findViewById(R.id.verification_edit_line_view);
        mVerificationName = (TextView) findViewById(R.id.verification_msg_title);
        mVerificationDes = (TextView) findViewById(R.id.verification_msg_des);
        mEdittext = (EditText) findViewById(R.id.verification_edit_parent);
        Button mCommit = (Button) findViewById(R.id.verification_phone_commit);
        // getEditTextValue from this helper feeds both the validation below and
        // getVerificationPhone, so commit and the presenter see the same value.
        mPhoneFormatHelper = new PhoneFormatHelper(mEdittext);
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (verificationFirstInput) {
                    // The animation fires only when the length is exactly 1 while the flag is
                    // still set, so it plays once per screen.
                    if (mEdittext.getText().toString().length() == 1) {
                        verificationFirstInput = false;
                        verificationEditLineView.startAnimation();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobileNumber = mPhoneFormatHelper.getEditTextValue();
                // An empty value fails before the regex runs, and any failure disables commit.
                boolean mIsMobileNum = !TextUtils.isEmpty(mobileNumber) && RegexUtils.isMobile(mobileNumber);

                if (mIsMobileNum) {
                    mCommit.setEnabled(true);
                } else {
                    mCommit.setEnabled(false);
                }
            }
        });

        mCommit.setOnClickListener(this);
        // Called after every view is found, because the presenter writes into them through the
        // setters below.
        presenter.initData();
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
    public String getVerificationPhone() {
        return mPhoneFormatHelper.getEditTextValue();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verification_phone_commit) {
            presenter.getCode();
        }
    }

    @Override
    public void setVerificationTips(CharSequence charSequence) {
        // Showing a tip hides the icon and puts the text in its place.
        mTipsIcon.setVisibility(View.GONE);
        mTipsDes.setVisibility(View.VISIBLE);
        mTipsDes.setText(charSequence);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An AVerificationCodePresenter gets its own onActivityResult. Otherwise the interface
        // method is called, which covers any other non-null presenter, since the field's declared
        // type is IVerificationCodePresenter.
        if (presenter instanceof AVerificationCodePresenter) {
            ((AVerificationCodePresenter) presenter).onActivityResult(requestCode, resultCode, data);
        }else if(presenter instanceof IVerificationCodePresenter){
            presenter.onActivityResult(requestCode,resultCode,data);
        }
    }
}
