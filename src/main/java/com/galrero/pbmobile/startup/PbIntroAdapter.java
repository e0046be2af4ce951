/*
 * Supplies the pages of an intro ViewPager: each entry in imageResIds becomes one page showing
 * that image, and only the last index inflates a layout that also holds action buttons. Those
 * buttons come from buttonConfigs strings of the form name|funcId or, when none are given, from a
 * built-in login/visitor pair. Every button click is forwarded as a numeric function id to the
 * listener set through setOnBtnClickedListener, which is read at click time, so it may be set
 * after pages are built. instantiateItem returns the page view itself, which isViewFromObject
 * compares by identity and destroyItem casts back in order to remove it.
 */
package com.galrero.pbmobile.startup;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;

public class PbIntroAdapter extends PagerAdapter
{
    Context context;
    int[] imageResIds;
    /**
     * Entries are shaped drawableName|funcId; a null or empty array means the last page gets the
     * default buttons.
     */
    String buttonConfigs[];

    OnIntroBtnClickedListener listener;

    public void setOnBtnClickedListener(OnIntroBtnClickedListener listener) {
        this.listener = listener;
    }

    /**
     * A null array leaves imageResIds unset instead of assigning it; buttonConfigs stays null
     * here, so the default buttons are used.
     */
    public PbIntroAdapter(Context context,int[] imageResIds)
    {
        this.context = context;
        if(imageResIds != null)
            this.imageResIds = imageResIds;
    }

    public PbIntroAdapter(Context context,int[] imageResIds, String buttonConfigs[])
    {
        this(context,imageResIds);
        this.buttonConfigs = buttonConfigs;
    }

    @Override
    public int getCount()
    {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }


    /**
     * 给Button添加单击时间监听
     *
     */
    public interface OnIntroBtnClickedListener {
        /**
         * Ids passed to onClick by the default buttons; configured buttons pass whatever number
         * their config string holds.
         */
        int FUNC_LOGIN = 1;
        int FUNC_VISITOR = 2;

        void onClick(int funcId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view;
        // 在数据最后一页
        if (position == imageResIds.length - 1)
        {
            // 将一个布局转换为View
            view = View.inflate(context,
                    R.layout.pb_startup_intro_page_last, null);
            //为Button 赋值
            if(buttonConfigs == null || buttonConfigs.length == 0){
                addDefaultButtons(view);
            }else{
                for(String cfg:buttonConfigs){
                    try{
                        // The pipe is escaped because split takes a regex; for example
                        // "pb_btn_login|1" gives ["pb_btn_login", "1"], a drawable name and funcId
                        // 1.
                        String[] cfgs = cfg.split("\\|");
                        // Each malformed entry adds the default pair, and the loop then moves on
                        // to the next entry.
                        if(cfgs.length != 2){
                            PbLog.e("intro btns format are illegal!");
                            addDefaultButtons(view);
                        }else{
                            String imgName = cfgs[0];
                            // A non-numeric id throws NumberFormatException, which the catch below
                            // swallows, so that entry gets no button.
                            final int funcId = Integer.parseInt(cfgs[1]);
                            // getIdentifier returns 0 when the app package has no drawable of that
                            // name, and the check below then uses the default button background.
                            int tempImageId = context.getResources().getIdentifier(context.getPackageName()+":drawable/"+imgName,null,null);
                            Button btn = new Button(context);
                            // Zero width plus weight 1 gives every configured button an equal
                            // share of the container's space.
                            LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                            vparams.weight = 1;
                            vparams.setMargins(10,10,10,10);
                            btn.setLayoutParams(vparams);
                            btn.setBackgroundResource(tempImageId <=0? R.drawable.pb_startup_intro_btn_default: tempImageId);
                            btn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        // funcId is final so the anonymous listener can capture
                                        // the value parsed for this entry.
                                        listener.onClick(funcId);
                                    }
                                }
                            });

                            LinearLayout ll_btns_container =
                                    (LinearLayout) view.findViewById(R.id.ll_intro_btn_container);
                            ll_btns_container.addView(btn);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

        } else
        {
            view = View.inflate(context, R.layout.pb_startup_intro_page, null);
        }

        // Both layouts must contain iv_intro, since the image is set the same way on every page.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_intro);
        // 设置背景
        imageView.setImageResource(imageResIds[position]);
        // 添加view
        container.addView(view);
        return view;
    }

    private void addDefaultButtons(View view){
        Button btnSurf = new Button(context);
        Button btnLogin = new Button(context);

        btnSurf.setText(R.string.IDS_INTRO_SURF);
        btnLogin.setText(R.string.IDS_INTRO_REG_LOG);

        LinearLayout ll_btns_container = 
                (LinearLayout) view.findViewById(R.id.ll_intro_btn_container);

        LinearLayout.LayoutParams btnSurfparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams btnLoginparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        // Weights 2 and 3 split the row so the login button gets three fifths and the visitor
        // button two fifths.
        btnSurfparams.weight = 2;
        btnLoginparams.weight = 3;
        btnLogin.setLayoutParams(btnLoginparams);
        btnSurf.setLayoutParams(btnSurfparams);
        // Login is added before visitor, so it comes first in the container.
        ll_btns_container.addView(btnLogin);
        ll_btns_container.addView(btnSurf);
        btnLogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(OnIntroBtnClickedListener.FUNC_LOGIN);
                }
            }
        });
        btnSurf.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(OnIntroBtnClickedListener.FUNC_VISITOR);
                }
            }
        });
    }
}
