/*
 * Shows and hides the soft keyboard for a view through InputMethodManager. Hiding uses the view's
 * window token, and showing waits briefly so focus can settle first.
 */
package com.cyroza.mobile.frame.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyBoardUtils {
    public static void hideSoftKeyboard(Context context,EditText editText) {
        // Focus is cleared before hiding, and the window token is read from the same view.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideSoftKeyboardNotClear(Context context,EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideSoftKeyboardNotClear(Context context,View view) {
        // A null context or view makes the call a silent no-op.
        if(context==null||view==null){
            return;
        }
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context,final EditText editText){
        if(context==null||editText==null){
            return;
        }
        // Focus is requested right away, and the keyboard is shown only after 300 ms.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run ends the Timer's thread after this single use.
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager)  editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 300);
    }
}
