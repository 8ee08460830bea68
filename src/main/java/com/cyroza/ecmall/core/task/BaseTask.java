/*
 * Adds UI handling around a GTask request: an optional loading dialog is shown when execution
 * starts and dismissed when it stops or is cancelled. Each result is routed to onPost, which
 * updates an EmptyViewListener and can show a failure toast. The public flags (canCancelTask,
 * isCanFinishPage, isShowErrorMessage) must be set before execution, because onExecStart reads
 * them when it builds the dialog. Every request also carries a "gparams" header built from
 * GHeaderInfo.
 */
package com.cyroza.ecmall.core.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.http.HttpBuilder;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.core.util.view.LoadingDialogWithMessage;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.EmptyViewListener;
import com.cyroza.ecmall.frame.http.task.GTask;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTask<T> extends GTask<T> {
    private EmptyViewListener emptyViewListener;
    protected LoadingDialog progressDialog;
    /**
     * The "= false" initializer belongs only to isShowErrorMessage; each constructor sets
     * isShowProgress explicitly.
     */
    public boolean isShowProgress, isShowErrorMessage = false;
    public boolean isGoGome = false;
    public boolean canCancelTask = true;
    public boolean isCanFinishPage = false;

    public BaseTask(Context context) {
        super(context);
        inits(true);
    }

    public BaseTask(Context context,boolean isShowProgress) {
        super(context);
        inits(isShowProgress);
    }

    public BaseTask(Context context, boolean isShowProgress, boolean isShowErrorMessage) {
        super(context);
        inits(isShowProgress);
        this.isShowErrorMessage = isShowErrorMessage;
    }

    private void inits(boolean isShowProgress){
        this.isShowProgress = isShowProgress;
    }
    
    @Deprecated
    public void onPre() {
        // 空方法,不要修改
    }

    @Override
    protected void onExecStart() {
        if (isShowProgress) {
            // canCancelTask becomes the dialog's cancelable flag. Cancelling the dialog cancels
            // the task with interruption, shows the failed layout, and finishes the page only when
            // isCanFinishPage is set and the context is an AbsSubActivity.
            progressDialog = showLoadingDialog(mContext, getLoadingMessage(), canCancelTask,new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BaseTask.this.cancel(true);
                    onCancelDialog();
                    if(isCanFinishPage && mContext instanceof AbsSubActivity){
                        ((AbsSubActivity)mContext).finish();
                    }
                }
            });
        }
        // onPre runs after the dialog is created and is empty here.
        onPre();
    }

    @Override
    protected void onExecStop() {
        if (isShowProgress) {
            // 如果加载框还存在
            if (progressDialog != null) {
                // With no context, the dialog is left as it is.
                if(mContext == null){
                    return;
                }
                // The dialog is dismissed only when the context is not an Activity or the Activity
                // is not finishing. Any exception thrown by dismiss is ignored.
                if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    try {
                        progressDialog.dismiss();
                    }catch (Exception e){

                    }
                }
            }
        }
    }
    
    /**
     * Returning null or "" selects the plain LoadingDialog in showLoadingDialog; subclasses return
     * text to get the dialog that shows a message.
     */
    public String getLoadingMessage() {
        return null;
    }

    public void onCancelDialog(){
        if(emptyViewListener != null ){
            emptyViewListener.showLoadFailedLayout();
        }
    }

    @Override
    protected void onExecPost(T result) {
        super.onExecPost(result);
        if(result != null){
            if(result instanceof BaseResponse){
                BaseResponse res = (BaseResponse) result;
                if(mContext != null && mContext instanceof Activity){
                    // An expired session inside an Activity returns before onPost, so neither the
                    // empty view nor the error toast is updated.
                    if(res.isExpired()){
                        //账号身份已过期
                        //跳转登录页面
                        HttpBuilder.modifyLoginState();
                        return ;
                    }
                }
                onPost(res.isSuccess(),result, res.getFailReason());
            }else{
                // A non-null result that is not a BaseResponse always counts as a success with an
                // empty reason.
                onPost(true,result , "");
            }
        }else{
            // A null result counts as a failure, and GTask's mMessage becomes the reason.
            onPost(false,null, mMessage);
        }
    }

    public void onPost(boolean success, T result, String failReason){
        if(emptyViewListener != null ){
            if(success){
                emptyViewListener.hideAll();
            }else{
                emptyViewListener.showLoadFailedLayout();
            }
        }
        if(isShowErrorMessage && !success){
            // For example, a failed call with failReason "" shows the data_load_fail_exception
            // string instead.
            if(TextUtils.isEmpty(failReason)){
                failReason = mContext.getString(R.string.data_load_fail_exception);
            }
            ToastUtils.showMiddleToast(mContext, "", failReason);
        }
    }

    public void setEmptyViewListener(EmptyViewListener emptyViewListener) {
        this.emptyViewListener = emptyViewListener;
    }
    
    @Override
    public void noNetError() {
        super.noNetError();
        // This toast ignores isShowErrorMessage and is shown on every no-network error.
        ToastUtils.showMiddleToast(mContext, "", mContext.getString(R.string.can_not_conntect_network_please_check_network_settings));
    }

    /**
     * 显示加载框，有提示文本时显示带文本的加载框
     */
    public static LoadingDialog showLoadingDialog(Context context, String message, boolean canCancelTask, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog progressDialog;
        // TextUtils.isEmpty is true for both null and "", so either one gives the plain dialog.
        if (!TextUtils.isEmpty(message)) {
            //有提示
            progressDialog = LoadingDialogWithMessage.show(context, message, canCancelTask, cancelListener);
        } else {
            progressDialog = LoadingDialog.show(context, message, canCancelTask, cancelListener);
        }
        return progressDialog;
    }

    @Override
    public Map<String, String>  getRequestHeaders(){
        // A new map is built on each call, and "gparams" is its only header.
        Map<String, String> header_params = new HashMap<String,String>();
        header_params.put("gparams",getGParams());
        return header_params;
    }

    public String getGParams(){
        return new GHeaderInfo(mContext).getGParams();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // progressDialog is non-null only when onExecStart showed it, so tasks with isShowProgress
        // false skip this block. The null-context and finishing-Activity guards match onExecStop.
        if(progressDialog != null){
            if(mContext == null){
                return;
            }
            if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                try {
                    progressDialog.dismiss();
                }catch (Exception e){

                }
            }
        }
    }
}
