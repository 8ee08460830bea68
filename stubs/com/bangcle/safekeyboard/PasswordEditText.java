/*
 * Stand-in for the Bangcle secure-keyboard SDK's PasswordEditText (com.bangcle.safekeyboard),
 * a commercial library that no registry serves. The real view types the password on its own
 * keyboard and hands it back through getString(); here it is a plain EditText and getString()
 * returns what was typed.
 */
package com.bangcle.safekeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswordEditText extends EditText {

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 返回输入的密码
     */
    public String getString() {
        return getText().toString();
    }
}
