/*
 * Builds a text id for a view from its position in the view tree, and a fixed-form id for dialog
 * buttons.
 */
package com.cyroza.ganalytics.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 事件id：由 View 在界面树中的路径生成
 */
public class ViewPathUtils {

    /**
     * 从根到 View 的路径，每一层为 "类名[在父布局中的序号]"，有 id 的 View 再加 "#id名"，层间用 "/" 分隔，
     * 如 "DecorView[0]/LinearLayout[0]/Button[2]#btn_ok"
     */
    public static String buildViewPath(View view) {
        // Starts with the view's own node, then walks up while the parent is a ViewGroup and
        // prepends each ancestor, so the root comes first; the loop stops at the first parent that
        // is not a ViewGroup.
        StringBuilder path = new StringBuilder(node(view));
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            path.insert(0, node(group) + "/");
            parent = group.getParent();
        }
        return path.toString();
    }

    /**
     * 弹窗按钮的事件id，如 "dialog[-1]"(确定按钮)
     */
    public static String buildDialogId(int which) {
        return "dialog[" + which + "]";
    }

    private static String node(View view) {
        // A view with no ViewGroup parent, such as the top of the tree, gets index 0.
        int index = 0;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            // The index is the child position at call time, so adding or removing an earlier
            // sibling changes the path.
            index = ((ViewGroup) parent).indexOfChild(view);
        }
        StringBuilder node = new StringBuilder(view.getClass().getSimpleName()).append("[").append(index).append("]");
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName returns only the entry part, such as btn_ok without package
                // or type; an id that is not a resource, such as one assigned at runtime, falls
                // back to the raw integer.
                node.append("#").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                node.append("#").append(view.getId());
            }
        }
        return node.toString();
    }
}
