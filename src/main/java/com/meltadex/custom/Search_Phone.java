/*
 * An EditText that filters a contact list as the user types and hands the result to an
 * Attention_activity. onTextChanged calls search only once setContacts has supplied a target.
 * search returns without reporting until setContactsLists supplies a non-empty list. Empty text
 * passes back the whole list; otherwise the matches are collected in list order and passed back.
 */
package com.meltadex.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meltadex.activity.Attention_activity;
import com.meltadex.tools.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索查找联系人
 */
@SuppressLint("AppCompatCustomView")
public class Search_Phone extends EditText {

    private Attention_activity contacts;
    private List<Contact> list;
    public void setContacts(Attention_activity contacts)
    {
        this.contacts=contacts;
    }
    public void setContactsLists(List<Contact> list)
    {
        this.list=list;
    }
    public Search_Phone(Context context)
    {
        super(context);
    }

    public Search_Phone(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Search_Phone(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        // Without a target, typing only updates the text, because search calls methods on
        // contacts.
        if (contacts != null) {
            search(text.toString());
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    // 根据输入的信息从集合里捞出数据
    public synchronized void search(String str) {
        if (list ==null||list.size() < 1) {// checked contactslist.size()>=1
            return;
        }
        if (str == null || "".equals(str)) {
            contacts.search(list);
            return;
        }
        List<Contact> list_search = new ArrayList<>();
        // A contact matches if its name or num contains the input anywhere, or if its name_pinyin
        // or name_first_letter starts with it; e.g. "zh" matches a pinyin "zhang" but not "azh". A
        // name match is tested first and the continue skips the other tests, so each contact is
        // added at most once.
        for (Contact  contact: list ) {
            if (contact.name.indexOf(str) > -1)
            {
                if (!list.contains(contact)) {

                } else {
                    // the result you want
                    list_search.add(contact);
                }
                continue;
            }
            if (contact.num.indexOf(str) > -1)
            {
                if (!list.contains(contact)) {

                } else {
                    list_search.add(contact);
                }
            } else if(contact.name_pinyin != null &&contact.name_pinyin.startsWith(str)){
                if (!list.contains(contact)) {

                } else {
                    list_search.add(contact);
                }
            } else if (contact.name_first_letter != null && contact.name_first_letter.startsWith(str)) {
                if (!list.contains(contact)) {

                } else {
                    list_search.add(contact);
                }

            }
        }
        contacts.search(list_search);
    }
}
