/*
 * Shows one merchant's goods item and lets the user copy its title, view more pictures, open the
 * merchant's location and mark the item as collected. initViews reads the goods bean, merchant id
 * and coordinates from the launching Intent, fills the views through setDatatoView, then asks the
 * server for the merchant's recommended goods. Tapping a recommended item calls setDatatoView
 * again, so the same screen is re-rendered in place. Collected items live in listBeanMap as
 * single-entry maps of goods id to title; it is loaded from "MySharedPre"/"listMap" at start,
 * checked by getStateFromSer and changed by collection(), which writes the whole list back as
 * JSON.
 */
package com.meltadex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.adapter.MyListImgAdapter;
import com.meltadex.adapter.SL_Goods_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.custom.MyList;
import com.meltadex.entity.FanLiGoodsDetaiBean;
import com.meltadex.entity.FanliGoodsBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.ListDataSaveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Goods_Detial_Activity extends BaseActivity implements View.OnClickListener {
	private MyList xq_listview;
	private MyList tj_listview;
	private ImageView img_back;
	private ImageView img_big_icon;
	private TextView tx_zhehj;
	private TextView tx_title;
	private TextView tx_pay_money;
	private TextView tx_msg_about;
	private TextView tx_tikey;
	private TextView tx_pople_pay;
	private TextView tx_stage;
	private ScrollView scrollview;
	private TextView tx_more_picture;
	private RelativeLayout rel_rool;
	private LinearLayout lin_listview;
	private boolean isShow=false;
	private boolean isFrist=true;
	private MyListImgAdapter myImgadapter;
	private ImageView img_iscollect;
	private TextView tx_collect;
	private List<String> pic_lists;
	private RelativeLayout img_collect;
	private SJ_Goods_Detial_Activity instance;
	private FanLiGoodsDetaiBean fanli_bean;
	/**
	 * Not assigned in this class; only declared.
	 */
	private FanLiGoodsDetaiBean.DataBean fanli_data;//返利商品详情内部类
	private String goodIds;
	private String goods_lik_data;//商品链接
	private RelativeLayout rel_tikey;
	/**
	 * Starts empty; this class never adds to it.
	 */
	private List<FanliGoodsBean.DataBean> allGoodsList =new ArrayList<>();
	/**
	 * Starts at 0 and is not changed by this class.
	 */
	private int index=0;//默认为0
	private String sj_address;
	private float lat,lnt;
	private TextView tx_sj_name;
	private String locat;
	private ListDataSaveUtil dataSave;
	private List<Map<String, Object>> listBeanMap;
	private float cash;
	private TextView get_type;
	private String code_type;
	private boolean isCollect=false;
	private Gson gson;
	private UserConfig config;
	private TextView tx_quan_price;
	private String dg_sm;
	private String goods_title;
	private String trader_id;
	private String act_locat;
	private String act_name;
	private String act_locat_detail;
	private Dialog dialog;
	private List<FanliGoodsBean.DataBean> hot_databeans;
	private MyList  my_listview;

	@Override
	public void initViews(Bundle savedInstanceState) {
		instance = this;
		config = UserConfig.instance();
		setContentView(R.layout.sj_goods_commodital);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		rel_rool = (RelativeLayout) findViewById(R.id.rel_rool);
		tx_more_picture = (TextView) findViewById(R.id.tx_more_picture);
		tx_more_picture.setOnClickListener(this);
		lin_listview = (LinearLayout) findViewById(R.id.lin_listview);

		xq_listview = (MyList) findViewById(R.id.xq_listview);
		tj_listview = (MyList) findViewById(R.id.tj_listview);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tx_zhehj = (TextView) findViewById(R.id.tx_zhehj);
		img_big_icon = (ImageView) findViewById(R.id.img_big_icon);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_title.setOnClickListener(this);
		tx_pay_money = (TextView) findViewById(R.id.tx_pay_money);
		tx_msg_about = (TextView) findViewById(R.id.tx_msg_about);
		tx_tikey = (TextView) findViewById(R.id.tx_tikey);
		tx_pople_pay = (TextView) findViewById(R.id.tx_pople_pay);
		tx_stage = (TextView) findViewById(R.id.tx_stage);
		img_collect = (RelativeLayout) findViewById(R.id.img_collect);
		img_collect.setOnClickListener(this);
		img_iscollect = (ImageView) findViewById(R.id.img_iscollect);
		tx_collect = (TextView) findViewById(R.id.tx_collect);
		LinearLayout	img_share_logo = (LinearLayout) findViewById(R.id.img_share_logo);
		img_share_logo.setOnClickListener(this);
		rel_tikey = (RelativeLayout) findViewById(R.id.rel_tikey);
		rel_tikey.setOnClickListener(this);
		tx_sj_name = (TextView) findViewById(R.id.tx_sj_name);
		tx_quan_price = (TextView) findViewById(R.id.tx_quan_price);
		get_type = (TextView) findViewById(R.id.get_type);
		gson = new Gson();
		dataSave = new ListDataSaveUtil(instance, "MySharedPre");
	if(dataSave!=null){
		// When listBeanMap ends up null, getStateFromSer leaves the collect button in its layout
		// state.
		listBeanMap = dataSave.getDataList("listMap");
		}
		//传入的商品信息
		Intent intent = getIntent();
		if (intent != null) {
			FanliGoodsBean.DataBean datas = (FanliGoodsBean.DataBean) intent.getSerializableExtra("sj_good");
			locat = intent.getStringExtra("locat");
			// Both coordinates default to 0, and onClick treats a 0 in either one as "no
			// location".
			lat = intent.getFloatExtra("lat", 0);
			lnt = intent.getFloatExtra("lnt", 0);

			String sjId = intent.getStringExtra("sjId");
			// Recommendations are requested only when a goods bean arrived and sjId is non-empty.
			if(datas!=null){
	     goodIds = datas.getId();
			setDatatoView(datas);
				if(!TextUtils.isEmpty(sjId)){
					getTJDataFromSer(sjId);
				}
			}
		}

	}
	//获取商家推荐商品
	private void getTJDataFromSer(String sjId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("tid",sjId);
		// Posts tid=sjId to the "Combo"/"getNewGoods" action. onError is empty, so a failed
		// request just leaves the recommendation list without an adapter.
		Http_Request.post_user_Data("Combo", "getNewGoods", map, new Http_Request.Callback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String res) {

				try {
					JSONObject jsonObject = new JSONObject(res);
						int code = jsonObject.getInt("code");
						// Only code 1 is parsed into FanliGoodsBean. Any other code, or an empty
						// data list, leaves tj_listview as it was.
						if(code==1){
							Gson gson=new Gson();
							FanliGoodsBean fanliGoodsBean = gson.fromJson(res, FanliGoodsBean.class);
							hot_databeans = fanliGoodsBean.getData();
							if(hot_databeans!=null&&hot_databeans.size()>0){
								SL_Goods_Adapter mAdapter=new SL_Goods_Adapter(instance,hot_databeans);
								tj_listview.setAdapter(mAdapter);
								tj_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										try {
											FanliGoodsBean.DataBean bean = hot_databeans.get(position);
											// The current goods is replaced, so the picture list
											// must be rebuilt. Resetting isFrist makes the next
											// open of the panel call initListView, and the panel
											// is hidden until then.
											isFrist=true;//为第二次加载商品数据做准备
											lin_listview.setVisibility(View.GONE);
											setDatatoView(bean);
										} catch (Exception e) {
										}
									}
								});
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
	}

	//获取是不是已经收藏
	private void getStateFromSer() {
		// Without a goods id there is nothing to match against, so the button keeps its previous
		// state.
		if(!TextUtils.isEmpty(goodIds)){

			if(listBeanMap!=null){
				List<String>  strList=new ArrayList<String>();
				// Collected ids are the keys of all stored maps. For example,
				// [{"12":"Tea"},{"15":"Cup"}] gives ["12","15"], so goodIds "15" shows 已收藏.
				for(Map<String, Object> mapBean:listBeanMap){
					for (String key : mapBean.keySet()) {
						strList.add(key);
					}
				}
				if(strList.contains(goodIds)){
					isCollect=true;
					img_iscollect.setImageResource(R.drawable.collexted);
					tx_collect.setText("已收藏");
				}else{
					isCollect=false;
					img_iscollect.setImageResource(R.drawable.collext);
					tx_collect.setText("收藏");
				}
			}

		}
	}

	/**
	 * 设置内容
	 */

	@SuppressLint("NewApi")
	protected void setDatatoView(FanliGoodsBean.DataBean goods) {
		if(goods!=null){
			List<String> urllist = goods.getGoods_pic();
			if(urllist!=null&&urllist.size()>0){
				String url = urllist.get(0);
				if(!TextUtils.isEmpty(url)){

					if(!url.startsWith("http")){
						url="https:"+url;
					}
					Picasso.with(instance).load(url).fit().config(Bitmap.Config.RGB_565).into(img_big_icon);
				}
			}
			goods_title = goods.getGoods_name();
			tx_title.setText(goods_title);
			pic_lists = goods.getGoods_pic();
			goodIds = goods.getId();

			tx_pople_pay.setText(goods.getSales_num()+"人已购买");
			tx_msg_about.setText(goods.getGoods_title());
			tx_pay_money.setText("¥"+goods.getGoods_price());
			tx_stage.setText("优惠券可抵"+goods.getCoupon_bl()+"%");

			String type_cash = goods.getType_cash();
			if(!TextUtils.isEmpty(type_cash)&&!type_cash.equals("null")){
				// The literal text "null" counts as missing. Any other non-numeric text makes
				// Float.valueOf throw NumberFormatException.
				cash = Float.valueOf(type_cash);
			}
			trader_id = goods.getTrader_id();
			// Runs after goodIds is updated, so the collect button reflects the goods just shown.
			// scrollTo brings a re-rendered item back to the top.
			getStateFromSer();
			scrollview.scrollTo(0, 0);
		}



	}

	@Override
	public void loadData() {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tx_title: //点击复制标题
				copy_code(instance,tx_title.getText().toString());
				break;
			case R.id.img_back:
				finish();
				break;
			case R.id.tx_more_picture://查看更多图片
				// Each tap flips the panel. The image list is only filled while isFrist is true,
				// which is once per shown goods.
				isShow = !isShow;
				if (isShow) {
					lin_listview.setVisibility(View.VISIBLE);
					if (isFrist) {
						initListView();
					}
				} else {
					lin_listview.setVisibility(View.GONE);
				}
				break;
			case R.id.rel_tikey://商家位置
			// Both coordinates must be non-zero before the map screen is opened with them and the
			// address text.
			if(lnt!=0&&lat!=0){
				startActivity(new Intent(instance,Tengxun_SJMapActivity.class).putExtra("lnt",lnt).putExtra("lat",lat).putExtra("locat",locat));
			}else{
				Toast.makeText(instance, "定位异常", Toast.LENGTH_SHORT).show();
			}
				break;
			case R.id.img_collect://收藏/取消 收藏
				collection();
				break;


		}
	}
	//复制
	public void copy_code(Context context,String code){
		//获取剪贴板管理器：
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			            // Uses the text-only setText of ClipboardManager, replacing whatever was
			            // on the clipboard.
			            cm.setText(code);
			Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();

	}
	/**
	 * 收藏
	 */

	private void collection() {
		// Toggles the state shown on screen and the in-memory list together, then persists the
		// list so initViews sees it next time.
		if(!TextUtils.isEmpty(goodIds)){
			if(isCollect){
				isCollect=false;
				img_iscollect.setImageResource(R.drawable.collext);
				tx_collect.setText("收藏");
				// Removes the id key from every stored map. A map emptied this way stays in the
				// list but contributes no keys to getStateFromSer.
				for(Map<String, Object> mapBean:listBeanMap){
					mapBean.remove(goodIds);
				}
			}else{
				isCollect=true;
				img_iscollect.setImageResource(R.drawable.collexted);
				tx_collect.setText("已收藏");
				Map<String, Object> mapBean=new HashMap<>();
				// Each collect adds a new single-entry map of id to title.
				mapBean.put(goodIds, goods_title);
				listBeanMap.add(mapBean);
			}
			// kept where initViews reads the collected goods (MySharedPre, listMap)
			getSharedPreferences("MySharedPre", MODE_PRIVATE).edit().putString("listMap", gson.toJson(listBeanMap)).apply();
		}

	}

	/**
	 * 检查应用包是否已安装
	 */
	public static boolean checkPackage(Context context, String uri)
	{
		if (uri == null || "".equals(uri))
		{
			return false;
		}
		try
		{
			// getPackageInfo throws NameNotFoundException when no package with that name is
			// installed, which maps to false.
			context.getPackageManager().getPackageInfo(uri, 0 );
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * 去购买
	 */

	private void goTb() {
		if(TextUtils.isEmpty(goods_lik_data)){
			Toast.makeText(instance, "链接为空", Toast.LENGTH_SHORT).show();
		}else{
			// With Taobao installed, the link is handed to goLink. Otherwise the link is opened
			// through QuanLinkActivity, passed as "goodsid".
			boolean isTB = checkPackage(instance, "com.taobao.taobao");//这里判断是不是真的有包，必须用包名
			String 	link = goods_lik_data;
			if(isTB){
				goLink(link);
			}else{
				Toast.makeText(instance, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(instance,QuanLinkActivity.class).putExtra("goodsid",link).putExtra("title","商品详情"));

			  }
		     }
	}


	//用淘宝打开链接
	private void goLink(String goods_lik_data) {
		try {
			String[] str = goods_lik_data.split(":", 2);
			if(str.length>1){
				String url = "taobao:"+str[1];
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);

			}else{
				Toast.makeText(instance, "链接异常", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			// startActivity throws when no app handles the taobao: URI, and that ends up here.
			Toast.makeText(instance, "跳转淘宝出现错误，请重试", Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * 初始化详情listview
	 */
	private void initListView() {
		if (pic_lists!=null&&pic_lists.size()>0) {
			// The adapter is created and attached once. Later calls pass the current pic_lists to
			// the same adapter and refresh it.
			if (myImgadapter==null) {
				myImgadapter = new MyListImgAdapter(instance);
				myImgadapter.addList(pic_lists);
				xq_listview.setAdapter(myImgadapter);
			} else {
				myImgadapter.addList(pic_lists);
				myImgadapter.notifyDataSetChanged();
			}
		}
		// Cleared even when there are no pictures, so an empty list is not retried until a new
		// goods is shown.
		isFrist = false;
	}
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 shows the no_link string resource; what 2 shows msg.obj, which must be a
			// String.
			switch (msg.what) {
				case 1:
					Toast.makeText(instance, R.string.no_link,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(instance, (String)msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
			}
		}

	};
	@Override
	protected void onDestroy() {
		if(listBeanMap!=null){
			// The in-memory list is cleared only on destroy. Its contents were already written to
			// preferences on each toggle.
			listBeanMap.clear();
		}
		// Swaps in an empty layout before the superclass teardown.
		setContentView(R.layout.empty_view);
		super.onDestroy();
	}
}
