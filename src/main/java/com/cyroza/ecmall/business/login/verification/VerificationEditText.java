/*
 * A row of single-character input boxes for entering a code, built by initCount. Each box has a
 * watcher that marks its underline selected and moves focus forward once the box holds one
 * character, and that fires the finish listener when every box is non-empty. A key listener moves
 * focus back when delete is pressed in an empty box. getCode joins the boxes' text in order.
 * Before initCount runs, getCode returns an empty string and getEditText returns null.
 */
package com.cyroza.ecmall.business.login.verification;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyroza.ecmall.login.R;

public class VerificationEditText extends LinearLayout {

    /**
     * Keyed by box index from 0 to count-1 and filled together with lines, so the same index in
     * both arrays belongs to the same inflated cell.
     */
    private SparseArray<EditText> edits;
    private SparseArray<View> lines;

    private OnEditFinishListener mFinishListener;

    public VerificationEditText(Context context) {
        this(context, null);
    }

    public VerificationEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds everything from scratch: old boxes are removed and new arrays created, so calling
     * it again discards entered text and the old listeners. A count of 0 leaves an empty row.
     */
    public void initCount(int count) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        edits = new SparseArray<>();
        lines = new SparseArray<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            // attachToRoot is false, so the cell is attached by the explicit addView below, after
            // both child views have been looked up.
            View view = inflater.inflate(R.layout.verification_edit_text, this, false);
            EditText edit = (EditText) view.findViewById(R.id.verification_edit_text);
            View line = view.findViewById(R.id.verification_edit_line);
            edits.put(i, edit);
            lines.put(i, line);
            addView(view);

            edit.addTextChangedListener(new EditTextWatcher(i));
            edit.setOnKeyListener(new EditKeyClickListener(i));
        }
    }

    /**
     * Concatenates in index order, and empty boxes add nothing; with four boxes holding "1", "",
     * "3" and "4", the result is "134".
     */
    public String getCode() {
        StringBuilder builder = new StringBuilder();
        if (edits != null) {
            for (int i = 0; i < edits.size(); i++) {
                builder.append(edits.get(i).getEditableText().toString());
            }
        }
        return builder.toString();
    }

    private class EditTextWatcher implements TextWatcher {

        private final int index;

        EditTextWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            View line = lines.get(index);
            // Only a length of exactly one counts as filled. Any other length, including 0 or
            // longer pasted text, deselects the underline and keeps focus where it is.
            if (s.length() == 1) {
                line.setSelected(true);
                // The last box has no successor, so it keeps focus.
                if (index + 1 < edits.size()) {
                    EditText nextEdit = edits.get(index + 1);
                    nextEdit.requestFocus();
                }

            } else {
                line.setSelected(false);
            }

            // Runs after every change in any box, so the listener fires on each change that leaves
            // all boxes non-empty, not only the first such change.
            boolean finish = true;
            for (int i = 0; i < edits.size(); i++) {
                EditText editText = edits.get(i);
                if (editText.length() == 0) {
                    finish = false;
                    break;
                }
            }
            if (finish && mFinishListener != null) {
                mFinishListener.onFinish();
            }
        }
    }

    private class EditKeyClickListener implements OnKeyListener {
        private final int index;

        EditKeyClickListener(int index) {
            this.index = index;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only DEL on key-down is handled; key-up and all other keys return false, so the
            // EditText processes them itself.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText edit = edits.get(index);
                    // In an empty box, focus moves back and the previous box is cleared. In the
                    // first box, false is returned to let the event through.
                    if (edit.length() == 0) {
                        if (index - 1 >= 0) {
                            EditText lastEdit = edits.get(index - 1);
                            lastEdit.requestFocus();
                            lastEdit.setText("");
                        } else {
                            return false;
                        }
                    } else if (edit.length() == 1) {
                        edit.setText("");
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public void setOnEditFinishListener(OnEditFinishListener listener) {
        this.mFinishListener = listener;
    }

    public interface OnEditFinishListener {
        void onFinish();
    }

    /**
     * Returns the last box, or null before initCount or when the count was 0.
     */
    public EditText getEditText(){
        if(edits!=null&&edits.size()>0){
            EditText editText = edits.get(edits.size()-1);
            return editText;
        }
        return null;
    }
}
