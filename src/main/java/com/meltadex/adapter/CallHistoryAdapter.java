/*
 * Lists call history grouped by contact. Each ContactBean row shows the contact name with the
 * count of calls in its group, the number, the time or date of the group's first call, and an icon
 * for that call's direction. Tapping the info icon opens HistoryDetailActivity with the whole
 * ContactBean placed in a Bundle as a Serializable. The adapter reads the LinkedList passed to its
 * constructor directly, so changes the caller makes to that list appear once the adapter is
 * notified.
 */
package com.meltadex.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.activity.AppManager;
import com.meltadex.activity.HistoryDetailActivity;
import com.meltadex.tools.ContactBean;

import java.util.LinkedList;

public class CallHistoryAdapter extends BaseAdapter {
    /**
     * LinkedList.get(position) walks the list from one end, so each lookup costs time that grows
     * with the position.
     */
    private LinkedList<ContactBean> showLogs;
    private LayoutInflater inflater;
    private Activity context;

    public CallHistoryAdapter(Activity context, LinkedList<ContactBean> showLogs) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.showLogs = showLogs;
    }

    @Override
    public int getCount() {
        return showLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return showLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view that carries no holder tag is treated like a missing view and is
        // inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.history_call_cell, null);
            holder = new Holder();
            holder.history_info = (ImageView) convertView.findViewById(R.id.history_info);
            holder.history_name = (TextView) convertView.findViewById(R.id.history_name);
            holder.hitsory_time = (TextView) convertView.findViewById(R.id.hitsory_time);
            holder.history_num = (TextView) convertView.findViewById(R.id.history_num);
            holder.history_state = (ImageView) convertView.findViewById(R.id.history_state);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Any exception while binding, such as get(0) on a contact whose call list is empty, is
        // printed, and the row is returned with whatever it showed before.
        try {
            final ContactBean mContactBean = showLogs.get(position);
            holder.history_name.setText(mContactBean.contactName+" "+"("+mContactBean.list.size()+")");
            final String str_time;
            // Calls from today show their time of day; older calls show their date.
            if(mContactBean.list.get(0).istoday){
                str_time=mContactBean.list.get(0).time;
            }else {
                str_time=mContactBean.list.get(0).date;
            }
            holder.history_state.setTag(position);
            if (holder.history_state.getTag() != null && (Integer) holder.history_state.getTag() == position) {
                // Types 1, 2 and 3 pick the incoming, outgoing and missed icons; any other type
                // leaves the background the row already had.
                switch (showLogs.get(position).list.get(0).type) {
                    case 1:
                        holder.history_state.setBackgroundResource(R.drawable.call_status_incoming);
                        break;
                    case 2:
                        holder.history_state.setBackgroundResource(R.drawable.call_status_outgoing);
                        break;
                    case 3:
                        holder.history_state.setBackgroundResource(R.drawable.call_status_missed);
                        break;
                }
            }
            holder.hitsory_time.setText(str_time);
            holder.history_num.setText(mContactBean.contactNumber);
            // A fresh listener per bind captures this row's bean, so a reused row opens the
            // contact it currently shows.
            holder.history_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("mContactBean",mContactBean);
                    AppManager.getAppManager().startActivity(context,HistoryDetailActivity.class,bundle);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class Holder {
        TextView history_name;
        TextView history_num;
        ImageView history_info;
        ImageView history_state;
        TextView hitsory_time;
    }
}
