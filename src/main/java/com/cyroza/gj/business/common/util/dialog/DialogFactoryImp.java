/*
 * Builds dialog fragments for DialogFactory without showing them; despite the method names the
 * caller must call show. Each call returns a new fragment.
 */
package com.cyroza.gj.business.common.util.dialog;

import android.support.v4.app.DialogFragment;

public class DialogFactoryImp implements DialogFactory {
    @Override
    public DialogFragment showCommonDialog(DialogConfirmCallback confirmDialogCallback, int leftName, int rightName, int title, int message) {
        DialogFragmentCommon dialogFragmentCommon = new DialogFragmentCommon();
        // setParam stores the callback and text ids on dialogFragmentCommon, and that instance is
        // what is returned.
        dialogFragmentCommon.setParam(confirmDialogCallback, leftName, rightName, title, message);
        return dialogFragmentCommon;
    }

    @Override
    public DialogFragment showProgressDialog() {
        return new DialogFragmentProgress();
    }

    @Override
    public DialogFragment showCustomDialog(int customView) {
        // The layout id travels in the arguments bundle, so a recreated dialog still knows what to
        // inflate.
        return DialogFragmentCustom.newInstance(customView);
    }
}
