/*
 * Binds a list of Contact records to the rows of a sectioned list and shows a letter header only
 * on the first row of each sort-key group. The caller supplies the inflater, the contacts and a
 * map from each sort key to the position of that key's first contact. getView reads the list and
 * the map together, so the map must match the list's order. Rows are recycled through a ViewHolder
 * kept as the view tag, and each row gets a background shape picked by the contact's icon number.
 */
package com.meltadex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.tools.Contact;

import java.util.List;
import java.util.Map;

public class ContactsListAdapter extends BaseAdapter {
	private List<Contact> lists;
	private LayoutInflater inflater;
	/**
	 * Maps a sort key to the index of the first contact under it. For example, if "B" maps to 4,
	 * only row 4 shows the "B" header.
	 */
	private Map<String, Integer> ints;

	public ContactsListAdapter(LayoutInflater inflater, List<Contact> lists,Map<String, Integer> ints) {
		this.inflater = inflater;
		this.lists = lists;
		this.ints = ints;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
            // Passing parent with attachToRoot false keeps the row XML's layout params but does
            // not add the view, because the list adds it itself.
            convertView = inflater.inflate(R.layout.contacts_cell, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
            viewHolder.name_title = (TextView) convertView.findViewById(R.id.name_title);
            viewHolder.separator = (TextView) convertView.findViewById(R.id.separator);
            viewHolder.contact_num = (TextView) convertView.findViewById(R.id.contact_num);
            viewHolder.contact_icon = (ImageView) convertView.findViewById(R.id.contact_icon);
            convertView.setTag(viewHolder);
        }


        Contact contacts = lists.get(position);

        viewHolder.contact_name.setText(contacts.name);
        viewHolder.name_title.setText(contacts.name_title);
        viewHolder.contact_num.setText(contacts.num);

        // A sort key of "@" is shown and looked up as "#", so those contacts join the "#" group.
        // Any other key is used as it is.
        String sort_key = "#";
        if("@".equals(contacts.sort_key)){
            sort_key = "#";
        }else{
            sort_key = contacts.sort_key;
        }

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position == ints.get(sort_key)){
            viewHolder.separator.setVisibility(View.VISIBLE);
            viewHolder.separator.setText(sort_key);
        }else{
            // Hiding with GONE is needed because a recycled row may still show the header from an
            // earlier position.
            viewHolder.separator.setVisibility(View.GONE);
        }


        // Icon numbers 1 to 5 each pick their own shape. Any other number falls back to shape 3,
        // the same as icon 3.
        switch (contacts.icon){
        case 1:
            viewHolder.contact_icon.setBackgroundResource(R.drawable.icon_shape1);
            break;
        case 2:
            viewHolder.contact_icon.setBackgroundResource(R.drawable.icon_shape2);
            break;
        case 3:
            viewHolder.contact_icon.setBackgroundResource(R.drawable.icon_shape3);
            break;
        case 4:
            viewHolder.contact_icon.setBackgroundResource(R.drawable.icon_shape4);
            break;
        case 5:
            viewHolder.contact_icon.setBackgroundResource(R.drawable.icon_shape5);
            break;
        default:
            viewHolder.contact_icon.setBackgroundResource(R.drawable.icon_shape3);
            break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView contact_name;
        TextView name_title;
        TextView separator;
        TextView contact_num;
        ImageView contact_icon;
    }
}
