/*
 * Popup window that lays out one equal-width button per PbQuickTradeMenuItem in a horizontal row
 * and reports taps as menu ids. Button i always corresponds to item i of the constructor's list,
 * including null items, which get an untexted button. onClick maps the tapped button back to its
 * item's menuId and passes it to the MenuClickCallback, while the visibility and enable helpers
 * locate buttons by menuId. The showAtLocation overload picks a left or right background by theme
 * before showing.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

@Instrumented
public class PbQuickTradeMenuWindow extends PopupWindow implements
        View.OnClickListener {
    /*
    菜单:
    0:自选股
    1:闪电买入
    2:闪电卖出
    3:预警
    4:条件单
    5:询价
    8:交易
     */
    public static final int BTN_MENU_SELFSTOCK = 100;
    /**
     * Each id is 100 plus its number in the list above, so quick buy 1 is 101 and trade 8 is 108;
     * these are matched against PbQuickTradeMenuItem.menuId.
     */
    public static final int BTN_MENU_QUICKBUY = 101;
    public static final int BTN_MENU_QUICKSELL = 102;

    public static final int BTN_MENU_YUJING = 103;
    public static final int BTN_MENU_TIAOJIANDAN = 104;
    public static final int BTN_MENU_XUNJIA = 105;

    public static final int BTN_MENU_TRADE = 108;

    private LinearLayout menuLayout = null;

    /**
     * Parallel to menuItems by index, so both lists must keep the same order and size.
     */
    private ArrayList<Button> menuButtons = null;
    private ArrayList<PbQuickTradeMenuItem> menuItems = null;
    private View contentView;
    private Context context;


    /**
     * When null, taps are still handled but nothing is reported.
     */
    private MenuClickCallback menuClickCallback = null;

    public interface MenuClickCallback {
        public void onMenuItemClick(int menuID);
    }

    public void setMenuClickCallback(MenuClickCallback callback) {
        this.menuClickCallback = callback;
    }

    /**
     * index is a position in the item list, not a menuId; out-of-range indexes are ignored.
     */
    public void setMenuItemText(int index, String text) {
        if ((menuButtons != null) && (index >= 0) && (index < menuButtons.size())) {
            menuButtons.get(index).setText(text);
        }
    }

    public PbQuickTradeMenuWindow(Context context, ArrayList<PbQuickTradeMenuItem> menuItems) {
        super(context);
        this.context = context;
        // Copying into a new list keeps the item-to-button pairing fixed even if the caller later
        // changes its own list.
        this.menuItems = new ArrayList<>();
        this.menuItems.addAll(menuItems);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.pb_quick_trade_menu, null);
        this.setContentView(contentView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // A transparent ColorDrawable leaves menuLayout's own drawable as the only visible
        // background.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        menuLayout = (LinearLayout) contentView
                .findViewById(R.id.llayout_trade_menu);
        // Starts with the left-pointing background; showAtLocation with the flag replaces it on
        // every show.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_left));
        } else {
            menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_left));
        }

        initMenus();
    }

    protected void initMenus() {
        // One params object is reused for every button, and addView keeps that same instance, so
        // all buttons share it; the loop writes identical values each pass.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int menuCount = menuItems.size();
        menuButtons = new ArrayList<Button>(menuCount);

        for (int i = 0; i < menuCount; i++) {
            PbQuickTradeMenuItem menuItem = menuItems.get(i);
            Button btn = new Button(context);
            // 36dp is converted to pixels; width 0 with weight 1 shares the row equally among
            // buttons that are not GONE.
            params.height = PbViewTools.dip2px(context, 36.0f);
            params.width = 0;
            params.weight = 1.0f;
            params.leftMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_left_right));
            params.rightMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_left_right));
            params.topMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_top_bottom));
            params.bottomMargin = PbViewTools.px2dip(context, context.getResources().getDimension(R.dimen.pb_quick_trade_menu_margin_top_bottom));
            btn.setSingleLine(true);
            btn.setGravity(Gravity.CENTER);
            if (null != menuItem) {
                btn.setText(menuItem.menuText);
                btn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                if (!btn.isEnabled()) {
                    btn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
                }
                // Text size is read as dip, taken from the item.
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, menuItem.menuTextSize);

                btn.setBackgroundResource(menuItem.menuBGId);
            }

            menuButtons.add(btn);
            menuLayout.addView(btn, params);
        }

        // Runs after all buttons are added because it walks menuLayout's current children, binding
        // every child, not only buttons from this loop.
        bindClickListeners();
    }

    /**
     * Changes only the first non-null item whose menuId matches; later duplicates of that id are
     * left alone.
     */
    public void setButtonVisible(int btnID, boolean visible) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i) == null) {
                continue;
            }
            int menuId = menuItems.get(i).menuId;
            Button btn = menuButtons.get(i);
            if (menuId == btnID) {
                if (visible) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Same first-match rule as setButtonVisible; text color is not updated here, since it is only
     * set in initMenus.
     */
    public void setButtonEnable(int btnID, boolean enable) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i) == null) {
                continue;
            }
            int menuId = menuItems.get(i).menuId;
            Button btn = menuButtons.get(i);
            if (menuId == btnID) {
                if (enable) {
                    btn.setEnabled(true);
                } else {
                    btn.setEnabled(false);
                }
                break;
            }
        }
    }

    private void bindClickListeners() {
        View tempView;
        int count = menuLayout.getChildCount();

        for (int i = 0; i < count; i++) {
            tempView = menuLayout.getChildAt(i);
            if (tempView != null) {
                tempView.setOnClickListener(this);
            }
        }
    }

    /**
     * Matches by object identity; if no button matches, -1 is still passed to the callback.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQuickTradeMenuWindow.class);
        int nMenuID = -1;

        for (int i = 0; i < menuButtons.size() && i < menuItems.size(); i++) {
            Button button = menuButtons.get(i);
            if (v == button && menuItems.get(i) != null) {
                nMenuID = menuItems.get(i).menuId;
            }
        }

        if (null != menuClickCallback) {
            menuClickCallback.onMenuItemClick(nMenuID);
        }

        MethodInfo.onClickEventEnd();
    }

    /**
     * 限定按钮的消失
     *
     * @param remove_button
     */
    public void setItemGone(ArrayList<Integer> remove_button) {
        // Every button is reset to visible first, so the outcome depends only on this call's list:
        // an empty list shows all buttons, and earlier hides are undone. Unlike setButtonVisible,
        // every item matching a listed id is hidden.
        for (int i = 0; i < menuButtons.size(); i++) {
            Button button = menuButtons.get(i);
            button.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < menuItems.size(); i++) {
            PbQuickTradeMenuItem menuItem = menuItems.get(i);
            if (menuItem == null) {
                continue;
            }
            for (int j = 0; j < remove_button.size(); j++) {
                int menuID = remove_button.get(j);
                if (menuItem.menuId == menuID) {
                    menuButtons.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 按主题和位置设置背景图片后显示弹窗
     * @param parent
     * @param gravity
     * @param x
     * @param y
     * @param isAccurateOnTradeButton
     */
    public void showAtLocation(View parent, int gravity, int x, int y, boolean isAccurateOnTradeButton) {
        // The black theme uses the black drawables; the flag picks the left variant when true and
        // the right one otherwise. The inherited four-argument showAtLocation skips this and keeps
        // the last background.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            if (isAccurateOnTradeButton) {
                menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_left));
            } else {
                menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_black_select_right));
            }
        } else {
            if (isAccurateOnTradeButton) {
                menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_left));
            } else {
                menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.pb_quick_trade_menu_bg_select_right));
            }
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
