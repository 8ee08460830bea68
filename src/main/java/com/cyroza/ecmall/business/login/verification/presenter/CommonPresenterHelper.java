/*
 * Shared helpers for the verification presenters. setDesc turns a server description into styled
 * text: it colours the first masked phone number and, when help text is given, appends an icon
 * that opens that text as a multi-line dialog. getMobile extracts the same masked number as a
 * plain string. showConfirmDialog asks whether to abandon an account upgrade and finishes the
 * activity on confirm.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.cyroza.ecmall.business.login.verification.VerticalImageSpan;
import com.cyroza.ecmall.business.login.verification.interfaces.IVerificationCodeView;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.login.R;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonPresenterHelper {

    /**
     * An empty or null desc leaves the view untouched, so any description set earlier stays, even
     * if dialogTips is given.
     */
    public static void setDesc(final Context context,final IVerificationCodeView view, String desc, final String dialogTips) {
        if(!TextUtils.isEmpty(desc)){
            SpannableStringBuilder spannableString = new SpannableStringBuilder(desc);
            // Matches a masked number such as 138****5678: one or more digits, at least one
            // asterisk, then one or more digits. Only the first match is coloured.
            Pattern pattern = Pattern.compile("\\d+\\*+\\d+");
            Matcher matcher = pattern.matcher(desc);
            //Set tel phone
            if(matcher.find())
            {
                String group = matcher.group();
                // Because find returned the first match, indexOf of its text lands on that same
                // position. For example, in "code sent to 138****5678" the span runs from the "1"
                // to the final "8".
                int index = desc.indexOf(group);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5C5C")),index, index+group.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //Set Tips
            if(!TextUtils.isEmpty(dialogTips)){
                Drawable drawable = context.getResources().getDrawable(R.drawable.verification_problem_icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //设置要显示的图标的边界
                ImageSpan span = new VerticalImageSpan(drawable);
                // Two spaces are appended and only the last is replaced by the icon, leaving one
                // space between the text and the icon.
                spannableString.append("  ");
                spannableString.setSpan(span, spannableString.length()-1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //添加点击
                ClickableSpan span2 = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // A transparent colour and no underline hide the clickable character's own
                        // styling, so only the icon is visible.
                        ds.setColor(Color.TRANSPARENT); //set text color
                        ds.setUnderlineText(false); //remove underline
                    }

                    @Override
                    public void onClick(View widget) {
                        // Splits on the escaped text "&lt;br/&gt;", not a real tag. For example,
                        // "a&lt;br/&gt;b" gives two dialog lines, "a" and "b".
                        String[] split = dialogTips.split("&lt;br/&gt;");
                        List<String> list = Arrays.asList(split);
                        view.showDialog(list);
                    }
                };
                // The clickable span covers the same last character as the icon, so only a tap on
                // the icon opens the dialog. A TextView delivers ClickableSpan clicks only if it
                // has a movement method such as LinkMovementMethod.
                spannableString.setSpan(span2, spannableString.length()-1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setVerificationDesc(spannableString);
        }
    }

    /**
     * Returns the first masked number in desc, or an empty string when none matches. A null desc
     * throws NullPointerException from Pattern.matcher.
     */
    public static String getMobile(String desc){
        Pattern pattern = Pattern.compile("\\d+\\*+\\d+");
        Matcher matcher = pattern.matcher(desc);
        if(matcher.find())
        {
            return matcher.group();
        }
        return "";
    }

    /**
     *显示升级门店账号过程中取消对话框
     * @param context
     */
    public static void showConfirmDialog(final Context context){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您正在升级门店账号，要中途取消吗？");
        builder.setPositiveButton(context.getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With a non-Activity context, confirm leaves the screen as it is instead
                        // of failing on the cast.
                        if (context instanceof Activity) {
                            ((Activity)context).finish();
                        }
                    }
                });
        builder.setNegativeButton(context.getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        // The back button cancels the dialog but a tap outside does not, so abandoning the upgrade
        // needs the explicit confirm button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
