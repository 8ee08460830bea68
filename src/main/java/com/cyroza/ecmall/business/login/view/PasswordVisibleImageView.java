/*
 * Eye toggle that switches a bound PasswordEditText between hidden and plain text on each click.
 * It mirrors the state in the view's selected flag so that state-based images can follow it.
 */
package com.cyroza.ecmall.business.login.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bangcle.safekeyboard.PasswordEditText;

/**
 * 密码明文/密文切换按钮（小眼睛），选中状态表示明文
 */
public class PasswordVisibleImageView extends ImageView implements View.OnClickListener {

    private PasswordEditText mPasswordEditText;
    /**
     * Starts hidden and is reset to false whenever a new field is bound.
     */
    private boolean mPasswordVisible = false;

    public PasswordVisibleImageView(Context context) {
        this(context, null);
    }

    public PasswordVisibleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordVisibleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * 绑定密码输入框，初始为密文
     */
    public void setPasswordEditText(PasswordEditText passwordEditText) {
        // The argument must not be null, because updatePasswordVisible uses it straight away.
        mPasswordEditText = passwordEditText;
        mPasswordVisible = false;
        updatePasswordVisible();
    }

    @Override
    public void onClick(View v) {
        // Clicks before a field is bound do nothing.
        if (mPasswordEditText == null) {
            return;
        }
        mPasswordVisible = !mPasswordVisible;
        updatePasswordVisible();
    }

    private void updatePasswordVisible() {
        setSelected(mPasswordVisible);
        if (mPasswordVisible) {
            mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character, since changing the transformation method can
        // move it.
        mPasswordEditText.setSelection(mPasswordEditText.getText().length());
    }
}
