/*
 * Renders the home page as one RecyclerView list of mixed sections, plus one extra footer row
 * after the last data item. getItemViewType reads each section's dataType and onCreateViewHolder
 * maps that code to a layout and holder class. onBindViewHolder then picks its branch by holder
 * class and fills banners, grids, pagers and images from the HomeData at that position. Every tap
 * resolves to a URL read from dataList when the tap happens, and that URL goes to
 * goToWebViewListener. The listener is a no-op until setGoToWebViewListener replaces it.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBeanV2Response;
import com.cyroza.gj.business.home.bean.HomeDataBean_V2;
import com.cyroza.gj.business.home.bean.StewardRemindBean;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeStewardRemindViewBinder;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeStewardRemindViewHolderNew;
import com.cyroza.gj.business.home.ui.widget.FrescoImageLoader;
import com.cyroza.gj.business.home.ui.widget.IndicatorView;
import com.cyroza.gj.business.home.ui.widget.recycleviewpager.HorizontalPageLayoutManager;
import com.cyroza.gj.business.home.ui.widget.recycleviewpager.PagingScrollHelper;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Item count is dataList.size() + 1. Positions 0..size-1 are data sections and position size is
 * the footer, so a list of 5 sections shows 6 rows.
 */
public class HomeV2ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<HomeDataBean_V2.HomeData> dataList;
    /**
     * Section type codes, compared against HomeData.getDataType() in onCreateViewHolder; a data
     * item whose type matches none of them is drawn with the footer layout.
     */
    public static final int ITEM_TYPE_TOP = 0x00010001;
    public static final int ITEM_TYPE_GJ_TIPS = 0x00010002;
    public static final int ITEM_TYPE_FOUR_PIC = 0x00010003;
    public static final int ITEM_TYPE_HORIZONTAL_THREE_PRO = 0x00010004;
    public static final int ITEM_TYPE_BANNER = 0x00010005;
    public static final int ITEM_TYPE_THREE_PRO = 0x00010006;
    /**
     * Returned only for the extra last position, never read from the data.
     */
    public static final int ITEM_TYPE_BOTTOM = 0x00010000;
    private Context context;
    /**
     * Default listener that ignores the URL, so taps before setGoToWebViewListener is called do
     * nothing instead of dereferencing null.
     */
    protected GoToWebViewListener goToWebViewListener = new GoToWebViewListener() {
        @Override
        public void goToWebView(String url) {

        }
    };

    /**
     * Holders are recycled, so each branch rebuilds all of its state: banners get images and
     * listeners again, grids get a new layout manager and adapter, and flipper children are
     * removed and re-added.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ChildViewHolder) {
            ChildViewHolder holder = (ChildViewHolder) viewHolder;
            // Banner setup is repeated on every bind because a recycled holder may have shown
            // another section's images.
            holder.mBannerHome.setImageLoader(new FrescoImageLoader());
            holder.mBannerHome.setBannerStyle(0);
            holder.mBannerHome.setDelayTime(5000);
            List<String> images = new ArrayList<>();
            // A null focus-photo list leaves images empty, so the banner is started with no pages
            // rather than throwing.
            if (dataList.get(position).getData().getFocusPhotoListTemplet() != null) {
                for (int i = 0; i < dataList.get(position).getData().getFocusPhotoListTemplet().size(); i++) {
                    images.add(dataList.get(position).getData().getFocusPhotoListTemplet().get(i).getImageUrl());
                }
            }
            holder.mBannerHome.setImages(images);
            // The banner page index i is used directly as an index into the focus-photo list,
            // which holds because images was built from that list in the same order.
            holder.mBannerHome.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int i) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getFocusPhotoListTemplet().get(i).getPromsUrl());
                }
            });
            holder.mBannerHome.start();

            // Any exception in the shortcut part ends this branch silently. The banner above is
            // already bound, but the four slots and the grid keep whatever they showed before.
            try {
                Integer dataSize = dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().size();
                // The ladder shows as many slots as there are shortcuts, up to four. A size of 0
                // or 1 shows Left1, 2 adds Left2, 3 adds Right1, and 4 or more shows all four.
                if (dataSize <= 1) {
                    holder.mLinearLayoutItemLeft1.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemLeft2.setVisibility(View.GONE);
                    holder.mLinearLayoutItemRight1.setVisibility(View.GONE);
                    holder.mLinearLayoutItemRight2.setVisibility(View.GONE);
                } else if (dataSize <= 2) {
                    holder.mLinearLayoutItemLeft1.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemLeft2.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemRight1.setVisibility(View.GONE);
                    holder.mLinearLayoutItemRight2.setVisibility(View.GONE);
                } else if (dataSize <= 3) {
                    holder.mLinearLayoutItemLeft1.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemLeft2.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemRight1.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemRight2.setVisibility(View.GONE);
                } else {
                    holder.mLinearLayoutItemLeft1.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemLeft2.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemRight1.setVisibility(View.VISIBLE);
                    holder.mLinearLayoutItemRight2.setVisibility(View.VISIBLE);
                }

                // Binds at most the first four shortcuts, index 2 into Right1 and index 3 into
                // Right2, the slots shown from three and from four entries on.
                initItemMenu(holder, dataSize, position);
                // Column count for the second shortcut grid. 1 to 5 items fit in one row, 6 gives
                // 3 columns (two rows of 3), 7 or 8 give 4 columns (two rows), and 0 or more than
                // 8 use 5. For example, 8 items give 4 columns and 2 full rows.
                Integer spanCount;
                Integer dataCount = dataList.get(position).getData().getTagShortcutTemplet2().getShortcutList().size();
                if (dataCount > 0 && dataCount <= 5) {
                    spanCount = dataCount;
                } else if (dataCount == 6) {
                    spanCount = 3;
                } else if (dataCount > 6 && dataCount <= 8) {
                    spanCount = 4;
                } else {
                    spanCount = 5;
                }
                // A new layout manager and adapter are set on every bind, so the inner grid never
                // keeps the span count or data of a previous section.
                GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
                layoutManager.setAutoMeasureEnabled(true);
                holder.mRecyclerViewItem.setLayoutManager(layoutManager);
                holder.mRecyclerViewItem.setAdapter(new HomeV2TopItemListAdapter(context,
                        dataList.get(position).getData().getTagShortcutTemplet2().getShortcutList(), goToWebViewListener));
            } catch (Exception e) {
            }
        } else if (viewHolder instanceof HomeStewardRemindViewHolderNew) {
            HomeStewardRemindViewHolderNew holder = (HomeStewardRemindViewHolderNew) viewHolder;
            // Nothing is bound when the remind bean is null or its body data is null or empty, so
            // a recycled holder then keeps its previous flipper content.
            StewardRemindBean stewardRemindBean = dataList.get(position).getData().getStewardRemindBean();
            if (stewardRemindBean != null) {
                if (stewardRemindBean.body.data != null && stewardRemindBean.body.data.size() > 0) {
                    int size = stewardRemindBean.body.data.size();
                    ViewFlipper viewFlipper = holder.mViewFlipper;
                    TextView mUpdateTime = holder.mUpdateTime;
                    ImageView indicatorOne = holder.mImageViewOne;
                    ImageView indicatorTwo = holder.mImageViewTwo;
                    ImageView indicatorThree = holder.mImageViewThree;
                    // Old children are removed because this holder may have been bound before;
                    // without this, each rebind would add more pages to the flipper.
                    if (viewFlipper.getChildCount() > 0) {
                        viewFlipper.removeAllViews();
                    }
                    // All three remind views are reset to visible before the switch hides some, so
                    // a holder reused after a 1- or 2-item bind shows the right set.
                    holder.mRelativeLayoutRemindOne.setVisibility(View.VISIBLE);
                    holder.mRelativeLayoutRemindTwo.setVisibility(View.VISIBLE);
                    holder.mRelativeLayoutRemindThree.setVisibility(View.VISIBLE);
                    // One flipper child is inflated per item, for 1 to 3 items, and each child is
                    // tagged with its index 0, 1 or 2. With more than 3 items the default case
                    // adds no children, but the binder below still receives the full list.
                    switch (size) {
                        case 1:
                            // With one item, the first and third remind views are hidden. They are
                            // made visible again before this switch on every bind.
                            holder.mRelativeLayoutRemindOne.setVisibility(View.INVISIBLE);
                            holder.mRelativeLayoutRemindThree.setVisibility(View.INVISIBLE);
                            View view = View.inflate(context, R.layout.gj_list_item_home_steward_remind_child_new, null);
                            view.setTag(0);
                            viewFlipper.addView(view);
                            break;
                        case 2:
                            // With two items only the middle remind view is removed from the
                            // layout (GONE), whereas the one-item case keeps the space of the
                            // hidden views (INVISIBLE).
                            holder.mRelativeLayoutRemindTwo.setVisibility(View.GONE);
                            View viewTwoOne = View.inflate(context, R.layout.gj_list_item_home_steward_remind_child_new, null);
                            View viewTwoTwo = View.inflate(context, R.layout.gj_list_item_home_steward_remind_child_new, null);
                            viewTwoOne.setTag(0);
                            viewTwoTwo.setTag(1);
                            viewFlipper.addView(viewTwoOne);
                            viewFlipper.addView(viewTwoTwo);
                            break;
                        case 3:
                            View viewThreeOne = View.inflate(context, R.layout.gj_list_item_home_steward_remind_child_new, null);
                            View viewThreeTwo = View.inflate(context, R.layout.gj_list_item_home_steward_remind_child_new, null);
                            View viewThreeThree = View.inflate(context, R.layout.gj_list_item_home_steward_remind_child_new, null);
                            viewThreeOne.setTag(0);
                            viewThreeTwo.setTag(1);
                            viewThreeThree.setTag(2);
                            viewFlipper.addView(viewThreeOne);
                            viewFlipper.addView(viewThreeTwo);
                            viewFlipper.addView(viewThreeThree);
                            break;
                        default:
                            break;
                    }
                    // The binder gets the freshly filled flipper, the item list and the three
                    // indicator images. The instance is not stored here.
                    new HomeStewardRemindViewBinder(viewFlipper, stewardRemindBean.body.data, context,
                            indicatorOne, indicatorTwo, indicatorThree);
                }
            }
        } else if (viewHolder instanceof AdvPicViewHolder) {
            final AdvPicViewHolder holder = (AdvPicViewHolder) viewHolder;
            ViewTreeObserver vto = holder.mImageViewHomeAdvLeft.getViewTreeObserver();
            // The listener runs before the next draw, after measuring, so the measured width is
            // known here. It is added on each bind and removes itself after its first run.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed before resizing, so the layout pass triggered by
                    // setLayoutParams does not run it again.
                    holder.mImageViewHomeAdvLeft.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = holder.mImageViewHomeAdvLeft.getMeasuredWidth();
                    ViewGroup.LayoutParams para = holder.mImageViewHomeAdvLeft.getLayoutParams();
                    // The width is multiplied before dividing, so the height keeps the 37:49
                    // ratio. For example, a width of 370 gives 490, and a width of 100 gives 132.
                    if (para.height != width * 49 / 37) {
                        para.height = width * 49 / 37;
                        holder.mImageViewHomeAdvLeft.setLayoutParams(para);
                    }
                    // Returning true lets the current draw go ahead.
                    return true;
                }
            });
            // Only the left and top-right images are resized from their measured widths. The two
            // bottom-right images keep the size from their layout.
            ViewTreeObserver vto1 = holder.mImageViewHomeAdvRightTop.getViewTreeObserver();
            vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    holder.mImageViewHomeAdvRightTop.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = holder.mImageViewHomeAdvRightTop.getMeasuredWidth();
                    ViewGroup.LayoutParams para = holder.mImageViewHomeAdvRightTop.getLayoutParams();
                    // The same multiply-then-divide order applies here, so the height keeps the
                    // 99:45 ratio. For example, a width of 990 gives 450.
                    if (para.height != width * 45 / 99) {
                        para.height = width * 45 / 99;
                        holder.mImageViewHomeAdvRightTop.setLayoutParams(para);
                    }
                    return true;
                }
            });
            // This branch needs bigImgList and imgList to each have at least one entry and
            // smallImgList to have at least two. Unlike the top section, nothing here catches an
            // empty or null list.
            ImageUtils.with(context).loadImage(dataList.get(position).getData().getBigSmallTemplet().getBigImgList().get(0).getImageUrl(), holder.mImageViewHomeAdvLeft, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
            // The click handler looks up the URL from dataList at tap time using the bound
            // position, so it follows any change made to that list item after binding.
            holder.mImageViewHomeAdvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getBigSmallTemplet().getBigImgList().get(0).getPromsUrl());
                }
            });
            ImageUtils.with(context).loadImage(dataList.get(position).getData().getBigSmallTemplet().getImgList().get(0).getImageUrl(), holder.mImageViewHomeAdvRightTop, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
            holder.mImageViewHomeAdvRightTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getBigSmallTemplet().getImgList().get(0).getPromsUrl());
                }
            });
            ImageUtils.with(context).loadImage(dataList.get(position).getData().getBigSmallTemplet().getSmallImgList().get(0).getImageUrl(), holder.mImageViewHomeAdvRightBottomLeft, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
            holder.mImageViewHomeAdvRightBottomLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getBigSmallTemplet().getSmallImgList().get(0).getPromsUrl());
                }
            });
            ImageUtils.with(context).loadImage(dataList.get(position).getData().getBigSmallTemplet().getSmallImgList().get(1).getImageUrl(), holder.mImageViewHomeAdvRightBottomRight, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
            holder.mImageViewHomeAdvRightBottomRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getBigSmallTemplet().getSmallImgList().get(1).getPromsUrl());
                }
            });
        } else if (viewHolder instanceof AdvViewPagerViewHolder) {
            final AdvViewPagerViewHolder holder = (AdvViewPagerViewHolder) viewHolder;
            // A new paging helper is made on every bind and attached to the RecyclerView before
            // the layout manager is set. updateLayoutManger is then called so the helper picks up
            // the manager set afterwards.
            final PagingScrollHelper scrollHelper = new PagingScrollHelper();
            holder.mTextViewTitle.setText(dataList.get(position).getData().getDisplayName());
            HomeV2AdvPagerAdapter advPagerAdapter = new HomeV2AdvPagerAdapter(context, dataList.get(position)
                    .getData().getImgTxtTemplet(), goToWebViewListener);
            holder.mRecyclerViewAdv.setAdapter(advPagerAdapter);
            scrollHelper.setUpRecycleView(holder.mRecyclerViewAdv);
            // Each page change moves the indicator's selected dot to the new page index.
            scrollHelper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
                @Override
                public void onPageChange(int index) {
                    holder.mIndicatorViewHome.setSelectedPosition(index);
                }
            });

            // The layout manager is created per bind with auto-measure on, so the horizontal pager
            // can size itself inside this list row.
            HorizontalPageLayoutManager horizontalPageLayoutManager = new HorizontalPageLayoutManager(1, 3);
            horizontalPageLayoutManager.setAutoMeasureEnabled(true);

            if (horizontalPageLayoutManager != null) {
                holder.mRecyclerViewAdv.setLayoutManager(horizontalPageLayoutManager);
                scrollHelper.updateLayoutManger();
            }
            holder.mRecyclerViewAdv.setHorizontalScrollBarEnabled(true);
            // The page count is read in a posted runnable, so it runs after this bind returns,
            // once the RecyclerView has had its layout pass. The indicator then gets as many dots
            // as the helper reports pages.
            holder.mRecyclerViewAdv.post(new Runnable() {
                @Override
                public void run() {
                    holder.mIndicatorViewHome.setPointCount(context, scrollHelper.getPageCount());
                }
            });

        } else if (viewHolder instanceof AdvPicViewPagerViewHolder) {
            // The daily-photo banner is configured like the top banner. Here the photo list must
            // be non-null, because the loop reads its size without a check.
            AdvPicViewPagerViewHolder holder = (AdvPicViewPagerViewHolder) viewHolder;
            holder.mBannerAdvPic.setImageLoader(new FrescoImageLoader());
            holder.mBannerAdvPic.setDelayTime(5000);
            holder.mBannerAdvPic.setIndicatorGravity(7);
            List<String> images = new ArrayList<>();
            for (int i = 0; i < dataList.get(position).getData().getDailyPhotosTemplet().size(); i++) {
                images.add(dataList.get(position).getData().getDailyPhotosTemplet().get(i).getImageUrl());
            }
            holder.mBannerAdvPic.setImages(images);
            // As in the top banner, the page index i indexes the daily-photo list that built
            // images.
            holder.mBannerAdvPic.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int i) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getDailyPhotosTemplet().get(i).getPromsUrl());
                }
            });
            holder.mBannerAdvPic.start();
        } else if (viewHolder instanceof ThreeAdvViewHolder) {
            ThreeAdvViewHolder holder = (ThreeAdvViewHolder) viewHolder;
            // The title and the More link both come from the section itself. The More link opens
            // the section's own promsUrl, not an item's.
            holder.mTextViewTitle.setText(dataList.get(position).getData().getDisplayName());
            holder.mLinearLayoutMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getPromsUrl());
                }
            });
            // Items are laid out in a fixed grid of 3 columns.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setAutoMeasureEnabled(true);
            holder.mRecyclerViewAdv.setLayoutManager(layoutManager);
            // The boolean argument is true only when the section's display name equals that
            // literal title, and getDisplayName must be non-null for the equals call.
            holder.mRecyclerViewAdv.setAdapter(new HomeV2ThreeItemListAdapter(context, dataList.get(position).getData().getImgTxtTemplet(), dataList.get(position).getData().getDisplayName().equals("热门回收"), goToWebViewListener));
        } else if (viewHolder instanceof BottomViewHolder) {

        }
    }

    /**
     * Position dataList.size() is the footer and gets ITEM_TYPE_BOTTOM. Every lower position
     * returns the item's own dataType, which onCreateViewHolder then matches against the
     * constants.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == dataList.size()) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return dataList.get(position).getDataType();
        }
    }

    /**
     * Each known type code gets its own layout and holder class. The final else catches
     * ITEM_TYPE_BOTTOM and also any unrecognised dataType, so unknown sections render as the
     * footer and their bind branch does nothing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_TOP) {
            View view = inflater.inflate(R.layout.gj_list_item_home_v2, parent, false);
            holder = new ChildViewHolder(view);

        } else if (viewType == ITEM_TYPE_GJ_TIPS) {
            // The remind holder class lives in the ViewHolder package and exposes the flipper,
            // update time, three indicator images and three remind views used in onBindViewHolder.
            holder = new HomeStewardRemindViewHolderNew(inflater.inflate(R.layout.gj_list_item_home_steward_remind_parent_new, parent, false));
        } else if (viewType == ITEM_TYPE_FOUR_PIC) {
            View view = inflater.inflate(R.layout.gj_list_item2_home_v2, parent, false);
            holder = new AdvPicViewHolder(view);
        } else if (viewType == ITEM_TYPE_HORIZONTAL_THREE_PRO) {
            View view = inflater.inflate(R.layout.gj_list_item3_home_v2, parent, false);
            holder = new AdvViewPagerViewHolder(view);

        } else if (viewType == ITEM_TYPE_BANNER) {
            View view = inflater.inflate(R.layout.gj_list_item4_home_v2, parent, false);
            holder = new AdvPicViewPagerViewHolder(view);

        } else if (viewType == ITEM_TYPE_THREE_PRO) {
            View view = inflater.inflate(R.layout.gj_list_item5_home_v2, parent, false);
            holder = new ThreeAdvViewHolder(view);

        } else {
            View view = inflater.inflate(R.layout.gj_list_home_v2_bottom, parent, false);
            holder = new BottomViewHolder(view);
        }
        return holder;
    }

    /**
     * Footer row holder with no bound data; its branch in onBindViewHolder is empty.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The list reference is kept as given, not copied, so a caller that changes the list must
     * notify the adapter for rows to update.
     */
    public HomeV2ListAdapter(Context context, List<HomeDataBean_V2.HomeData> dataList) {
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.context = context;
    }

    /**
     * Replaces the default no-op listener. Taps on views bound earlier call this field at tap
     * time, so they use the new listener too.
     */
    public void setGoToWebViewListener(GoToWebViewListener goToWebViewListener) {
        this.goToWebViewListener = goToWebViewListener;
    }

    /**
     * The extra 1 is the footer row, so an empty dataList still shows one row.
     */
    @Override
    public int getItemCount() {
        return dataList.size() + 1;
    }

    /**
     * Holder for the top section: a banner, an inner grid of second-level shortcuts, and four
     * fixed shortcut slots, each made of a container, an image and a label.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        Banner mBannerHome;
        RecyclerView mRecyclerViewItem;
        LinearLayout mLinearLayoutItemLeft1;
        SimpleDraweeView mImageViewItemLeft1;
        TextView mTextViewItemLeft1;
        LinearLayout mLinearLayoutItemLeft2;
        SimpleDraweeView mImageViewItemLeft2;
        TextView mTextViewItemLeft2;
        LinearLayout mLinearLayoutItemRight1;
        SimpleDraweeView mImageViewItemRight1;
        TextView mTextViewItemRight1;
        LinearLayout mLinearLayoutItemRight2;
        SimpleDraweeView mImageViewItemRight2;
        TextView mTextViewItemRight2;

        public ChildViewHolder(View itemView) {
            super(itemView);
            mBannerHome = (Banner) itemView.findViewById(R.id.banner_gj_home);
            mRecyclerViewItem = (RecyclerView) itemView.findViewById(R.id.rv_gj_item);
            mLinearLayoutItemLeft1 = (LinearLayout) itemView.findViewById(R.id.ll_gj_item_left1);
            mImageViewItemLeft1 = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_item_left1);
            mTextViewItemLeft1 = (TextView) itemView.findViewById(R.id.tv_gj_item_left1);
            mLinearLayoutItemLeft2 = (LinearLayout) itemView.findViewById(R.id.ll_gj_item_left2);
            mImageViewItemLeft2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_item_left2);
            mTextViewItemLeft2 = (TextView) itemView.findViewById(R.id.tv_gj_item_left2);
            mLinearLayoutItemRight1 = (LinearLayout) itemView.findViewById(R.id.ll_gj_item_right1);
            mImageViewItemRight1 = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_item_right1);
            mTextViewItemRight1 = (TextView) itemView.findViewById(R.id.tv_gj_item_right1);
            mLinearLayoutItemRight2 = (LinearLayout) itemView.findViewById(R.id.ll_gj_item_right2);
            mImageViewItemRight2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_item_right2);
            mTextViewItemRight2 = (TextView) itemView.findViewById(R.id.tv_gj_item_right2);
        }
    }

    /**
     * Holder for the four-picture section: one large left image, one top-right image and two small
     * bottom-right images.
     */
    class AdvPicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImageViewHomeAdvLeft;
        SimpleDraweeView mImageViewHomeAdvRightTop;
        SimpleDraweeView mImageViewHomeAdvRightBottomLeft;
        SimpleDraweeView mImageViewHomeAdvRightBottomRight;

        public AdvPicViewHolder(View itemView) {
            super(itemView);
            mImageViewHomeAdvLeft = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_adv_left);
            mImageViewHomeAdvRightTop = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_adv_right_top);
            mImageViewHomeAdvRightBottomLeft = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_adv_right_bottom_left);
            mImageViewHomeAdvRightBottomRight = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_adv_right_bottom_right);
        }
    }

    /**
     * Holder for the paged horizontal section: a RecyclerView driven by a paging helper, a dot
     * indicator kept in step with it, and a title.
     */
    class AdvViewPagerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerViewAdv;
        IndicatorView mIndicatorViewHome;
        TextView mTextViewTitle;

        public AdvViewPagerViewHolder(View itemView) {
            super(itemView);
            mRecyclerViewAdv = (RecyclerView) itemView.findViewById(R.id.rv_gj_adv);
            mIndicatorViewHome = (IndicatorView) itemView.findViewById(R.id.indicator_view_gj_home);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.tv_gj_title);
        }
    }

    /**
     * Holder for the daily-photo banner section.
     */
    class AdvPicViewPagerViewHolder extends RecyclerView.ViewHolder {
        Banner mBannerAdvPic;

        public AdvPicViewPagerViewHolder(View itemView) {
            super(itemView);
            mBannerAdvPic = (Banner) itemView.findViewById(R.id.banner_gj_adv_pic);
        }
    }

    /**
     * Holder for the three-column section with a title and a More link.
     */
    class ThreeAdvViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerViewAdv;
        LinearLayout mLinearLayoutMore;
        TextView mTextViewTitle;

        public ThreeAdvViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.tv_gj_title);
            mRecyclerViewAdv = (RecyclerView) itemView.findViewById(R.id.rv_gj_adv);
            mLinearLayoutMore = (LinearLayout) itemView.findViewById(R.id.ll_gj_more);
        }
    }

    /**
     * 管家贴士和Item启动的回调
     */
    public interface GoToWebViewListener {
        /**
         * Receives the promo or menu link of whatever was tapped in any section, or of the More
         * link.
         */
        void goToWebView(String url);
    }

    /**
     * Each check is cumulative. For example, a size of 3 binds indexes 0, 1 and 2 and leaves
     * Right2 untouched. Right2 was already set GONE by the visibility ladder, so any stale
     * listener on it cannot be tapped.
     */
    private void initItemMenu(ChildViewHolder holder, Integer dataSize, Integer position) {
        if (dataSize >= 1) {
            ImageUtils.with(context).loadImage(dataList.get(position).getData().
                    getTagShortcutTemplet().getShortcutList().get(0).getMenuImg(), holder.mImageViewItemLeft1, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
            holder.mTextViewItemLeft1.setText(dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().get(0).getMenuName());

            // The click handler looks the shortcut up again at tap time by position and index
            // instead of holding the link string.
            holder.mLinearLayoutItemLeft1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().get(0).getMenuLink());
                }
            });
        }

        if (dataSize >= 2) {
            ImageUtils.with(context).loadImage(dataList.get(position).getData().
                    getTagShortcutTemplet().getShortcutList().get(1).getMenuImg(), holder.mImageViewItemLeft2, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
            holder.mTextViewItemLeft2.setText(dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().get(1).getMenuName());
            holder.mLinearLayoutItemLeft2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().get(1).getMenuLink());
                }
            });
        }
        if (dataSize >= 3) {
            ImageUtils.with(context).loadImage(dataList.get(position).getData().
                    getTagShortcutTemplet().getShortcutList().get(2).getMenuImg(), holder.mImageViewItemRight1, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
            holder.mTextViewItemRight1.setText(dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().get(2).getMenuName());
            holder.mLinearLayoutItemRight1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().get(2).getMenuLink());
                }
            });
        }
        if (dataSize >= 4) {
            ImageUtils.with(context).loadImage(dataList.get(position).getData().
                    getTagShortcutTemplet().getShortcutList().get(3).getMenuImg(), holder.mImageViewItemRight2, -1, false, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onImageLoad(boolean b) {

                }
            });
            holder.mTextViewItemRight2.setText(dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().get(3).getMenuName());
            holder.mLinearLayoutItemRight2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToWebViewListener.goToWebView(dataList.get(position).getData().getTagShortcutTemplet().getShortcutList().get(3).getMenuLink());
                }
            });
        }
    }
}
