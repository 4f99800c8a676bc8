/*
 * Shows the contacts of one tax office whose code and name arrive as the intent extras "swjgDm"
 * and "swjgMc". onCreate posts the code to the tax-office contact endpoint. On success the
 * returned departments are flattened into one SortModel list, which feeds the main list adapter,
 * and the same contacts as plain beans feed a SearchPanel. The panel's callback filters those
 * beans by name or phone substring and shows the matches in the panel's own result list. Item taps
 * and add-friend actions in either list only show the "敬请期待" toast.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.ContactsAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ContactsNsfwhBean;
import cn.aldenix.taxtongapp.model.ContactsNsfwhDepartment;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.SortModel;
import cn.aldenix.taxtongapp.model.TaxofficeContactInfo;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.SearchPanel;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactServiceNumberPersonnelListActivity extends BaseActivity  implements TitleBar{


    private List<SortModel<TaxofficeContactInfo>> taxofficeContactList;

    private ListView contactListView;

    private SearchPanel searchPopup;

    /**
     * Flattened contacts from the latest successful load. It stays null until the first non-empty
     * response and backs the main list adapter.
     */
    private List<SortModel<ContactsNsfwhBean>> contactList;

    public int btn_click_id;

    /**
     * Tax office code taken from the "swjgDm" extra and sent as the request's
     * publicnumberTaxofficeCode parameter.
     */
    private String swjgCode;

    /**
     * Tax office name taken from the "swjgMc" extra and shown as the title text by setTitle.
     */
    private String swjgName;

    private boolean hasResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_personnellist);

        TextView tv_text = (TextView) findViewById(R.id.contacts_tv_text);

        contactListView = (ListView) findViewById(R.id.contactset_lv);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UiUtils.showToast(ContactServiceNumberPersonnelListActivity.this, "敬请期待");
            }
        });


        // Both extras are read before setupTitleBar passes this activity on as the TitleBar,
        // because setTitle reads swjgName.
        swjgCode = getIntent().getStringExtra("swjgDm");
        swjgName = getIntent().getStringExtra("swjgMc");

        // The request is asynchronous, so the list and search panel are filled later from the
        // callback rather than in onCreate.
        loadSwjgContacts(swjgCode);

        setupTitleBar(this);
        // The empty-state text is set unconditionally and is not changed by the load result.
        tv_text.setText("暂无相关信息");
    }

    /**
     * 读取税务机关联系人
     */
    private void loadSwjgContacts(String swjgDm) {
        // Delegates to getSwjgContacts with the same code.
        getSwjgContacts(swjgDm);
    }

    /**
     * 获取税务机关通讯录
     */
    public void getSwjgContacts(String swjgDm) {
        // The only parameter is the tax office code. If the extra was missing, null is put as its
        // value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("publicnumberTaxofficeCode", swjgDm);
        HttpUtils.postWithLog(this, ApiUrls.getInstance().getTaxOfficeContactUrl(),
                params, new ResponseCallback<ResultT<List<ContactsNsfwhDepartment>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The wait dialog opened in onStart is closed in onFinish.
                        showWaitLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(ResultT<List<ContactsNsfwhDepartment>> resultT) {
                        List<ContactsNsfwhDepartment> list = resultT.getResultData();
                        // A null or empty department list shows "暂无人员" and returns early. No
                        // adapter or search panel is set up, and contactList keeps its previous
                        // value.
                        if (list == null || list.size() == 0) {
                            UiUtils.showToast(ContactServiceNumberPersonnelListActivity.this, "暂无人员");
                            return;
                        }

                        // 设置查询显示界面
                        contactList = buildContactModels(list);
                        // The search panel receives bare ContactsNsfwhBean items unwrapped from
                        // the sort models, which is why its filter casts each source item to that
                        // type.
                        List<ContactsNsfwhBean> searchList = new ArrayList<>();
                        for (SortModel<ContactsNsfwhBean> sortModel : contactList) {
                            searchList.add(sortModel.getInfo());
                        }
                        setupSearchPopup(searchList);

                        // The main adapter gets the department-tagged models, so each row carries
                        // its department name as sort letters.
                        ContactsAdapter adapter = new ContactsAdapter(ContactServiceNumberPersonnelListActivity.this, R.layout.item_contact_maillistitem, contactList, new ContactsAdapter.OnAddFriendListener() {
                            @Override
                            public void onAddFriend(String contactId, String contactName, String contactPhone) {
                                UiUtils.showToast(ContactServiceNumberPersonnelListActivity.this, "敬请期待");
                            }
                        });
                        contactListView.setAdapter(adapter);
                    }

                    @Override
                    public void onResult(boolean success, int statusCode, String msg) {
                        super.onResult(success, statusCode, msg);
                        // The server message from each onResult call is shown as a toast after the
                        // base handling.
                        UiUtils.showToast(ContactServiceNumberPersonnelListActivity.this, msg);
                    }
                });
    }

    /**
     * Flattens departments into one list in response order. For example, departments A with 3
     * contacts and B with 1 contact give 4 models, the first three tagged "A" and the last tagged
     * "B". Each department's getContacts() is dereferenced, so it must not be null.
     */
    private List<SortModel<ContactsNsfwhBean>> buildContactModels(List<ContactsNsfwhDepartment> list) {
        List<SortModel<ContactsNsfwhBean>> contactList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getContacts().size(); j++) {
                SortModel<ContactsNsfwhBean> sortModel = new SortModel<>();
                sortModel.setInfo(list.get(i).getContacts().get(j));
                sortModel.setSortLetters(list.get(i).getTaxofficeName());
                contactList.add(sortModel);
            }
        }
        return contactList;
    }

    /**
     * Wraps search matches with empty sort letters, so result rows carry no department tag.
     */
    private List<SortModel<ContactsNsfwhBean>> buildBeanModels(List<ContactsNsfwhBean> list) {
        List<SortModel<ContactsNsfwhBean>> contactList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SortModel<ContactsNsfwhBean> sortModel = new SortModel<>();
            sortModel.setInfo(list.get(i));
            sortModel.setSortLetters("");
            contactList.add(sortModel);
        }
        return contactList;
    }

    /**
     * Wraps TaxofficeContactInfo items with empty sort letters, in the same way as
     * buildBeanModels.
     */
    private List<SortModel<TaxofficeContactInfo>> buildInfoModels(List<TaxofficeContactInfo> list) {
        List<SortModel<TaxofficeContactInfo>> taxofficeContactList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SortModel<TaxofficeContactInfo> sortModel = new SortModel<>();
            sortModel.setInfo(list.get(i));
            sortModel.setSortLetters("");
            taxofficeContactList.add(sortModel);
        }
        return taxofficeContactList;
    }

    /**
     * 搜索弹出窗口
     */
    private void setupSearchPopup(List<ContactsNsfwhBean> list) {
        searchPopup = new SearchPanel(this,
                (LinearLayout) findViewById(R.id.enterprise_ll_showPopup),
                findViewById(R.id.enterprise_ll_animlayout),
                findViewById(R.id.detail_header),
                list,
                new SearchPanel.SearchCallback() {

            // 是否有搜索结果
            private boolean haveResult = false;

            // This list is reused across keystrokes and cleared at the start of every
            // onFilterChanged call, so it only ever holds the matches for the current text.
            private List<ContactsNsfwhBean> contactResultList = new ArrayList<>();

            @Override
            public void onFilterChanged(ClearEditText search_et, ListView result_lv, List sourceList, View anchor) {

                // 清除结果集
                contactResultList.clear();

                // 搜索关键字为空，则清除搜索结果，隐藏搜索结果框，并退出
                if (search_et.getText().length() == 0) {
                    // 隐藏搜索结果框
                    haveResult = false;
                    // An empty field hides the result list and sets keep-open to false.
                    result_lv.setVisibility(View.INVISIBLE);
                    // 更改搜索面板结果标记
                    searchPopup.setKeepOpen(haveResult);
                    return;
                }

                // 搜索关键字不为空，则在联系人列表中按姓名或手机号查找
                for (int i = 0; i < sourceList.size(); i++) {
                    // The keyword is trimmed before matching, and the name is tested before the
                    // phone, so a contact matching both is added only once. For example, "138"
                    // matches a phone "13812345678". The emptiness check uses the untrimmed text,
                    // so a keyword of only spaces trims to "", which every name contains, and all
                    // contacts match.
                    if (((ContactsNsfwhBean) sourceList.get(i)).getContactName().contains(search_et.getText().toString().trim())) {
                        contactResultList.add((ContactsNsfwhBean) sourceList.get(i));
                    } else if (((ContactsNsfwhBean) sourceList.get(i)).getContactPhone().contains(search_et.getText().toString().trim())) {
                        contactResultList.add((ContactsNsfwhBean) sourceList.get(i));
                    }
                }
                if (contactResultList.size() > 0) {
                    // 有结果，则显示结果框，并加载匹配联系人到结果框
                    haveResult = true;
                    // A new adapter built from the current matches replaces the previous one on
                    // every change that has results.
                    result_lv.setVisibility(View.VISIBLE);
                    //设置匹配联系人

                    ContactsAdapter contactAdapter = new ContactsAdapter(ContactServiceNumberPersonnelListActivity.this, R.layout.item_contact_maillistitem, buildBeanModels(contactResultList), new ContactsAdapter.OnAddFriendListener() {
                        @Override
                        public void onAddFriend(String contactId, String contactName, String contactPhone) {
                            UiUtils.showToast(ContactServiceNumberPersonnelListActivity.this, "敬请期待");
                        }
                    });

                    result_lv.setAdapter(contactAdapter);

                    result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap on a search result closes the panel before showing the
                            // placeholder toast.
                            searchPopup.dismiss();
                            UiUtils.showToast(ContactServiceNumberPersonnelListActivity.this, "敬请期待");


                        }
                    });
                } else {
                    // 没有结果，则隐藏结果框
                    result_lv.setVisibility(View.INVISIBLE);
                }
                // 更改搜索面板结果标记
                searchPopup.setKeepOpen(haveResult);
            }

            @Override
            public void onSearchSubmit(String keyword) {

            }
        });
        // 设置搜索模式
        searchPopup.show(1, "姓名/手机号");
    }

    @Override
    public void setTitle(TextView textView) {
        // The title is whatever "swjgMc" held, which may be null.
        textView.setText(swjgName);
    }

    @Override
    public void setLeft(View imageView) {
        // The left title-bar view closes this screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactServiceNumberPersonnelListActivity.this.finish();
            }
        });
    }

    @Override
    public void setRight(View imageView) {

    }

    @Override
    public void setRight1(View imageView) {

    }
}
