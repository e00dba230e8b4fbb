/*
 * Phone-contact list adapter that draws each contact with a letter section header, a colored icon
 * and a selection icon. The caller supplies the chosen numbers and names through setData and the
 * already-added names through ser_Data. A tap on a row's add icon first reloads that contact's
 * numbers. A contact with more than one number is passed to the PhoneSel callback's setPhone so
 * the caller can choose; otherwise the tap becomes addPhone or cutPhone for the row position. The
 * adapter never edits the lists itself; the callback's owner does, and it must pass new data back
 * in.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.R;
import com.meltadex.tools.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//手机通讯录
public class Add_Phone_Adapter extends BaseAdapter {
	private List<Contact> lists;
	private Context mcontact;
	/**
	 * Maps a section key to the position of that section's first contact; the header is shown only
	 * at that position. The map needs an entry for every key the contacts use, because the Integer
	 * is unboxed for the comparison.
	 */
	private Map<String,Integer> ints;
	private boolean isSer=false;//是否执行过搜索操作 默认false
	private List<String> phone_list = new ArrayList<String>(), name_list = new ArrayList<String>(),phone_list_sel =new ArrayList<String>(),name_list_sel=new ArrayList<String>();// 已添加联系人
	private PhoneSel honeSel_callback;
	/**
	 * The limit applies only when allow_size is 0 or more, so -1 means unlimited. Example:
	 * allow_size 5 with all_Size 5 refuses a sixth add.
	 */
	private int all_Size,allow_size=-1;//已经选择的个数 最大可选个数
	public Add_Phone_Adapter(Context contact,List<Contact> data,Map<String,Integer> int_map) {
		mcontact=contact;
		lists=data;
		ints=int_map;
	}
	
	/**
	 * Stores the caller's lists by reference, so later changes the caller makes to them show up on
	 * the next redraw.
	 */
	public void setData(List<String> phone_li,List<String> name_li,int all_Size,int allow_size){
		phone_list = phone_li;
		name_list=name_li;
		isSer=false;
		this.all_Size=all_Size;
		this.allow_size=allow_size;
	}
	
	/**
	 * Names in these lists get the greyed icon, and taps on them are ignored.
	 */
	public void ser_Data(List<String> phone_li,List<String> name_li,int all_Size,int allow_size){
		phone_list_sel = phone_li;
		name_list_sel=name_li;
		isSer=true;
		this.all_Size=all_Size;
		this.allow_size=allow_size;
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
		ViewHolder holder=null;
		// A recycled row already carries its holder in its tag; a new row is inflated and tagged
		// once.
		if(convertView!=null)
			{
			holder=(ViewHolder) convertView.getTag();
			}
		else
		{
			convertView=LayoutInflater.from(mcontact).inflate(R.layout.add_cell,null);
			holder=new ViewHolder();
			holder.contact_name=(TextView) convertView.findViewById(R.id.contact_name);
			holder.name_title=(TextView) convertView.findViewById(R.id.name_title);
			holder.separator=(TextView) convertView.findViewById(R.id.separator);
			holder.contact_num=(TextView) convertView.findViewById(R.id.contact_num);
			holder.contact_icon=(ImageView) convertView.findViewById(R.id.contact_icon);
			holder.add=(ImageView) convertView.findViewById(R.id.add);
			convertView.setTag(holder);
		}
		
		final Contact contact=lists.get(position);
		if(contact!=null)
		{
			holder.contact_name.setText(contact.name);
			holder.name_title.setText(contact.name_title);
			holder.contact_num.setText(contact.num);
			//分割符
			String key="";
			// The key "@" is drawn and looked up as "#".
			if ("@".equals(contact.sort_key)) {
				key="#";
			} else {
				key=contact.sort_key;
			}
			if(position==ints.get(key))
			{
				holder.separator.setVisibility(View.VISIBLE);
				holder.separator.setText(key);
			}
			else
			{
				holder.separator.setVisibility(View.GONE);
			}
			//icon
			switch (contact.icon) {
			case 1:
				holder.contact_icon.setBackgroundResource(R.drawable.icon_shape1);
				break;
			case 2:
				holder.contact_icon.setBackgroundResource(R.drawable.icon_shape2);
				break;
			case 3:
				holder.contact_icon.setBackgroundResource(R.drawable.icon_shape3);
				break;
			case 4:
				holder.contact_icon.setBackgroundResource(R.drawable.icon_shape4);
				break;
			case 5:
				holder.contact_icon.setBackgroundResource(R.drawable.icon_shape5);
				break;
			default:
				holder.contact_icon.setBackgroundResource(R.drawable.icon_shape3);
				break;
			}
			
			// Already-added names take precedence over the current selection when choosing the
			// icon.
			if(name_list_sel.contains(contact.name)){
				holder.add.setBackgroundResource(R.drawable.ic_unchecked_p);
			}else if(name_list.contains(contact.name)){
				holder.add.setBackgroundResource(R.drawable.ic_add_checked);
			}else {
				holder.add.setBackgroundResource(R.drawable.ic_add_unchecked);
			}
			
			final ViewHolder finalHolder = holder;
			// The tag carries this row's position into the click listener, which reads it as pos.
			holder.add.setTag(position);
			//单选
			holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					contact.refresh(mcontact.getContentResolver());//重新加载数据
					List<String> numList=contact.numerosOrAddresses;
					// A contact with several numbers skips the limit check and the toggle here;
					// the caller decides through setPhone.
					if(numList!=null&&numList.size()>1){
						//多个号码 执行解析操作
						if(honeSel_callback!=null)
							honeSel_callback.setPhone(numList,contact.name);
					}else 
					{
						if(name_list_sel.contains(contact.name)){
							return;
						}
						int pos=(Integer) finalHolder.add.getTag();
						// Whether a tap adds or removes depends on the contact's num being in
						// phone_list. The icon changes only when a callback is set.
						if(phone_list.contains(contact.num)){//执行删除操作
							if(honeSel_callback!=null){
								honeSel_callback.cutPhone(pos);
								finalHolder.add.setBackgroundResource(R.drawable.ic_add_unchecked);
							}
						}else {
							//执行选择操作
							if(allow_size>=0&&all_Size>=allow_size){
								Toast.makeText(mcontact, "添加的联系人数已达上限...", Toast.LENGTH_SHORT).show();
								return;
							}
							if(honeSel_callback!=null){
								honeSel_callback.addPhone(pos);
								finalHolder.add.setBackgroundResource(R.drawable.ic_add_checked);
							}
						}
					}
				}
			});
			
		}
		
		return convertView;
	}

	private class ViewHolder
	{
		TextView contact_name,name_title,separator,contact_num;
		ImageView contact_icon,add;
	}
	
	public void setCallBack(PhoneSel callBack){
		honeSel_callback=callBack;
	}
	public interface PhoneSel{
		void setPhone(List<String> numList,String name);
		void addPhone(int pod);
		void cutPhone(int pod);
		
	}
}
