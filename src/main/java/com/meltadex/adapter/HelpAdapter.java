/*
 * Shows questions as an expandable list: each AdBean is one group showing its title, with exactly
 * one child showing its content. Group and child views both come from the platform's single-text
 * layouts through text, which reuses a recycled view when one is given and fills
 * android.R.id.text1.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.meltadex.entity.AdBean;

import java.util.List;

/**
 * 常见问题: 标题为组, 内容为其唯一子项
 */
public class HelpAdapter extends BaseExpandableListAdapter {

	private List<AdBean> list;
	private Context context;

	public HelpAdapter(List<AdBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child, so expanding any group shows only its content.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the content string rather than the bean; index 0 is the only child a group has.
		return list.get(groupPosition).content;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay stable when the list changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(android.R.layout.simple_expandable_list_item_1, list.get(groupPosition).title, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return text(android.R.layout.simple_list_item_1, list.get(groupPosition).content, convertView, parent);
	}

	private View text(int layout, String text, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected, so tapping an answer triggers no child click through the
		// list.
		return false;
	}
}
