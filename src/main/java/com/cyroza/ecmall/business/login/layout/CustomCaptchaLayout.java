/*
 * Image captcha row: an input with a clear button, a captcha image that reloads when tapped, and
 * an underline view exposed to the page. getCaptcha runs two tasks in turn. The first asks the
 * server for the captcha photo URL for the current code type; only on success does the second
 * download that image and set it as the image view's background. Either failure shows the same
 * toast. Text changes toggle the clear button and notify an optional listener.
 */
package com.cyroza.ecmall.business.login.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.task.DownProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.GetProFileCheckodeTask;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.login.R;

/**
 * 图片验证码区域：输入框、清除按钮、验证码图片（点击刷新）和下划线。
 * 验证码类型（normalLogin、hqmLogin、fastLogin、fastRegister）由页面通过 setmCodeType 设置。
 */
public class CustomCaptchaLayout extends RelativeLayout implements View.OnClickListener, TextWatcher {

    /**
     * Read each time getCaptcha builds its request, so it should be set before the first fetch; it
     * stays null until setmCodeType is called.
     */
    private String mCodeType;
    private EditText mCaptchaCodeEdit;
    private ImageView mCaptchaCodeDel;
    private ImageView mCaptchaImage;
    private StoreLineView mCaptchaCodeLineView;
    private CodeEditTextChangedListener mCodeEditTextChangedListener;

    public CustomCaptchaLayout(Context context) {
        this(context, null);
    }

    public CustomCaptchaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCaptchaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true puts the inflated children directly inside this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.login_custom_captcha_layout, this, true);
        mCaptchaCodeEdit = (EditText) findViewById(R.id.login_code_edit);
        mCaptchaCodeDel = (ImageView) findViewById(R.id.login_code_del_imageView);
        mCaptchaImage = (ImageView) findViewById(R.id.image_login_code);
        mCaptchaCodeLineView = (StoreLineView) findViewById(R.id.login_code_line_view);
        mCaptchaCodeDel.setOnClickListener(this);
        mCaptchaImage.setOnClickListener(this);
        mCaptchaCodeEdit.addTextChangedListener(this);
        // Hidden at first because the input starts empty; onTextChanged shows it once text
        // appears.
        mCaptchaCodeDel.setVisibility(View.GONE);
    }

    /**
     * 设置验证码类型
     */
    public void setmCodeType(String codeType) {
        mCodeType = codeType;
    }

    /**
     * 获取图片验证码
     */
    public void getCaptcha() {
        GetProFileCheckodeTask task = new GetProFileCheckodeTask(getContext(), true, mCodeType) {
            @Override
            public void onPost(boolean success, ProFileCheckodeResponse result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                // A failed request or a null result skips the download and falls through to the
                // error toast.
                if (success && result != null) {
                    // Nested so that the download starts only after the photo URL has arrived.
                    DownProFileCheckodeTask downTask = new DownProFileCheckodeTask(getContext(), true, result.photoUrl) {
                        @Override
                        public void onPost(boolean ignored, Bitmap bitmap, String errorMessage) {
                            super.onPost(ignored, bitmap, errorMessage);
                            if (bitmap == null) {
                                ToastUtils.showMiddleToast(getContext(), null, getContext().getString(R.string.get_verification_error));
                            } else {
                                // The bitmap is set as the background rather than the image
                                // source, so it is stretched to the view's bounds.
                                mCaptchaImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                            }
                        }
                    };
                    downTask.exec();
                } else {
                    ToastUtils.showMiddleToast(getContext(), null, getContext().getString(R.string.get_verification_error));
                }
            }
        };
        task.exec();
    }

    /**
     * 输入的验证码
     */
    public String getmCaptchaCodeEditText() {
        // Returns the raw text without trimming, so surrounding spaces reach the caller.
        return mCaptchaCodeEdit.getText().toString();
    }

    public EditText getmCaptchaCodeEdit() {
        return mCaptchaCodeEdit;
    }

    public StoreLineView getmCaptchaCodeLineView() {
        return mCaptchaCodeLineView;
    }

    public void setCodeEditTextChangedListener(CodeEditTextChangedListener listener) {
        mCodeEditTextChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatched by id because the clear button and the image share this listener.
        if (v.getId() == R.id.login_code_del_imageView) {
            // Clearing triggers onTextChanged, which hides the clear button and notifies the
            // listener.
            mCaptchaCodeEdit.setText("");
        } else if (v.getId() == R.id.image_login_code) {
            getCaptcha();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Visible exactly while the input holds text.
        mCaptchaCodeDel.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        if (mCodeEditTextChangedListener != null) {
            // Called after the clear button update on every change, with no arguments, so a
            // listener that needs the text calls getmCaptchaCodeEditText.
            mCodeEditTextChangedListener.EditTextChange();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 验证码输入变化监听
     */
    public interface CodeEditTextChangedListener {
        /**
         * Called after each text change in the captcha input.
         */
        void EditTextChange();
    }
}
