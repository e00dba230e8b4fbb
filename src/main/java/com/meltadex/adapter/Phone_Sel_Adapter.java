/*
 * Lists phone numbers with their contact names and a delete icon per row; clicking the icon
 * reports that row's number and name through DelCallback. setData supplies three lists together:
 * the numbers become the adapter's data, names are matched to numbers by index, and numbers found
 * in the third list hide their delete icon.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择号码列表
 */
public class Phone_Sel_Adapter extends MyBaseAdapter<String> {
    private List<String> name_list=new ArrayList<>();
    private List<String> phone_list_sel=new ArrayList<>();
    public Phone_Sel_Adapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<String> phone_list,List<String> name_list,List<String> phone_list_sel){
         this.datas=phone_list;
         this.name_list=name_list;
         this.phone_list_sel=phone_list_sel;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        ImageView img_del=holder.getView(R.id.img_del, ImageView.class);
        final String phone = datas.get(position);
        holder.getView(R.id.phone, TextView.class).setText(phone);
        String name="";
        // Names are optional per index: a shorter name list leaves later rows with an empty name,
        // e.g. 3 numbers and 2 names give row 2 no name.
        if (name_list.size()>position){
            name=name_list.get(position);
        }
        final String del_Name=name;
        holder.getView(R.id.name,TextView.class).setText(name);
        // With an empty third list the icon's visibility is not touched and stays as the layout or
        // an earlier binding left it.
        if (phone_list_sel.size()>0){
            if (phone_list_sel.contains(phone)){
                img_del.setVisibility(View.GONE);
            }else {
                img_del.setVisibility(View.VISIBLE);
            }
        }
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so one set after binding still receives
                // clicks.
                if (callback!=null){
                    callback.del_num(phone,del_Name);
                }
            }
        });
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.sel_num_item;
    }

    private DelCallback callback;

    public void setDelCallback(DelCallback callback) {
        this.callback = callback;
    }

    public interface DelCallback{
        void del_num(String phone,String name);
    }
}
