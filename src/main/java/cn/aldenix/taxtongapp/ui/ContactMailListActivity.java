/*
 * Shows the user's friend list grouped by the first letter of each name's pinyin, with a side bar
 * for jumping between letters and a search panel for filtering. Every onResume posts to the
 * friend-list URL. The reply's friends are wrapped in SortModel objects by buildSortModels, sorted
 * with SortModelComparator, and handed to a new ContactAdapter together with the hasNewMessage
 * flag; then a fresh SearchPanel is built over the same sorted list. The side bar does nothing
 * until the first load has set contactAdapter, and requests are cancelled in onDestroy.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.ContactAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.ContactInfoModel;
import cn.aldenix.taxtongapp.model.ContactMainListModel;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.SortModel;
import cn.aldenix.taxtongapp.util.PinyinHelper;
import cn.aldenix.taxtongapp.util.SortModelComparator;
import cn.aldenix.taxtongapp.util.SearchPanel;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.widget.ClearEditText;
import cn.aldenix.taxtongapp.widget.IconView;
import cn.aldenix.taxtongapp.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactMailListActivity extends BaseActivity implements View.OnClickListener, TitleBar {
    /**
     * Converts names to pinyin. It is used both for the sort letter and for prefix matching in
     * search.
     */
    private PinyinHelper pinyinUtil;
    private List<ContactInfoModel> contactList = new ArrayList<>();
    private TextView dialogText;
    private ListView contactsList;
    private ContactAdapter contactAdapter;
    private SortModelComparator comparator;
    /**
     * The wrapped, sorted copy of contactList that the adapter shows and the search panel filters.
     * It is replaced on each successful load.
     */
    private List<SortModel<ContactInfoModel>> sortedContacts;

    private SearchPanel searchBar;

    /**
     * Taken from the latest response and passed to ContactAdapter. Search results always pass
     * false instead.
     */
    private boolean hasNewMessage;

    private boolean firstLoad = true;

    private SideBar sideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_main);
        setupTitleBar(this);
        pinyinUtil = PinyinHelper.getInstance();
        comparator = new SortModelComparator();
        initView();
    }

    private void loadContacts() {
        ApiUrls api = ApiUrls.getInstance();
        HttpUtils.postWithCallback(this, api.getUserFriendListUrl(), null,
                new ResponseCallback<ResultT<ContactMainListModel>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showWaitLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(ResultT<ContactMainListModel> resultData) {
                        // The friend list replaces contactList wholesale rather than being merged
                        // into it.
                        ContactMainListModel data = resultData.getResultData();
                        //服务端返回的数据组装成ContactsInfo用于显示
                        contactList = data.getFriendList();
                        hasNewMessage = data.isHasNewMessage();
                        sortedContacts = buildSortModels(contactList);
                        // Sorted before the adapter is built, so the adapter and the search panel
                        // both see the rows in comparator order.
                        Collections.sort(sortedContacts, comparator);
                        contactAdapter = new ContactAdapter(ContactMailListActivity.this,
                                sortedContacts, hasNewMessage);
                        contactsList.setAdapter(contactAdapter);
                        contactAdapter.notifyDataSetChanged();
                        // Rebuilt after every load so the panel filters the newest sortedContacts
                        // list, not the one from an earlier load.
                        setupSearch();
                    }

                    @Override
                    public void onResult(boolean success, int resultCode, String message) {
                        super.onResult(success, resultCode, message);
                        UiUtils.showToast(ContactMailListActivity.this, message);
                    }
                });
    }

    //刷新联系人列表
    public void reloadContactsList() {
        // Empties the old list before refetching. onSuccess later replaces it with the fresh
        // reply.
        contactList.clear();
        loadContacts();
    }

    protected void initView() {
        contactsList = (ListView) findViewById(R.id.contacts_list);
        sideBar = (SideBar) findViewById(R.id.contacts_sidrbar);
        dialogText = (TextView) findViewById(R.id.contacts_dialog);
        sideBar.setTextView(dialogText);
        contactsList.setVisibility(View.VISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Does nothing before the first load has created contactAdapter. Otherwise the
                // first char of the touched letter is looked up, and the list jumps to that row
                // unless the adapter returns -1.
                if (contactAdapter == null) {
                    return;
                }
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactsList.setSelection(position);
                }
            }
        });

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The contact is read from the tag on the row's contacts_lv_img view, not from the
                // position. Only a contact whose phone equals "-3" leads anywhere, to
                // ContactServiceNumberListActivity; every other row just shows a placeholder
                // toast.
                ContactInfoModel contact = (ContactInfoModel) arg1
                        .findViewById(R.id.contacts_lv_img).getTag();
                if ("-3".equals(contact.getPhone())) {
                    Intent intent = new Intent(ContactMailListActivity.this,
                            ContactServiceNumberListActivity.class);
                    startActivity(intent);
                } else {
                    UiUtils.showToast(ContactMailListActivity.this, "敬请期待");
                }
            }
        });

    }

    private void setupSearch() {
        SearchPanel.SearchCallback sc = new SearchPanel.SearchCallback() {
            private List<SortModel<ContactInfoModel>> mSortContacts = new ArrayList<>();
            private boolean hasResults = false;

            @SuppressWarnings("unchecked")
            @Override
            public void onFilterChanged(ClearEditText searchTextView, ListView listView, List<?> list,
                                 View btnSearch) {
                // Results are rebuilt from scratch on each text change.
                mSortContacts.clear();
                if (searchTextView.getText().length() > 0) {
                    // A row matches when its name contains the trimmed input or the name's pinyin
                    // starts with it; failing both, it matches when its phone contains the input.
                    // Rows with a null name are skipped. For example, input "138" matches a
                    // contact whose phone contains 138 even if the name does not.
                    for (int i = 0; i < list.size(); i++) {
                        String name = ((SortModel<ContactInfoModel>) list.get(i)).getName();
                        String input = searchTextView.getText().toString().trim();
                        String number = ((SortModel<ContactInfoModel>) list.get(i)).getInfo().getPhone();
                        if (name != null) {
                            if (name.contains(input)
                                    || pinyinUtil.toPinyin(name).startsWith(input)) {
                                SortModel<ContactInfoModel> splist = (SortModel<ContactInfoModel>) list
                                        .get(i);
                                mSortContacts.add(splist);
                            } else if (number.contains(input)) {
                                SortModel<ContactInfoModel> splist = (SortModel<ContactInfoModel>) list
                                        .get(i);
                                mSortContacts.add(splist);
                            }
                        }
                    }
                    // When there are matches, the result list is shown with a fresh adapter that
                    // has no new-message flag, and its item clicks close the panel and show the
                    // placeholder toast. When there are none, the list is hidden.
                    if (mSortContacts.size() > 0) {
                        hasResults = true;
                        listView.setVisibility(View.VISIBLE);
                        ContactAdapter serachMailListAdapter = new ContactAdapter(
                                ContactMailListActivity.this, mSortContacts, false);
                        serachMailListAdapter.setContacts(mSortContacts);
                        listView.setAdapter(serachMailListAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                searchBar.dismiss();
                                UiUtils.showToast(ContactMailListActivity.this, "敬请期待");
                            }

                        });
                    } else {
                        listView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    hasResults = false;
                    listView.setVisibility(View.INVISIBLE);
                }
                // hasResults tells the panel whether to stay open: it becomes true after a query
                // with matches and false once the text is cleared.
                searchBar.setKeepOpen(hasResults);
            }

            @Override
            public void onSearchSubmit(String text) {
            }
        };
        searchBar = new SearchPanel(this, findViewById(R.id.showlayout),
                findViewById(R.id.animlayout), findViewById(R.id.detail_header), sortedContacts,
                sc);

        searchBar.show(1, "姓名/手机号");
    }

    //生成页面需要显示的联系人信息
    private List<SortModel<ContactInfoModel>> buildSortModels(List<ContactInfoModel> users) {
        List<SortModel<ContactInfoModel>> sortModels = new ArrayList<SortModel<ContactInfoModel>>();

        for (int i = 0; i < users.size(); i++) {
            SortModel<ContactInfoModel> sortModel = new SortModel<ContactInfoModel>();
            //每一个sortModel都是一个联系人的信息对象，内部包含原始信息
            sortModel.setInfo(users.get(i));
            //姓名
            sortModel.setName(users.get(i).getRealName());

            String pinyin;
            if (TextUtils.isEmpty(sortModel.getName())) {
                pinyin = "#";
            } else {
                pinyin = pinyinUtil.toPinyin(sortModel.getName());
            }

            //获取姓名的全拼的首字母
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // Only a single uppercase Latin letter becomes a section. For example, an empty or
            // null name gets "#", a name whose pinyin is "wang" gets "W", and a pinyin starting
            // with a digit or symbol falls back to "#".
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            sortModels.add(sortModel);
        }
        return sortModels;

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs after onCreate, so this is the first load as well; returning to the
        // screen refetches the list each time.
        loadContacts();
    }


    @Override
    public void onClick(View v) {
        // Handles clicks from the title-bar views set up in setLeft and setRight. R.id.goback
        // closes the screen, R.id.head_imgright shows a placeholder toast, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.goback:

                finish();
                break;
            case R.id.head_imgright:
                UiUtils.showToast(this, "敬请期待");
                break;
        }
    }


    @Override
    public void setTitle(TextView title) {
        title.setText("通讯录");
    }

    @Override
    public void setLeft(View left) {
        left.setOnClickListener(this);
    }

    @Override
    public void setRight1(View right1) {
        // The second right-hand view may be null and is hidden when present.
        if (right1 != null) {
            right1.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRight(View right) {
        // The right view is cast to IconView; it shows the add icon and routes its clicks to
        // onClick.
        IconView addView = (IconView) right;
        addView.setText(R.string.icon_add);
        right.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests issued with this activity, including a reload started by
        // onResume.
        HttpUtils.cancelRequests(this);
    }
}
