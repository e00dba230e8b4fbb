/*
 * Callback that receives the list of contacts a search found.
 */
package com.meltadex.listener;

import com.meltadex.tools.Contact;

import java.util.List;

/**
 * 联系人搜索结果回调
 */
public interface ContactSearchListener {
	void search(List<Contact> list);
}
