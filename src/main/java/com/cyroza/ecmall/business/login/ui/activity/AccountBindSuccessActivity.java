/*
 * Shows the screen after an account is bound. It renders an instruction text from the launching
 * intent, makes one substring a tappable link to password reset, and offers buttons to the member
 * card and the shopping tab. On creation it also fetches the user profile. If the response reports
 * success and the cookie map holds both DYN_USER_ID and SCN, it marks the app as logged in, stores
 * the profile and broadcasts the login. Closing from the title bar returns result code 106.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.business.login.verification.MemberCardBridge;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.HomeBridge;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.ecmall.login.R;

import java.util.Map;

public class AccountBindSuccessActivity extends AbsSubActivity implements View.OnClickListener{

    private TextView accountBindInstruments;
    private Button btnMemberCard;
    private Button btnStore;
    private Context context;
    /**
     * Intent extra keys for the full instruction text and for the substring inside it to
     * highlight.
     */
    public static final String ACCOUNT_BIND_CONTENT="content";
    public static final String ACCOUNT_BIND_CONTENT_HIGHLIGT="highLightContent";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the anonymous span, listener and task classes below all use it.
        context = AccountBindSuccessActivity.this;
        setContentView(R.layout.account_bind_success);
        initView();
        loadUserInfo();
    }

    private void initView() {
        initTitle();
        accountBindInstruments = (TextView) findViewById(R.id.accout_bind_instruments);
        btnMemberCard = (Button) findViewById(R.id.btn_member_card);
        btnStore = (Button) findViewById(R.id.btn_store);
        btnMemberCard.setOnClickListener(this);
        btnStore.setOnClickListener(this);
        Intent intent = getIntent();
        String content=intent.getStringExtra(ACCOUNT_BIND_CONTENT);
        final String highLightContent=intent.getStringExtra(ACCOUNT_BIND_CONTENT_HIGHLIGT);
        accountBindInstruments.setText(content);
        // The builder wraps the text just set, so span offsets are positions in content.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(accountBindInstruments.getText());
        ForegroundColorSpan colorSpan=new ForegroundColorSpan(context.getResources().getColor(R.color.acount_bind_success_instruments_color));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MemberCardBridge.jumpResetPwd(context,3);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline that the default link drawing adds.
                ds.setUnderlineText(false);
            }
        };
        if (!TextUtils.isEmpty(content)) {
            // Only the first occurrence is marked. For example, content "reset your password here"
            // with highlight "reset" gives first 0 and end 5. An empty or missing highlight gives
            // -1, so the text is shown with no spans.
            int first=TextUtils.isEmpty(highLightContent) ? -1 : content.indexOf(highLightContent);
            if (first >= 0) {
                int end=first+highLightContent.length();
                spannableStringBuilder.setSpan(colorSpan, first, end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(clickableSpan, first, end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            accountBindInstruments.setText(spannableStringBuilder);
            // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
            // highlight hides the colour otherwise drawn while the link is pressed.
            accountBindInstruments.setMovementMethod(LinkMovementMethod.getInstance());
            accountBindInstruments.setHighlightColor(Color.TRANSPARENT);
        }
    }


    private void initTitle() {
        addTitleRight(new TitleRightTemplateImage(this, R.drawable.title_bar_close, new TitleRightTemplateImage.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports result code 106 to the starting activity before closing.
                setResult(106);
                finish();
            }
        }));
        setHideLine(true);
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_member_card){
            MemberCardBridge.jumpMemberCard(context, null,"AccountBindSuccessActivity",-1);
        }else if (v.getId()==R.id.btn_store){
            HomeBridge.jumpHome(context,HomeBridge.TAB_SHOPPING);
        }
    }
    private void loadUserInfo() {
        ProfileTask task = new ProfileTask(context,true) {
            @Override
            public void onPost(boolean result, UserProfile profile, String failContent) {
                super.onPost(result, profile, failContent);
                // A null profile means the load itself failed; a non-empty failReason is shown as
                // is; only otherwise is the login completed.
                if (profile == null) {
                    ToastUtils.showMiddleToast(context, "", context.getString(R.string.data_load_fail_exception));
                } else if (!TextUtils.isEmpty(profile.failReason)) {
                    ToastUtils.showToast(context, profile.failReason);
                } else {
                    Map<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
                    String passport = cookieMap.get("DYN_USER_ID");
                    String ticket = cookieMap.get("SCN");
                    // Login state changes only when the server answers "Y" and both cookie values
                    // are present. The flags, the stored profile and the broadcast all use this
                    // passport and ticket, with the ticket passed for two arguments.
                    if ("Y".equals(profile.isSuccess) && !TextUtils.isEmpty(passport) && !TextUtils.isEmpty(ticket)) {
                        LoginManager.setFirstLogin(context);
                        GlobalConfig.isThreadLogin = true;
                        GlobalConfig.isLogin = true;
                        LoginActivity.setAutoLogin(true);
                        UserProfileUpdateUtils.updateConfiguserProfile(profile);
                        PlusLoginUtils.sendLoginPlusBroadcast(context, passport, ticket, ticket, profile.nickName, profile.memberIcon);
                    } else {
                        // A readable success flag without both cookies still counts as a failure
                        // and only shows a fixed message.
                        ToastUtils.showMiddleToast(context, null, "数据连接失败");
                    }
                }


            }
        };
        // Starts the request; onPost above handles the outcome.
        task.exec();

    }
}
