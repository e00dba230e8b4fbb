/*
 * Generic RecyclerView adapter that keeps items in one list and leaves layout choice and binding
 * to subclasses through getLayoutId and convert; every method that changes the data notifies the
 * whole data set.
 */
package com.meltadex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<VH> {

    private List<T>mDatas=new ArrayList<>();
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;

    public void addData(List<T>datas){
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
    public void addAllData(List<T> datas){
        // Adopts the caller's list itself, so later addData or clean calls change that list too.
        mDatas=datas;
        notifyDataSetChanged();
    }

    public void clean(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is 0 for every row, since getItemViewType is not overridden.
        return VH.get(parent,getLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder,mDatas.get(position),position);
    }


    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, T t, int position);

}
