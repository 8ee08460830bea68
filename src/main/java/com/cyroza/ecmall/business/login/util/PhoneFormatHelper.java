/*
 * Shows a phone number field in 3-4-4 groups as the user types. The constructor registers the
 * helper as the field's watcher, and afterTextChanged rebuilds the grouping from the space-free
 * text. It then puts the cursor back after the same count of non-space characters.
 */
package com.cyroza.ecmall.business.login.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入时按 3-4-4 加空格显示, getEditTextValue 返回去掉空格的号码
 */
public class PhoneFormatHelper implements TextWatcher {

    private EditText mEditText;
    /**
     * Set while this class rewrites the text, so the nested afterTextChanged fired by that rewrite
     * returns at once instead of recursing.
     */
    private boolean mFormatting;

    public PhoneFormatHelper(EditText editText) {
        mEditText = editText;
        mEditText.addTextChangedListener(this);
    }

    public String getEditTextValue() {
        return mEditText.getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String text = s.toString();
        String digits = text.replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before the 4th and 8th non-space characters only, so "13812345678" becomes
            // "138 1234 5678". Longer input gets no further spaces, and only spaces are stripped,
            // not other characters.
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        if (formatted.toString().equals(text)) {
            return;
        }
        // 光标前的数字个数不变, 据此放回光标
        int selection = mEditText.getSelectionEnd();
        if (selection < 0) {
            selection = text.length();
        }
        int digitsBefore = 0;
        for (int i = 0; i < selection && i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                digitsBefore++;
            }
        }
        mFormatting = true;
        s.replace(0, s.length(), formatted);
        mFormatting = false;
        int position = 0;
        int seen = 0;
        // Stops just after the digitsBefore-th non-space character. Typing "5" at the end of "138
        // 1234" gives text "138 12345" with 8 characters before the cursor, formatted text "138
        // 1234 5" and position 10.
        while (position < formatted.length() && seen < digitsBefore) {
            if (formatted.charAt(position) != ' ') {
                seen++;
            }
            position++;
        }
        mEditText.setSelection(Math.min(position, mEditText.getText().length()));
    }
}
