/*
 * Dialog list adapter showing the phone numbers of one contact, given by name, each with a
 * selection icon. Numbers found in name_list_sel are shown greyed and disabled. Numbers in
 * phone_list are shown checked. A tap on any other number asks the PhoneSel_Dialog callback to add
 * or remove it together with the contact name. The constructor fixes the lists and counts; the
 * callback's owner updates the selections.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class Add_Phone_Dialog_Adapter extends MyBaseAdapter<String>{
	private List<String> phone_list=new ArrayList<String>(),name_list=new ArrayList<String>(),name_list_sel=new ArrayList<String>();//已添加电话  已添加联系人
	private PhoneSel_Dialog dialog_callback;
	private String name;
	/**
	 * With allow_size at -1 no limit is applied, since the check requires allow_size to be 0 or
	 * more.
	 */
	private int all_Size,allow_size=-1;//已经选择的个数 最大可选个数
	public Add_Phone_Dialog_Adapter(Context context,List<String> data,String nm,List<String> STR,List<String> name_list,List<String> name_list_sel,int all_Size,int allow_size) {
		mContext=context;
		datas=data;
		phone_list=STR;
		this.name_list=name_list;
		this.name_list_sel=name_list_sel;
		name=nm;
		this.all_Size=all_Size;
		this.allow_size=allow_size;
	}

	@Override
	public void setView(CommonViewHolder holder, int position) {
		final String phone=datas.get(position);
		holder.getView(R.id.phone, TextView.class).setText(phone);
		final ImageView img_sel=holder.getView(R.id.img_sel, ImageView.class);
		
		// The phone string is looked up in name_list_sel.
		if(name_list_sel.contains(phone)){
			img_sel.setBackgroundResource(R.drawable.ic_unchecked_p);
			img_sel.setEnabled(false);
		}else {
			// Re-enabled explicitly because a recycled row may have been disabled for a different
			// number.
			img_sel.setEnabled(true);
			if(phone_list.contains(phone)){
				img_sel.setBackgroundResource(R.drawable.ic_add_checked);
			}else {
				img_sel.setBackgroundResource(R.drawable.ic_add_unchecked);
			}
		}
		
		// 单选
		img_sel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(phone_list.contains(phone)){
					// 执行删除操作
					if(dialog_callback != null){
						// The icon is flipped only when a callback is present, so without one the
						// tap has no visible effect.
						dialog_callback.cutPhone_dialog(phone,name);
						// 联系人删除后,刷新界面
						img_sel.setBackgroundResource(R.drawable.ic_add_unchecked);
					}
				}else {
					// 执行选择操作
					if(allow_size>=0&&all_Size>=allow_size){
						Toast.makeText(mContext, "添加的联系人数已达上限...", Toast.LENGTH_SHORT).show();
						return;
					}
					if (dialog_callback != null){
						// Passes true so the receiver can tell that the add came from the dialog.
						dialog_callback.addPhone_dialog(phone,name,true);
						// 联系人添加后,刷新界面
						img_sel.setBackgroundResource(R.drawable.ic_add_checked);
					}
				} 
			}
		});
	}

	@Override
	public int getLayoutResId(int type) {
		return R.layout.add_dialog_item;
	}

	public interface PhoneSel_Dialog{
		void addPhone_dialog(String phone,String name,boolean isDialog);
		void cutPhone_dialog(String phone,String name);
		
	}
	public void setCallBack(PhoneSel_Dialog callBack) {
		dialog_callback=callBack;
	}
}
