/*
 * Shows one rebate goods item. It fetches the item's detail, its purchase link, a recommended list
 * and the user's saved address from the backend, and lets the user collect, order or pay. Every
 * request is signed with the MD5 of the endpoint name, phone, sign key and agent id. setDatatoView
 * fills the screen and refreshes shared fields (goodIds, code_type, cash, dg_sm, pic_lists) that
 * the click handlers read later. Ordering goes from rel_tikey either straight to postGoodsOrder
 * for type "3", or through the rules dialog, the address dialog, an optional city picker and
 * postLocat before postGoodsOrder, which may open Pay_Way_Activity or the external goods link.
 */
package com.meltadex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.adapter.Cate_GoodsAdapter;
import com.meltadex.adapter.MyListImgAdapter;
import com.meltadex.custom.MyList;
import com.meltadex.entity.Configure;
import com.meltadex.entity.FanLiGoodsDetaiBean;
import com.meltadex.entity.FanliGoodsBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.ListDataSaveUtil;
import com.meltadex.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FanLiGoods_Detial_Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set to this in initViews and used as the Context by network callbacks, toasts and dialogs.
	 */
	private FanLiGoods_Detial_Activity instance;
	private UserConfig config;
	
	/**
	 * Goods name from the last loaded detail; it is stored as the value when collecting and sent
	 * as the payment body.
	 */
	private String goods_title;

	private RelativeLayout rel_rool;

	private TextView tx_more_picture;// 展开、收起图文详情信息
	private LinearLayout lin_listview;// 图文详情列表
	/**
	 * Flipped on each tap of tx_more_picture; true while the picture list is visible.
	 */
	private boolean isShow = false;
	private MyList my_listview;
	private MyList xq_listview;
	private MyList tj_listview;
	/**
	 * True until initListView runs for the current goods; it is reset when a recommended item is
	 * opened, so the next expand loads that item's pictures.
	 */
	private boolean isFrist = true;

	private ImageView img_back;

	private TextView tx_zhehj;
	private ImageView img_big_icon;// 商品大图

	private TextView tx_title;// 商品标题
	private TextView tx_pay_money;// 支付价格
	private TextView tx_msg_about;// 标题描述
	private TextView tx_tikey;

	/**
	 * Mirrors whether goodIds is among the keys of listBeanMap; getStateFromSer sets it and
	 * collection flips it.
	 */
	private boolean isCollect = false;// 收藏不收藏

	private TextView get_type;

	private LinearLayout lin_msg;

	private TextView tx_pople_pay;// 已付人数
	private TextView tx_stage;// 多少期

	private RelativeLayout img_collect;// 图片、文字
	private ImageView img_iscollect;// 是否收藏
	private TextView tx_collect;// 是否收藏

	private RelativeLayout rel_tikey;

	private TextView tx_quan_price;
	private TextView tx_sj_name;// 商家名称

	/**
	 * Holds the last rules dialog from showMyDialog so onClick can dismiss it from that dialog's
	 * buttons.
	 */
	private Dialog dialog;
	/**
	 * Replaced by the id in each loaded detail; it is sent as goods_id and gid and used as the
	 * collection key.
	 */
	private String goodIds;   //获取商品id
	private String trader_id;
	private MyListImgAdapter myImgadapter;
	private Cate_GoodsAdapter mAdapter;
	private Gson gson;  //解析json
	private FanLiGoodsDetaiBean fanli_bean;   //商品详情实体对象
	private FanLiGoodsDetaiBean.DataBean fanli_data;  //商品详情bean封装类
	private List<String> pic_lists;
	private ListDataSaveUtil dataSave;
	/**
	 * Each entry is a one-key map from goods id to goods title, so a collection check must scan
	 * the keys of every map.
	 */
	private List<Map<String, Object>> listBeanMap;     //取缓存文件 收藏	
	/**
	 * Goods type from the detail; the values "1", "2", "3" and "4" select the price text, the
	 * labels and the order flow.
	 */
	private String code_type;
	private ScrollView scrollview;
	/**
	 * Cash part parsed from type_cash, or 0 when absent; above 0 it switches the price labels and
	 * makes a successful order open the payment screen.
	 */
	private float cash;
	/**
	 * Parsed only when the detail carries a non-empty lnt; otherwise both keep their previous
	 * values.
	 */
	private float lnt,lat;  //设置经纬度
	
	//转链接
	private String goods_lik_data;
	
	//收货地址
	private String act_name,act_locat,act_locat_detail;
	private String sj_address;
	
	private String dg_sm;   //兑换规则说明
	
	/**
	 * Backs the recommended list so an item click maps its position to a goods id; the whole list
	 * is replaced on each non-empty reply.
	 */
	private List<FanliGoodsBean.DataBean> allGoodsList = new ArrayList<>();

	@Override
	public void initViews(Bundle savedInstanceState) {
		instance = this;
		config=UserConfig.instance();
		setContentView(R.layout.fanli_commodital);
		scrollview=(ScrollView) findViewById(R.id.scrollview);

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

		LinearLayout img_share_logo = (LinearLayout) findViewById(R.id.img_share_logo);
		img_share_logo.setOnClickListener(this);

		rel_tikey = (RelativeLayout) findViewById(R.id.rel_tikey);
		rel_tikey.setOnClickListener(this);

		tx_sj_name = (TextView) findViewById(R.id.tx_sj_name);

		tx_quan_price = (TextView) findViewById(R.id.tx_quan_price);
		get_type = (TextView) findViewById(R.id.get_type);
		
		// The recommended adapter is wired before any request so the reply in getTJDataFromSer has
		// something to fill.
		mAdapter=new Cate_GoodsAdapter(instance);
		tj_listview.setAdapter(mAdapter);
		tj_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				String goodsId = allGoodsList.get(position).getId();
				if (goodsId!=null) {
					// Resetting isFrist and hiding the list makes the next expand rebuild the
					// pictures for the newly loaded goods.
					isFrist=true;
					lin_listview.setVisibility(View.GONE);
					getDataFromService(goodsId);
				}
			}
		});
		gson=new Gson();
		// Collected goods come from the "listMap" entry of "MySharedPre", the same place
		// collection writes to.
		dataSave=new ListDataSaveUtil(instance, "MySharedPre");
		if (dataSave != null) {
			listBeanMap = dataSave.getDataList("listMap");
		}
		// The detail and the link load only when the launching intent carries goodIds; the
		// recommended goods and the address always load.
		goodIds = getIntent().getStringExtra("goodIds");
		if (goodIds!=null) {
			getDataFromService(goodIds);
			getFanli_Address();
		}
		
		getTJDataFromSer();
		getUserAddress();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the detail is requested again here; setDatatoView then fetches the link for the id
		// in the reply.
		if (intent!=null) {
			goodIds=intent.getStringExtra("goodIds");
			if (goodIds!=null) {
				getDataFromService(goodIds);
			}
		}
	}
	
	/** 获取商品链接 */
	private void getFanli_Address() {
		goods_lik_data = null; // 前一商品的链接不再用
		// The signature covers the endpoint name, phone, sign key and agent id but not the goods
		// id, so the same pattern repeats for every endpoint with its own name prefix.
		String orign = "getUrl"+config.phone + Configure.sign_key
				+ Configure.agent_id;
		String sign = MD5.toMD5(orign);
		// Network errors and replies without code 1 leave goods_lik_data null.
		OkHttpUtils.post().url("http://app.rebate.example/api/Rebate/getUrl")
		.addParams("goods_id", goodIds).addParams("phone", config.phone).addParams("agent_id", Configure.agent_id).addParams("sign", sign).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code==1) {
								if (jsonObject.has("data")) {
									goods_lik_data = jsonObject.getString("data");
								}
							}
						} catch (Exception e) {
						}
						
					}
				});
	}
	
	/** 获取收货地址 */
	private void getUserAddress() {
		String orign="getUserAddress"+config.phone + Configure.sign_key + Configure.agent_id;
		String sign = MD5.toMD5(orign);
		OkHttpUtils.post().url("http://app.rebate.example/api/Rebate/getUserAddress")
		.addParams("phone", config.phone).addParams("agent_id", Configure.agent_id).addParams("sign", sign).addParams("uid", config.uid).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code==1) {
								if (jsonObject.has("data")) {
									JSONObject data = jsonObject.getJSONObject("data");
									if (data.has("address")) {
										// Stores the address on the shared config and splits it
										// into region and street for the address dialog.
										config.userAddress = data.getString("address");
										resplit(config.userAddress);
									}
									if (data.has("username")) {
										config.userUsername = data.getString("username");
										act_name=config.userUsername;
									}
								}
								
							}
						} catch (Exception e) {
						}
						
					}
				});
	}
	
	/** 解析地址：以空格分隔的省市区 + 详细地址 */
	private void resplit(String str){
		// Splits on single spaces. "P C D Street" gives act_locat "P C D" and act_locat_detail
		// "Street", and "P C Street" gives act_locat "P C". With more than four parts only the
		// first three and the last are kept. A single part sets only the street and leaves
		// act_locat as it was, and empty or null input changes nothing.
		if (!TextUtils.isEmpty(str)) {
			String[] arrList = str.split(" ");
			if (arrList.length>=4) {
				act_locat=arrList[0]+" "+arrList[1]+" "+arrList[2];
				act_locat_detail=arrList[arrList.length-1];
			}else if (arrList.length==3) {
				act_locat=arrList[0]+" "+arrList[1];
				act_locat_detail=arrList[arrList.length-1];
			}else {
				act_locat_detail=arrList[0];
			}
		}
	}
	
	private void getTJDataFromSer() {
		String orign="recommendGoods"+config.phone + Configure.sign_key + Configure.agent_id;
		String sign=MD5.toMD5(orign);
		OkHttpUtils.post().url("http://app.rebate.example/api/Rebate/recommendGoods")
		.addParams("phone", config.phone).addParams("agent_id", Configure.agent_id).addParams("sign", sign).addParams("uid", config.uid).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {

						// Parse errors, or a reply without data, end in the empty catch and leave
						// the list untouched.
						try {
							FanliGoodsBean bean = gson.fromJson(
									response,FanliGoodsBean.class);
							// Only a non-empty list replaces allGoodsList and the adapter data, so
							// an empty reply keeps the previous recommendations.
							if (bean.getCode() == 1) {
								List<FanliGoodsBean.DataBean> beanList = bean.getData();
								if (beanList.size()>0&&mAdapter!=null) {
									allGoodsList=beanList;
									mAdapter.getData(beanList);
									mAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	private void getStateFromSer() {
		// Gathers the keys of every one-key map and looks for goodIds among them; with no stored
		// list, the icon and text stay as they are.
		if (!TextUtils.isEmpty(goodIds)) {
			if (listBeanMap != null) {
				List<String> strList = new ArrayList<String>();
				for (Map<String, Object> map : listBeanMap) {
					for (String key : map.keySet()) {
						strList.add(key);
					}
				}
				if (strList.contains(goodIds)) {
					isCollect = true;
					img_iscollect
							.setImageResource(R.drawable.collexted);
					tx_collect.setText("已收藏");
				} else {
					isCollect = false;
					img_iscollect
							.setImageResource(R.drawable.collext);
					tx_collect.setText("收藏");
				}
			}
		}
	}
	
	
	
	private void getDataFromService(String goodIds) {
		String orign="getGoodsDetail"+config.phone + Configure.sign_key + Configure.agent_id;
		String sign=MD5.toMD5(orign);
		OkHttpUtils.post().url("http://app.rebate.example/api/Rebate/getGoodsDetail")
		.addParams("phone", config.phone).addParams("agent_id", Configure.agent_id).addParams("id", goodIds).addParams("sign", sign).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {

						try {
							// Code 1 fills the view and any other code shows the server message.
							// Exceptions, including those thrown inside setDatatoView, end in the
							// empty catch and leave the screen as far as it was filled.
							fanli_bean = gson.fromJson(response,FanLiGoodsDetaiBean.class);
							if (fanli_bean.getCode() == 1) {
								fanli_data=fanli_bean.getData();
								setDatatoView(fanli_data);
							}else {
								Toast.makeText(instance,fanli_bean.getMsg(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@SuppressLint("NewApi")
	protected void setDatatoView(FanLiGoodsDetaiBean.DataBean data) {
		if (data != null) {
			List<String> urllist = data.getGoods_pic();
			if (urllist!=null&&urllist.size()>0) {
				String url = urllist.get(0);
				if (!TextUtils.isEmpty(url)) {
					// A picture path without a scheme, such as one starting with "//", gets
					// "https:" in front. Only the first picture is shown large, decoded as
					// RGB_565, which takes two bytes per pixel instead of four.
					if (!url.startsWith("http")) {
						url = "https:"+url;
					}
					Picasso.with(instance).load(url).fit().config(Bitmap.Config.RGB_565).into(img_big_icon);
				}
			}
			goods_title=data.getGoods_name();
			tx_title.setText(goods_title);
			
			pic_lists = data.getGoods_pic();
			// goodIds takes the id in the reply and the link is requested again, so the link
			// follows the goods now shown.
			goodIds = data.getId();
			getFanli_Address();
			tx_pople_pay.setText(data.getSales_num() + "人已购买");
			tx_msg_about.setText(data.getGoods_title());
			dg_sm=data.getDh_sm();   //兑换规则说明（dg_sm）
			String type_res = data.getType_res();
			// type_res "1" or "2" picks the hint shown beside the type; any other value leaves the
			// previous text.
			if (type_res.equals("1")) {
				get_type.setText("(" + getString(R.string.get_type1) + ")");		
			} else if(type_res.equals("2")){
				get_type.setText("(" + getString(R.string.get_type2) + ")");		
			} 
			String type_cash=data.getType_cash();
			// Reset before parsing so a goods without cash doesn't keep the previous cash. For
			// example, "9.9" gives 9.9, while empty, null or the text "null" give 0.
			cash=0;
			if (!TextUtils.isEmpty(type_cash)&&!type_cash.equals("null")) {
				cash=Float.valueOf(type_cash);
			}
			code_type=data.getType();
			// Type "3" shows the price and the return amount. Otherwise, with cash above 0, type
			// "1" shows the coupon, "2" the coupon plus cash (type_price "50" with cash 9.9 gives
			// "优惠券¥50+现金¥9.9") and "4" cash only. With no cash, the plain goods price is shown.
			if (code_type.equals("3")) {   //分期
				tx_quan_price.setText("¥"+data.getGoods_price()+" (返 ¥"+data.getType_price()+")");
				tx_pay_money.setText("¥"+data.getGoods_price());
			} else {
				if (cash>0) {
					if (code_type.equals("1")) {
						tx_quan_price.setText("优惠券¥"+data.getType_price());
						tx_pay_money.setText("优惠券¥"+data.getType_price());
					} else if (code_type.equals("2")) {
						tx_quan_price.setText("优惠券¥"+data.getType_price()+"+现金¥"+cash);
						tx_pay_money.setText("优惠券¥"+data.getType_price()+" + 现金¥"+cash);
					}  else if (code_type.equals("4")) {
						tx_quan_price.setText("现金¥"+cash);
						tx_pay_money.setText("现金¥"+cash);
					} 
				} else {
					tx_pay_money.setText("¥"+data.getGoods_price());
					tx_quan_price.setText("¥"+data.getGoods_price());
				}
			}
			// Labels follow the same type. Types "1" and "2" switch the button to the exchange
			// label when cash is due, and type "3" also shows the number of instalments and clears
			// get_type.
			if (!TextUtils.isEmpty(code_type)) {
				if (code_type.equals("1")) {
					tx_zhehj.setText(getString(R.string.fanli_hf));
					if (cash>0) {
						tx_tikey.setText(getString(R.string.fanli_duih));
					} else {
						tx_tikey.setText(getString(R.string.fanli_hf));
					}
					tx_stage.setText("");
				} else if (code_type.equals("2")) {
					tx_zhehj.setText(getString(R.string.fanli_hf_));
					if (cash>0) {
						tx_tikey.setText(getString(R.string.fanli_duih));
					} else {
						tx_tikey.setText(getString(R.string.fanli_hf_));
					}
					tx_stage.setText("");
				} else if (code_type.equals("3")) {
					tx_zhehj.setText(getString(R.string.fanli_qf));
					tx_tikey.setText(getString(R.string.fanli_qf));
					tx_stage.setText("(共"+data.getStage()+"期返还"+data.getType_price()+"元)");
					get_type.setText("");
				} else if (code_type.equals("4")) {
					tx_zhehj.setText(getString(R.string.fanli_line));
					tx_tikey.setText(getString(R.string.fanli_line));
					tx_stage.setText("");
				} 
			}
			String lntMsg = data.getLnt();    
			String latMsg = data.getLat();
			// lat is read only when lnt is non-empty.
			if (!TextUtils.isEmpty(lntMsg)) {
				lnt=Float.valueOf(lntMsg);
				lat=Float.valueOf(latMsg);
			}
			sj_address=data.getAddress();
			trader_id=data.getTrader_id();
			tx_sj_name.setText(data.getTrader_name());
			//加下划线
			tx_sj_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			//抗锯齿
			tx_sj_name.getPaint().setAntiAlias(true);
			tx_sj_name.setOnClickListener(this);
			// Runs after goodIds is updated so the collect icon reflects the goods now shown.
			getStateFromSer(); // 获取是否收藏过
			
			// Scrolls to the top so a goods opened from the recommended list starts at its header.
			scrollview.scrollTo(0, 0);
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		// dialog_cancel and dialog_ok come from showMyDialog, which routes its buttons here. The
		// tx_sj_name listener set in setDatatoView also lands here and falls through to default.
		switch (v.getId()) {
		case R.id.tx_title:   //标题
			copy_code(instance, tx_title.getText().toString());
			break;
		// 返回
		case R.id.img_back:
			finish();
			break;
		// 地址
		case R.id.dialog_cancel:
			// dialog is the rules dialog that was shown last.
			dialog.dismiss();
			break;
		case R.id.dialog_ok:
			dialog.dismiss();
			// Confirming the rules opens the address dialog, which leads through postLocat to the
			// order.
			LocatDialog();
			break;
		// 展开、收起图文详情信息
		case R.id.tx_more_picture:
			isShow = !isShow;
			if (isShow) {
				lin_listview.setVisibility(View.VISIBLE);
				// Pictures are bound only on the first expand for each goods; later taps just
				// toggle visibility.
				if (isFrist) {
					initListView();// 初始化listview、初始化listview中的数据
				}
			} else {
				lin_listview.setVisibility(View.GONE);
			}
			break;
		case R.id.rel_tikey:
			// Type "3" orders at once, while other types first show the rules dialog; nothing
			// happens until a detail has set code_type.
			if (!TextUtils.isEmpty(code_type)) {
				if (code_type.equals("3")) {//分期直接下单
					postGoodsOrder();
				} else {
					showMyDialog();
				}
			}
			
			break;
		case R.id.img_collect:// 图片、文字（是否收藏）
			collection();
			break;
		default:
			break;
		}
	}

	/**
	 * context 引用 code复制内容
	 * 
	 * @param context
	 * @param code
	 */
	public void copy_code(Context context, String code) {
		// 得到剪贴板管理器
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Uses the text-only setText of ClipboardManager; tapping the title copies it and confirms
		// with a toast.
		cm.setText(code);
		Toast.makeText(context,"已复制", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 切换收藏状态
	 */
	private void collection() {
		// Without a loaded goods id the tap does nothing. Each toggle rewrites the whole list as
		// JSON under "listMap" through apply, which writes in the background.
		if (!TextUtils.isEmpty(goodIds)) {
			if (isCollect) {    //已收藏
				isCollect = false;
				img_iscollect
						.setImageResource(R.drawable.collext);
				tx_collect.setText("收藏");
				// Removes the id from every stored map; the emptied map stays in the list but adds
				// no key to later checks.
				for (Map<String, Object> mapBean : listBeanMap) {
					mapBean.remove(goodIds);
				}
			} else {
				isCollect = true;
				img_iscollect
						.setImageResource(R.drawable.collexted);
				tx_collect.setText("已收藏");
				// A new collection is stored as its own one-key map from id to title.
				Map<String, Object> mapBean = new HashMap<>();
				mapBean.put(goodIds, goods_title);
				listBeanMap.add(mapBean);
			}
			// kept where initViews reads the collected goods (MySharedPre, listMap)
			getSharedPreferences("MySharedPre", MODE_PRIVATE).edit().putString("listMap", gson.toJson(listBeanMap)).apply();
		}
	}
	

	private void goTb() {
		// The link is null until getFanli_Address gets a reply with code 1.
		if (TextUtils.isEmpty(goods_lik_data)) {
			Toast.makeText(instance, "链接为空", Toast.LENGTH_SHORT).show();
		} else {
			// If the package is installed, the link opens in that app through goLink; otherwise it
			// opens in QuanLinkActivity, with the link passed as "goodsid".
			if (checkPackage(instance, "com.taobao.taobao")) {
				goLink(goods_lik_data);
			} else {
				Toast.makeText(instance, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(instance, QuanLinkActivity.class).putExtra("goodsid", goods_lik_data).putExtra("title", "商品详情"));
			}
		}
	}
	
	/*
	 * 检查手机上是否安装了指定的软件
	 * 
	 * @uri 包名
	 */
	public static boolean checkPackage(Context context, String uri) {
		// A null or empty package name counts as not installed; otherwise getPackageInfo throws
		// NameNotFoundException when the package is absent.
		if (uri == null || "".equals(uri))
			return false;
		try {
			context.getPackageManager().getPackageInfo(uri, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 传入淘宝自己的解析地址
	 * @param url
	 */
	private void goLink(String url) {
		try {
			// Splits at the first colon only, so "x:y:z" becomes "x" and "y:z", and only the
			// scheme before the first colon is replaced.
			String[] str = url.split(":", 2);
			if (str.length>1) {
				url="taobao:"+str[1];
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url =Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}else {
				// A link without any colon has no scheme to replace.
				Toast.makeText(instance, "链接异常", Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			
			// Any failure while starting the view intent, such as no app handling the URI, ends
			// here with a retry toast.
			Toast.makeText(instance, "跳转淘宝出现错误，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 打开Dialog
	 */
	private void showMyDialog() {

		// The buttons call this activity's onClick, which handles dialog_cancel and dialog_ok. The
		// content view is set after show so that it replaces the content the AlertDialog installs
		// while being shown.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.act_dialog, null);

		dialog = new AlertDialog.Builder(instance).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(layout);

		Button dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		dialog_cancel.setOnClickListener(this);

		Button dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(this);

		TextView dialog_text_msg = (TextView) layout
				.findViewById(R.id.dialog_text_msg);
		dialog_text_msg.setVisibility(View.VISIBLE);

		TextView dialog_text_about = (TextView) layout
				.findViewById(R.id.dialog_text_about);
		TextView dialog_text = (TextView) layout.findViewById(R.id.dialog_text);

		dialog_text.setText(R.string.title);

		// Shows the exchange rules from the last loaded detail.
		dialog_text_about.setText(dg_sm);

	}
	
	/**
	 * Shows a server message after a 4060 order reply. Its buttons use their own listeners: cancel
	 * closes it and ok opens Goods_DHHis_Activity. The text and buttons are wired only when
	 * code_type is non-empty.
	 */
	private void dialog(String msg) {

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.act_dialog, null);

		final Dialog msgDialog = new AlertDialog.Builder(instance).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(true);
		msgDialog.getWindow().setContentView(layout);
		Button dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		Button dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
		TextView dialog_text_msg = (TextView) layout.findViewById(R.id.dialog_text_msg);
		dialog_text_msg.setVisibility(View.GONE);
		
		if (!TextUtils.isEmpty(code_type)) {
				dialog_ok.setText("兑换记录");
				
				TextView dialog_text_about = (TextView) layout.findViewById(R.id.dialog_text_about);
				TextView dialog_text = (TextView) layout.findViewById(R.id.dialog_text);
				dialog_text.setText(R.string.title);
				dialog_text_about.setText(msg);
				
				dialog_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				});
				
				dialog_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(instance, Goods_DHHis_Activity.class));
						msgDialog.dismiss();
					}
				});
				
		}
		
	}
	
	/**
	 * Address form prefilled from act_name, act_locat and act_locat_detail; it is opened again
	 * after the city picker returns.
	 */
	private void LocatDialog() {

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.locat_dialog, null);

		final AlertDialog locatDialog = new AlertDialog.Builder(instance).create();
		// An AlertDialog whose view has no EditText keeps the soft keyboard from showing; setting
		// one before show lets the custom fields accept typing.
		locatDialog.setView(new EditText(instance));
		locatDialog.show();
		// Outside taps don't close the form, so typed text isn't lost.
		locatDialog.setCanceledOnTouchOutside(false);
		locatDialog.getWindow().setContentView(layout);
		
		final EditText edit_name = (EditText) layout.findViewById(R.id.edit_name);//名字
		final TextView tx_locat = (TextView) layout.findViewById(R.id.tx_locat);//地区
		final EditText edit_locat = (EditText) layout.findViewById(R.id.edit_locat);//详细地址
		edit_name.setText(act_name);
		tx_locat.setText(act_locat);
		edit_locat.setText(act_locat_detail);
		
		Button dialog_del = (Button) layout.findViewById(R.id.dialog_del);//取消
		Button dialog_pist = (Button) layout.findViewById(R.id.dialog_pist);//确定

		tx_locat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the typed values before closing, so when the picker opens this form again
				// the name and street are restored.
				act_name=edit_name.getText().toString().trim();
				act_locat = tx_locat.getText().toString().trim();
				act_locat_detail=edit_locat.getText().toString().trim();
				locatDialog.dismiss();
				sel_locat(act_locat);
			}
		});
		
		dialog_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locatDialog.dismiss();
			}
		});

		dialog_pist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftWorldInput(edit_locat, true);
				String name = edit_name.getText().toString().trim();
				String address = tx_locat.getText().toString().trim();
				String locat=edit_locat.getText().toString().trim();
				
				// Checks the name, region and street in that order; the first empty one shows its
				// toast and the form stays open.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(instance, "收件人不能为空", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(address)){
					Toast.makeText(instance, "请选择收件地址", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(locat)) {
					Toast.makeText(instance, "请输入详细地址", Toast.LENGTH_SHORT).show();
				}else {
					locatDialog.dismiss();
					// Region and street are joined with a space, so "P C D" and "Street" give "P C
					// D Street", which resplit later splits back into four parts.
					postLocat(name,address+" "+locat);
				}
			}
		});

	}
	
	/**
	 * 三级联动
	 * 
	 * @param tx_locat 地址文本
	 */
	private void sel_locat(String tx_locat) {
		// Defaults are used when the region text is empty or doesn't split into two or three
		// parts. For example, "P C" sets the province and city and keeps the default district.
		String sheng="北京市";
		String shi="北京市";
		String xian="朝阳区";
		if (!TextUtils.isEmpty(tx_locat)) {
			String[] arrList = tx_locat.split(" ");
			switch (arrList.length) {
			case 2:
				sheng=arrList[0];
				shi=arrList[1];
				break;
			case 3:
				sheng=arrList[0];
				shi=arrList[1];
				xian=arrList[2];
				break;

			default:
				break;
			}
		}
		CityPicker cityPicker = new CityPicker.Builder(instance)
				.textSize(14)
				.title("当前: " + config.xian)
				.titleBackgroundColor("#FFFFFF")
				.confirTextColor("#696969").cancelTextColor("#696969")
				.province(sheng).city(shi)
				.district(xian)
				.textColor(Color.parseColor("#000000"))
				.provinceCyclic(true).cityCyclic(false)
				.districtCyclic(false)
				.visibleItemsCount(9).itemPadding(10)
				.onlyShowProvinceAndCity(false).build();
		cityPicker.show();

		// 监听方法，获取选择结果
		cityPicker
				.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
					@Override
					public void onSelected(String... citySelected) {

						// The picker returns province, city and district in that order. They are
						// stored space-separated, the form that act_locat and sel_locat expect,
						// and the form opens again with the choice; onCancel does nothing, so
						// cancelling leaves the form closed.
						String province = citySelected[0];
						String city = citySelected[1];
						String district = citySelected[2];

						String address = province + city + district;
						
						act_locat=province.trim()+" "+city.trim()+" "+district.trim();
						LocatDialog();
					}

					@Override
					public void onCancel() {
					}
				});
	}
	
	private void postLocat(final String name,	final String locat) {
		String orign="setUserAddress"+config.phone + Configure.sign_key + Configure.agent_id;
		String sign=MD5.toMD5(orign);
		OkHttpUtils.post().url("http://app.rebate.example/api/Rebate/setUserAddress")
		.addParams("phone", config.phone).addParams("agent_id", Configure.agent_id).addParams("sign", sign).addParams("uid", config.uid).addParams("name", name).addParams("addr", locat)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							// On success, the new address is stored and split the same way as a
							// fetched one, and the order is then placed at once.
							if (code==1) {
								config.userAddress=locat;
								resplit(config.userAddress);
								config.userUsername=name;
								act_name=config.userUsername;
								postGoodsOrder();
							}else {
								Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
				});
	}
	
	
	private void postGoodsOrder() {
		String orign="rebateOrder"+config.phone + Configure.sign_key + Configure.agent_id;
		String sign=MD5.toMD5(orign);
		OkHttpUtils.post().url("http://app.rebate.example/api/Rebate/rebateOrder")
		.addParams("phone", config.phone).addParams("agent_id", Configure.agent_id).addParams("sign", sign).addParams("uid", config.uid).addParams("gid", goodIds).addParams("type", code_type).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 1) {
								Toast.makeText(instance, msg,Toast.LENGTH_SHORT).show();
								
								// Type "3" goes on to the external goods link after the order.
								if (code_type.equals("3")) {
									goTb();
								}
								
								// With cash due, data is the payment order id. It goes to
								// Pay_Way_Activity with the cash as text (9.9 becomes "9.9") and
								// the goods title as the body.
								if (cash>0) {
									if (jsonObject.has("data")) {
										String data_code = jsonObject.getString("data");
										if (!TextUtils.isEmpty(data_code)) {
											Bundle bundle = new Bundle();
											bundle.putString("cash", cash + "");
											bundle.putString("gid", data_code);
											bundle.putString("body", goods_title);
											startActivity(new Intent(instance, Pay_Way_Activity.class).putExtra("bundle", bundle));
										} else {
											Toast.makeText(instance, "获取支付订单异常", Toast.LENGTH_SHORT).show();
										}
									}
								}
								
							} else {
								// Code 4060 shows the server message in a dialog linking to the
								// exchange history, and type "3" still opens the goods link; other
								// codes just show a toast.
								if (code==4060) {
									dialog(msg);
									if (code_type.equals("3")) {
										goTb();
									}
								} else {
									Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}
	
	/**
	 * 初始化listview、初始化listview中的数据
	 */
	private void initListView() {
		// Binds only a non-empty picture list. The adapter is created once and is later handed the
		// current list again.
		if (pic_lists!=null&&pic_lists.size()>0) {
			if (myImgadapter == null) {
				myImgadapter = new MyListImgAdapter(instance);
				myImgadapter.addList(pic_lists);
				xq_listview.setAdapter(myImgadapter);
			} else {
				myImgadapter.addList(pic_lists);
				myImgadapter.notifyDataSetChanged();
			}
		}
		// Set even when there are no pictures, so later expands don't retry until isFrist is
		// reset.
		isFrist = false;
	}

	@Override
	protected void onDestroy() {
		// Clears only the in-memory list; the stored JSON stays as written.
		if (listBeanMap!=null) {
			listBeanMap.clear();
		}
		// Swaps in an empty layout before super.onDestroy.
		setContentView(R.layout.empty_view);
		super.onDestroy();
	}
	
	
	/**
	 * what 0x01 shows the no-link toast, and 0x02 shows msg.obj, which must be a String; other
	 * codes are ignored.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01:
				// 无法链接服务器
				Toast.makeText(instance, R.string.no_link,
						Toast.LENGTH_SHORT).show();
				break;
			case 0x02:
				String str = (String) msg.obj;
				Toast.makeText(instance, str, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
