/*
 * Shows rebate categories as swipeable tabs, with one goods fragment per category. onCreate tints
 * the status bar and reads the start index and the category bean from the launching Intent.
 * loadData then wires the views: a pager adapter built from the bean's data list creates each
 * page, the TabLayout mirrors the pager, and the title text follows the selected tab. When the
 * bean is missing or its list is null or empty, no adapter is set and the pager stays empty.
 */
package com.meltadex.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.FanLiMeuaBean;
import com.meltadex.fragment.Fanli_Goods_Fragment;
import com.meltadex.tools.SystemBarTintManager;

import java.util.List;

public class FanLiMeua_Activity extends FragmentActivity implements View.OnClickListener{

    private FanLiMeua_Activity instance;
    private TextView tx_title;
    private ViewPager motion_page;
    private Gson gson;
    private TabLayout get_record_tab;
    /**
     * Index of the category on screen. It starts from the "position" extra (default 0) and is
     * updated by the tab listener.
     */
    private int position;
    private FanLiMeuaBean meuaBean;
    /**
     * Null until loadData copies it from meuaBean. The pager is built only when it holds at least
     * one entry.
     */
    private List<FanLiMeuaBean.DataBean> allMeuaList;
    private String code_type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar();
        instance=this;
        gson=new Gson();
        setContentView(R.layout.fanli_meua_lay);
        position=getIntent().getIntExtra("position",0);
        meuaBean = (FanLiMeuaBean) getIntent().getSerializableExtra("meuaBean");
        loadData();
    }

    /**
     * 设置透明系统状态栏
     */
    private void initSystemBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so on older versions the status bar
        // keeps its default look and no tint is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上才有沉浸环保
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_app_color);
        }
    }

    /**
     * Only the translucent-status bit is changed: OR sets it and AND with its complement clears
     * it, so the other window flags are kept. setAttributes is what makes the window apply the
     * changed flags.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    private void loadData() {
        if (meuaBean != null) {
            allMeuaList = meuaBean.getData();
        }
        get_record_tab = (TabLayout) findViewById(R.id.get_record_tab);
        tx_title = (TextView) findViewById(R.id.tx_title);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        motion_page = (ViewPager) findViewById(R.id.motion_page);

        if (allMeuaList != null && allMeuaList.size() > 0) {
            GetRecordsPagerAdapter adaptersss = new GetRecordsPagerAdapter(getSupportFragmentManager(), allMeuaList);
            motion_page.setAdapter(adaptersss);
            // Keeps two pages on each side of the current one alive, so neighbouring category
            // lists are not rebuilt when swiping back and forth.
            motion_page.setOffscreenPageLimit(2);
            // Creates one tab per adapter page, each titled through getPageTitle.
            get_record_tab.setupWithViewPager(motion_page);
            // The title is set once for the start index here, because the listener added below
            // only fires on later selection changes.
            tx_title.setText(allMeuaList.get(position).getCate_name());
            get_record_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    position = tab.getPosition();
                    code_type = "popular";
                    tx_title.setText(allMeuaList.get(position).getCate_name());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            try {
                // Called after the tabs are linked, so the tab strip moves along with the pager.
                // Moving to a different page also fires onTabSelected, which updates the title.
                // Any exception is swallowed.
                motion_page.setCurrentItem(position);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
        }
    }

    /**
     * Extends FragmentStatePagerAdapter, so fragments outside the offscreen range are destroyed
     * with their saved state and recreated through getItem when needed.
     */
    public class GetRecordsPagerAdapter extends FragmentStatePagerAdapter {

        private List<FanLiMeuaBean.DataBean> fragmentLists;
        @Override
        public CharSequence getPageTitle(int position) {
            // A null entry yields an empty tab title instead of a null dereference.
            return fragmentLists.get(position) != null ? fragmentLists.get(position).getCate_name() : "";
        }
        public GetRecordsPagerAdapter(FragmentManager fm, List<FanLiMeuaBean.DataBean> list) {
            super(fm);
            this.fragmentLists = list;
        }

        @Override
        public Fragment getItem(int position) {
            // The category id is passed as the "Cate_Id" argument rather than through a
            // constructor, so a fragment recreated from saved state gets the same id back.
            Fanli_Goods_Fragment myFragment = new Fanli_Goods_Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("Cate_Id", fragmentLists.get(position).getId());
            myFragment.setArguments(bundle);
            return myFragment;
        }
        @Override
        public int getCount() {
            return fragmentLists.size();
        }

    }
}
