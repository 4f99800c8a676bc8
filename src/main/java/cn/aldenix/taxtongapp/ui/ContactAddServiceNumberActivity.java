/*
 * Lists recommended service numbers and lets the user open one or search for others. onCreate
 * wires the list's item click, sets up the title bar and search panel, then posts to the
 * recommended-list URL. A non-empty reply becomes both the serviceNumbers field and the adapter's
 * data, so list positions map straight onto that list. Tapping an item opens
 * ContactServiceNumberDetailActivity with the item's tax office code, and submitting search text
 * opens ContactServiceNumberSearchActivity. Pending requests are cancelled in onDestroy.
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
import cn.aldenix.taxtongapp.adapter.PlainServiceNumberAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.ServiceNumberDetailModel;
import cn.aldenix.taxtongapp.util.SearchPanel;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.widget.ClearEditText;

import java.util.List;

public class ContactAddServiceNumberActivity extends BaseActivity implements TitleBar {
    /**
     * Null until a non-empty response arrives. The adapter is only attached together with it, so
     * an item click always finds it filled.
     */
    private List<ServiceNumberDetailModel> serviceNumbers;
    private ListView serviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_addservicenumber);

        serviceList = (ListView) findViewById(R.id.nsfwh_lv_fwhlist);

        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContactAddServiceNumberActivity.this,
                        ContactServiceNumberDetailActivity.class);
                // The position indexes serviceNumbers directly because the adapter was built from
                // that same list.
                intent.putExtra("swjgdm", serviceNumbers.get(position).getPublicnumberTaxofficeCode());
                startActivity(intent);
            }
        });
        setupTitleBar(this);
        initSearch();//搜索
        loadServiceNumbers();
    }

    private void initSearch() {
        SearchPanel searchPanel = new SearchPanel(this, findViewById(R.id.showlayout),
                findViewById(R.id.animlayout), findViewById(R.id.detail_header),
                new SearchPanel.SearchCallback() {
                    @Override
                    public void onSearchSubmit(String text) {
                        // Empty text is rejected with a toast and no search starts. Otherwise the
                        // raw text travels as the "searchValue" extra to the search screen.
                        if (TextUtils.isEmpty(text)) {
                            UiUtils.showToast(ContactAddServiceNumberActivity.this, "查询条件不能为空");
                        } else {
                            Intent intent = new Intent(ContactAddServiceNumberActivity.this,
                                    ContactServiceNumberSearchActivity.class);
                            intent.putExtra("searchValue", text);
                            startActivity(intent);
                        }
                    }

                    // Live filtering is not used here; searching happens only on submit.
                    @Override
                    public void onFilterChanged(ClearEditText editText, ListView listView, List list,
                                         View btnSearch) {

                    }
                });
        searchPanel.show(1, "输入服务号或税局名称进行搜索");
    }


    private void loadServiceNumbers() {
        ApiUrls apiUrls = ApiUrls.getInstance();
        // The request body is null. onStart and onFinish wrap the request with the loading dialog.
        HttpUtils.postWithLog(this, apiUrls.getRecommendPublicNumberListUrl(), null,
                new ResponseCallback<ResultT<List<ServiceNumberDetailModel>>>() {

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
                    public void onSuccess(ResultT<List<ServiceNumberDetailModel>> resultData) {
                        // A null or empty list leaves the list view as it was and only shows the
                        // "暂无服务号" toast.
                        if (resultData.getResultData() != null
                                && resultData.getResultData().size() != 0) {
                            serviceNumbers = resultData.getResultData();
                            PlainServiceNumberAdapter adapter = new PlainServiceNumberAdapter(
                                    ContactAddServiceNumberActivity.this, serviceNumbers);
                            serviceList.setAdapter(adapter);
                        } else {
                            UiUtils.showToast(ContactAddServiceNumberActivity.this, "暂无服务号");
                        }
                    }

                    @Override
                    public void onResult(boolean success, int code, String message) {
                        super.onResult(success, code, message);
                        // Shows whatever message the server returned as a toast, regardless of the
                        // success flag.
                        UiUtils.showToast(ContactAddServiceNumberActivity.this, message);
                    }
                });
    }

    @Override
    public void setTitle(TextView title) {
        title.setText("添加服务号");
    }

    @Override
    public void setRight(View right) {

    }

    @Override
    public void setRight1(View right1) {

    }

    @Override
    public void setLeft(View left) {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity, the same context that was given to postWithLog, so its pending
        // requests are cancelled along with the screen.
        HttpUtils.cancelRequests(this);
    }
}
