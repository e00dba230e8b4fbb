/*
 * Hosts the accepted-orders screen: a TabLayout bound to a ViewPager with four status tabs. Each
 * tab's page is a new DL_Clothes_Fragment that gets two arguments: the tab's label as "state_code"
 * and this fragment's own "code" argument.
 */
package com.meltadex.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 已接订单
 */

public class DL_Clothes_Fragment_Yj extends BaseFragment {
    private String code;
    private Gson gson;
    private UserConfig userconfig;
    private TabLayout tab_lay;
    private ViewPager viewPage;

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_clothes_yj, null);
        userconfig = UserConfig.instance();
        gson = new Gson();
        return view;
    }

    @Override
    public void loadData(View view) {
        // code must be read before the pager adapter is created, because getItem copies it into
        // each child's arguments.
        code = getArguments().getString("code");
        tab_lay = (TabLayout) view.findViewById(R.id.tab_lay);
        viewPage = (ViewPager) view.findViewById(R.id.viewPage);

        // The label strings are both the tab titles and the state_code values passed to the pages,
        // so renaming a tab also changes what its page receives.
        List<String> codeStr = new ArrayList<>();
        codeStr.add("全部");
        codeStr.add("已接单");
        codeStr.add("已收货");
        codeStr.add("已完成");

        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle
        // and not in the activity's.
        GetMeuaPagerAdapter meuaAdapters = new GetMeuaPagerAdapter(getChildFragmentManager(), codeStr);
        viewPage.setAdapter(meuaAdapters);
        tab_lay.setupWithViewPager(viewPage);
    }

    @Override
    public void initListener() {

    }

    /**
     * Pager adapter that builds one DL_Clothes_Fragment per label, with the page count equal to
     * the label list's size.
     */
    public class GetMeuaPagerAdapter extends FragmentPagerAdapter {
        private List<String> fragmentLists;

        @Override
        public CharSequence getPageTitle(int position) {
            // A null label shows as an empty title.
            return fragmentLists.get(position) != null ? fragmentLists.get(position) : "";
        }

        public GetMeuaPagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            fragmentLists = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
            // position, so the arguments set here are fixed when a page is first created.
            DL_Clothes_Fragment myFragment = new DL_Clothes_Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("state_code", fragmentLists.get(position));
            bundle.putString("code", code);
            myFragment.setArguments(bundle);
            return myFragment;
        }

        @Override
        public int getCount() {
            return fragmentLists.size();
        }
    }
}
