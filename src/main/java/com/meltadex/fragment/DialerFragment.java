/*
 * Dialer screen with three switchable pages: call history, a searchable contact list with a letter
 * index, and a family-number list loaded from the server. The keypad builds a number in tx_number.
 * A call from the keypad, the history or the contacts goes through call(), which hands the name
 * and number to CallManager.DialBack. History reloads on a "date" broadcast, which is registered
 * in loadData and unregistered in onDestroyView. The handler lets other code toggle the no-network
 * banner and the keypad by message code.
 */
package com.meltadex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.Attention_activity;
import com.meltadex.adapter.Add_Sel_NumAdapter;
import com.meltadex.adapter.CallHistoryAdapter;
import com.meltadex.adapter.ContactsListAdapter;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.getFriend_Bean;
import com.meltadex.net.Api;
import com.meltadex.tools.CallManager;
import com.meltadex.tools.CallsLogDB;
import com.meltadex.tools.CallsLogUtils;
import com.meltadex.tools.Contact;
import com.meltadex.tools.ContactBean;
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
 * 拨号: 拨号盘(回拨), 通话记录, 通讯录(字母索引, 搜索), 亲情号
 */
public class DialerFragment extends BaseFragment implements View.OnClickListener {
	/** 拨号盘 */
	public View dialer_num;
	/**
	 * Kept even before the view exists, so loadData can show the banner for a 901 message that
	 * arrived earlier.
	 */
	private boolean noNet;
	private TextView tx_net, tx_number, tx_friend;
	private View root, list_history, lin_contacts, lin_friend;
	/**
	 * Backs historyAdapter; loadHistory refills it in place, so the adapter keeps the same list.
	 */
	private final LinkedList<ContactBean> history = new LinkedList<>();
	private CallHistoryAdapter historyAdapter;
	/**
	 * Full contact list, replaced each time the contacts tab opens. The keypad call also searches
	 * it for a name.
	 */
	private List<Contact> contacts = new ArrayList<>();
	/**
	 * shown and shownInts are passed by reference to the adapter and the letter index, so they are
	 * cleared and refilled but never reassigned.
	 */
	private final List<Contact> shown = new ArrayList<>();
	/**
	 * Maps a sort_key to the position of its first contact in shown; for example, keys A, A, B
	 * give A→0 and B→2.
	 */
	private final Map<String, Integer> shownInts = new HashMap<>();
	private ContactsListAdapter contactsAdapter;
	private ListView contactsList;
	private Add_Sel_NumAdapter friendAdapter;

	/** 901 无网络, 902 有网络, 998 收起拨号盘, 999 显示拨号盘 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The null checks let these messages arrive before loadData or after the view is gone;
			// the flag still records the state.
			if (msg.what == 901 || msg.what == 902) {
				noNet = msg.what == 901;
				if (tx_net != null) {
					tx_net.setVisibility(noNet ? View.VISIBLE : View.GONE);
				}
			} else if ((msg.what == 998 || msg.what == 999) && dialer_num != null) {
				dialer_num.setVisibility(msg.what == 999 ? View.VISIBLE : View.GONE);
			}
		}
	};

	/**
	 * Any broadcast with the action "date" triggers a full history reload.
	 */
	private final BroadcastReceiver dateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadHistory();
		}
	};

	@Override
	public void initVariables() {
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialer, container, false);
	}

	@Override
	public void loadData(View view) {
		root = view;
		tx_net = (TextView) view.findViewById(R.id.tx_net);
		// Applies any network state that arrived before the view existed.
		tx_net.setVisibility(noNet ? View.VISIBLE : View.GONE);
		dialer_num = view.findViewById(R.id.dialer_num);
		tx_number = (TextView) view.findViewById(R.id.tx_number);
		list_history = view.findViewById(R.id.list_history);
		lin_contacts = view.findViewById(R.id.lin_contacts);
		lin_friend = view.findViewById(R.id.lin_friend);
		tx_friend = (TextView) view.findViewById(R.id.tx_friend);
		// The friend tab is shown only when Api.Call_set_button is true.
		tx_friend.setVisibility(Api.Call_set_button ? View.VISIBLE : View.GONE);

		GridView grid_keys = (GridView) view.findViewById(R.id.grid_keys);
		// The keys come from splitting the string into single characters; tapping a cell appends
		// its text to tx_number.
		grid_keys.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.dialer_key, "123456789*0#".split("")));
		grid_keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				tx_number.append((String) parent.getItemAtPosition(position));
			}
		});

		historyAdapter = new CallHistoryAdapter(getActivity(), history);
		((ListView) list_history).setAdapter(historyAdapter);
		((ListView) list_history).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes history directly, so the adapter must show history in the
				// same order.
				call(history.get(position).contactName, history.get(position).contactNumber);
			}
		});
		// Must run after historyAdapter is created, because loadHistory calls notifyDataSetChanged
		// on it.
		loadHistory();
		// Registered on the activity. onDestroyView unregisters it, so the two calls must stay
		// paired.
		getActivity().registerReceiver(dateReceiver, new IntentFilter("date"));

		contactsList = (ListView) view.findViewById(R.id.contactsList);
		// The adapter reads shown and shownInts directly; filter refills them and then notifies
		// it.
		contactsAdapter = new ContactsListAdapter(getLayoutInflater(), shown, shownInts);
		contactsList.setAdapter(contactsAdapter);
		contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Indexes shown, the filtered list, so a tap picks the contact that the search
				// left visible.
				call(shown.get(position).name, shown.get(position).num);
			}
		});
		((EditText) view.findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Each edit refilters the full contacts list, and an empty query shows every
				// contact.
				filter(s.toString().trim());
			}
		});
		final ContactView contacts_abc = (ContactView) view.findViewById(R.id.contacts_abc);
		contacts_abc.setData(shownInts);
		contacts_abc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int n = contacts_abc.letters.length();
				// Maps the touch height to a letter. For example, with n = 26 and a height of 520,
				// y = 100 gives 100*26/520 = 5, the sixth letter. The index is clamped to 0..n-1,
				// and the height is taken as at least 1 so the division never divides by zero.
				int i = Math.max(0, Math.min(n - 1, (int) (event.getY() * n / Math.max(1, v.getHeight()))));
				String key = contacts_abc.letters.substring(i, i + 1);
				// Letters with no contact in shown are ignored, so the list does not move.
				if (shownInts.containsKey(key)) {
					contactsList.setSelection(shownInts.get(key));
				}
				// Returns true to consume the whole gesture, so dragging keeps updating the
				// selection.
				return true;
			}
		});

		friendAdapter = new Add_Sel_NumAdapter(getActivity());
		((ListView) view.findViewById(R.id.list_friend)).setAdapter(friendAdapter);
	}

	@Override
	public void initListener() {
		// All six ids must exist in the layout; otherwise findViewById returns null and
		// setOnClickListener throws.
		for (int id : new int[]{R.id.tx_history, R.id.tx_contacts, R.id.tx_friend, R.id.tx_edit_friend, R.id.tx_del, R.id.tx_call}) {
			root.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the friends when the user comes back, for example from Attention_activity, but
		// only while that page is showing.
		if (lin_friend != null && lin_friend.getVisibility() == View.VISIBLE) {
			loadFriends();
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registerReceiver call in loadData.
		getActivity().unregisterReceiver(dateReceiver);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tx_history:
				showPage(list_history);
				break;
			case R.id.tx_contacts:
				// getAllOb returns an array whose third element is the contact list; a null result
				// gives an empty list.
				Object[] os = ContactDB.Instance().getAllOb();
				contacts = os == null ? new ArrayList<Contact>() : (List<Contact>) os[2];
				// An empty filter shows every contact and rebuilds the letter positions.
				filter("");
				showPage(lin_contacts);
				break;
			case R.id.tx_friend:
				showPage(lin_friend);
				loadFriends();
				break;
			case R.id.tx_edit_friend:
				startActivity(new Intent(getActivity(), Attention_activity.class));
				break;
			case R.id.tx_del:
				CharSequence num = tx_number.getText();
				// Drops the last character; an empty number stays empty.
				tx_number.setText(num.length() > 0 ? num.subSequence(0, num.length() - 1) : "");
				break;
			case R.id.tx_call:
				String phone = tx_number.getText().toString();
				// The number doubles as the name when no contact matches. If several contacts
				// share the number, the last match wins.
				String name = phone;
				for (Contact c : contacts) {
					if (phone.equals(c.num)) {
						name = c.name;
					}
				}
				call(name, phone);
				break;
		}
	}

	private void call(String name, String phone) {
		// A null or blank number only shows a toast, and nothing is dialed.
		if (phone == null || phone.trim().length() == 0) {
			Toast.makeText(getActivity(), "请输入号码", Toast.LENGTH_SHORT).show();
			return;
		}
		new CallManager(getActivity()).DialBack(name, phone);
	}

	/**
	 * Exactly one of the three pages stays visible.
	 */
	private void showPage(View page) {
		list_history.setVisibility(page == list_history ? View.VISIBLE : View.GONE);
		lin_contacts.setVisibility(page == lin_contacts ? View.VISIBLE : View.GONE);
		lin_friend.setVisibility(page == lin_friend ? View.VISIBLE : View.GONE);
	}

	/** 重新读取通话记录(OutCallActivity 发 "date" 广播) */
	private void loadHistory() {
		// Reads all stored logs into the shared CallsLogUtils instance, then copies them into
		// history.
		CallsLogUtils.instance().setCallsLogs(new CallsLogDB(getActivity()).getAllCallsLog());
		history.clear();
		history.addAll(CallsLogUtils.instance().getCallsLogs());
		historyAdapter.notifyDataSetChanged();
	}

	/** 按姓名、号码、拼音或拼音首字母筛选联系人, 并重算字母分组的位置 */
	private void filter(String str) {
		shown.clear();
		shownInts.clear();
		for (Contact c : contacts) {
			// The name and number match anywhere, but the pinyin and first letters match only as
			// prefixes of the lowercased query; for example, "ZS" matches a name_first_letter that
			// starts with "zs".
			if (str.isEmpty() || c.name.contains(str) || c.num.contains(str)
					|| c.name_pinyin.startsWith(str.toLowerCase()) || c.name_first_letter.startsWith(str.toLowerCase())) {
				// Only the first contact for each sort_key records a position, so the index jumps
				// to the start of a group. This assumes contacts arrive grouped by sort_key.
				if (!shownInts.containsKey(c.sort_key)) {
					shownInts.put(c.sort_key, shown.size());
				}
				shown.add(c);
			}
		}
		contactsAdapter.notifyDataSetChanged();
	}

	/** 亲情号(Usertxb/getUserFriend) */
	private void loadFriends() {
		// Posts to Usertxb/getUserFriend. Errors are dropped, which leaves the previous list
		// showing.
		Http_Request.post_Data("Usertxb", "getUserFriend", new Http_Request.Callback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String res) {
				try {
					// Only code 1 updates the adapter; other codes and bad JSON leave the old data
					// in place.
					if (new JSONObject(res).getInt("code") == 1) {
						friendAdapter.setData(new Gson().fromJson(res, getFriend_Bean.class).getData());
						friendAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
