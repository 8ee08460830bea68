/*
 * Renders the home screen as a RecyclerView with one row for each entry of the home data bean's
 * template list. getItemViewType maps each entry's template code, and for some codes its display
 * type or row count, to one of the int view-type constants. onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder fills the holder from the same entry by adapter position.
 * The banner row and the picture-text carousel row are the two paging rows. Each keeps its pager,
 * dot group, timer handler and page-change listener in fields, so a rebind clears the previous
 * timer messages and listener before installing new ones. The click listeners for the shortcut
 * grid and the three-column recommend row come in through setters and are handed to rows only when
 * those rows bind.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.StewardRemindBean;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeAdvertisementViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeBannerViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeFloorPicOneViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeFloorPicThreeViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeFloorPicTwoViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomePicTextCarouselViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomePicTextSingleViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomePicTextTwoLineViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeProductRecommendViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeServiceChildViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeServiceViewHolder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeStewardRemindViewBinder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeStewardRemindViewHolderNew;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter type, so every holder arrives as a plain
 * RecyclerView.ViewHolder. Each bind branch casts it to the class that onCreateViewHolder built
 * for the same view type, so a type added to one method without the other would fail with a
 * ClassCastException.
 */
public class HomeListAdapter extends RecyclerView.Adapter {
    /**
     * Whole home payload, held as given. getItemCount, getItemViewType and onBindViewHolder all
     * index body.templetList by adapter position, so body and templetList must be non-null once
     * the adapter is attached.
     */
    private HomeDataBean mHomeDataBeans;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * View-type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder. Values 1
     * and 5 are not returned, and getItemViewType returns -1 for an entry that none of its checks
     * match.
     */
    private static final int ITEM_SERVICE = 0;
    private static final int ITEM_PRODUCT_RECOMMEND_THREE = 2;
    private static final int ITEM_PRODUCT_RECOMMEND_ONE = 3;
    private static final int ITEM_BIG_SMALL_PIC = 4;
    private static final int HOME_BANNER = 6;//Banner
    private static final int STEWARD_REMIND = 7;

    /**
     * Floor-photo variants chosen by imgRowNum 1, 2 or 3. Each variant reads that many entries
     * from imgList.
     */
    private static final int FLOOR_PHOTO_TEMPLATE_ONE = 8;
    private static final int FLOOR_PHOTO_TEMPLATE_TWO = 9;
    private static final int FLOOR_PHOTO_TEMPLATE_THREE = 10;

    /**
     * Both are imgTxtTemplet entries, told apart only by displayType "singleCarousel" or
     * "twoColumn".
     */
    private static final int PIC_TEXT_CAROUSEL = 11;
    private static final int PIC_TEXT_TWO_LINE = 12;

    /**
     * Page indexes of the two paging rows, written by the page-change listeners as pager position
     * modulo the item count, so they stay in 0..count-1 even when the pager holds doubled pages.
     * They are not reset when a row is rebound.
     */
    public int mPageIndexBanner = 0;
    public int mPageIndexPicTextCarousel = 0;
    /**
     * Pager and handler of the paging rows bound most recently. Each bind of such a row overwrites
     * them, and the listeners and timers then act on the newest holder.
     */
    public ViewPager mViewPagerBanner;
    public ViewPager mViewPagerPicTextCarousel;
    /**
     * Dot rows for the two paging rows. initRadioButton rebuilds them, and setCurrentDot marks the
     * current dot from onPageSelected.
     */
    private RadioGroup mRadioGroupBanner;
    private RadioGroup mRadioGroupPicTextCarousel;
    public HomeBannerHandler mHandlerBanner;
    public HomePicTextCarouselHandler mHandlerPicTextCarousel;
    /**
     * Kept so that the next bind can remove the listener it added earlier. Without the removal,
     * every rebind would add one more listener to the same recycled pager.
     */
    private ViewPager.OnPageChangeListener mPageChangeListenerBanner;
    private ViewPager.OnPageChangeListener mPageChangeListenerPicTextCarousel;
    private int mStewardRemindPosition;

    /**
     * Passed to child adapters and holders only while a row binds. Setting a new listener later
     * does not reach rows that are already bound.
     */
    private HomeServiceChildViewHolder.IHomeServiceItemChildListener mIHomeServiceItemChildListener;
    private HomeProductRecommendViewHolder.OnRecommendProductItemListener mOnRecommendProductItemListener;

    /**
     * The context serves for inflating rows, loading images and reading colour resources. The data
     * bean is read live on every call, so the adapter sees any change made to it.
     */
    public HomeListAdapter(Context ctx, HomeDataBean data) {
        this.mLayoutInflater = LayoutInflater.from(ctx);
        this.mContext = ctx;
        this.mHomeDataBeans = data;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row view itself. Every
     * view type returned by getItemViewType except -1 has a branch here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_SERVICE) {
            return new HomeServiceViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home_service, parent, false));
        } else if (viewType == ITEM_PRODUCT_RECOMMEND_THREE) {//首页精品推荐
            return new HomeProductRecommendViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home_pic_text_three, parent, false));
        } else if (viewType == ITEM_PRODUCT_RECOMMEND_ONE) {//首页图文样式
            return new HomePicTextSingleViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home_pic_text_one, parent, false));
        } else if (viewType == ITEM_BIG_SMALL_PIC) {
            return new HomeAdvertisementViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home_advertisement, parent, false));
        } else if (viewType == HOME_BANNER) {
            return new HomeBannerViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home_banner, parent, false));
        } else if (viewType == STEWARD_REMIND) {
            return new HomeStewardRemindViewHolderNew(mLayoutInflater.inflate(R.layout.gj_list_item_home_steward_remind_parent_new, parent, false));
        } else if (viewType == FLOOR_PHOTO_TEMPLATE_ONE) {
            return new HomeFloorPicOneViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home__floor_pic_one, parent, false));
        } else if (viewType == FLOOR_PHOTO_TEMPLATE_TWO) {
            return new HomeFloorPicTwoViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home__floor_pic_two, parent, false));
        } else if (viewType == FLOOR_PHOTO_TEMPLATE_THREE) {
            return new HomeFloorPicThreeViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home__floor_pic_three, parent, false));
        } else if (viewType == PIC_TEXT_CAROUSEL) {
            return new HomePicTextCarouselViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home_pic_text_carousel, parent, false));
        } else if (viewType == PIC_TEXT_TWO_LINE) {//大家都在看
            return new HomePicTextTwoLineViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home_pic_text_two_line, parent, false));
        }
        // Reached only for a view type with no layout above, such as the -1 from getItemViewType.
        // Such a row gets an empty view.
        return new RecyclerView.ViewHolder(new View(mContext)) {
        };
    }

    /**
     * Calls getItemViewType(i) again in each else-if, so an entry must classify the same way here
     * as when its holder was created. Holders are recycled, so any view whose visibility a branch
     * sets only for some values keeps whatever an earlier row left on it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        if (getItemViewType(i) == ITEM_SERVICE) {
            // The shortcut count picks the grid width. Six gives three columns, which makes two
            // full rows. Seven or eight give four columns. Any other count gives five, including
            // zero when tagShortcutTemplet is null; for example, ten shortcuts make two rows of
            // five.
            int shortcutCount = 0;
            if (mHomeDataBeans.body.templetList.get(i).tagShortcutTemplet != null) {
                shortcutCount = mHomeDataBeans.body.templetList.get(i).tagShortcutTemplet.shortcutList.size();
            }
            // A new child adapter and a new GridLayoutManager are created on every bind. A null
            // tagShortcutTemplet is still passed to the child adapter.
            HomeServiceAdapter mAdapter = new HomeServiceAdapter(mContext, mHomeDataBeans.body.templetList.get(i).tagShortcutTemplet);
            mAdapter.setItemServiceListener(mIHomeServiceItemChildListener);
            if (shortcutCount == 6) {
                ((HomeServiceViewHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
                ((HomeServiceViewHolder) holder).recyclerView.setAdapter(mAdapter);
            } else if (shortcutCount == 7 || shortcutCount == 8) {
                ((HomeServiceViewHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
                ((HomeServiceViewHolder) holder).recyclerView.setAdapter(mAdapter);
            } else {
                ((HomeServiceViewHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(mContext,5));
                ((HomeServiceViewHolder) holder).recyclerView.setAdapter(mAdapter);
            }
        } else if (getItemViewType(i) == ITEM_PRODUCT_RECOMMEND_THREE) {//图片三列表样式
            HomeDataBean.Body.TempletListEntity templetListEntity = mHomeDataBeans.body.templetList.get(i);
            HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity imgTxtTempletEntity = templetListEntity.imgTxtTemplet;
            List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> mImgTxtListEntityList = imgTxtTempletEntity.imgTxtList;
            // templateMargin 0 shows the cut-off view and 1 hides it. With any other value neither
            // block runs, so both the cut-off and the line keep their recycled state. Within both
            // blocks, borderDisplay 3 shows the line and any other value hides it.
            if (imgTxtTempletEntity.templateMargin == 0) {
                ((HomeProductRecommendViewHolder) holder).mViewCutOff.setVisibility(View.VISIBLE);
                if (imgTxtTempletEntity.borderDisplay == 3) {
                    ((HomeProductRecommendViewHolder) holder).mViewLine.setVisibility(View.VISIBLE);
                } else {
                    ((HomeProductRecommendViewHolder) holder).mViewLine.setVisibility(View.GONE);
                }
            }
            if (imgTxtTempletEntity.templateMargin == 1) {
                ((HomeProductRecommendViewHolder) holder).mViewCutOff.setVisibility(View.GONE);
                if (imgTxtTempletEntity.borderDisplay == 3) {
                    ((HomeProductRecommendViewHolder) holder).mViewLine.setVisibility(View.VISIBLE);
                } else {
                    ((HomeProductRecommendViewHolder) holder).mViewLine.setVisibility(View.GONE);
                }

            }
            // The title bar is shown only for a non-empty displayName; otherwise the whole bar is
            // hidden.
            if (!TextUtils.isEmpty(templetListEntity.displayName)) {
                ((HomeProductRecommendViewHolder) holder).mRelativeLayoutTitle.setVisibility(View.VISIBLE);
                ((HomeProductRecommendViewHolder) holder).mTextViewTemplateTitle.setText(templetListEntity.displayName);
            } else {
                ((HomeProductRecommendViewHolder) holder).mRelativeLayoutTitle.setVisibility(View.GONE);
            }
            ((HomeProductRecommendViewHolder) holder).setViewData(mImgTxtListEntityList);
            ((HomeProductRecommendViewHolder) holder).mTvTitleOne.setText(mImgTxtListEntityList.get(0).txtTitle);
            ((HomeProductRecommendViewHolder) holder).mTvTitleTwo.setText(mImgTxtListEntityList.get(1).txtTitle);
            ((HomeProductRecommendViewHolder) holder).mTvTitleThree.setText(mImgTxtListEntityList.get(2).txtTitle);
            ((HomeProductRecommendViewHolder) holder).mTvContentOne.setText(mImgTxtListEntityList.get(0).txtContent);
            ((HomeProductRecommendViewHolder) holder).mTvContentTwo.setText(mImgTxtListEntityList.get(1).txtContent);
            ((HomeProductRecommendViewHolder) holder).mTvContentThree.setText(mImgTxtListEntityList.get(2).txtContent);
            ((HomeProductRecommendViewHolder) holder).setRecomendProductItemListener(mOnRecommendProductItemListener);
            // The load callback is empty, so success or failure of an image load changes nothing
            // in this adapter. Every image load in this file passes -1 and false in the same way.
            ImageUtils.with(mContext)
                    .loadImage(mImgTxtListEntityList.get(0).imageUrl, ((HomeProductRecommendViewHolder) holder).mSimpleDraweeViewProductOne, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean b) {
                        }
                    });
            ImageUtils.with(mContext)
                    .loadImage(mImgTxtListEntityList.get(1).imageUrl, ((HomeProductRecommendViewHolder) holder).mSimpleDraweeViewProductTwo, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean b) {
                        }
                    });
            ImageUtils.with(mContext)
                    .loadImage(mImgTxtListEntityList.get(2).imageUrl, ((HomeProductRecommendViewHolder) holder).mSimpleDraweeViewProductThree, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean b) {
                        }
                    });
        } else if (getItemViewType(i) == ITEM_PRODUCT_RECOMMEND_ONE) {//图片列表样式
            // Reached only after getItemViewType matched a "list" entry with a non-empty
            // imgTxtList and a non-empty volatile2 on entry 0, so index 0 always exists here.
            HomeDataBean.Body.TempletListEntity templetListEntity = mHomeDataBeans.body.templetList.get(i);
            HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity imgTxtTempletEntity = templetListEntity.imgTxtTemplet;
            List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> mImgTxtListEntityList = imgTxtTempletEntity.imgTxtList;
            // Same margin and border rules as the three-column row. A templateMargin other than 0
            // or 1 leaves recycled visibility in place.
            if (imgTxtTempletEntity.templateMargin == 0) {
                ((HomePicTextSingleViewHolder) holder).mViewCutOff.setVisibility(View.VISIBLE);
                if (imgTxtTempletEntity.borderDisplay == 3) {
                    ((HomePicTextSingleViewHolder) holder).mViewLine.setVisibility(View.VISIBLE);
                } else {
                    ((HomePicTextSingleViewHolder) holder).mViewLine.setVisibility(View.GONE);
                }
            }
            if (imgTxtTempletEntity.templateMargin == 1) {
                ((HomePicTextSingleViewHolder) holder).mViewCutOff.setVisibility(View.GONE);
                if (imgTxtTempletEntity.borderDisplay == 3) {
                    ((HomePicTextSingleViewHolder) holder).mViewLine.setVisibility(View.VISIBLE);
                } else {
                    ((HomePicTextSingleViewHolder) holder).mViewLine.setVisibility(View.GONE);
                }
            }
            ((HomePicTextSingleViewHolder) holder).setViewData(mImgTxtListEntityList);
            ((HomePicTextSingleViewHolder) holder).mTvTitle.setText(mImgTxtListEntityList.get(0).txtTitle);
            ((HomePicTextSingleViewHolder) holder).mTvContent.setText(mImgTxtListEntityList.get(0).txtContent);
            ((HomePicTextSingleViewHolder) holder).mTvDate.setText(mImgTxtListEntityList.get(0).volatile2);
            ImageUtils.with(mContext)
                    .loadImage(mImgTxtListEntityList.get(0).imageUrl, ((HomePicTextSingleViewHolder) holder).mSimpleDraweeViewProduct, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean b) {
                        }
                    });
        } else if (getItemViewType(i) == ITEM_BIG_SMALL_PIC) {//大小图片样式
            // Expects bigImgList with at least one entry and smallImgList with at least two. Entry
            // 0 of the big list fills the left image, and small entries 0 and 1 fill the right top
            // and right bottom.
            HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity bigSmallTempletEntity = mHomeDataBeans.body.templetList.get(i).bigSmallTemplet;
            String titleName = mHomeDataBeans.body.templetList.get(i).displayName;
            boolean isShowTitle = false;
            if (!TextUtils.isEmpty(mHomeDataBeans.body.templetList.get(i).displayName)) {
               isShowTitle = true;
            } else {
                isShowTitle = false;
            }
            int itemMargin = mHomeDataBeans.body.templetList.get(i).bigSmallTemplet.templateMargin;
            // Spacer visibility follows the same 0-shows, 1-hides rule as the picture-text rows.
            // The default case leaves the recycled state alone.
            switch (itemMargin) {
                case 0:
                    ((HomeAdvertisementViewHolder) holder).viewMargin.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    ((HomeAdvertisementViewHolder) holder).viewMargin.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            if (isShowTitle) {
                ((HomeAdvertisementViewHolder) holder).mRelativeLayoutTitleParent.setVisibility(View.VISIBLE);
                ((HomeAdvertisementViewHolder) holder).mTextViewTitleName.setText(titleName);
            } else {
                ((HomeAdvertisementViewHolder) holder).mRelativeLayoutTitleParent.setVisibility(View.GONE);
            }
            // Colours characters 0 and 1 of the fixed label (span end 2 is exclusive) with the
            // gj_FF4B41 colour resource. The label is put into the title text only when
            // displayName is empty.
            String str = "精品推荐";
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gj_FF4B41)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!isShowTitle) {
                ((HomeAdvertisementViewHolder) holder).mTextViewTitleName.setText(spannableString);
            }
            List<HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity.BigImgListEntity> mBigImgListEntityList = bigSmallTempletEntity.bigImgList;
            List<HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity.BigImgListEntity> mSmallImgListEntityList = bigSmallTempletEntity.smallImgList;
            ((HomeAdvertisementViewHolder) holder).setViewData(bigSmallTempletEntity);
            ImageUtils.with(mContext)
                    .loadImage(mBigImgListEntityList.get(0).imageUrl, ((HomeAdvertisementViewHolder) holder).mImageViewLeft, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean b) {
                        }
                    });
            ImageUtils.with(mContext)
                    .loadImage(mSmallImgListEntityList.get(0).imageUrl, ((HomeAdvertisementViewHolder) holder).mImageViewRightTop, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean b) {
                        }
                    });
            ImageUtils.with(mContext)
                    .loadImage(mSmallImgListEntityList.get(1).imageUrl, ((HomeAdvertisementViewHolder) holder).mImageViewRightBottom, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean b) {
                        }
                    });
        } else if (getItemViewType(i) == HOME_BANNER) {//Banner
            // Stores this holder's pager and dot group in fields, because the listener and handler
            // created below outlive this call and must reach them.
            mViewPagerBanner = ((HomeBannerViewHolder) holder).mViewPager;
            mRadioGroupBanner = ((HomeBannerViewHolder) holder).mRadioGroup;
            List<HomeDataBean.Body.TempletListEntity.FocusPhotoListTemplet> focusPhotoListTemplets = mHomeDataBeans
                    .body.templetList.get(i).focusPhotoListTemplet;
            // A null or empty picture list leaves the pager, the dots and any earlier timer as
            // they were.
            if (focusPhotoListTemplets != null && focusPhotoListTemplets.size() > 0) {
                final List<View > childViewList = new ArrayList<>();
                // The pager keeps a page on each side of the current one, and each page needs a
                // view of its own, so two or three pictures get their pages twice.
                int pageCount = focusPhotoListTemplets.size() == 2 || focusPhotoListTemplets.size() == 3 ? focusPhotoListTemplets.size() * 2 : focusPhotoListTemplets.size();
                for (int n = 0; n < pageCount; n++) {
                    // Maps page n to picture n modulo the count. With 3 pictures the six pages
                    // show pictures 0, 1, 2, 0, 1, 2.
                    int m = n % focusPhotoListTemplets.size();
                    // Inflated without a parent; the pager adapter receives the finished views in
                    // childViewList.
                    View childView = mLayoutInflater.inflate(R.layout.gj_list_item_home_banner_child, null);
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) childView.findViewById(R.id.gj_home_banner_item_sv);
                    ImageUtils.with(mContext)
                            .loadImage(focusPhotoListTemplets.get(m).imageUrl, simpleDraweeView, -1, false, new ImageUtils.OnImageLoadListener() {
                                @Override
                                public void onImageLoad(boolean b) {
                                }
                            });
                    childViewList.add(childView);
                }
                // One dot per picture, built before the pager adapter is set so setCurrentDot has
                // children to update.
                initRadioButton(mRadioGroupBanner, focusPhotoListTemplets.size());
                // A weak reference lets the pager adapter and handler reach this adapter without
                // holding it strongly themselves.
                WeakReference<HomeListAdapter> weakReference = new WeakReference<HomeListAdapter>(this);
                HomeBannerPagerAdapter adapterBanner = new HomeBannerPagerAdapter(mContext
                        , childViewList, weakReference, focusPhotoListTemplets);
                // Clears every message queued by the previous banner handler. Without this, the
                // old timer would keep posting alongside the new one after a rebind.
                if (mHandlerBanner != null) {
                    mHandlerBanner.removeCallbacksAndMessages(null);
                }
                if (mPageChangeListenerBanner != null) {
                    mViewPagerBanner.removeOnPageChangeListener(mPageChangeListenerBanner);
                }
                mViewPagerBanner.setAdapter(adapterBanner);
                // The new handler gets the same weak reference and schedules its first BANNER_NEXT
                // message after CHANGE_TIME.
                mHandlerBanner = new HomeBannerHandler(weakReference);
                mHandlerBanner.sendEmptyMessageDelayed(HomeBannerHandler.BANNER_NEXT, HomeBannerHandler.CHANGE_TIME);
                // onPageScrolled and onPageSelected record the page index.
                // onPageScrollStateChanged restarts the timer on IDLE and sends BANNER_PAUSE on
                // DRAGGING; SETTLING is ignored.
                mPageChangeListenerBanner = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Worked example: pager position 7 with 3 pictures gives page index 1.
                        mPageIndexBanner = position % focusPhotoListTemplets.size();
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // For example, with 2 pictures there are 4 pages, so selected position 3
                        // gives index 1 and dot 1 becomes the disabled, current dot.
                        mPageIndexBanner = position % focusPhotoListTemplets.size();
                        setCurrentDot(mRadioGroupBanner, mPageIndexBanner);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            case ViewPager.SCROLL_STATE_IDLE://定时器继续工作
                                // Every return to idle queues another delayed BANNER_NEXT, whether
                                // the pager stopped after a drag or after an automatic page
                                // change.
                                mHandlerBanner.sendEmptyMessageDelayed(HomeBannerHandler.BANNER_NEXT, HomeBannerHandler.CHANGE_TIME);
                                break;
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                mHandlerBanner.sendEmptyMessage(HomeBannerHandler.BANNER_PAUSE);
                                break;
                        }
                    }
                };
                mViewPagerBanner.addOnPageChangeListener(mPageChangeListenerBanner);
            }
        } else if (getItemViewType(i) == STEWARD_REMIND) {//新的管家提醒
            // Binds only when the bean, its body and its data list exist and the list is
            // non-empty. In any other case the flipper keeps whatever children an earlier bind
            // left.
            StewardRemindBean stewardRemindBean = mHomeDataBeans.body.templetList.get(i).stewardRemindBean;
            if (stewardRemindBean != null && stewardRemindBean.body != null && stewardRemindBean.body.data != null && stewardRemindBean.body.data.size() > 0) {
                int data_count = stewardRemindBean.body.data.size();
                ViewFlipper viewFlipper = ((HomeStewardRemindViewHolderNew) holder).mViewFlipper;
                TextView mUpdateTime = ((HomeStewardRemindViewHolderNew) holder).mUpdateTime;
                ImageView mImageViewOne = ((HomeStewardRemindViewHolderNew) holder).mImageViewOne;
                ImageView mImageViewTwo = ((HomeStewardRemindViewHolderNew) holder).mImageViewTwo;
                ImageView mImageViewThree = ((HomeStewardRemindViewHolderNew) holder).mImageViewThree;
                // The holder may be recycled, so old reminder views are removed before the new
                // ones are added.
                if (viewFlipper.getChildCount() > 0) {
                    viewFlipper.removeAllViews();
                }
                // Adds one child view per reminder for one to three reminders, and tags each child
                // with its index 0, 1 or 2. With more than three reminders the default case adds
                // no child.
                switch (data_count) {
                    case 1:
                        View child_one_one = android.view.View.inflate(mContext, R.layout.gj_list_item_home_steward_remind_child_new, null);
                        child_one_one.setTag(0);
                        viewFlipper.addView(child_one_one);
                        break;
                    case 2:
                        View child_two_one = android.view.View.inflate(mContext, R.layout.gj_list_item_home_steward_remind_child_new, null);
                        View child_two_two = android.view.View.inflate(mContext, R.layout.gj_list_item_home_steward_remind_child_new, null);
                        child_two_one.setTag(0);
                        child_two_two.setTag(1);
                        viewFlipper.addView(child_two_one);
                        viewFlipper.addView(child_two_two);
                        break;
                    case 3:
                        View child_three_one = android.view.View.inflate(mContext, R.layout.gj_list_item_home_steward_remind_child_new, null);
                        View child_three_two = android.view.View.inflate(mContext, R.layout.gj_list_item_home_steward_remind_child_new, null);
                        View child_three_three = android.view.View.inflate(mContext, R.layout.gj_list_item_home_steward_remind_child_new, null);
                        child_three_one.setTag(0);
                        child_three_two.setTag(1);
                        child_three_three.setTag(2);
                        viewFlipper.addView(child_three_one);
                        viewFlipper.addView(child_three_two);
                        viewFlipper.addView(child_three_three);
                        break;
                    default:
                        break;
                }
                // The binder receives the flipper with its tagged children, the reminder list and
                // the three image views. This adapter keeps no reference to the binder after the
                // call.
                HomeStewardRemindViewBinder homeStewardRemindViewBinder = new HomeStewardRemindViewBinder(viewFlipper,
                        stewardRemindBean.body.data, mContext, mImageViewOne, mImageViewTwo,mImageViewThree);
            }

        } else if (getItemViewType(i) == FLOOR_PHOTO_TEMPLATE_ONE) {//标题图片列表单列
            // imgRowNum 1 routed this entry here, and imgList needs at least one entry for the
            // image below.
            HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet mFloorPhoto =
                    mHomeDataBeans.body.templetList.get(i).floorPhotoTemplet;
            HomeFloorPicOneViewHolder mFloorPicOneViewHolder = (HomeFloorPicOneViewHolder) holder;
            mFloorPicOneViewHolder.setData(mFloorPhoto);
            ImageUtils.with(mContext)
                    .loadImage(mFloorPhoto.imgList.get(0).imageUrl, mFloorPicOneViewHolder.simpleDraweeView,
                            -1, false, new ImageUtils.OnImageLoadListener() {
                                @Override
                                public void onImageLoad(boolean b) {
                                }
                            });
        } else if (getItemViewType(i) == FLOOR_PHOTO_TEMPLATE_TWO) {//标题图片列表两列
            // imgRowNum 2 routed this entry here. imgList needs two entries: entry 0 fills the
            // left image and entry 1 the right.
            HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet mFloorPhoto =
                    mHomeDataBeans.body.templetList.get(i).floorPhotoTemplet;
            HomeFloorPicTwoViewHolder mFloorPicTwoViewHolder = (HomeFloorPicTwoViewHolder) holder;

            mFloorPicTwoViewHolder.setData(mFloorPhoto);
            ImageUtils.with(mContext)
                    .loadImage(mFloorPhoto.imgList.get(0).imageUrl, mFloorPicTwoViewHolder.simpleDraweeViewLeft,
                            -1, false, new ImageUtils.OnImageLoadListener() {
                                @Override
                                public void onImageLoad(boolean b) {
                                }
                            });
            ImageUtils.with(mContext)
                    .loadImage(mFloorPhoto.imgList.get(1).imageUrl, mFloorPicTwoViewHolder.simpleDraweeViewRight,
                            -1, false, new ImageUtils.OnImageLoadListener() {
                                @Override
                                public void onImageLoad(boolean b) {
                                }
                            });
        } else if (getItemViewType(i) == FLOOR_PHOTO_TEMPLATE_THREE) {//标题图片列表三列
            // imgRowNum 3 routed this entry here. imgList needs three entries: entry 0 fills
            // mSimpleDraweeViewLieft, entry 1 mSimpleDraweeViewRight and entry 2
            // mSimpleDraweeViewOne.
            HomeDataBean.Body.TempletListEntity.FloorPhotoTemplet mFloorPhoto =
                    mHomeDataBeans.body.templetList.get(i).floorPhotoTemplet;
            HomeFloorPicThreeViewHolder mFloorPicThreeViewHolder = (HomeFloorPicThreeViewHolder) holder;
            mFloorPicThreeViewHolder.setData(mFloorPhoto);
            ImageUtils.with(mContext)
                    .loadImage(mFloorPhoto.imgList.get(0).imageUrl, mFloorPicThreeViewHolder.mSimpleDraweeViewLieft,
                            -1, false, new ImageUtils.OnImageLoadListener() {
                                @Override
                                public void onImageLoad(boolean b) {
                                }
                            });
            ImageUtils.with(mContext)
                    .loadImage(mFloorPhoto.imgList.get(1).imageUrl, mFloorPicThreeViewHolder.mSimpleDraweeViewRight,
                            -1, false, new ImageUtils.OnImageLoadListener() {
                                @Override
                                public void onImageLoad(boolean b) {
                                }
                            });
            ImageUtils.with(mContext)
                    .loadImage(mFloorPhoto.imgList.get(2).imageUrl, mFloorPicThreeViewHolder.mSimpleDraweeViewOne,
                            -1, false, new ImageUtils.OnImageLoadListener() {
                                @Override
                                public void onImageLoad(boolean b) {
                                }
                            });
        } else if (getItemViewType(i) == PIC_TEXT_CAROUSEL) {//图文轮播
            // Follows the same lifecycle as the banner row but uses its own pager, dot group,
            // handler and listener fields, so the two paging rows do not clear each other's
            // timers.
            mViewPagerPicTextCarousel = ((HomePicTextCarouselViewHolder) holder).mViewPager;
            mRadioGroupPicTextCarousel = ((HomePicTextCarouselViewHolder) holder).mRadioGroup;
            // imgTxtTemplet is non-null here, since getItemViewType already read its displayType.
            // A null or empty list skips all setup.
            List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> responeDatas = mHomeDataBeans
                    .body.templetList.get(i).imgTxtTemplet.imgTxtList;
            if (responeDatas != null && responeDatas.size() > 0) {
                final List<View> childViewList = new ArrayList<>();
                // As for the banner, two or three entries get their pages twice.
                int pageCount = responeDatas.size() == 2 || responeDatas.size() == 3 ? responeDatas.size() * 2 : responeDatas.size();
                for (int n = 0; n < pageCount; n++) {
                    // Each page takes its title, content, date text and image from entry m. With 2
                    // entries the four pages show entries 0, 1, 0, 1.
                    int m = n % responeDatas.size();
                    View childView = mLayoutInflater.inflate(R.layout.gj_list_item_home_pic_text_carousel_child, null);
                    TextView title = (TextView) childView.findViewById(R.id.tv_gj_home_pic_text_title);
                    TextView textContent = (TextView) childView.findViewById(R.id.tv_gj_home_pic_text_content);
                    TextView time = (TextView) childView.findViewById(R.id.tv_gj_home_pic_text_single_date);
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) childView.findViewById(R.id.iv_gj_header_ad);
                    title.setText(responeDatas.get(m).txtTitle);
                    textContent.setText(responeDatas.get(m).txtContent);
                    time.setText(responeDatas.get(m).volatile2);
                    ImageUtils.with(mContext)
                            .loadImage(responeDatas.get(m).imageUrl, simpleDraweeView,
                                    -1, false, new ImageUtils.OnImageLoadListener() {
                                        @Override
                                        public void onImageLoad(boolean b) {
                                        }
                                    });
                    childViewList.add(childView);
                }
                // One dot per entry, not one per page, so with doubled pages the dot index still
                // matches position modulo the entry count.
                initRadioButton(mRadioGroupPicTextCarousel, responeDatas.size());
                WeakReference<HomeListAdapter> weakReference = new WeakReference<HomeListAdapter>(this);
                HomePicTextCarouselPagerAdapter adapterBanner = new HomePicTextCarouselPagerAdapter(mContext
                        , childViewList, weakReference, responeDatas);
                // Clears the previous carousel handler's queued messages and detaches its listener
                // before the new adapter, handler and listener are installed.
                if (mHandlerPicTextCarousel != null) {
                    mHandlerPicTextCarousel.removeCallbacksAndMessages(null);
                }
                if (mPageChangeListenerPicTextCarousel != null) {
                    mViewPagerPicTextCarousel.removeOnPageChangeListener(mPageChangeListenerPicTextCarousel);
                }
                mViewPagerPicTextCarousel.setAdapter(adapterBanner);
                mHandlerPicTextCarousel = new HomePicTextCarouselHandler(weakReference);
                mHandlerPicTextCarousel.sendEmptyMessageDelayed(HomePicTextCarouselHandler.BANNER_NEXT, HomePicTextCarouselHandler.CHANGE_TIME);
                mPageChangeListenerPicTextCarousel = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Worked example: pager position 5 with 2 entries gives page index 1.
                        mPageIndexPicTextCarousel = position % responeDatas.size();
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the carousel dot in step with the selected page. For example,
                        // position 2 with 2 entries highlights dot 0.
                        mPageIndexPicTextCarousel = position % responeDatas.size();
                        setCurrentDot(mRadioGroupPicTextCarousel, mPageIndexPicTextCarousel);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            case ViewPager.SCROLL_STATE_IDLE://定时器继续工作
                                // Every return to idle queues the next carousel advance after
                                // CHANGE_TIME. Dragging sends BANNER_PAUSE, and settling is
                                // ignored.
                                mHandlerPicTextCarousel.sendEmptyMessageDelayed(HomePicTextCarouselHandler.BANNER_NEXT, HomePicTextCarouselHandler.CHANGE_TIME);
                                break;
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                mHandlerPicTextCarousel.sendEmptyMessage(HomePicTextCarouselHandler.BANNER_PAUSE);
                                break;
                        }
                    }
                };
                mViewPagerPicTextCarousel.addOnPageChangeListener(mPageChangeListenerPicTextCarousel);
            }
        } else if (getItemViewType(i) == PIC_TEXT_TWO_LINE) {//大家都在看
            // The header label is fixed text; this row does not use displayName for its header.
            RecyclerView recyclerView = ((HomePicTextTwoLineViewHolder) holder).recyclerView;
            String name_desc = "大家都在看";
            SpannableString spannableString = new SpannableString(name_desc);
            // Colours characters 2, 3 and 4 of the five-character label, since end index 5 is
            // exclusive.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gj_FF4B41)), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((HomePicTextTwoLineViewHolder) holder).mTitleName.setText(spannableString);

            List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> responeDatas = mHomeDataBeans
                    .body.templetList.get(i).imgTxtTemplet.imgTxtList;
            // A null or empty list leaves the nested list with whatever adapter a recycled holder
            // already had. Otherwise it gets a two-column grid, and the child adapter receives the
            // list, the context and the entry's displayName.
            if (responeDatas != null && responeDatas.size() > 0) {
                HomePicTextTwoLineChildAdapter twoLineChildAdapter = new HomePicTextTwoLineChildAdapter(responeDatas, mContext, mHomeDataBeans.body.templetList.get(i).displayName);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(twoLineChildAdapter);
            }
        }
    }

    /**
     * 初始化指示点
     *
     * @param length 指示点的个数
     */
    private void initRadioButton(RadioGroup radioGroup, int length) {
        // Removes old dots first so that a rebind does not append a second set to the same group.
        if (radioGroup.getChildCount() > 0) {
            radioGroup.removeAllViews();
        }
        // Adds length ImageViews, each 40 by 40 pixels with 20 pixels of left padding. The
        // disabled state marks the current dot, and the first child is disabled on each pass. With
        // length 0 the loop body never runs, so getChildAt(0) is not reached on an empty group.
        for (int i = 0; i < length; i++) {
            ImageView imageview = new ImageView(mContext);
            imageview.setImageResource(R.drawable.gj_home_banner_indicator_bg);
            imageview.setPadding(20, 0, 0, 0);
            radioGroup.addView(imageview, 40, 40);
            // 默认第一个点高亮显示
            radioGroup.getChildAt(0).setEnabled(false);
        }
    }

    /**
     * 当前的RadioButton的位置背景高亮显示
     *
     * @param mCurrentPosition 当前的RadioButton的位置
     */
    private void setCurrentDot(RadioGroup radioGroup, int mCurrentPosition) {
        // Enables every dot, then disables only the one at mCurrentPosition. An index past the
        // last child leaves all dots enabled. For example, with 3 dots and index 2, dots 0 and 1
        // are enabled and dot 2 is disabled.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i) != null) {
                radioGroup.getChildAt(i).setEnabled(true);
            }
        }
        if (radioGroup.getChildAt(mCurrentPosition) != null) {
            radioGroup.getChildAt(mCurrentPosition).setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        // One row per template entry, including entries that getItemViewType cannot classify;
        // those appear as empty views.
        return mHomeDataBeans.body.templetList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins. An imgTxtTemplet entry with
        // displayType "list" but an empty list or an empty first volatile2 returns -1. So do a
        // floorPhotoTemplet outside rows 1 to 3 and any unknown code. For every imgTxtTemplet
        // entry, imgTxtTemplet itself must be non-null, because its displayType is read here.
        if ("tagShortcutTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)) {
            return ITEM_SERVICE;
        } else if ("imgTxtTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)
                && "threeColumn".equals(mHomeDataBeans.body.templetList.get(position).imgTxtTemplet.displayType)) {
            return ITEM_PRODUCT_RECOMMEND_THREE;
        } else if ("imgTxtTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)
                && "list".equals(mHomeDataBeans.body.templetList.get(position).imgTxtTemplet.displayType) && !mHomeDataBeans.body.templetList.get(position).imgTxtTemplet.imgTxtList.isEmpty()
                && !TextUtils.isEmpty(mHomeDataBeans.body.templetList.get(position).imgTxtTemplet.imgTxtList.get(0).volatile2)) {
            return ITEM_PRODUCT_RECOMMEND_ONE;
        } else if ("bigSmallTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)) {
            return ITEM_BIG_SMALL_PIC;
        } else if ("focusPhotoListTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)) {
            return HOME_BANNER;
        } else if ("steward_remind".equals(mHomeDataBeans.body.templetList.get(position).templetCode)) {
            return STEWARD_REMIND;
        } else if ("floorPhotoTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)
                && mHomeDataBeans.body.templetList.get(position).floorPhotoTemplet.imgRowNum == 1) {//标题图片列表单列
            return FLOOR_PHOTO_TEMPLATE_ONE;
        } else if ("floorPhotoTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)
                && mHomeDataBeans.body.templetList.get(position).floorPhotoTemplet.imgRowNum == 2) {//标题图片列表两列
            return FLOOR_PHOTO_TEMPLATE_TWO;
        } else if ("floorPhotoTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)
                && mHomeDataBeans.body.templetList.get(position).floorPhotoTemplet.imgRowNum == 3) {//标题图片列表三列
            return FLOOR_PHOTO_TEMPLATE_THREE;
        } else if ("imgTxtTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)
                && "singleCarousel".equals(mHomeDataBeans.body.templetList.get(position).imgTxtTemplet.displayType)) {
            return PIC_TEXT_CAROUSEL;
        } else if ("imgTxtTemplet".equals(mHomeDataBeans.body.templetList.get(position).templetCode)
                && "twoColumn".equals(mHomeDataBeans.body.templetList.get(position).imgTxtTemplet.displayType)) {
            return PIC_TEXT_TWO_LINE;//大家都在看
        }
        // Entries that reach this point get the empty fallback holder, and no branch of
        // onBindViewHolder binds them.
        return -1;
    }

    /**
     * Must be called before the shortcut rows bind, because the listener is handed to each new
     * HomeServiceAdapter only during onBindViewHolder.
     */
    public void setServiceItemListener(HomeServiceChildViewHolder.IHomeServiceItemChildListener iHomeServiceItemChildListener) {
        this.mIHomeServiceItemChildListener = iHomeServiceItemChildListener;
    }

    /**
     * Must be called before the three-column recommend rows bind; onBindViewHolder hands the
     * listener to each holder only at bind time.
     */
    public void setProductRecommendItemListener(HomeProductRecommendViewHolder.OnRecommendProductItemListener onRecommendProductItemListener) {
        this.mOnRecommendProductItemListener = onRecommendProductItemListener;
    }
}
