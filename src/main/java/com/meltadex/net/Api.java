package com.meltadex.net;

/**
 * Settings the server hands out at run time (Usertxb/getConfig, the gas station pay link).
 */
public class Api {
	public static boolean Call_set = false;// 是否开启回拨(is_open)
	public static boolean Call_set_button = false;// 好友开关(friend_open)
	public static String allow_num = "";// 允许添加的号码数
	public static String web_pay = "";// 加油网页支付地址
}
