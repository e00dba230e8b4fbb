/*
 * Lists interest records as rows of title, time and price, reusing a recycled row view when one is
 * given. The list starts empty and only grows through addList, which does not notify the list view
 * itself.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.entity.AllLiXiLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 利息记录: 名称, 时间, 金额. 只能通过 addList 追加
 */
public class DepositListAdapter extends BaseAdapter {
    private Context context;
    private List<AllLiXiLog.LiXitLog> LiXiList = new ArrayList<>();

    public DepositListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored; otherwise the records are appended after the existing ones, so
     * repeated pages accumulate.
     */
    public void addList(List<AllLiXiLog.LiXitLog> LiXiList) {
        if (LiXiList != null) {
            this.LiXiList.addAll(LiXiList);
        }
    }

    @Override
    public int getCount() {
        return LiXiList.size();
    }

    @Override
    public Object getItem(int position) {
        return LiXiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fourdetail, null);
        }
        // The price is shown with a leading plus, so a price of 5 reads "+5".
        AllLiXiLog.LiXitLog lixi = LiXiList.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(lixi.getTitle());
        ((TextView) convertView.findViewById(R.id.time)).setText(lixi.getCreate_time());
        ((TextView) convertView.findViewById(R.id.num)).setText("+" + lixi.getPrice());
        return convertView;
    }
}
