/*
 * Runs a three-step registration flow inside one fragment container, with the integer currentStep
 * (0 to 2) deciding both the title bar state and which step fragment is shown. Moving forward
 * through nextStep pushes a fresh fragment onto the back stack with the caller's bundle as its
 * arguments, while lastStep pops back to the fragment already there. The back key depends on the
 * step: at the first step it hides the keyboard and leaves, at the second it returns one step, and
 * at the third it finishes through dispatchClass. Results with request code 1001 go to the current
 * fragment, and request code 1002 finishes the screen the same way.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyroza.ecmall.business.login.ui.fragment.RegisterStepFirstFragment;
import com.cyroza.ecmall.business.login.ui.fragment.RegisterStepSecondFragment;
import com.cyroza.ecmall.business.login.ui.fragment.RegisterStepThirdFragment;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateText;
import com.cyroza.ecmall.login.R;

public class NewRegisterActivity extends AbsSubActivity {

    public static final String BUNDLE_REGISTER_MOBILE = "BUNDLE_REGISTER_MOBILE";

    /*
     * 没有登录
     */
    public static final int NOT_LOGGED_IN = 101;

    /**
     * 已经登录
     */
    public static final int LOGGED_IN = 102;

    /**
     * 用户是非激活状态
     */
    public static final int NONACTIVATED = 103;


    public static final int RESULT_CODE_REGISTERED = 108;

    /**
     * Step indices that nextStep and lastStep change by one, and that changeTopBar and getFragment
     * map onto a title state and a fragment.
     */
    private static final int STEP_FIRST = 0;
    private static final int STEP_SECOND = 1;
    private static final int STEP_THIRD = 2;
    /**
     * Starts at the first step, so the changeStep(true) in onCreate shows the first fragment;
     * nextBundle is still null then, so that fragment gets null arguments.
     */
    private int currentStep = STEP_FIRST;
    private Fragment currentFragment;
    private Bundle nextBundle;
    private TitleMiddleTemplate titleMiddleTemplate;
    /**
     * Visible only at the third step, which is why its click handler can cast currentFragment to
     * the third-step fragment.
     */
    private View jumpBtn;
    private String recommendCode;
    public String referralCode;

    public String getReferralCode() {
        return referralCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_layout);
        initTitle();
        // initTitle must run first because changeTopBar writes to titleMiddleTemplate and jumpBtn,
        // which initTitle creates.
        changeStep(true);
    }

    private void initTitle() {
        // Null when the launching intent carries no "referralCode" extra.
        referralCode = getIntent().getStringExtra("referralCode");
        TitleLeftTemplateBack tltb = new TitleLeftTemplateBack(this,
                new TitleLeftTemplateBack.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickBackButton();
                    }
                });
        addTitleLeft(tltb);
        titleMiddleTemplate = new TitleMiddleTemplate(this, "");
        addTitleMiddle(titleMiddleTemplate);
        setHideLine(true);
        jumpBtn = new TitleRightTemplateText(this, getString(R.string.jump_over),
                new TitleRightTemplateText.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RegisterStepThirdFragment) currentFragment).gotoInterestPage();
                    }
                });
        jumpBtn.setVisibility(View.GONE);
        addTitleRight(jumpBtn);
    }

    @Override
    public void onBackPressed() {
        clickBackButton();
    }

    /**
     * The keyboard is hidden only on the path that leaves the screen; the other steps keep the
     * window, so focus stays as it is.
     */
    private void clickBackButton() {
        if (currentStep == STEP_FIRST) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = this.getCurrentFocus();
            if (focus != null) {
                im.hideSoftInputFromWindow(
                        focus.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            this.goback();
        } else if (STEP_SECOND == currentStep) {
            lastStep();
        } else if (STEP_THIRD == currentStep) {
            dispatchClass();
        }

    }

    /**
     * 获取下一步需要用的参数
     */
    public void nextStep(Bundle nextBundle) {
        currentStep = currentStep + 1;
        // Stored before changeStep so that changeFragment can give it to the new fragment as its
        // arguments.
        this.nextBundle = nextBundle;
        changeStep(true);
    }

    /**
     * 上一步
     */
    public void lastStep() {
        // Going back calls changeStep(false), which pops the back stack instead of building a new
        // fragment.
        currentStep = currentStep - 1;
        changeStep(false);
    }

    private void changeStep(boolean isNext) {
        changeTopBar();
        changeFragment(isNext);
    }

    private void changeTopBar() {

        // The first step leaves the title as it is; the values the second step sets (empty title,
        // hidden line, jump button gone) match the ones initTitle starts with.
        switch (currentStep) {
            case STEP_FIRST:

                break;
            case STEP_SECOND:
                titleMiddleTemplate.mTitleView.setText("");
                setHideLine(true);
                jumpBtn.setVisibility(View.GONE);
                break;
            case STEP_THIRD:
                titleMiddleTemplate.mTitleView.setText(R.string.nickname_activity_title);
                setHideLine(false);
                jumpBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 改变显示的内容
     */
    private void changeFragment(boolean isNext) {
        currentFragment = getFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Forward moves replace the container and add the change to the back stack, so a later pop
        // can restore the previous step's fragment. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        if (isNext) {
            currentFragment.setArguments(nextBundle);
            transaction
                    .replace(R.id.new_register_steps_fragment, currentFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            // getFragment still creates an instance above, but on the way back it is thrown away;
            // the immediate pop runs synchronously, so the next line finds the fragment it
            // restored, for example the first-step fragment when going back from step 1 to step 0.
            fragmentManager.popBackStackImmediate();
            currentFragment = fragmentManager.findFragmentById(R.id.new_register_steps_fragment);

        }
    }

    /**
     * 获取Fragment
     */
    private Fragment getFragment() {
        Fragment fragment = null;
        switch (currentStep) {
            case STEP_FIRST:
                fragment = RegisterStepFirstFragment.newInstance();
                break;
            case STEP_SECOND:
                fragment = RegisterStepSecondFragment.newInstance();
                break;
            case STEP_THIRD:
                fragment = RegisterStepThirdFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 is forwarded to whichever step fragment is current, and 1002 ends
        // registration; any other code is ignored.
        switch (requestCode) {
            case 1001:
                currentFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 1002:
                dispatchClass();
                break;
        }
    }

    /**
     * 分发到目标类里
     */
    public void dispatchClass() {
        String targetClassName = getIntent().getStringExtra("className");

        Intent intent = new Intent();
        intent.putExtra("className", targetClassName);
        // Result code 102 equals LOGGED_IN, and the launching intent, which still carries its
        // "className" extra, is returned as the data.
        setResult(102, getIntent());

        finish();
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
