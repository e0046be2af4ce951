/*
 * Builds a popup menu from a list of item descriptions: each item becomes a single-line TextView
 * in the inflated container, with a one-pixel separator between neighbours. Clicks on the
 * container's children are mapped back to an item's menuId by matching the view in menuItemViews
 * against the same index in menuItems. The menuId is then reported through
 * BottomMenuClickCallback. Items can later be relabelled by position or enabled and disabled by
 * id.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbDetailBottomMenuWindow extends PopupWindow implements View.OnClickListener{
	//全部自选
	public static final int BTN_MENU_SEFLSTOCK_DEL = 100;

	//条件弹框
	public static final int BTN_MENU_TIAOJIANDAN = 102;


	//预警
	public static final int BTN_MENU_YUJING = 101;

	private View contentView;
	private LinearLayout menuContainer;
	private int separatorColor;
	private Context context;
	private ArrayList<PbDetailBottomMenuItem> menuItems;
	private ArrayList<TextView> menuItemViews;
	private final int menuStyle = 1;

	public PbDetailBottomMenuWindow(Context context, ArrayList<PbDetailBottomMenuItem> menuItems) {
		super(context);
		this.context = context;
		// The list is copied, so later changes to the caller's list do not alter the click
		// mapping.
		this.menuItems = new ArrayList<PbDetailBottomMenuItem>();
		this.menuItems.addAll(menuItems);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pb_detail_bottom_menu_popwindow, null);
		contentView.setPadding(1, 1 , 1, 1);
		// Width is the dimension plus 2 px, matching the 1 px padding set on each side of the
		// content.
		setWidth((int)this.context.getResources().getDimension(R.dimen.pb_hq_pixel312) + 2);
		setFocusable(true);
		setAnimationStyle(R.style.ActionSheetDialogAnimation);

		setBackgroundDrawable(PbThemeManager.getInstance().createBackgroundRectShape(1,"c_4_3","c_4_14"));
		separatorColor = PbThemeManager.getInstance().getColorById("c_4_14");

		menuContainer = (LinearLayout)contentView.findViewById(R.id.llayout_detail_bottom_popmenu);
		menuContainer.setBackground(context.getResources().getDrawable(PbContractDetailUtil.getMoreBackgroundResId()));
		initMenus(context);
		// Height is set after initMenus because it needs the item count: one pixel147 dimension
		// for each item, plus 5 px.
		setHeight((int)(this.context.getResources().getDimension(R.dimen.pb_hq_pixel147) * menuItemViews.size()) + 5);
		setContentView(contentView);
	}

	public interface BottomMenuClickCallback{
		void onBottomMenuItemClick(int menuId);
	}

	private BottomMenuClickCallback menuClickCallback = null;
	public void setMenuClickCallback(BottomMenuClickCallback menuClickCallback) {
		this.menuClickCallback = menuClickCallback;
	}

	/**
	 * menuIndex counts items in list order, not separators; an out-of-range index is ignored.
	 */
	public void setMenuItemText( int menuIndex, String menuText){
		if(menuItemViews == null)
			return;

		if (menuIndex >= 0 && menuIndex < menuItemViews.size()) {
			TextView menuItemView = menuItemViews.get(menuIndex);
			menuItemView.setText(menuText);
		}
	}

	protected void initMenus(Context context){
		// One params object is shared by all items. Width MATCH_PARENT, height 0 and weight 1
		// split the container's height evenly among them.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int btnCount = menuItems.size();
		menuItemViews = new ArrayList<>(btnCount);
		for(int index=0;index<btnCount;++index){
			PbDetailBottomMenuItem menuItem = menuItems.get(index);
			TextView textView = new TextView(this.context);
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = 0;
			layoutParams.weight = 1;
			textView.setSingleLine(true);
			textView.setGravity(Gravity.CENTER);
			textView.setId(menuItem.menuId);
			if (menuItem != null) {
				textView.setText(menuItem.menuText);
				// A missing icon resource is ignored, leaving the item without an icon.
				try {
					Drawable leftIcon = this.context.getResources().getDrawable(menuItem.menuLeftIconId);
					if (leftIcon != null) {
						leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
						textView.setCompoundDrawables(leftIcon, null, null, null); //设置左图标
						textView.setPadding(20, 0, 0, 0);
					}
				}catch (Resources.NotFoundException ignored){}
				textView.setBackgroundResource(menuItem.menuBGId);

				textView.setTextColor(menuItem.menuTextColor);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, menuItem.menuTextSize);
				textView.setEnabled(menuItem.isEnable);
				// Disabled items show pb_color17 text instead of their own colour.
				if(!textView.isEnabled()){
					textView.setTextColor(this.context.getResources().getColor(R.color.pb_color17));
				}

			}
			menuItemViews.add(textView);
			menuContainer.addView(textView, layoutParams);

			/* 添加分隔线（除最后一个外）*/
			if (index!= btnCount - 1)
			{
				View separatorView = new View(context);
				separatorView.setBackgroundColor(separatorColor);
				// The separator takes the text view's unconstrained measured width, centred, with
				// -1 margins on each side.
				textView.measure(0, 0);
				int width = textView.getMeasuredWidth();
				LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(width, 1);
				separatorParams.gravity = Gravity.CENTER_HORIZONTAL;
				separatorParams.leftMargin = -1;
				separatorParams.rightMargin = -1;

				separatorView.setLayoutParams(separatorParams);
				menuContainer.addView(separatorView);
			}
		}
		bindMenuClicks();
	}


	//根据按钮状态更新按钮显示
	public void updateButtonState( PbDetailBottomMenuItem menuItem)
	{
		if(menuItemViews == null)
			return;

		// Views are matched by id, which initMenus set to each item's menuId. A re-enabled item
		// gets back the given item's text colour.
		for (TextView menu: menuItemViews) {
			final int menuID = menu.getId();
			if (menuID == menuItem.menuId) {
				menu.setEnabled(menuItem.isEnable);
				if(!menu.isEnabled()){
					menu.setTextColor(this.context.getResources().getColor(R.color.pb_color17));
				}else{
					menu.setTextColor(menuItem.menuTextColor);
				}
			}
		}
	}

	//绑定按钮的点击事件
	private void bindMenuClicks(){
		// Every child gets the listener, separators included. A click on a view that is not an
		// item reports menuId -1.
		int btnCount = menuContainer.getChildCount();
		for(int index=0;index<btnCount;++index){
			View child = menuContainer.getChildAt(index);
			if(child == null){
				continue;
			}
			child.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, PbDetailBottomMenuWindow.class);
		int menuID = -1;
		// Item views and menuItems share indices, so the index of the clicked view gives its
		// menuId.
		for (int i = 0; i < menuItemViews.size() && i < menuItems.size(); i++) {
			if(v == menuItemViews.get(i)){
				menuID = menuItems.get(i).menuId;
			}
		}
		if (menuClickCallback != null) {
			menuClickCallback.onBottomMenuItemClick(menuID);
		}
		MethodInfo.onClickEventEnd();
	}
}
