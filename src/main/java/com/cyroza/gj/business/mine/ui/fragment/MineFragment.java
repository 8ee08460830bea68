/*
 * Shows the signed-in user's account page, with profile, member level, order-status badges, wallet
 * counts and a horizontal list of goods awaiting review, and routes taps to settings, login or
 * in-app web pages. onViewCreated looks up the views, onResume starts the getMineInfo request when
 * logged in, and the callback either fills the views through bindViewData and then attaches the
 * click listeners, or swaps the content for a retry image. The parsed response is kept in
 * mMineInfoBean, which bindViewData reads directly instead of taking it as a parameter. Login is
 * launched with request code 100, and onActivityResult either reloads or resets to defaults.
 * EventBus delivers MineOrderEvent posts between onAttach and onDetach.
 */
package com.cyroza.gj.business.mine.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.gj.R;
import com.cyroza.gj.app.ApiGJ;
import com.cyroza.gj.app.AppConstants;
import com.cyroza.gj.app.AppGj;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.mine.bean.MineInfoBean;
import com.cyroza.gj.business.mine.bean.MineOrderEvent;
import com.cyroza.gj.business.mine.ui.activity.SettingActivity;
import com.cyroza.gj.business.mine.ui.adapter.MineWaitEvaluateAdapter;
import com.cyroza.gj.service.Callback;
import com.cyroza.mobile.core.http.ApiV2;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @Description:个人中心页面
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Retrofit service built in onViewCreated; getNetData dereferences it, so a load must not
     * start before the view exists.
     */
    private ApiGJ mApiGHService;
    /**
     * Set by casting the host activity in onAttach, so this fragment can only be hosted by
     * HomeActivity.
     */
    private HomeActivity mHomeActivity;
    private LinearLayout mLlAccountSecurity;
    private LinearLayout mLlAddressManage;
    private LinearLayout mLlNearbyStores;
    private LinearLayout mLlInstructionBook;
    private LinearLayout mLlCustomerServiceCenter;
    private LinearLayout mLlCardNumberBinding;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlLogistics;
    private LinearLayout mLlAppointment;
    private LinearLayout mLlMaintainApply;
    private LinearLayout mLlMyDevices;
    private LinearLayout mLlAfterSale;
    private LinearLayout mLlEvaluate;
    private LinearLayout mLlReminder;
    private LinearLayout mLlPay;
    private TextView mTvCheckAllOrder;
    /**
     * Receives the one-line spannable summary above the awaiting-review list, with two tappable,
     * coloured ranges.
     */
    private TextView mTextViewOrderNum;
    private ImageView mIvSetting;
    private RelativeLayout mRlHead;
    private RelativeLayout mRlMemberParent;
    private SimpleDraweeView mIvHeadView;
    private TextView mTvName;
    private TextView mTvMemberLevel;
    private LinearLayout mLinearLayoutOrderParent;
    private TextView mTvPayNum;
    private TextView mTvReminderNum;
    private TextView mTvEvaluateNum;
    private TextView mTvAfterSaleNum;
    private TextView mTvLogisticsNum;
    private TextView mTvMakeAnAppointmentNum;
    private TextView mTvMaintainApplyNum;
    private TextView mTvMyDevicesNum;
    private LinearLayout mLlMeiDou;
    private LinearLayout mLlCoupons;
    private LinearLayout mLlMembershipCard;
    private LinearLayout mLlElectronicInvoice;
    private TextView mTvMeiDouNum;
    private TextView mTvCouponsNum;
    private TextView mTvMemberShipCardNum;
    private TextView mTvElectronicInvoiceNum;
    /**
     * Swapped with mIvEmpty: a successful load shows this container and hides the image, and a
     * failed load does the reverse.
     */
    private LinearLayout mLlContentParent;
    private ImageView mIvEmpty;
    /**
     * Last response body, replaced on every onSuccess and read field by field in bindViewData and
     * test.
     */
    private MineInfoBean mMineInfoBean;
    /**
     * Only the most recent request is kept, so onDestroy can cancel at most that one.
     */
    private Call<MineInfoBean> mMineInfoCall;

    public MineFragment() {
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Registering here and unregistering in onDetach keeps one registration per attachment;
     * EventBus rejects a second register of the same subscriber.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
        // Throws ClassCastException if the host is any other activity type.
        mHomeActivity = (HomeActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.gj_fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mApiGHService = ApiV2.instance().getService(ApiGJ.class);
        mRlHead = (RelativeLayout) view.findViewById(R.id.rl_gj_mine_head);
        mTvMyDevicesNum = (TextView) view.findViewById(R.id.iv_gj_mine_mine_my_devices_num);
        mTvMaintainApplyNum = (TextView) view.findViewById(R.id.iv_gj_mine_mine_maintain_apply_num);
        mTvMakeAnAppointmentNum = (TextView) view.findViewById(R.id.iv_gj_mine_make_an_appointment_num);
        mTvLogisticsNum = (TextView) view.findViewById(R.id.iv_gj_mine_logistics_num);
        mTvAfterSaleNum = (TextView) view.findViewById(R.id.iv_gj_mine_after_sale_num);
        mTvEvaluateNum = (TextView) view.findViewById(R.id.iv_gj_mine_evaluate_num);
        mTvReminderNum = (TextView) view.findViewById(R.id.iv_gj_mine_reminder_num);
        mTvPayNum = (TextView) view.findViewById(R.id.iv_gj_mine_pay_num);
        mLlContentParent = (LinearLayout) view.findViewById(R.id.ll_gj_mine_content_parent);
        mIvEmpty = (ImageView) view.findViewById(R.id.iv_gj_mine_empty);
        mIvHeadView = (SimpleDraweeView) view.findViewById(R.id.iv_gj_mine_head);
        mTvElectronicInvoiceNum = (TextView) view.findViewById(R.id.tv_gj_mine_electronic_invoice_num);
        mTvMemberShipCardNum = (TextView) view.findViewById(R.id.tv_gj_mine_membership_card_num);
        mTvCouponsNum = (TextView) view.findViewById(R.id.tv_gj_mine_coupons_num);
        mTvMeiDouNum = (TextView) view.findViewById(R.id.tv_gj_mine_mei_dou_num);
        mLinearLayoutOrderParent = (LinearLayout) view.findViewById(R.id.ll_gj_wait_evaluate_order_parent);
        mTextViewOrderNum = (TextView) view.findViewById(R.id.tv_gj_mine_order_num);
        mLlCustomerServiceCenter = (LinearLayout) view.findViewById(R.id.ll_gj_mine_customer_service_center);
        mLlInstructionBook = (LinearLayout) view.findViewById(R.id.ll_gj_mine_instruction_book);
        mLlNearbyStores = (LinearLayout) view.findViewById(R.id.ll_gj_mine_nearby_stores);
        mLlAddressManage = (LinearLayout) view.findViewById(R.id.ll_gj_mine_address_manage);
        mLlCardNumberBinding = (LinearLayout) view.findViewById(R.id.ll_gj_mine_card_number_binding);
        mLlAccountSecurity = (LinearLayout) view.findViewById(R.id.ll_gj_mine_account_security);
        mLlMeiDou = (LinearLayout) view.findViewById(R.id.ll_gj_mine_mei_dou);
        mLlCoupons = (LinearLayout) view.findViewById(R.id.ll_gj_mine_coupons);
        mLlMembershipCard = (LinearLayout) view.findViewById(R.id.ll_gj_mine_membership_card);
        mLlElectronicInvoice = (LinearLayout) view.findViewById(R.id.ll_gj_mine_electronic_invoice);
        mLlMaintainApply = (LinearLayout) view.findViewById(R.id.ll_gj_mine_maintain_apply);
        mLlMyDevices = (LinearLayout) view.findViewById(R.id.ll_gj_mine_my_devices);

        mLlAppointment = (LinearLayout) view.findViewById(R.id.ll_gj_mine_make_an_appointment);
        mLlLogistics = (LinearLayout) view.findViewById(R.id.ll_gj_mine_logistics);
        mLlAfterSale = (LinearLayout) view.findViewById(R.id.ll_gj_mine_after_sale);
        mLlEvaluate = (LinearLayout) view.findViewById(R.id.ll_gj_mine_evaluate);
        mLlReminder = (LinearLayout) view.findViewById(R.id.ll_gj_mine_reminder);
        mLlPay = (LinearLayout) view.findViewById(R.id.ll_gj_mine_pay);
        mTvCheckAllOrder = (TextView) view.findViewById(R.id.tv_gj_mine_check_all_order);
        mRlMemberParent = (RelativeLayout) view.findViewById(R.id.rl_gj_member_parent);
        mTvMemberLevel = (TextView) view.findViewById(R.id.iv_gj_member_level);
        mTvName = (TextView) view.findViewById(R.id.tv_gj_mine_name);
        mIvSetting = (ImageView) view.findViewById(R.id.iv_gj_mine_setting);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_gj_mine_order);
        // Horizontal layout so the awaiting-review goods scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Item changes do not resize the RecyclerView, so it can skip a full relayout when the
        // adapter content changes.
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a web page, settings or login refreshes the
        // counts; logged-out users keep whatever the views show.
        if (AppGj.getInstance().isLogin()) {
            //获取网络数据
            getNetData();
        }
    }


    /**
     * Resets every field to the logged-out look: default avatar and name, level "G1" ("G" + 1 is
     * string concatenation), all order badges hidden, the four wallet counts set to "0" and the
     * review row hidden.
     */
    public void initViewData() {
        mIvHeadView.setImageResource(R.drawable.gj_mine_head_ic);
        mTvName.setText(getText(R.string.gj_ming_user_name_default));
        mTvMemberLevel.setText("G" + 1);
        mTvPayNum.setVisibility(View.GONE);
        mTvReminderNum.setVisibility(View.GONE);
        mTvEvaluateNum.setVisibility(View.GONE);
        mTvAfterSaleNum.setVisibility(View.GONE);
        mTvLogisticsNum.setVisibility(View.GONE);
        mTvMakeAnAppointmentNum.setVisibility(View.GONE);
        mTvMaintainApplyNum.setVisibility(View.GONE);
        mTvMyDevicesNum.setVisibility(View.GONE);
        mTvMeiDouNum.setText("0");
        mTvCouponsNum.setText("0");
        mTvMemberShipCardNum.setText("0");
        mTvElectronicInvoiceNum.setText("0");
        mLinearLayoutOrderParent.setVisibility(View.GONE);
    }

    /**
     * Each call shows a new loading dialog and issues a new request; the login check is repeated
     * because onClick and onActivityResult call this directly.
     */
    public void getNetData() {
        if (AppGj.getInstance().isLogin()) {
            // The dialog is dismissed on the success, error and failure paths alike, so every
            // outcome closes it.
            final Dialog dialog = LoadingDialog.show(getActivity(), null, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            Call<MineInfoBean> call = mApiGHService.getMineInfo();
            // Remembered before enqueue so onDestroy can cancel it while it is still in flight.
            mMineInfoCall = call;
            call.enqueue(new Callback<MineInfoBean>() {
                @Override
                protected void onSuccess(Response<MineInfoBean> response, Retrofit retrofit) {
                    dialog.dismiss();
                    mMineInfoBean = response.body();
                    if (mMineInfoBean != null) {
                        // Only status 200 with both body and body.data present counts as success;
                        // any other combination falls to the retry view, as does a null body.
                        if (mMineInfoBean.getStatus() == 200 && mMineInfoBean.body != null && mMineInfoBean.body.data != null) {
                            hideEmptyView();
                            // Listeners are attached only after a successful load, so before that
                            // the tiles ignore taps; later loads reassign the same listener
                            // harmlessly.
                            setOnClickListener();
                            // The two values are passed as strings by concatenating with "", for
                            // example appraiseNum 3 becomes "3".
                            bindViewData("" + mMineInfoBean.body.data.appraiseNum, mMineInfoBean.body.data.getPeasNum + "");
                        } else {
                            setLoadDataFailed();
                        }
                    } else {
                        setLoadDataFailed();
                    }
                }

                @Override
                protected void onError(int httpCode, String message, Retrofit retrofit) {
                    dialog.dismiss();
                    setLoadDataFailed();
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                    dialog.dismiss();
                    setLoadDataFailed();
                }
            });
        }
    }

    /**
     * Same swap as showEmptyView, but also makes the image tappable so onClick can retry through
     * getNetData.
     */
    private void setLoadDataFailed() {
        mLlContentParent.setVisibility(View.GONE);
        mIvEmpty.setVisibility(View.VISIBLE);
        mIvEmpty.setOnClickListener(this);
    }

    /**
     * Shows the empty image without a click listener, so it offers no retry unless
     * setLoadDataFailed wired one earlier.
     */
    public void showEmptyView() {
        mLlContentParent.setVisibility(View.GONE);
        mIvEmpty.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        mLlContentParent.setVisibility(View.VISIBLE);
        mIvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ClickableSpan.onClick(View) has the same signature as View.OnClickListener's, so one method
     * satisfies both; tapping opens the same review list page as the evaluate tile.
     */
    class OrderNumberClickable extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "discussList.html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the TextView's link colour and drops the underline, so the range looks coloured
            // but not like a default link.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Styled the same as OrderNumberClickable and attached to the bean amount range of the
     * summary.
     */
    class MeiDouNumberClickable extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Runs only after a successful load, so body and data are non-null here. Only getPeasNum goes
     * into the summary text; appraiseNum is not read.
     */
    private void bindViewData(String appraiseNum, String getPeasNum) {
        // With no goods awaiting review the whole row is hidden and the summary text is left as it
        // was.
        if (mMineInfoBean.body.data.commentGoodsItem != null && mMineInfoBean.body.data.commentGoodsItem.size() > 0) {
            mRecyclerView.setAdapter(new MineWaitEvaluateAdapter(getContext(), mMineInfoBean.body.data.commentGoodsItem));
            mLinearLayoutOrderParent.setVisibility(View.VISIBLE);
            SpannableString spannableString;
            String content = getResources().getString(R.string.gj_mine_order_number);
            // The resource is a format string filled with the count of goods to review and the
            // bean amount, in that order.
            String string = String.format(content, mMineInfoBean.body.data.commentGoodNum + "", getPeasNum);
            // These markers locate the two ranges to style; indexOf returns -1 when a marker is
            // missing, so the resource text must contain all three.
            int positionEnd = string.indexOf("件");
            int positionTwoStart = string.indexOf("获得");
            int positionTwoEnd = string.indexOf("美豆");
            spannableString = new SpannableString(string);
            // The first range starts at fixed index 2 and ends just after the marker; for example,
            // with the marker at index 5 it covers indices 2 to 5.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gj_3AA11A)), 2, positionEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The +2 skips the two-character marker and the range stops before the final marker;
            // with markers at 10 and 13 it covers indices 12 and 13 excluded, so only index 12.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gj_3AA11A)), positionTwoStart + 2, positionTwoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Click spans reuse the exact colour ranges, so the coloured text is what responds to
            // taps.
            spannableString.setSpan(new OrderNumberClickable(), 2, positionEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new MeiDouNumberClickable(), positionTwoStart + 2, positionTwoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewOrderNum.setText(spannableString);
            // Single line with an end ellipsis keeps long summaries on one row.
            mTextViewOrderNum.setSingleLine();
            mTextViewOrderNum.setEllipsize(TextUtils.TruncateAt.END);
            // Without LinkMovementMethod the TextView would not forward taps to the
            // ClickableSpans.
            mTextViewOrderNum.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mLinearLayoutOrderParent.setVisibility(View.GONE);
        }
        mTvMemberLevel.setText(mMineInfoBean.body.data.memberLevel);
        // Large bean amounts are shortened by changeMeiDouNum, for example 123456 shows as "12万".
        mTvMeiDouNum.setText(changeMeiDouNum(mMineInfoBean.body.data.peasNum));
        // Wallet counts cap above 100: 100 still shows "100" and 101 shows "100+"; coupons,
        // membership cards and invoices follow the same rule.
        mTvCouponsNum.setText(mMineInfoBean.body.data.couponNum > 100 ? "100+" : String.format("%d", mMineInfoBean.body.data.couponNum));
        mTvMemberShipCardNum.setText(mMineInfoBean.body.data.memberCardNum > 100 ? "100+" : String.format("%d", mMineInfoBean.body.data.memberCardNum));
        mTvElectronicInvoiceNum.setText(mMineInfoBean.body.data.nvoiceNum > 100 ? "100+" : String.format("%d", mMineInfoBean.body.data.nvoiceNum));
        mTvName.setText(mMineInfoBean.body.data.nick);
        // The avatar URL comes from AppGj rather than from the response body.
        ImageUtils.with(getContext()).loadImage(AppGj.getInstance().getUserHeadUrl(), mIvHeadView, -1, false, new ImageUtils.OnImageLoadListener() {
            @Override
            public void onImageLoad(boolean b) {
            }
        });

        // Order badges hide at zero and cap at 100 or more: 99 shows "99", 100 shows "99+"; the
        // seven badges below repeat this rule with their own counters.
        if (mMineInfoBean.body.data.noPaymentNum == 0) {
            mTvPayNum.setVisibility(View.GONE);
        } else {
            mTvPayNum.setVisibility(View.VISIBLE);
            mTvPayNum.setText(mMineInfoBean.body.data.noPaymentNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.noPaymentNum);
        }

        if (mMineInfoBean.body.data.reminderNum == 0) {
            mTvReminderNum.setVisibility(View.GONE);
        } else {
            mTvReminderNum.setVisibility(View.VISIBLE);
            mTvReminderNum.setText(mMineInfoBean.body.data.reminderNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.reminderNum);
        }

        // Reads appraiseNum from the bean again instead of the string argument passed to this
        // method.
        if (mMineInfoBean.body.data.appraiseNum == 0) {
            mTvEvaluateNum.setVisibility(View.GONE);
        } else {
            mTvEvaluateNum.setVisibility(View.VISIBLE);
            mTvEvaluateNum.setText(mMineInfoBean.body.data.appraiseNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.appraiseNum);
        }

        if (mMineInfoBean.body.data.refundOrderNum == 0) {
            mTvAfterSaleNum.setVisibility(View.GONE);
        } else {
            mTvAfterSaleNum.setVisibility(View.VISIBLE);
            mTvAfterSaleNum.setText(mMineInfoBean.body.data.refundOrderNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.refundOrderNum);
        }

        if (mMineInfoBean.body.data.logisticsNum == 0) {
            mTvLogisticsNum.setVisibility(View.GONE);
        } else {
            mTvLogisticsNum.setVisibility(View.VISIBLE);
            mTvLogisticsNum.setText(mMineInfoBean.body.data.logisticsNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.logisticsNum);
        }

        if (mMineInfoBean.body.data.installNum == 0) {
            mTvMakeAnAppointmentNum.setVisibility(View.GONE);
        } else {
            mTvMakeAnAppointmentNum.setVisibility(View.VISIBLE);
            mTvMakeAnAppointmentNum.setText(mMineInfoBean.body.data.installNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.installNum);
        }

        if (mMineInfoBean.body.data.maintainNum == 0) {
            mTvMaintainApplyNum.setVisibility(View.GONE);
        } else {
            mTvMaintainApplyNum.setVisibility(View.VISIBLE);
            mTvMaintainApplyNum.setText(mMineInfoBean.body.data.maintainNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.maintainNum);
        }

        if (mMineInfoBean.body.data.deviceNum == 0) {
            mTvMyDevicesNum.setVisibility(View.GONE);
        } else {
            mTvMyDevicesNum.setVisibility(View.VISIBLE);
            mTvMyDevicesNum.setText(mMineInfoBean.body.data.deviceNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.deviceNum);
        }
    }

    /**
     * Overwrites eight counters on the cached bean in place; the badges only change when
     * bindViewData runs again, and it needs a loaded mMineInfoBean to reach body.data.
     */
    public void test() {
        mMineInfoBean.body.data.noPaymentNum = 0;
        mMineInfoBean.body.data.reminderNum = 17;
        mMineInfoBean.body.data.appraiseNum = 100;
        mMineInfoBean.body.data.refundOrderNum = 15;
        mMineInfoBean.body.data.logisticsNum = 14;
        mMineInfoBean.body.data.installNum = 13;
        mMineInfoBean.body.data.maintainNum = 12;
        mMineInfoBean.body.data.deviceNum = 0;
    }

    /**
     * Decides by digit count rather than value: six or more characters switch to whole
     * ten-thousands, so 99999 stays "99999" while 100000 becomes "10万" and 129999 becomes "12万".
     */
    private String changeMeiDouNum(int num) {
        String s = String.valueOf(num);
        if (s.length() > 5) {
            //美豆超过五位数时以万为单位显示
            int tenThousands = num / 10000;
            s = tenThousands + "万";
        } else {
            s = String.format("%d", num);
        }
        return s;
    }

    /**
     * Wires 22 views to onClick; the empty image is not among them and gets its listener only in
     * setLoadDataFailed.
     */
    public void setOnClickListener() {
        mLlAccountSecurity.setOnClickListener(this);
        mLlCardNumberBinding.setOnClickListener(this);
        mLlAddressManage.setOnClickListener(this);
        mLlNearbyStores.setOnClickListener(this);
        mLlInstructionBook.setOnClickListener(this);
        mLlCustomerServiceCenter.setOnClickListener(this);
        mLlLogistics.setOnClickListener(this);
        mLlAppointment.setOnClickListener(this);
        mLlMaintainApply.setOnClickListener(this);
        mLlMyDevices.setOnClickListener(this);
        mLlAfterSale.setOnClickListener(this);
        mLlPay.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mRlMemberParent.setOnClickListener(this);
        mTvCheckAllOrder.setOnClickListener(this);
        mLlReminder.setOnClickListener(this);
        mLlEvaluate.setOnClickListener(this);
        mLlMeiDou.setOnClickListener(this);
        mLlCoupons.setOnClickListener(this);
        mLlMembershipCard.setOnClickListener(this);
        mLlElectronicInvoice.setOnClickListener(this);
        mRlHead.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A retry tap starts a reload but does not return, so it still reaches the login check
        // below.
        if (v.getId() == R.id.iv_gj_mine_empty) {
            getNetData();
        }
        if (!AppGj.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Request code 100 is matched in onActivityResult to decide between reloading and
            // resetting.
            startActivityForResult(intent, 100);
        } else {
            // The setting icon, the member area and the head area all open SettingActivity.
            if (v.getId() == R.id.iv_gj_mine_setting) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }

            if (v.getId() == R.id.rl_gj_member_parent) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }

            if (v.getId() == R.id.tv_gj_mine_check_all_order) {
                //全部订单
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=0");
            }
            // Order tiles share orderall.html and differ only in the odcate value; evaluate and
            // after-sale use their own pages.
            if (v.getId() == R.id.ll_gj_mine_pay) {
                //待付款
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=2");
            }
            if (v.getId() == R.id.ll_gj_mine_reminder) {
                //待提醒
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=302");
            }
            if (v.getId() == R.id.ll_gj_mine_evaluate) {
                //待评价
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "discussList.html");
            }
            if (v.getId() == R.id.ll_gj_mine_after_sale) {
                //售后
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderrefundall.html");
            }
            if (v.getId() == R.id.ll_gj_mine_logistics) {
                //物流
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=11");
            }
            if (v.getId() == R.id.ll_gj_mine_make_an_appointment) {
                //预约安装
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=301");
            }
            if (v.getId() == R.id.ll_gj_mine_maintain_apply) {
                //维修申请
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=303");
            }
            if (v.getId() == R.id.ll_gj_mine_my_devices) {
                //我的设备
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "myequipment.html?curpg=1&len=10");
            }
            if (v.getId() == R.id.ll_gj_mine_mei_dou) {
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "clearweed.html");
            }
            if (v.getId() == R.id.ll_gj_mine_coupons) {
                //优惠券
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "coupons.html");
            }
            // Membership card and card number binding open the same acclist.html page.
            if (v.getId() == R.id.ll_gj_mine_membership_card) {
                //会员卡
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "acclist.html");
            }
            if (v.getId() == R.id.ll_gj_mine_electronic_invoice) {
                //电子发票
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "electronicInvoice.html");
            }
            // Only shows a toast; no page is opened.
            if (v.getId() == R.id.ll_gj_mine_customer_service_center) {
                //客服中心
                ToastUtils.showMiddleToast(getContext(),"客服中心");
            }
            if (v.getId() == R.id.ll_gj_mine_instruction_book) {
                //说明书
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "mydirection.html");

            }
            if (v.getId() == R.id.ll_gj_mine_nearby_stores) {
                //附近门店
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "nearbystores.html");
            }
            if (v.getId() == R.id.ll_gj_mine_address_manage) {
                //收货地址管理
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "address.html");
            }
            if (v.getId() == R.id.ll_gj_mine_card_number_binding) {
                //卡号绑定
                GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "acclist.html");
            }
            // The page opened depends on whether AppGj has a phone number; without one, setnew=1
            // is appended.
            if (v.getId() == R.id.ll_gj_mine_account_security) {
                //账户安全
                if (AppGj.getInstance().isHavePhoneNum())
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "changephone.html");
                else
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "changephone.html?setnew=1");
            }

            if (v.getId() == R.id.rl_gj_mine_head) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        }
    }

    /**
     * MAIN thread mode runs this on the UI thread wherever the event was posted, so starting an
     * activity here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaitEvaluateEvent(MineOrderEvent mineOrderEvent) {
        //跳转到H5页面
        GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "discuss.html?gdsid=" + mineOrderEvent.gdsid + "&spgid=" + mineOrderEvent.spgid + "&type=2");
    }

    /**
     * Cancels the last request if it is not already cancelled; earlier requests started by
     * repeated resumes are not tracked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMineInfoCall != null && !mMineInfoCall.isCanceled()) {
            mMineInfoCall.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 reloads the account data after login; other non-zero codes do nothing.
        if (requestCode == 100 && resultCode == 1) {
            getNetData();
        }
        // Result 0 equals Activity.RESULT_CANCELED, so backing out of login resets the page to its
        // logged-out defaults.
        if (requestCode == 100 && resultCode == 0) {
            initViewData();
        }
    }
}
