/*
 * Builds the user's "mine" page: it inflates the layout, finds every view, sends this fragment all
 * the clicks and loads the three advert slots as soon as the view exists. Member data is fetched
 * by getNetData through the ApiGJ service, kept in mMineInfoBean and written to the views by
 * bindViewData, while initViewData writes fixed defaults instead. Clicks while logged out open
 * LoginActivity with request code 100, and onActivityResult then either fetches the member data or
 * resets to defaults depending on the result code. When logged in, a click opens a web page in
 * GJWapActivity chosen by the clicked view's id.
 */
package com.cyroza.gj.business.mine.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.cyroza.gj.business.home.bean.MineAdvertDataResponse;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.mine.bean.MineInfoBean;
import com.cyroza.gj.business.mine.ui.activity.SettingActivity;
import com.cyroza.mobile.core.http.ApiV2;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @描述 "我"界面碎片
 */
public class MineFragment_V2 extends Fragment implements View.OnClickListener {
    /**
     * Retrofit service obtained in onViewCreated; getNetData and getAdvertData both dereference
     * it, so neither may run before the view has been created.
     */
    private ApiGJ mApiGHService;//接口
    /**
     * Set in onAttach by casting the host activity; no method shown here reads it.
     */
    private HomeActivity mHomeActivity;
    /**
     * Last member-info reply, replaced on each successful getNetData call; bindViewData reads all
     * its numbers from here rather than from its parameters.
     */
    private MineInfoBean mMineInfoBean;

    /**
     * Both this icon and mLlTop open SettingActivity in onClick.
     */
    private ImageView mIvSetting;//设置按钮
    /**
     * Registered with this fragment's onClick but has no case in its switch, so a tap does nothing
     * when logged in and opens login when logged out.
     */
    private RelativeLayout mRlMemberParent;//会员信息布局
    private TextView mTvMemberLevel;//会员等级
    private TextView mTvName;//姓名
    private SimpleDraweeView mIvHeadView;//头像
    private TextView mTvMemberShipCardNum;//会员卡张数
    private TextView mTvCouponsNum;//我的优惠券
    private TextView mTvMeiDouNum;//净化豆
    private LinearLayout mLlMeiDou;//净化豆
    private LinearLayout mLlCoupons;//优惠券
    private LinearLayout mLlMembershipCard;//会员卡 张数
    private TextView mTvMaintainApplyNum;//维修申请
    private TextView mTvLogisticsNum;//物流
    private TextView mTvEvaluateNum;//待评价
    private TextView mTvPayNum;//待付款

    /**
     * Order-status entries; each opens a different order web page in onClick, most of them
     * orderall.html with a different odcate value.
     */
    private LinearLayout mLlMaintainApply;
    private LinearLayout mLlLogistics;
    private LinearLayout mLlEvaluate;
    private LinearLayout mLlPay;
    private LinearLayout mLlAllOrder;
    private LinearLayout mLlReminder;
    private LinearLayout mLlCustomerServiceCenter;
    private LinearLayout mLlInstructionBook;
    private LinearLayout mLlNearbyStores;
    private LinearLayout mLlElectronicInvoice;//电子发票
    private LinearLayout mLlMyDevices;//我的家电
    private LinearLayout mLlAppointment;//家电商城的预约
    private LinearLayout mLlAfterSale;//家电售后
    private LinearLayout mLlAddressManager;//收货地址管理
    private LinearLayout mLlAccountSecurity;//账户安全


    private LinearLayout mLlTop;//设置 布局
    /**
     * The three advert slots are filled from templet list indexes 0, 1 and 2 in getAdvertData;
     * their click handlers are set there, not in setOnClickListener.
     */
    private SimpleDraweeView mIvMineAdvertTop;//顶部广告点位
    private SimpleDraweeView mIvMineAdvertCenterLeft;//中间广告左侧点位
    private SimpleDraweeView mIvMineAdvertCenterRight;//中间广告右侧点位
    private LinearLayout mLlAdvertCenter;//中间广告布局 左右
    private SimpleDraweeView mIvMineAdvertBottom;//下方广告点位
    private LinearLayout mLlPriceRule;//服务费用标准

    public static MineFragment_V2 newInstance() {
        return new MineFragment_V2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//跳转登陆页面后的回调
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 1) {//登录成功，获取网络数据
            getNetData();
        }
        if (requestCode == 100 && resultCode == 0) {//未登陆，初始化界面数据
            initViewData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the fragment is attached to any activity other
        // than HomeActivity.
        mHomeActivity = (HomeActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.gj_fragment_mine_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before getAdvertData below, which uses the service immediately.
        mApiGHService = ApiV2.instance().getService(ApiGJ.class);
        mIvSetting = (ImageView) view.findViewById(R.id.iv_gj_mine_setting);
        mRlMemberParent = (RelativeLayout) view.findViewById(R.id.rl_gj_member_parent);
        mTvMemberLevel = (TextView) view.findViewById(R.id.iv_gj_member_level);
        mTvName = (TextView) view.findViewById(R.id.tv_gj_mine_name);
        mIvHeadView = (SimpleDraweeView) view.findViewById(R.id.iv_gj_mine_head);
        mTvMemberShipCardNum = (TextView) view.findViewById(R.id.tv_gj_mine_membership_card_num);
        mTvCouponsNum = (TextView) view.findViewById(R.id.tv_gj_mine_coupons_num);
        mTvMeiDouNum = (TextView) view.findViewById(R.id.tv_gj_mine_mei_dou_num);
        mLlMeiDou = (LinearLayout) view.findViewById(R.id.ll_gj_mine_mei_dou);
        mLlCoupons = (LinearLayout) view.findViewById(R.id.ll_gj_mine_coupons);
        mLlMembershipCard = (LinearLayout) view.findViewById(R.id.ll_gj_mine_membership_card);
        mTvMaintainApplyNum = (TextView) view.findViewById(R.id.iv_gj_mine_mine_maintain_apply_num);
        mTvLogisticsNum = (TextView) view.findViewById(R.id.iv_gj_mine_logistics_num);
        mTvEvaluateNum = (TextView) view.findViewById(R.id.iv_gj_mine_evaluate_num);
        mTvPayNum = (TextView) view.findViewById(R.id.iv_gj_mine_pay_num);
        mLlMaintainApply = (LinearLayout) view.findViewById(R.id.ll_gj_mine_maintain_apply);
        mLlLogistics = (LinearLayout) view.findViewById(R.id.ll_gj_mine_logistics);
        mLlEvaluate = (LinearLayout) view.findViewById(R.id.ll_gj_mine_evaluate);
        mLlPay = (LinearLayout) view.findViewById(R.id.ll_gj_mine_pay);
        mLlAllOrder = (LinearLayout) view.findViewById(R.id.ll_gj_mine_all_order);
        mLlReminder = (LinearLayout) view.findViewById(R.id.ll_gj_mine_reminder);
        mLlCustomerServiceCenter = (LinearLayout) view.findViewById(R.id.ll_gj_mine_customer_service_center);
        mLlInstructionBook = (LinearLayout) view.findViewById(R.id.ll_gj_mine_instruction_book);
        mLlNearbyStores = (LinearLayout) view.findViewById(R.id.ll_gj_mine_nearby_stores);
        mLlElectronicInvoice = (LinearLayout) view.findViewById(R.id.ll_gj_mine_electronic_invoice);
        mLlMyDevices = (LinearLayout) view.findViewById(R.id.ll_gj_mine_my_devices);
        mLlAppointment = (LinearLayout) view.findViewById(R.id.ll_gj_mine_make_an_appointment);
        mLlAfterSale = (LinearLayout) view.findViewById(R.id.ll_gj_mine_after_sale);
        mLlReminder = (LinearLayout) view.findViewById(R.id.ll_gj_mine_reminder);
        mLlAddressManager = (LinearLayout) view.findViewById(R.id.ll_gj_mine_address_manager);
        mLlAccountSecurity = (LinearLayout) view.findViewById(R.id.ll_gj_mine_account_security);
        mLlTop = (LinearLayout) view.findViewById(R.id.ll_gj_mine_top);
        mIvMineAdvertTop = (SimpleDraweeView) view.findViewById(R.id.iv_gj_mine_advert_top);
        mIvMineAdvertCenterLeft = (SimpleDraweeView) view.findViewById(R.id.iv_gj_mine_advert_center_left);
        mIvMineAdvertCenterRight = (SimpleDraweeView) view.findViewById(R.id.iv_gj_mine_advert_center_right);
        mLlAdvertCenter = (LinearLayout) view.findViewById(R.id.ll_gj_mine_advert_center);
        mIvMineAdvertBottom = (SimpleDraweeView) view.findViewById(R.id.iv_gj_mine_advert_bottom);
        mLlPriceRule = (LinearLayout) view.findViewById(R.id.ll_gj_price_rule);
        // Listeners first, then the advert request, so the page is clickable while adverts load;
        // member data is not fetched here, only after a login result or another call to
        // getNetData.
        setOnClickListener();
        getAdvertData();
    }

    /**
     * Registers this fragment as the click listener of 22 views; calling it again just re-sets the
     * same listener, so repeated calls are harmless.
     */
    public void setOnClickListener() {
        mIvSetting.setOnClickListener(this);
        mRlMemberParent.setOnClickListener(this);
        mLlMeiDou.setOnClickListener(this);
        mLlCoupons.setOnClickListener(this);
        mLlMembershipCard.setOnClickListener(this);
        mLlLogistics.setOnClickListener(this);
        mLlMaintainApply.setOnClickListener(this);
        mLlPay.setOnClickListener(this);
        mLlEvaluate.setOnClickListener(this);
        mLlAllOrder.setOnClickListener(this);
        mLlElectronicInvoice.setOnClickListener(this);
        mLlNearbyStores.setOnClickListener(this);
        mLlInstructionBook.setOnClickListener(this);
        mLlCustomerServiceCenter.setOnClickListener(this);
        mLlMyDevices.setOnClickListener(this);
        mLlAfterSale.setOnClickListener(this);
        mLlReminder.setOnClickListener(this);
        mLlAppointment.setOnClickListener(this);
        mLlAddressManager.setOnClickListener(this);
        mLlAccountSecurity.setOnClickListener(this);
        mLlTop.setOnClickListener(this);
        mLlPriceRule.setOnClickListener(this);
    }

    /**
     * Within this file it is called from onActivityResult after a login result of 1.
     */
    public void getNetData() {
        // When the user is not logged in nothing happens: no dialog, no request, no view change.
        if (AppGj.getInstance().isLogin()) {
            // The loading dialog is dismissed on each of the three callback paths below (success,
            // HTTP error and failure), so every outcome closes it.
            final Dialog dialog = LoadingDialog.show(getActivity(), null, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
            Call<MineInfoBean> call = mApiGHService.getMineInfo();
            call.enqueue(new com.cyroza.gj.service.Callback<MineInfoBean>() {
                @Override
                protected void onSuccess(Response<MineInfoBean> response, Retrofit retrofit) {
                    dialog.dismiss();
                    // Stored even when the checks below fail, so the field can hold a reply with a
                    // non-200 status or a null body.
                    mMineInfoBean = response.body();
                    if (mMineInfoBean != null && mMineInfoBean.getStatus() == 200 &&
                            mMineInfoBean.body != null && mMineInfoBean.body.data != null) {
                        // Click listeners are attached when the view is created and attached
                        // again here, after a reply with status 200 and non-null body and data.
                        setOnClickListener();
                        // The int counts are turned into strings with + "" before being passed;
                        // bindViewData still reads its values through mMineInfoBean.
                        bindViewData(mMineInfoBean.body.data.appraiseNum + "", mMineInfoBean.body.data.getPeasNum + "");
                    }
                }

                @Override
                protected void onError(int httpCode, String message, Retrofit retrofit) {
                    // HTTP errors only close the dialog; the views keep whatever they showed
                    // before.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t) {
                    // The base callback's failure handling runs first, then the dialog is closed.
                    super.onFailure(t);
                    dialog.dismiss();
                }
            });
        }
    }

    public void getAdvertData() {//获取banner广告
        // The request address is AppConstants.baseUrl followed by a fixed path, passed whole to
        // mineAdvertData; the result is not tied to login state.
        Call<MineAdvertDataResponse> call = mApiGHService.mineAdvertData(AppConstants.baseUrl + "promotion/promscms/channelNgK6xpnutP2EX.jsp");
        call.enqueue(new com.cyroza.gj.service.Callback<MineAdvertDataResponse>() {
            @Override
            protected void onSuccess(final Response<MineAdvertDataResponse> response, Retrofit retrofit) {
                // Each slot is filled only when the templet list has an entry at that slot's index
                // and that entry has enough images; these branches only make views VISIBLE and
                // never hide one.
                if (response.body().getBody().getTempletList() != null) {
                    // Top slot: needs at least one templet and at least one image in templet 0,
                    // and shows that first image.
                    if (response.body().getBody().getTempletList().size() > 0 && response.body().getBody().getTempletList().get(0).getFloorPhotoTemplet().getImgList().size() > 0) {//顶部广告
                        mIvMineAdvertTop.setVisibility(View.VISIBLE);
                        ImageUtils.with(getContext()).loadImage(response.body().getBody().getTempletList().get(0).getFloorPhotoTemplet().getImgList().get(0).getImageUrl(),
                                mIvMineAdvertTop, -1, false, new ImageUtils.OnImageLoadListener() {
                                    @Override
                                    public void onImageLoad(boolean isSuccess) {

                                    }
                                });
                        // The click handler reads the promotion URL from the captured response
                        // each time it is tapped; advert views have their own listeners, so taps
                        // on them skip onClick's login check.
                        mIvMineAdvertTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GJWapActivity.start(getContext(), response.body().getBody().getTempletList().get(0).getFloorPhotoTemplet().getImgList().get(0).getPromsUrl());
                            }
                        });
                    }
                    // Centre slot needs a second templet with two or more images: image 0 goes to
                    // the left view and image 1 to the right. For example, a list of two templets
                    // whose second holds one image fills only the top slot and leaves the centre
                    // untouched.
                    if (response.body().getBody().getTempletList().size() > 1 && response.body().getBody().getTempletList().get(1).getFloorPhotoTemplet().getImgList().size() >= 2) {//中间广告
                        mLlAdvertCenter.setVisibility(View.VISIBLE);
                        ImageUtils.with(getContext()).loadImage(response.body().getBody().getTempletList().get(1).getFloorPhotoTemplet().getImgList().get(0).getImageUrl(),
                                mIvMineAdvertCenterLeft, -1, false, new ImageUtils.OnImageLoadListener() {
                                    @Override
                                    public void onImageLoad(boolean isSuccess) {

                                    }
                                });
                        // Left and right centre images each open their own promsUrl, using the
                        // same index as the image they display.
                        mIvMineAdvertCenterLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GJWapActivity.start(getContext(), response.body().getBody().getTempletList().get(1).getFloorPhotoTemplet().getImgList().get(0).getPromsUrl());
                            }
                        });
                        ImageUtils.with(getContext()).loadImage(response.body().getBody().getTempletList().get(1).getFloorPhotoTemplet().getImgList().get(1).getImageUrl(),
                                mIvMineAdvertCenterRight, -1, false, new ImageUtils.OnImageLoadListener() {
                                    @Override
                                    public void onImageLoad(boolean isSuccess) {

                                    }
                                });
                        mIvMineAdvertCenterRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GJWapActivity.start(getContext(), response.body().getBody().getTempletList().get(1).getFloorPhotoTemplet().getImgList().get(1).getPromsUrl());
                            }
                        });
                    }
                    // Bottom slot uses the third templet's first image; unlike the top and centre,
                    // its visibility is not changed here.
                    if (response.body().getBody().getTempletList().size() > 2 && response.body().getBody().getTempletList().get(2).getFloorPhotoTemplet().getImgList().size() > 0) {//底部广告
                        ImageUtils.with(getContext()).loadImage(response.body().getBody().getTempletList().get(2).getFloorPhotoTemplet().getImgList().get(0).getImageUrl(),
                                mIvMineAdvertBottom, -1, false, new ImageUtils.OnImageLoadListener() {
                                    @Override
                                    public void onImageLoad(boolean isSuccess) {

                                    }
                                });
                        mIvMineAdvertBottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GJWapActivity.start(getContext(), response.body().getBody().getTempletList().get(2).getFloorPhotoTemplet().getImgList().get(0).getPromsUrl());
                            }
                        });
                    }
                }

            }

            @Override
            protected void onError(int httpCode, String message, Retrofit retrofit) {
                // Shows the server's error message as a toast; the advert views keep their layout
                // state.
                ToastUtils.showToast(getActivity(), message);
            }
        });
    }

    /**
     * Precondition: mMineInfoBean.body.data is non-null, which getNetData checks before calling
     * this.
     */
    private void bindViewData(String appraiseNum, String getPeasNum) {
        if (mMineInfoBean.body.data.commentGoodsItem != null && mMineInfoBean.body.data.commentGoodsItem.size() > 0) {
            String content = getResources().getString(R.string.gj_mine_order_number);
            String.format(content, mMineInfoBean.body.data.commentGoodNum + "", getPeasNum);
        }
        // Member level and nickname are shown as the server sends them, with no default when they
        // are null.
        mTvMemberLevel.setText(mMineInfoBean.body.data.memberLevel);
        // Bean count goes through changeMeiDouNum, so large values are shortened to a count of 万
        // (ten thousands).
        mTvMeiDouNum.setText(changeMeiDouNum(mMineInfoBean.body.data.peasNum));
        // Coupon and card counts are capped differently from order badges: 100 shows "100", while
        // 101 shows "100+".
        mTvCouponsNum.setText(mMineInfoBean.body.data.couponNum > 100 ? "100+" : String.format("%d", mMineInfoBean.body.data.couponNum));
        mTvMemberShipCardNum.setText(mMineInfoBean.body.data.memberCardNum > 100 ? "100+" : String.format("%d", mMineInfoBean.body.data.memberCardNum));
        mTvName.setText(mMineInfoBean.body.data.nick);
        // The avatar comes from the URL held by AppGj, not from the member-info reply.
        ImageUtils.with(getContext()).loadImage(AppGj.getInstance().getUserHeadUrl(),
                mIvHeadView, -1, false, new ImageUtils.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(boolean isSuccess) {

                    }
                });
        // Each order badge is hidden at zero and otherwise shown, capped at "99+": 99 shows "99",
        // while 100 already shows "99+".
        if (mMineInfoBean.body.data.noPaymentNum == 0) {
            mTvPayNum.setVisibility(View.GONE);
        } else {
            mTvPayNum.setVisibility(View.VISIBLE);
            mTvPayNum.setText(mMineInfoBean.body.data.noPaymentNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.noPaymentNum);
        }
        if (mMineInfoBean.body.data.appraiseNum == 0) {
            mTvEvaluateNum.setVisibility(View.GONE);
        } else {
            mTvEvaluateNum.setVisibility(View.VISIBLE);
            mTvEvaluateNum.setText(mMineInfoBean.body.data.appraiseNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.appraiseNum);
        }
        if (mMineInfoBean.body.data.logisticsNum == 0) {
            mTvLogisticsNum.setVisibility(View.GONE);
        } else {
            mTvLogisticsNum.setVisibility(View.VISIBLE);
            mTvLogisticsNum.setText(mMineInfoBean.body.data.logisticsNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.logisticsNum);
        }
        if (mMineInfoBean.body.data.maintainNum == 0) {
            mTvMaintainApplyNum.setVisibility(View.GONE);
        } else {
            mTvMaintainApplyNum.setVisibility(View.VISIBLE);
            mTvMaintainApplyNum.setText(mMineInfoBean.body.data.maintainNum >= 100 ? "99+" : "" + mMineInfoBean.body.data.maintainNum);
        }
    }

    public void initViewData() {
        // The default avatar drawable is set as both background and image so the view shows it
        // before any image has loaded.
        mIvHeadView.setBackgroundResource(R.drawable.gj_mine_head_ic);
        mIvHeadView.setImageResource(R.drawable.gj_mine_head_ic);
        mTvName.setText(getText(R.string.gj_ming_user_name_default));
        // Fixed logged-out values: default name string, level "G1", every count "0" and all four
        // order badges hidden.
        mTvMemberLevel.setText("G1");
        mTvPayNum.setVisibility(View.GONE);
        mTvEvaluateNum.setVisibility(View.GONE);
        mTvLogisticsNum.setVisibility(View.GONE);
        mTvMaintainApplyNum.setVisibility(View.GONE);
        mTvMeiDouNum.setText("0");
        mTvCouponsNum.setText("0");
        mTvMemberShipCardNum.setText("0");
    }

    /**
     * 计算净化豆数目
     *
     * @param meiDouNum 原始净化豆值
     * @return 显示在界面上的净化豆数目
     */
    private String changeMeiDouNum(int meiDouNum) {
        // Decides by digit count rather than by comparing numbers: five characters or fewer print
        // in full, longer values are divided by 10000 with integer truncation.
        String str = String.valueOf(meiDouNum);
        String temp;
        // For example, 99999 has five digits and shows "99999", while 123456 has six, so 123456 /
        // 10000 = 12 and the text is "12万".
        if (str.length() > 5) {
            int tenThousands = meiDouNum / 10000;
            temp = tenThousands + "万";
        } else {
            temp = String.format("%d", meiDouNum);
        }
        return temp;
    }

    @Override
    public void onClick(View view) {
        // Login gate for every view registered in setOnClickListener: while logged out, any such
        // tap opens LoginActivity with request code 100, whichever view was tapped, and
        // onActivityResult handles the answer.
        if (!AppGj.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 100);
        } else {
            // Logged in: the view id picks the destination; ids without a case, such as the
            // member-info block, do nothing.
            switch (view.getId()) {
                case R.id.iv_gj_mine_setting:
                case R.id.ll_gj_mine_top:
                    startActivity(new Intent(getContext(), SettingActivity.class));
                    break;
                // Order pages share orderall.html and differ only in odcate: 2 to pay, 302
                // reminder, 11 logistics, 301 appointment, 303 maintenance and 0 for all orders.
                case R.id.ll_gj_mine_pay://待付款
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=2");
                    break;
                case R.id.ll_gj_mine_reminder://上门提醒
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=302");
                    break;
                case R.id.ll_gj_mine_evaluate://待评价
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "discussList.html");
                    break;
                case R.id.ll_gj_mine_after_sale://售后
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderrefundall.html");
                    break;
                case R.id.ll_gj_mine_logistics://物流
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=11");
                    break;
                case R.id.ll_gj_mine_make_an_appointment://买家电/建材的预约
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=301");
                    break;
                case R.id.ll_gj_mine_maintain_apply:
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=303");
                    break;
                case R.id.ll_gj_mine_my_devices://我的家电
                    // The device list URL asks for page 1 with 10 entries.
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "myequipment.html?curpg=1&len=10");
                    break;
                case R.id.ll_gj_mine_mei_dou://净化豆
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "clearweed.html");
                    break;
                case R.id.ll_gj_mine_coupons://优惠券
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "coupons.html");
                    break;
                case R.id.ll_gj_mine_membership_card://会员卡
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "acclist.html");
                    break;
                case R.id.ll_gj_mine_electronic_invoice://电子发票
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "electronicInvoice.html");
                    break;
                case R.id.ll_gj_mine_customer_service_center://客服中心
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "custservice.html");
                    break;
                case R.id.ll_gj_mine_instruction_book://使用说明书
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "mydirection.html");
                    break;
                case R.id.ll_gj_mine_nearby_stores://附近门店
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "nearbystores.html");
                    break;
                case R.id.ll_gj_mine_account_security://账户安全
                    // The phone-number flag chooses the page: with a number stored it opens
                    // changephone.html as is, otherwise it adds setnew=1.
                    if (AppGj.getInstance().isHavePhoneNum()) {
                        GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "changephone.html");
                    } else {
                        GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "changephone.html?setnew=1");
                    }
                    break;
                case R.id.ll_gj_mine_all_order://全部订单
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "orderall.html?odcate=0");
                    break;
                case R.id.ll_gj_mine_address_manager://地址管理
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "address.html");
                    break;
                case R.id.ll_gj_price_rule://服务费用标准
                    GJWapActivity.start(getContext(), AppConstants.baseMineUrl + "feescale.html");
                    break;
            }
        }

    }
}
