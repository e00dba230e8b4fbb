/*
 * Lets the user pick phone numbers from the contacts, a whitelist per the toast text, and send
 * them to the server. map_all, phone number to name, holds the current choice: server friends from
 * getUserFriend, taps in the contact list, deletions from the chosen list and the multi-number
 * popup (map_dialog, merged on ok) all change it. getData_map then rebuilds phone_list and
 * name_list from it and pushes them to both adapters. The finish button posts those lists to
 * addUserFriend and closes the screen on code 1. A letter bar beside the list scrolls it to a
 * letter's first contact.
 */
package com.meltadex.activity;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Add_Phone_Adapter;
import com.meltadex.adapter.Add_Phone_Dialog_Adapter;
import com.meltadex.adapter.Phone_Sel_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.base.NewBaseActivity;
import com.meltadex.custom.Search_Phone;
import com.meltadex.entity.Phone_Bean;
import com.meltadex.entity.getFriend_Bean;
import com.meltadex.listener.ContactSearchListener;
import com.meltadex.net.Api;
import com.meltadex.tools.Contact;
import com.meltadex.tools.ContactDB;
import com.meltadex.ui.ContactView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 *
 */
public class Attention_activity extends NewBaseActivity implements ContactSearchListener,Add_Phone_Adapter.PhoneSel,
		Add_Phone_Dialog_Adapter.PhoneSel_Dialog,Phone_Sel_Adapter.DelCallback{
	private Search_Phone contacts_search;
	private ListView contactsList;
	private ContactView contacts_abc;
	/**
	 * Maps each letter to a list position, taken from os[1]; the letter bar and the contact
	 * adapter both read it.
	 */
	private Map<String, Integer> ints;
	/**
	 * Letters that have contacts, from os[0]; the letter bar scrolls only for keys found here.
	 */
	private List<String> list_str;
	/**
	 * Holds ContactDB's result: [0] letter list, [1] letter-to-position map, [2] contact list, or
	 * three empty collections when ContactDB returns null.
	 */
	private Object[] os;
	private List<Contact> Contactlists; 
	private Add_Phone_Adapter adapter;
	/**
	 * phone_list and name_list are index-aligned copies of map_all, rebuilt by each getData_map;
	 * the finish button pairs them by index.
	 */
	private List<String> phone_list = new ArrayList<>();
	private List<String> name_list = new ArrayList<>();
	/**
	 * Filled only from server friends in getData_map_Ser, and also handed to the popup adapter as
	 * its selected numbers.
	 */
	private List<String> sel_phone_list = new ArrayList<>();
	private List<String> sel_name_list = new ArrayList<>();
	/**
	 * Numbers cut inside the popup; ok removes them from map_all before merging map_dialog.
	 */
	private List<String> remove_phone = new ArrayList<>();
	/**
	 * Rows shown in contactsList, either all contacts or the last search result; addPhone and
	 * cutPhone index into this list.
	 */
	private List<Contact> list_adapter;
	private LinearLayout lin_sel;
	private ListView listview_check;
	private Phone_Sel_Adapter sel_adapter;
	private TextView tx_recharge_log;
	private PopupWindow popupWindow;
	private View contentView;
	private Add_Phone_Dialog_Adapter car_adapter;
	private String name_dialog;
	/**
	 * Keyed by phone number, so a number added twice keeps one entry with the last name given.
	 */
	private HashMap<String,String> map_all = new HashMap<>();
	/**
	 * Working copy for the popup: the chosen numbers whose name equals name_dialog, edited by the
	 * dialog callbacks.
	 */
	private HashMap<String,String> map_dialog = new HashMap<>();
	private Gson mGson;
	private String is_open;
	/**
	 * Stays -1 unless Api.allow_num holds text; handed to the adapters together with all_size.
	 */
	private int allow_num = -1;
	/**
	 * Size of map_all at the last rebuild.
	 */
	private int all_size;
	private Attention_activity instance;
	@Override
	protected int getLayoutId() {
		instance = this;
		mGson = new Gson();
		return R.layout.attention_lay;
	}

	@Override
	protected void initView() {
		// An empty value keeps allow_num at -1.
		if(!TextUtils.isEmpty(Api.allow_num)){
			allow_num = Integer.valueOf(Api.allow_num);
		}
		contacts_search = (Search_Phone) find_ViewById(R.id.contacts_search);
		contacts_search.setContacts(this);
		contactsList = (ListView) find_ViewById(R.id.contactsList);
		contacts_abc = (ContactView) find_ViewById(R.id.contacts_abc);

		ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		lin_sel = (LinearLayout) find_ViewById(R.id.lin_sel);
		listview_check = (ListView) find_ViewById(R.id.listview_check);
		sel_adapter = new Phone_Sel_Adapter(instance);
		sel_adapter.setDelCallback(this);
		listview_check.setAdapter(sel_adapter);

		tx_recharge_log = (TextView) find_ViewById(R.id.tx_recharge_log);
		tx_recharge_log.setOnClickListener(this);

		// The lists exist before loadContactsAdapter fills list_adapter, and the server request
		// goes last, after the adapters are built.
		Contactlists = new ArrayList<>();
		list_adapter = new ArrayList<>();
		loadContactsAdapter();
		initListener();
		getData_From_Ser();
	}

	private void getData_From_Ser() {
		Http_Request.post_Data("Usertxb","getUserFriend",
				new Http_Request.Callback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String res) {
						// The page was left before the reply came: onDestroy let go of map_all.
						if(map_all==null){
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(res);
							if(jsonObject.getInt("code") == 1){
								getFriend_Bean bean = mGson.fromJson(res,getFriend_Bean.class);
								List<getFriend_Bean.DataBean> dataBeans = bean.getData();
								if(dataBeans!=null&&dataBeans.size()>0){
									for(getFriend_Bean.DataBean dataBean : dataBeans){
										// A phone listed twice keeps the last name.
										map_all.put(dataBean.getPhone(),dataBean.getName());
									}
									getData_map_Ser();
								}
							}else{
								toast(jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()){
			case R.id.img_back:
				finish();
				break;
			case R.id.tx_cancle:
				if(popupWindow!=null){
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}
				}
				break;
			case R.id.ok:
				if(popupWindow!=null){
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}
				}
				// Removals go first and map_dialog is merged after, so a number cut and then
				// re-added in the popup stays chosen.
				if(remove_phone.size()>0){
					for(String p:remove_phone){
						map_all.remove(p);
					}
				}
				map_all.putAll(map_dialog);
				getData_map();
				break;
			case R.id.tx_recharge_log:
				// Each Phone_Bean pairs phone_list.get(i) with name_list.get(i); they line up
				// because getData_map fills both in one pass over map_all.
				if(phone_list.size()>0){
					List<Phone_Bean> beanList = new ArrayList<>();
					for(int i=0;i<phone_list.size();i++){
						Phone_Bean data = new Phone_Bean(phone_list.get(i),name_list.get(i));
						beanList.add(data);
					}
					postData(beanList);
				}else{
					toast("请先选择电话白名单");
				}
				break;
		}
	}

	private void postData(List<Phone_Bean> beanList) {
		HashMap<String,String> map = new HashMap<>();
		// The whole list travels as one form field, friend_phone, holding the Gson JSON array.
		map.put("friend_phone",mGson.toJson(beanList));
		Http_Request.post_Data("Usertxb","addUserFriend",map,
				new Http_Request.Callback(){

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String res) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							// The msg is shown whatever the code; only code 1 closes the screen.
							toast(jsonObject.getString("msg"));
							if(jsonObject.getInt("code")==1){
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void loadContactsAdapter() {
		setAbcAdapter(0);
		if(os != null){
			// os[2] is the contact list, and it is empty when ContactDB returned nothing.
			Contactlists = (List<Contact>) os[2];	
		}	
		list_adapter.addAll(Contactlists);

		adapter = new Add_Phone_Adapter(instance, list_adapter,ints);
		adapter.setCallBack(this);
		if(contactsList != null){
			contactsList.setAdapter(adapter);	
		}		
		// The search view filters this full list and reports its result through search().
		contacts_search.setContactsLists(Contactlists);
	}

	private void setAbcAdapter(int type){
		switch(type){
			case 0:
				os = ContactDB.Instance().getAllOb();
				break;
		}
		// Empty collections keep the casts below and the letter bar working when nothing was
		// loaded.
		if(os == null){
			os = new Object[3];
			os[0] = new LinkedList<String>();
			os[1] = new HashMap<String,Integer>();
			os[2] = new LinkedList<Contact>();
		}
		ints = (Map<String,Integer>) os[1];
		list_str = (List<String>) os[0];
		if(contacts_abc != null){
			contacts_abc.setData(ints);
		}		
	}

	@Override
	public void search(List<Contact> list){
		// The contents are replaced in place because the adapter holds this same list object.
		list_adapter.clear();
		list_adapter.addAll(list);
		adapter.notifyDataSetChanged();
	}
	public void initListener() {
		contacts_abc.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// The bar is split into 27 bands of t pixels, t being height/27 rounded up,
					// and the band index is y/t rounded up. With height 540, t is 20, and a touch
					// at y=45 gives 3.25, cut to 3, so the third letter is used.
					if (event.getMetaState() == 0) {
						int h = contacts_abc.getHeight();
						int t = 0;
						if(h % 27 == 0){
							t = h / 27;
						}else{
							t = h / 27 + 1;
						}
						float s = event.getY();
						int i = (int) (s % t == 0 ? s / t : (s / t + 1));
						if (i > 27) {
							i = 27;
						}else if(i < 0){
							i = 0;
						}
						String key = contacts_abc.letters.substring(i - 1, i);
						// '#' jumps to the top; '@', when present, scrolls to the position stored
						// under '#'.
						if ("#".equals(key)) {
							contactsList.setSelection(0);
						} else if (list_str.contains(key)) {
							if("@".equals(key)){
								key = "#";
							}
							contactsList.setSelection(ints.get(key));
						}
					}
				} catch (Exception e) {
				}
				// Any exception above is swallowed, and the touch is always consumed, so the bar
				// keeps getting the rest of the gesture.
				return true;
			}
		});
	}

	@Override
	public void setPhone(List<String> list, String name) {
		// name_dialog must be set before showPopwindow, because getData_from_map matches on it.
		name_dialog = name;
		showPopwindow(list,name);
	}

	@Override
	public void addPhone(int pos) {
		// pos is a row of list_adapter, which may hold a filtered search result rather than all
		// contacts.
		Contact contact = list_adapter.get(pos);
		if(contact!=null){
			map_all.put(contact.num,contact.name);
			getData_map();
		}
	}

	@Override
	public void cutPhone(int pos) {
		Contact contact = list_adapter.get(pos);
		if(contact!=null){
			map_all.remove(contact.num);
			getData_map();
		}
	}

	private void getData_map() {
		phone_list.clear();
		name_list.clear();
		// all_size is taken before the lists are filled and goes to the adapter with allow_num.
		all_size = map_all.size();
		if (!map_all.isEmpty()) {
			for (String key : map_all.keySet()) {
				String name = map_all.get(key);
				phone_list.add(key);
				name_list.add(name);
			}
		}
		if(adapter!=null){
			adapter.setData(phone_list,name_list,all_size,allow_num);
			adapter.notifyDataSetChanged();
		}
		// sel_phone_list, the server friends, is passed as the selected list.
		update_list(phone_list,name_list,sel_phone_list);
	}
	/**
	 * Appends to the sel lists without clearing them, and passes sel_phone_list both as the shown
	 * list and as the selected list. all_size counts the server's friends, for the allowed number.
	 */
	private void getData_map_Ser() {
		all_size = map_all.size();
		if (!map_all.isEmpty()) {
			for (String key : map_all.keySet()) {
				String name = map_all.get(key);
				sel_phone_list.add(key);
				sel_name_list.add(name);
			}
		}
		if(adapter!=null){
			adapter.ser_Data(sel_phone_list,sel_name_list,all_size,allow_num);
			adapter.notifyDataSetChanged();
		}
		update_list(sel_phone_list,sel_name_list,sel_phone_list);
	}

	private void update_list(List<String> phone_list,List<String> name_list,List<String> phone_list_sel) {
		// An empty list hides the selection panel; otherwise the button reads, for example, 完成(3)
		// for three numbers.
		if(phone_list.size()>0){
			lin_sel.setVisibility(View.VISIBLE);
			if(sel_adapter!=null){
				sel_adapter.setData(phone_list,name_list,phone_list_sel);
				sel_adapter.notifyDataSetChanged();
			}
		}else{
			lin_sel.setVisibility(View.GONE);
		}
		if(phone_list.size()>0){
			tx_recharge_log.setText("完成("+phone_list.size()+")");
		}else{
			tx_recharge_log.setText("完成");
		}
	}

	/**
	 * 显示POP窗体
	 *
	 */
	private void showPopwindow(List<String> list, String name) {
		// Each popup starts with no pending removals and a map_dialog rebuilt for this contact's
		// name.
		remove_phone.clear();
		List<String> phone_list = new ArrayList<>();
		List<String> name_list = new ArrayList<>();
		getData_from_map();
		if(!map_dialog.isEmpty()){
			for(String key : map_dialog.keySet()){
				phone_list.add(key);
				name_list.add(map_dialog.get(key));
			}
		}else{
			phone_list.clear();
			name_list.clear();
		}
		contentView = LayoutInflater.from(instance).inflate(R.layout.add_dialog,null);
		ListView listview = (ListView) contentView.findViewById(R.id.listview);
		// The adapter gets the contact's numbers, the ones already chosen under this name, the
		// server friends, and the size and allowed number.
		car_adapter = new Add_Phone_Dialog_Adapter(instance,list,name,phone_list,name_list,sel_phone_list,all_size,allow_num);
		car_adapter.setCallBack(this);
		listview.setAdapter(car_adapter);
		TextView tx_cancle = (TextView) contentView.findViewById(R.id.tx_cancle);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		tx_cancle.setOnClickListener(this);
		ok.setOnClickListener(this);

		popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//获取屏幕背景
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		//透明度
		lp.alpha = 0.4f;
		// The dim is undone in onDismiss, which sets alpha back to 1.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);

		// With a background drawable, focusable and outside-touchable set, a tap outside or back
		// dismisses the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				 //pop消失屏幕背景变亮
				WindowManager.LayoutParams lp = Attention_activity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				Attention_activity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				Attention_activity.this.getWindow().setAttributes(lp);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.pop_shop_anim);
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

	}
	public void getData_from_map(){
		map_dialog.clear();
		if (!map_all.isEmpty()) {
			for (String key : map_all.keySet()) {
				String name = map_all.get(key);
				// Only entries whose name equals name_dialog are kept, so two contacts with the
				// same name share one popup selection.
				if(name_dialog.equals(name)){
					map_dialog.put(key,name);
				}
			}
		}
	}
	@Override
	public void addPhone_dialog(String phone, String name ,boolean isUpdate) {
		// Changes stay in map_dialog until ok; cancel only dismisses, leaving map_all as it was.
		map_dialog.put(phone,name);
	}

	@Override
	public void cutPhone_dialog(String phone, String name) {
		map_dialog.remove(phone);
		// Recorded so that ok can remove the number from map_all as well.
		remove_phone.add(phone);
	}
	@Override
	public void del_num(String num, String name) {
		// The row's phone is removed from map_all and both lists are rebuilt from it.
		map_all.remove(num);
		getData_map();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the maps lets a late getUserFriend reply see the page is gone and return.
		if(map_dialog!=null){
			map_dialog = null;
		}
		if(map_all!=null){
			map_all = null;
		}
	}
}
