/*
 * Builds a rounded search bar with a category box on the left that opens a popup list, and a
 * content field that is an editable EditText with a delete button or, when editing is off, a plain
 * TextView. Each constructor stores the context, reads XML attributes into fields and then builds
 * the views, because addSearchView uses those fields for visibility, layout rules, corner radius
 * and background color. Later setters change both the field and the live views, and the gravity
 * and category-list setters rebuild the content view's layout rules. The picked category index is
 * kept between popups and written back to the label each time the list opens.
 */
package com.cyroza.ecmall.core.widget.searchbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.widget.utils.ScreenAttributeUtil;
import com.cyroza.ecmall.widget.R;
import com.cyroza.mobile.frame.util.ListUtils;

import java.util.List;

/**
 * 搜索框 * 1.可以设置搜索框的位置 居中和居左2中布局方式 2.模拟的时候,不可使用edittext方式,改用textview 3.去掉删除按钮
 * 4.可以设置搜索筛选类型
 */
public class SearchBox extends RelativeLayout {

    /**
     * 1.搜索框居中
     */
    public static final int WHATMODEL_MIDDLE = 1;

    /**
     * 2.搜索框居左
     */
    public static final int WHATMODEL_LEFT = 2;

    /**
     * Context from the constructor, used for inflating, styled attributes and dp-to-pixel
     * conversion.
     */
    private Context mContext;

    /**
     * 根布局
     */
    private View mRootView;

    /**
     * 整个搜索框
     */
    private RelativeLayout mlSearch;

    /**
     * 主搜索框
     */
    private RelativeLayout mRlSearchMain;

    /**
     * 搜索类别框
     */
    private LinearLayout lleftSearchType;

    /**
     * 筛选搜索类别框
     */
    private LinearLayout mLLTypeList;

    /**
     * 中间搜索框
     */
    private LinearLayout llSearchWhat;

    private LinearLayout mLLSearchWhat;

    /**
     * 中间搜索框里面的,可以编辑的edittext
     */
    private EditText mEtSearchWhat;

    /**
     * 中间搜索框里面的,不可编辑的textview
     */
    private TextView mTvSearchWhat;

    /**
     * 编辑搜索框里面的删除按钮
     */
    private TextView mTvDelete;

    /**
     * Label in the category box that shows the selected category's description.
     */
    private TextView mTvType;

    /**
     * Arrow beside the category label, rotated 180 degrees while the popup is open and set back to
     * 0 when it closes.
     */
    private ImageView mIvMark;

    private ImageView mIvSearchIcon;

    /**
     * 是否展示搜索框类别,不传递默认为false
     */
    private boolean mSearchtypeShow;

    /**
     * 是否展示搜索框图标,不传递默认为true
     */
    private boolean mSearchIconShow = true;

    /**
     * 搜索框是否可以编辑
     */
    private boolean mSearchboxcanEd = true;
    /**
     * When false, the built-in text watcher hides the delete button whatever the text length.
     */
    private boolean isShowEdittextDelte = true;

    /**
     * 搜索框的位置 <br>
     * 1.搜索框居中 2.搜索框居左
     */
    private int mSearchGravityModel = WHATMODEL_MIDDLE;

    /**
     * 搜索框的背景色
     */
    private int mSearchboxbgcolor = Color.GRAY;
    /**
     * 搜索框的圆角半径
     */
    private int mSearchboxradius = 20;

    /**
     * A new window is made on each popup opening; the item click handler dismisses the one held
     * here.
     */
    private PopupWindow mWindow = null;

    /**
     * 记录筛选类型弹出框选择的position
     */
    private int popupwindowSelectPosition;

    /**
     * 搜索框类型选择类,数据源自行构造
     */
    private List<SearchType> mListSearchType;
    /**
     * Told about a category pick from the popup and about a default set through setDefalutFilter.
     */
    private SearchTypeOnItemClickListener searchTypeOnItemClickListener;

    /**
     * 搜索整个框的点击事件
     */
    private android.view.View.OnClickListener onSearchClickListener;

    /**
     * 编辑搜索框的焦点改变事件
     */
    private android.view.View.OnFocusChangeListener onSearchFocusChangeListener;

    /**
     * 编辑搜索的文本输入改变事件
     */
    private TextWatcher onSearchTextWatcher;

    /**
     * 语音的ImageView
     */
    private ImageView mIvSearchVoice;

    /**
     * With no attribute set the declared field defaults apply: icon shown, editable, centered,
     * gray background, radius 20, no category box.
     */
    public SearchBox(Context context) {
        super(context);
        init(context);
        initParams(null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initParams(attrs);
    }

    public SearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initParams(attrs);
    }

    private void init(Context context) {
        mContext = context;
    }

    /***
     * 初始化控件属性
     */
    private void initTypedArray(AttributeSet attrs) {
        // Without an attribute set every field keeps its declared default.
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                    R.styleable.gomeplus_searchbox);
            if (typedArray != null) {
                mSearchtypeShow = typedArray.getBoolean(
                        R.styleable.gomeplus_searchbox_gomeplus_searchtypeShow, false);
                mSearchGravityModel = typedArray.getInt(
                        R.styleable.gomeplus_searchbox_gomeplus_searchwhatmodel,
                        WHATMODEL_MIDDLE);
                mSearchboxbgcolor = typedArray.getColor(
                        R.styleable.gomeplus_searchbox_gomeplus_searchboxbgcolor,
                        Color.GRAY);
                // The radius is read as a plain number of dp and converted to pixels later when
                // the background is painted.
                mSearchboxradius = typedArray.getInt(
                        R.styleable.gomeplus_searchbox_gomeplus_searchboxradius,
                        20);
                // With an attribute set the icon defaults to hidden, unlike the field default of
                // shown used by the one-argument constructor.
                mSearchIconShow = typedArray.getBoolean(
                        R.styleable.gomeplus_searchbox_gomeplus_searchIconShow, false);
                mSearchboxcanEd = typedArray.getBoolean(
                        R.styleable.gomeplus_searchbox_gomeplus_searchboxcanEd, true);// 默认可以编辑
                // Recycling returns the array to the system, so it is not read after this.
                typedArray.recycle();
            }
        }
    }

    public TextView getmTvDelete() {
        return mTvDelete;
    }

    private void initView(int res_layout) {
        // Inflated against this view for layout params but not attached; addSearchView attaches it
        // after removing any other children.
        mRootView = LayoutInflater.from(getContext()).inflate(res_layout, this,
                false);
        mlSearch = (RelativeLayout) mRootView.findViewById(R.id.rl_search);
        mRlSearchMain = (RelativeLayout) mRootView
                .findViewById(R.id.rl_search_main);
        mTvDelete = (TextView) mRootView.findViewById(R.id.tv_search_delete);
        mIvSearchVoice = (ImageView) mRootView.findViewById(R.id.iv_search_voice);
    }

    /**
     * 设置语音图标的显示状态
     *
     * @param visiable
     */
    public void setVoiceIconVisiable(int visiable) {
        // Returns quietly if the inflated layout has no voice icon.
        if (null == mIvSearchVoice) {
            return;
        }
        mIvSearchVoice.setVisibility(visiable);
    }

    public View getVoiceView() {
        return mIvSearchVoice;
    }

    private void initParams(AttributeSet attrs) {
        initTypedArray(attrs);
        // Attributes are read first because the build steps below depend on them.
        initView(R.layout.gomeplus_searchar_root);// 添加搜索根布局文件
        addSearchView();
    }

    /**
     * 拼接搜索类型框和中间搜索框
     */
    private void addSearchView() {
        // Clears earlier category and content views so a rebuild does not stack them.
        if (mRlSearchMain.getChildCount() > 0) {
            mRlSearchMain.removeAllViews();
        }
        lleftSearchType = (LinearLayout) View.inflate(mContext,
                R.layout.gomeplus_searchar_searchtype, null);// 初始化左侧搜索类型框
        RelativeLayout.LayoutParams lleftParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lleftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);// 搜索类型左侧框垂直居中
        mLLTypeList = (LinearLayout) lleftSearchType
                .findViewById(R.id.ll_search_typeList);
        mTvType = (TextView) lleftSearchType.findViewById(R.id.tv_search_type);
        mIvMark = (ImageView) lleftSearchType.findViewById(R.id.iv_search_mark);
        mLLTypeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchType(v);// 点击搜索类型框弹出筛选项目
            }
        });
        mRlSearchMain.addView(lleftSearchType, lleftParams);
        // The category box stays GONE unless the attribute turned it on; setListSearchType can
        // change this later.
        lleftSearchType.setVisibility(mSearchtypeShow ? View.VISIBLE
                : View.GONE);
        llSearchWhat = (LinearLayout) View.inflate(mContext,
                R.layout.gomeplus_searchar_content, null); // 中间搜索文本框

        /**************************** 判断布局参数 *****************************/
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Middle mode centers the content in the parent. Left mode adds 5dp side margins and
        // places the content right of the category box when it is shown, otherwise against the
        // parent's left edge. Any other mode value adds no placement rule.
        if (mSearchGravityModel == WHATMODEL_MIDDLE) {
            llParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);// 搜索内容框居中
        } else if (mSearchGravityModel == WHATMODEL_LEFT) {
            if (mSearchtypeShow) {
                llParams.leftMargin = ScreenAttributeUtil.dip2px(mContext, 5);
                llParams.rightMargin = ScreenAttributeUtil.dip2px(mContext, 5);
                llParams.addRule(RelativeLayout.RIGHT_OF, lleftSearchType.getId());
                llParams.addRule(RelativeLayout.CENTER_VERTICAL,
                        RelativeLayout.TRUE);
            } else {
                llParams.leftMargin = ScreenAttributeUtil.dip2px(mContext, 5);
                llParams.rightMargin = ScreenAttributeUtil.dip2px(mContext, 5);
                llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.TRUE);
                llParams.addRule(RelativeLayout.CENTER_VERTICAL,
                        RelativeLayout.TRUE);
            }
        }
        /**************************
         * 初始化内容View
         ********************************************/
        mLLSearchWhat = (LinearLayout) llSearchWhat
                .findViewById(R.id.ll_search_what);
        mEtSearchWhat = (EditText) llSearchWhat
                .findViewById(R.id.et_search_what);
        mTvSearchWhat = (TextView) llSearchWhat
                .findViewById(R.id.tv_search_what);
        mIvSearchIcon = (ImageView) llSearchWhat
                .findViewById(R.id.iv_search_icon);
        // Focusable follows the editable flag; setSearchboxcanEd below repeats this and also swaps
        // which of the EditText and TextView is shown.
        mEtSearchWhat.setFocusable(mSearchboxcanEd);// 设置是否可以编辑
        mIvSearchIcon.setVisibility(mSearchIconShow ? View.VISIBLE : View.GONE);
        mRlSearchMain.addView(llSearchWhat, llParams);

        /******************************* 添加搜索框的输入监听 ******************************/
        mEtSearchWhat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The delete button shows only while the text is non-empty and the delete option
                // is on. Its click handler is set again on every change, and a click clears the
                // text, which runs this watcher again with length 0 and hides the button.
                int tstLength = s.length();
                if (isShowEdittextDelte()) {
                    if (tstLength > 0) {
                        mTvDelete.setVisibility(View.VISIBLE);
                        mTvDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mEtSearchWhat.setText(null);
                            }
                        });
                    } else {
                        mTvDelete.setVisibility(View.GONE);
                    }
                } else {
                    mTvDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The cast needs the root layout's background to be a GradientDrawable; the radius in dp
        // is converted to pixels before it is applied.
        GradientDrawable bgShape = (GradientDrawable) mRootView
                .getBackground();
        bgShape.setCornerRadius(ScreenAttributeUtil.dip2px(mContext,
                mSearchboxradius));// 设置圆角半径
        bgShape.setColor(mSearchboxbgcolor);// 设置背景色
        // Resets the chosen category, so the first popup labels the box with item 0.
        popupwindowSelectPosition = 0;

        // Called here so that the EditText and TextView visibility matches the editable flag from
        // the start.
        setSearchboxcanEd(isSearchboxcanEd());// 设置是否可以编辑

        // Leaves the inflated root as this view's only child.
        removeAllViews();// 清理所有的布局
        addView(mRootView);
    }

    /**
     * 改变edittnext中的默认内容
     *
     * @param msg
     */
    public void setEditTextHint(String msg) {
        if (mEtSearchWhat != null)
            mEtSearchWhat.setHint(msg);
    }

    /**
     * 设置搜索框的圆角半径
     *
     * @param radius
     */
    public void setSearchBoxRadius(int radius) {
        GradientDrawable bgShape = (GradientDrawable) mRootView
                .getBackground();
        // The radius is taken in dp and converted to pixels, as the attribute value is at build
        // time.
        bgShape.setCornerRadius(ScreenAttributeUtil.dip2px(mContext, radius));// 设置圆角半径
    }

    /**
     * 获得edittext里面输入的内容
     *
     * @return
     */
    public String getEdittextContent() {
        // The text is trimmed, so input of spaces only gives an empty string; null comes back only
        // if the EditText was not found.
        return (mEtSearchWhat != null) ? mEtSearchWhat.getText().toString()
                .trim() : null;
    }

    public List<SearchType> getListSearchType() {
        return mListSearchType;
    }

    /**
     * 设置搜索筛选项列表
     *
     * @param listSearchType
     */
    public void setListSearchType(List<SearchType> listSearchType) {
        this.mListSearchType = listSearchType;
        // The category box is shown only for a non-empty list, then the content rules are rebuilt
        // so the content sits right of the box or against the left edge.
        mSearchtypeShow = (!ListUtils.isEmpty(listSearchType)) ? true : false; // 是否可以显示筛选项目
        lleftSearchType.setVisibility(mSearchtypeShow ? View.VISIBLE
                : View.GONE);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mSearchGravityModel == WHATMODEL_MIDDLE) {
            llParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
        } else if (mSearchGravityModel == WHATMODEL_LEFT) {
            // In left mode the margin is 0 beside the category box and 5dp without it; unlike
            // addSearchView, no right margin is set here.
            int leftmargin = mSearchtypeShow ? 0 : 5;
            if (mSearchtypeShow) {
                llParams.leftMargin = ScreenAttributeUtil.dip2px(mContext, leftmargin);
                llParams.addRule(RelativeLayout.RIGHT_OF,
                        lleftSearchType.getId());
                llParams.addRule(RelativeLayout.CENTER_VERTICAL,
                        RelativeLayout.TRUE);
            } else {
                llParams.leftMargin = ScreenAttributeUtil.dip2px(mContext, leftmargin);
                llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.TRUE);
                llParams.addRule(RelativeLayout.CENTER_VERTICAL,
                        RelativeLayout.TRUE);
            }
        }
        // Replacing the params makes the content view lay out again with the new rules.
        llSearchWhat.setLayoutParams(llParams);

        invalidate();
    }

    public boolean isSearchtypeShow() {
        return mSearchtypeShow;
    }

    public int getSearchGravitymodel() {
        return mSearchGravityModel;
    }

    public int getSearchboxbgcolor() {
        return mSearchboxbgcolor;
    }

    /**
     * 设置搜索框的背景色
     *
     * @param searchboxbgcolor
     */
    public void setSearchboxbgcolor(int searchboxbgcolor) {
        // Before the root exists the color is not stored either; once it exists the value is
        // stored and painted onto the background drawable.
        if (mRootView != null) {
            this.mSearchboxbgcolor = searchboxbgcolor;
            GradientDrawable bgShape = (GradientDrawable) mRootView
                    .getBackground();
            bgShape.setColor(searchboxbgcolor);// 设置背景色
        }
    }

    public boolean isSearchIconShow() {
        return mSearchIconShow;
    }

    public void setSearchIconShow(boolean mSearchIconShow) {
        this.mSearchIconShow = mSearchIconShow;
        // The field is kept even before the icon view exists, but it is shown or hidden only once
        // the view exists.
        if (mIvSearchIcon != null) {
            mIvSearchIcon.setVisibility(mSearchIconShow ? View.VISIBLE
                    : View.GONE);
        }
    }

    public View getSearchIconVeiew() {
        return mIvSearchIcon;
    }

    public boolean isSearchboxcanEd() {
        return mSearchboxcanEd;
    }

    /**
     * 设置search搜索框是否可以编辑
     *
     * @param mSearchboxcanEd
     */
    public void setSearchboxcanEd(boolean mSearchboxcanEd) {
        this.mSearchboxcanEd = mSearchboxcanEd;
        // Editable shows the EditText and hides the TextView, otherwise the reverse, so after this
        // call only one of the two is visible.
        mEtSearchWhat.setFocusable(mSearchboxcanEd);
        if (mSearchboxcanEd) {
            mEtSearchWhat.setVisibility(View.VISIBLE);
            mTvSearchWhat.setVisibility(View.GONE);
        } else {
            mEtSearchWhat.setVisibility(View.GONE);
            mTvSearchWhat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索框的位置设置
     *
     * @param mSearchwhatmodel
     */
    public void setSearchGravitymodel(int mSearchwhatmodel) {
        // Stores the mode and rebuilds the content rules the same way setListSearchType does,
        // using the current category box visibility.
        this.mSearchGravityModel = mSearchwhatmodel;
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mSearchGravityModel == WHATMODEL_MIDDLE) {
            llParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
        } else if (mSearchGravityModel == WHATMODEL_LEFT) {
            int leftmargin = mSearchtypeShow ? 0 : 5;
            if (mSearchtypeShow) {
                llParams.leftMargin = ScreenAttributeUtil
                        .dip2px(mContext, leftmargin);
                llParams.addRule(RelativeLayout.RIGHT_OF,
                        lleftSearchType.getId());
                llParams.addRule(RelativeLayout.CENTER_VERTICAL,
                        RelativeLayout.TRUE);
            } else {
                llParams.leftMargin = ScreenAttributeUtil.dip2px(mContext, leftmargin);
                llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.TRUE);
                llParams.addRule(RelativeLayout.CENTER_VERTICAL,
                        RelativeLayout.TRUE);
            }
        }
        llSearchWhat.setLayoutParams(llParams);
        invalidate();
    }

    public android.view.View.OnFocusChangeListener getOnSearchFocusChangeListener() {
        return onSearchFocusChangeListener;
    }

    /**
     * 搜索框编辑事件的焦点变化监听
     *
     * @param onSearchFocusChangeListener
     */
    public void setOnSearchFocusChangeListener(
            android.view.View.OnFocusChangeListener onSearchFocusChangeListener) {
        this.onSearchFocusChangeListener = onSearchFocusChangeListener;
        // Set directly on the EditText, replacing any focus listener it had.
        mEtSearchWhat.setOnFocusChangeListener(onSearchFocusChangeListener);
    }

    public TextWatcher getOnSearchTextWatcher() {
        return onSearchTextWatcher;
    }

    /**
     * 搜索框编辑事件中值的变化监听,用于获取值得变化
     *
     * @param onSearch
     */
    public void setOnSearchTextWatcher(TextWatcher onSearch) {
        this.onSearchTextWatcher = onSearch;
        // addTextChangedListener adds rather than replaces, so each call leaves one more watcher
        // active next to the built-in delete-button watcher.
        mEtSearchWhat.addTextChangedListener(onSearch);
    }

    /**
     * 搜索框的item点击事件
     *
     * @return
     */
    public SearchTypeOnItemClickListener getSearchTypeOnItemClickListener() {
        return searchTypeOnItemClickListener;
    }

    /**
     * 搜索框的item的点击事件,在点击后,可以将弹出框中的type值赋值到外部指定的地方
     */
    public void setSearchTypeOnItemClickListener(
            SearchTypeOnItemClickListener searchTypeOnItemClickListener) {
        this.searchTypeOnItemClickListener = searchTypeOnItemClickListener;
    }

    public android.view.View.OnClickListener getOnSearchClickListener() {
        return onSearchClickListener;
    }

    /**
     * 搜索框整个布局的点击事件
     *
     * @param onSearchClickListener
     */
    public void setOnSearchClickListener(
            android.view.View.OnClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
        // The listener goes on the whole SearchBox; the field only keeps it for the getter.
        setOnClickListener(onSearchClickListener);
    }

    public void setOnLongSearchClickListener(
            android.view.View.OnClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
        // Registers a plain click listener, the same way setOnSearchClickListener does.
        setOnClickListener(onSearchClickListener);
    }

    /**
     * 设置delete按钮为可见
     */
    public void setTvDeleteVISIBLE() {
        mTvDelete.setVisibility(VISIBLE);
    }

    public void setTvDeleteGone() {
        mTvDelete.setVisibility(GONE);
    }

    /**
     * 清除搜索框中内容
     */
    public void setClearEtSearchWhat() {
        mEtSearchWhat.setText(null);
    }

    public EditText getEditText() {
        return mEtSearchWhat;
    }

    public TextView getContextTextView() {
        return mTvSearchWhat;
    }

    /**
     * 筛选搜索类型
     *
     * @param view 弹出框的锚点
     */
    private void showSearchType(View view) {
        // The popup opens only when the category list is non-empty, so the arrow flips only when
        // there is a list to show.
        if (!ListUtils.isEmpty(mListSearchType)) {
            mIvMark.setImageResource(R.drawable.gomeplus_searchar_arrowdown);
            mIvMark.setRotation(180f);
            // A fresh adapter, list view and window are built on each click of the category box.
            SearchTypeAdapter adapter = new SearchTypeAdapter(mContext, mListSearchType);
            View popupView = View.inflate(mContext,
                    R.layout.gomeplus_searchar_typepopupwindow, null);
            ListView lsvMore = (ListView) popupView
                    .findViewById(R.id.lv_search_type);
            lsvMore.setDivider(new ColorDrawable(getResources().getColor(
                    R.color.color_popupwindow_divider)));
            lsvMore.setDividerHeight(ScreenAttributeUtil.dip2px(mContext, 0.6f));
            lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position indexes the stored list directly because the adapter was built
                    // on that same list.
                    SearchType searchType = mListSearchType.get(position);
                    mTvType.setText(searchType.typeDes);// 设置类别标签
                    mIvMark.setImageResource(R.drawable.gomeplus_searchar_arrowdown);// 设置三角标志
                    // Kept so the next opening of the popup labels the box with this choice.
                    popupwindowSelectPosition = position;
                    mWindow.dismiss();// 取消popupwindow
                    if (searchTypeOnItemClickListener != null)
                        searchTypeOnItemClickListener.onItemClick(searchType,
                                position);
                }
            });
            lsvMore.setAdapter(adapter);
            // A focusable, outside-touchable window with a background set closes on a touch
            // outside it or on the back key.
            mWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mWindow.setFocusable(true);
            mWindow.setOutsideTouchable(true);
            mWindow.setBackgroundDrawable(
                    mContext.getResources().getDrawable(R.drawable.gomeplus_searchar_popbg));
            mWindow.update();
            // The horizontal offset of -10 is converted from dp to pixels, while the vertical -10
            // is passed as raw pixels.
            mWindow.showAsDropDown(view, ScreenAttributeUtil.dip2px(mContext,
                    -10), -10);
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIvMark.setImageResource(R.drawable.gomeplus_searchar_arrowdown);// 设置三角标志
                    mIvMark.setRotation(0f);
                }
            });
            // The index may come from setDefalutFilter or an older, longer list; with index 3 and
            // a two-item list the label is left unchanged.
            if (mListSearchType.size() > popupwindowSelectPosition) {
                String filtraeContent = mListSearchType.get(
                        popupwindowSelectPosition).typeDes;
                mTvType.setText(filtraeContent);// 设置类别标签
            }
        }
    }

    private int getPopupwindowSelectPosition() {
        return popupwindowSelectPosition;
    }

    public interface SearchTypeOnItemClickListener {
        /**
         * Hands back the whole SearchType and its index so the caller can read whatever field it
         * needs.
         */
        void onItemClick(SearchType searchType, int position);// 直接将searchtype参数给回,可以是值也可以是id
    }

    public boolean isShowEdittextDelte() {
        return isShowEdittextDelte;
    }

    public void setShowEdittextDelte(boolean showEdittextDelte) {
        isShowEdittextDelte = showEdittextDelte;
    }

    /**
     * 设置默认的过滤条件
     *
     * @param posiziton
     */
    public void setDefalutFilter(int posiziton) {
        // The index is stored even with no listener or an index out of range, so a later popup
        // opening still uses it if the list has grown. The listener and label update run only when
        // a listener exists and the index fits the list; with index 2 and a three-item list, item
        // 2 is reported and its description shown.
        popupwindowSelectPosition = posiziton;
        if (searchTypeOnItemClickListener != null
                && !ListUtils.isEmpty(mListSearchType)
                && mListSearchType.size() > popupwindowSelectPosition) {
            SearchType searchType = mListSearchType
                    .get(popupwindowSelectPosition);
            searchTypeOnItemClickListener.onItemClick(searchType,
                    popupwindowSelectPosition);
            if (mTvType != null) {
                String filtraeContent = searchType.typeDes;
                mTvType.setText(filtraeContent);// 设置类别标签
            }
        }
    }

}
