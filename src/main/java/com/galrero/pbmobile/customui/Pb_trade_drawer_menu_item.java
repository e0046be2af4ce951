/*
 * Builds one drawer menu row from an inflated layout that holds a thumbnail, a title and a
 * divider. XML attributes fill the title text and the icon, and the current theme colors the whole
 * row. The attribute constructor must run initView before loadAttributes, because loadAttributes
 * writes into the views that initView looks up. onThemeChanged repaints through the same
 * applyTheme used at creation. The two arrow methods rotate a right-arrow view that is looked up
 * on first use and then cached.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_trade_drawer_menu_item extends RelativeLayout implements PbOnThemeChangedListener {

    ImageView thumbnail;
    TextView title;

    public Pb_trade_drawer_menu_item(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_item(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Must come after initView, since title and thumbnail stay null until the layout has been
        // inflated and searched.
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Pb_trade_drawer_menu_item);
        if (typedArray != null) {
            String menuTitleText = typedArray.getString(
                    R.styleable.Pb_trade_drawer_menu_item_menu_text);
            // Fallback icon for when the thumb_id attribute is absent, because getResourceId then
            // returns this default unchanged.
            int id = R.drawable.pb_stop_loss;
            id = typedArray.getResourceId(R.styleable.Pb_trade_drawer_menu_item_thumb_id, id);
            title.setText(menuTitleText);
            thumbnail.setImageResource(id);
            typedArray.recycle();
        }
    }

    /**
     * Disabled rows get c_1_9 and enabled rows get c_1_6. c_1_6 is also the title color that
     * applyTheme sets, so after a theme change the title shows the enabled color.
     */
    public void setEnableStyle(boolean enable){
        if (!enable){
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        } else {
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    public void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.pb_trade_drawer_menu_item, this);

        thumbnail = view.findViewById(R.id.thumbnail);
        title = view.findViewById(R.id.title);


        applyTheme();
    }

    private void applyTheme() {

        View divider = findViewById(R.id.divider);
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }

    private View rightArrow;

    /**
     * Each call builds a fresh rotation from 0 to -90 degrees about the view's center, lasting 300
     * ms. setFillAfter keeps the end angle, and because every rotation starts at 0, the arrow ends
     * at a fixed angle rather than turning further on each call.
     */
    public void settArrowViewUp(){
        RotateAnimation upAnimation = new RotateAnimation(
                0F,
                -90F,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        upAnimation.setFillAfter(true);
        upAnimation.setDuration(300);
        if (rightArrow == null){
            rightArrow = findViewById(R.id.right_arrow);
        }
        rightArrow.startAnimation(upAnimation);
    }

    public void setArrowViewDown(){
        RotateAnimation upAnimation = new RotateAnimation(
                0F,
                90F,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        upAnimation.setFillAfter(true);
        upAnimation.setDuration(300);

        if (rightArrow == null){
            rightArrow = findViewById(R.id.right_arrow);
        }
        rightArrow.startAnimation(upAnimation);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
