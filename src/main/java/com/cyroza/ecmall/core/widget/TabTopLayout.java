/*
 * Builds a horizontal row of up to five tabs that share the width equally, each made from one item
 * layout whose text and indicator views are cached in a holder stored as the view's tag. A click
 * on a tab first reports its index to the caller's listener and then checks that tab. Checking a
 * tab restyles the one checked before it and highlights the new one, so at most one tab is styled
 * as checked. No tab is checked until setChecked is first called.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

public class TabTopLayout extends LinearLayout {

    /**
     * Index names for the first three tabs; setChecked looks up any index below five that has a
     * tab.
     */
    public static final int FIRST = 0, SECOND = 1, THIRD = 2;

    private Context context;

    private View checkedView;
    /**
     * Five slots cap both how many tabs setTabItems builds and which indices setChecked can find.
     */
    private View[] viewItems = new View[5];

    public TabTopLayout(Context context) {
        super(context);
        init(context);
    }

    public TabTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setTabItems(onTabCheckedListener listener, String... items) {
        // Zero width with weight one gives each tab an equal share of the row; the one params
        // object is reused for every tab.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        // Null, empty or more than five titles build nothing and leave existing tabs as they are.
        if (items == null || items.length == 0 || items.length > 5) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.tab_top_item_select, null);
            viewItems[i] = itemView;
            ViewHolder holder = new ViewHolder(itemView);
            itemView.setTag(holder);
            addView(itemView);
            itemView.setLayoutParams(params);
            holder.textView.setText(items[i]);
            holder.indicator.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(new ClickListener(i, listener));
        }

    }

    public void setChecked(int i) {
        if (i >= 5) {
            return;
        }
        if (viewItems[i] == null) {
            return;
        }
        // Checking the current tab again changes nothing.
        if (checkedView != viewItems[i]) {
            if (checkedView != null) {
                ViewHolder holder = (ViewHolder) checkedView.getTag();
                holder.textView.setTextColor(Color.parseColor("#666666"));
                holder.indicator.setVisibility(View.INVISIBLE);
            }
            checkedView = viewItems[i];
            ViewHolder holder = (ViewHolder) checkedView.getTag();
            holder.textView.setTextColor(Color.parseColor("#ff5c5c"));
            holder.indicator.setVisibility(View.VISIBLE);
        }
    }

    class ClickListener implements OnClickListener {

        int i;
        onTabCheckedListener listener;

        public ClickListener(int i, onTabCheckedListener listener) {
            this.i = i;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.checked(i);
            }
            // The listener runs before the restyle, so inside it the old tab still looks checked.
            setChecked(i);
        }

    }

    static class ViewHolder {
        TextView textView;
        View indicator;

        public ViewHolder(View v) {
            textView = (TextView) v.findViewById(R.id.text);
            indicator = v.findViewById(R.id.indicator);
        }
    }

    public interface onTabCheckedListener {
        void checked(int index);
    }
}
