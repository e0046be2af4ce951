/*
 * Builds the content view of a notification dialog. The view holds a ViewPager with one page per
 * PbNotificationBean from a Long-keyed map, a row of indicator dots and up to two buttons with a
 * separator. The first setNotificationMap call with a non-null map creates the adapter. Later
 * calls swap the new map into the existing adapter and refresh it, and both paths rebuild the dots
 * and notify the optional height listener. Each page is inflated fresh and filled either as an
 * order summary (style 2) or as plain text, with the title on top.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.Map;

public class PbDialogViewHolder {
    private final Context context;

    /**
     * Inflated in the constructor without a parent; every other view in this class is looked up
     * inside it.
     */
    public View mRootView;

    public final Button btnRight;//排在右边的按钮
    public final Button btnLeft;//某些情况下可以不显示，只显示单个确认按钮

    private final View separatorView;//按钮分隔符
    private final ViewPager viewPager;
    private final View multiItemContainer;
    /**
     * Null until setNotificationMap receives a non-null map. initPageIndicator reads its size, so
     * it must be set before any indicator rebuild.
     */
    private Map<Long, PbNotificationBean> notificationMap;
    private AdjustWindowHeightAfterViewPagerIndicatorIsSet adjustHeightListener;

    /**
     * Notified each time the page indicator is rebuilt; the flag passed in comes from
     * initPageIndicator.
     */
    public interface AdjustWindowHeightAfterViewPagerIndicatorIsSet {
        public void adjustWindowHeight(boolean isSinglePage);
    }

    public void setAdjustWindowHeightAfterViewPagerIndicatorListener(AdjustWindowHeightAfterViewPagerIndicatorIsSet listener) {
        adjustHeightListener = listener;
    }

    /**
     * Turns the bean map into pager pages. Positions are mapped to beans through
     * PbYTZUtils.getNotificationBeanFromPosition, so page order follows that helper's reading of
     * the map.
     */
    public static class DialogViewpagerAdapter extends PagerAdapter {
        private final Context context;
        private Map<Long, PbNotificationBean> notificationMap;

        /**
         * A null map is ignored, so the adapter keeps its previous map. The caller still has to
         * call notifyDataSetChanged for the pages to redraw.
         */
        public void setNotificationMap(Map<Long, PbNotificationBean> notificationMap) {
            if (notificationMap == null) {
                return;
            }
            this.notificationMap = notificationMap;
        }

        public DialogViewpagerAdapter(Context context, Map<Long, PbNotificationBean> notificationMap) {
            this.context = context;
            this.notificationMap = notificationMap;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem can return null when the map is empty, so only real views are
            // removed from the container.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE whenever the map has items makes notifyDataSetChanged
            // destroy and re-create every page, so changed bean contents appear. When the map is
            // empty, the superclass default is used.
            int itemCount = 0;
            if (notificationMap != null && !notificationMap.isEmpty()) {
                itemCount = notificationMap.size();
            }
            if (itemCount > 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With a null or empty map no page is built and null is returned; getCount reports 0
            // in that case.
            if (notificationMap != null && !notificationMap.isEmpty()) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pb_notification_dialog_page, null, false);
                PbNotificationBean tempBean = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);
                // If no bean maps to the position, the inflated view is returned without being
                // added to the container.
                if (tempBean == null) {
                    return view;
                }
                TextView msgTv = (TextView) view.findViewById(R.id.pb_tv_notification_page_msg);
                // 样式2为多项内容
                if (tempBean.style == 2) {
                    view.findViewById(R.id.pb_ll_notification_content_multi_item).setVisibility(View.VISIBLE);
                    msgTv.setVisibility(View.GONE);
                    PbAutoScaleTextView contractName = (PbAutoScaleTextView) view.findViewById(R.id.pb_notification_dialog_content_name);
                    PbAutoScaleTextView contractCode = (PbAutoScaleTextView) view.findViewById(R.id.pb_notification_dialog_content_id);
                    PbAutoScaleTextView wtNum = (PbAutoScaleTextView) view.findViewById(R.id.pb_notification_dialog_content_num);
                    PbAutoScaleTextView desirePrice = (PbAutoScaleTextView) view.findViewById(R.id.pb_notification_dialog_content_price);
                    PbAutoScaleTextView direction = (PbAutoScaleTextView) view.findViewById(R.id.pb_notification_dialog_content_direction);
                    // The name comes from the quote name table and may be empty; the layout's own
                    // text then stays in place.
                    String name = getContractName(tempBean);
                    if (!TextUtils.isEmpty(name)) {
                        contractName.setText(name);
                    }
                    if (!TextUtils.isEmpty(tempBean.contractCode)) {
                        contractCode.setText(tempBean.contractCode.trim());
                    }
                    if (!TextUtils.isEmpty(tempBean.wtNum)) {
                        wtNum.setText(tempBean.wtNum.trim());
                    }
                    if (!TextUtils.isEmpty(tempBean.wtPrice)) {
                        desirePrice.setText(tempBean.wtPrice.trim());
                    }
                    // mmFx "0" combined with kpbz "0", "1" or "2" selects one of the three 买入
                    // labels, and mmFx "1" selects the matching 卖出 labels. For example, mmFx "1"
                    // with kpbz "2" gives 卖出平今. Any other combination leaves "--". When mmFx is
                    // "0" or "1", kpbz must be non-null, because equalsIgnoreCase is called on it.
                    String kpbz = tempBean.kpbz;
                    String result = "--";
                    if ("0".equals(tempBean.mmFx)) {
                        if (kpbz.equalsIgnoreCase(String.valueOf('0'))) {
                            result = "买入开仓";
                        } else if (kpbz.equalsIgnoreCase(String.valueOf('1'))) {
                            result = "买入平仓";
                        } else if (kpbz.equalsIgnoreCase(String.valueOf('2'))) {
                            result = "买入平今";
                        }
                    } else if ("1".equals(tempBean.mmFx)) {
                        if (kpbz.equalsIgnoreCase(String.valueOf('0'))) {
                            result = "卖出开仓";
                        } else if (kpbz.equalsIgnoreCase(String.valueOf('1'))) {
                            result = "卖出平仓";
                        } else if (kpbz.equalsIgnoreCase(String.valueOf('2'))) {
                            result = "卖出平今";
                        }
                    }
                    direction.setText(result);
                } else {
                    // Every style other than 2 hides the multi-item block and shows only the
                    // message text.
                    view.findViewById(R.id.pb_ll_notification_content_multi_item).setVisibility(View.GONE);
                    msgTv.setVisibility(View.VISIBLE);
                    String msg = tempBean.content;
                    //消息内容
                    if (!TextUtils.isEmpty(msg)) {

                        msgTv.setText(msg.trim());
                    }
                }
                //消息标题
                if (!TextUtils.isEmpty(tempBean.title)) {

                    TextView titleTv = (TextView) view.findViewById(R.id.pb_tv_notification_page_title);
                    titleTv.setText(tempBean.title.trim());
                }

                container.addView(view);
                return view;
            }
            return null;
        }

        //通过合约代码获取商品合约名称
        private String getContractName(PbNotificationBean tempBean) {
            // Starts from the bean's own market and contract code. For msgTypeInt 4 or 6, the same
            // values as PB_YTZ_CONDITION_TRANSACTION and PB_YTZ_SUSPEND_GAINS_LOSSES, these are
            // first converted from the trade market and code to the quote market and code. If the
            // name table for the market is missing, lookup is skipped and a new item's
            // ContractName is returned.
            short marketCode = (short) PbSTD.StringToInt(tempBean.marketCode);
            String contractCode = tempBean.contractCode;

            if (tempBean.msgTypeInt == 4
                    || tempBean.msgTypeInt == 6
                    ) {
                StringBuffer realContractCodeBuffer = new StringBuffer();
                StringBuffer realMarketCodeBuffer = new StringBuffer();
                // The converter's return value becomes the quote market code, narrowed to short,
                // and the quote contract code is read back from the buffer it fills.
                marketCode = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tempBean.marketCode, tempBean.contractCode, realContractCodeBuffer, realMarketCodeBuffer);
                contractCode = realContractCodeBuffer.toString();
            }

            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketCode);
            PbNameTableItem itemData = new PbNameTableItem();

            if (nameTable != null) {
                nameTable.getItemData(itemData, marketCode, contractCode);
            }

            return itemData.ContractName;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the bean's title as stored, which may be null, or an empty string when no
            // bean maps to the position.
            PbNotificationBean tempBean = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);
            String pageName = "";
            if (tempBean == null) {
                return pageName;
            }
            pageName = tempBean.title;
            return pageName;
        }

        // 获取当前窗体界面数
        @Override
        public int getCount() {
            if (notificationMap == null || notificationMap.isEmpty()) {
                return 0;
            }
            return notificationMap.size();
        }
    }

    public PbDialogViewHolder(Context context) {
        this.context = context;
        ViewGroup viewGroup = null;
        // A null parent with attachToRoot false yields a detached root that the dialog can place
        // itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.pb_notification_dialog_viewpager, viewGroup, false);
        btnRight = (Button) mRootView.findViewById(R.id.pb_notification_dialog_btn_pos);
        btnLeft = (Button) mRootView.findViewById(R.id.pb_notification_dialog_btn_pos_left);
        separatorView = mRootView.findViewById(R.id.pb_notification_dialog_btn_seperator);
        viewPager = (ViewPager) mRootView.findViewById(R.id.pb_vp_notification_dialog);
        multiItemContainer = (View) mRootView.findViewById(R.id.pb_ll_notification_content_multi_item);
    }

    /**
     * A null map is ignored and the current map is kept. The first call creates the adapter. Later
     * calls push the map into the existing adapter, refresh its pages and rebuild the dots. For
     * example, going from 1 bean to 3 produces 3 dots with the first one selected.
     */
    public void setNotificationMap(Map<Long, PbNotificationBean> notificationMap) {
        if (notificationMap == null) {
            return;
        }
        this.notificationMap = notificationMap;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            setupViewPager(viewPager, context);
            return;
        }
        // Only an adapter of the type this class installs is refreshed; any other adapter is left
        // alone.
        if (adapter instanceof DialogViewpagerAdapter) {
            ((DialogViewpagerAdapter) adapter).setNotificationMap(this.notificationMap);
            adapter.notifyDataSetChanged();
            initPageIndicator(viewPager);
        }
    }

    private void setupViewPager(ViewPager viewpager, Context context) {
        viewpager.setAdapter(new DialogViewpagerAdapter(context, notificationMap));
        initPageIndicator(viewpager);
    }

    /**
     * Requires notificationMap to be non-null. With more than one bean, it adds a page-change
     * listener that rebuilds the dots from the adapter's count. With one bean or none, it hides
     * the dot container instead.
     */
    private void initPageIndicator(ViewPager viewpager) {
        //page indicator的容器
        LinearLayout pageIndicatorContainer = (LinearLayout) mRootView.findViewById(R.id.pb_ll_notification_page_dot_container);
        if (notificationMap.size() > 1) {
            if (adjustHeightListener != null) {
                adjustHeightListener.adjustWindowHeight(false);
            }
            viewpager.addOnPageChangeListener(new PbOnpageChangeListener(viewpager, pageIndicatorContainer));
        } else {
            pageIndicatorContainer.setVisibility(View.GONE);
            if (adjustHeightListener != null) {
                adjustHeightListener.adjustWindowHeight(false);
            }
        }
    }

    /**
     * The constructor clears the container, adds one unselected dot per adapter page and marks the
     * first dot selected. onPageSelected then repaints the dots so only the one at the chosen
     * index is selected.
     */
    @Instrumented
    public static class PbOnpageChangeListener implements ViewPager.OnPageChangeListener {

        private final int pageCount;
        private final LinearLayout pageIndicatorContainer;

        public PbOnpageChangeListener(ViewPager viewPager, LinearLayout pageIndicatorContainer) {
            pageCount = viewPager.getAdapter().getCount();
            this.pageIndicatorContainer = pageIndicatorContainer;
            pageIndicatorContainer.removeAllViews();
            Context context = viewPager.getContext();
            //创建indicator
            for (int i = 0; i < pageCount; i++) {
                ImageView pageIndicator = new ImageView(context);
                LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each dot gets 5dp on each side, so neighbouring dots sit 10dp apart, plus 6dp
                // above.
                lpImg.leftMargin = PbViewTools.dip2px(context, 5);
                lpImg.rightMargin = PbViewTools.dip2px(context, 5);
                lpImg.topMargin = PbViewTools.dip2px(context, 6);
                pageIndicator.setLayoutParams(lpImg);
                pageIndicator.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
                pageIndicatorContainer.addView(pageIndicator);
            }

            // With zero pages, getChildAt(0) returns null, which the instanceof check passes over.
            View childAt = pageIndicatorContainer.getChildAt(0);
            if (childAt instanceof ImageView) {
                ((ImageView) childAt).setImageResource(R.drawable.pb_viewpager_indicator_selected);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            MethodInfo.onPageSelectedEnter(arg0, PbDialogViewHolder.class);

            // The loop covers only the dots that exist, so a position past the last dot selects
            // none. The cast holds because the constructor adds only ImageViews to this container.
            int count = pageIndicatorContainer.getChildCount();

            for (int i = 0; i < count; i++) {
                ImageView imageView = (ImageView) pageIndicatorContainer.getChildAt(i);
                if (i == arg0) {
                    imageView.setImageResource(R.drawable.pb_viewpager_indicator_selected);
                } else {
                    imageView.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
                }
            }
            MethodInfo.onPageSelectedEnd();

        }
    }


    /**
     * The separator shows only when both buttons are visible. For example, (false, true) shows
     * just the right button with no separator.
     */
    public void setButtonsShown(boolean left, boolean right) {
        int leftVisibility = left ? View.VISIBLE : View.GONE;
        btnLeft.setVisibility(leftVisibility);

        int rightVisibility = right ? View.VISIBLE : View.GONE;
        btnRight.setVisibility(rightVisibility);

        if (left && right) {
            separatorView.setVisibility(View.VISIBLE);
        } else {
            separatorView.setVisibility(View.GONE);
        }

    }

    /**
     * Bold is faked through each button's text paint, so it works with whatever typeface the
     * button has.
     */
    public void setButtonsAppearance(boolean leftBold, String leftMsg, boolean rightBold, String rightMsg) {
        btnLeft.setText(leftMsg);
        btnLeft.getPaint().setFakeBoldText(leftBold);
        btnRight.setText(rightMsg);
        btnRight.getPaint().setFakeBoldText(rightBold);
    }

    /**
     * Must come after setNotificationMap has received a non-null map; before that, the pager has
     * no adapter and the map is null. It keeps the current map and only redraws pages and dots,
     * for use when bean contents change in place.
     */
    public void updateDialogContent() {
        viewPager.getAdapter().notifyDataSetChanged();
        initPageIndicator(viewPager);
    }

    /**
     * Callbacks for the two buttons; each receives the clicked view and the dialog it belongs to.
     */
    public interface OnButtonClickedListener {
        public void onLeftClicked(View v, PbNotificationDialog dialog);

        public void onRightClicked(View v, PbNotificationDialog dialog);
    }
}
