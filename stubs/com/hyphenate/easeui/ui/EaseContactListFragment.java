// Stand-in for EaseUI's EaseContactListFragment: lists the contacts set by the app, sorted by initial letter, built in code.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EaseContactListFragment extends EaseBaseFragment {

    protected EditText query;
    protected ListView listView;
    protected Map<String, EaseUser> contactsMap = new Hashtable<>();
    protected final List<EaseUser> contactList = new ArrayList<>();
    private ArrayAdapter<EaseUser> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        query = new EditText(getActivity());
        listView = new ListView(getActivity());
        return titleSearchList("通讯录", query, listView);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setUpView() {
        adapter = new ArrayAdapter<EaseUser>(getActivity(), android.R.layout.simple_list_item_1, contactList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                EaseUser user = getItem(position);
                view.setText(user.getInitialLetter() + "  " + getName(user));
                return view;
            }
        };
        listView.setAdapter(adapter);
        refresh();
    }

    public void hideSearchBar() {
        query.setVisibility(View.GONE);
    }

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    /**
     * 联系人按首字母排序（"#" 在最后），同字母按名字
     */
    public void refresh() {
        contactList.clear();
        // EaseUI sets each contact's initial letter while building this list; this stub does not,
        // so every user must already have one, or the sort below throws a NullPointerException.
        contactList.addAll(contactsMap.values());
        Collections.sort(contactList, (a, b) -> {
            if (a.getInitialLetter().equals(b.getInitialLetter())) {
                return getName(a).compareTo(getName(b));
            } else if ("#".equals(a.getInitialLetter())) {
                return 1;
            } else if ("#".equals(b.getInitialLetter())) {
                return -1;
            }
            return a.getInitialLetter().compareTo(b.getInitialLetter());
        });
        adapter.notifyDataSetChanged();
    }

    private String getName(EaseUser user) {
        return user.getNickname() != null ? user.getNickname() : user.getUsername();
    }
}
