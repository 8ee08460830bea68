/*
 * Shows a full-width bottom sheet with one tappable row per string in items plus a cancel row, and
 * reports the result through MenuListener. Picking a row calls onItemSelected with its index and
 * text. The cancel row, the back key and outside touches all go through cancel() and the one
 * OnCancelListener, so each of them reports onCancel. A selection removes that listener before
 * dismissing, so a selection is never also reported as a cancel.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.R;

/**
 * 底部弹出的选项菜单：每个选项一行，最下面是"取消"。
 * 点选项回调 onItemSelected；点取消、返回键或菜单外回调 onCancel。
 */
public class ActionSheetDialog extends Dialog {

    /**
     * position is the index into the items array passed to the constructor.
     */
    public interface MenuListener {
        void onItemSelected(int position, String item);

        void onCancel();
    }

    private MenuListener mMenuListener;

    public ActionSheetDialog(Context context, final String[] items, MenuListener menuListener) {
        super(context, R.style.core_bottom_dialog_style);
        mMenuListener = menuListener;
        setContentView(R.layout.core_action_sheet_dialog);
        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.action_sheet_items);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null items array leaves only the cancel row.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Copied into a final local so each click listener keeps its own index.
                final int position = i;
                TextView itemView = (TextView) inflater.inflate(R.layout.core_action_sheet_item, itemsLayout, false);
                itemView.setText(items[i]);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 选中后关闭菜单，不算取消
                        setOnCancelListener(null);
                        dismiss();
                        if (mMenuListener != null) {
                            mMenuListener.onItemSelected(position, items[position]);
                        }
                    }
                });
                itemsLayout.addView(itemView);
            }
        }
        findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel() rather than dismiss(), so the OnCancelListener runs, the same
                // path as the back key and outside touches.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mMenuListener != null) {
                    mMenuListener.onCancel();
                }
            }
        });
        // Touching outside also goes through cancel and therefore reports onCancel.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with MATCH_PARENT width pins the window to the bottom edge across the
            // full width, with the height fitting the rows.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
