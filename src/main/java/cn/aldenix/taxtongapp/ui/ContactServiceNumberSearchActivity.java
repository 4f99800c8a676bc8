/*
 * Lists service numbers that match the keyword passed as the "searchValue" extra and opens the
 * detail screen for the tapped one. onCreate posts the keyword to the public-number search
 * endpoint. A non-empty result is stored in serviceNumberList and bound through
 * PlainServiceNumberAdapter. The click handler indexes that same list by position to pass the
 * tapped item's tax office code as "swjgdm". onDestroy cancels the requests started with this
 * activity.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.PlainServiceNumberAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.ServiceNumberDetailModel;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactServiceNumberSearchActivity extends BaseActivity implements TitleBar {


    /**
     * Stays null until a non-empty search response arrives. The click handler reads it by row
     * position, which relies on the adapter showing the items in list order.
     */
    private List<ServiceNumberDetailModel> serviceNumberList;

    private ListView resultListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_servicenumsearch);

        setupTitleBar(this);

        resultListView = (ListView) findViewById(R.id.contactset_lv);

        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        String searchValue = getIntent().getExtras().getString("searchValue");
        loadServiceNumbers(searchValue);


        // Rows exist only after onSuccess sets the adapter, which happens right after
        // serviceNumberList is assigned, so a tap always finds the list populated.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ContactServiceNumberSearchActivity.this, ContactServiceNumberDetailActivity.class);
                // The detail screen receives the code under the lowercase key "swjgdm".
                intent.putExtra("swjgdm", serviceNumberList.get(i).getPublicnumberTaxofficeCode());
                startActivity(intent);
            }
        });
    }

    private void loadServiceNumbers(String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchValue", keyword);
        HttpUtils.postWithLog(this, ApiUrls.getInstance().getSearchPublicNumberListUrl(),
                params, new ResponseCallback<ResultT<List<ServiceNumberDetailModel>>>() {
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
                    public void onSuccess(ResultT<List<ServiceNumberDetailModel>> resultT) {
                        // A null or empty result shows "暂无服务号" and leaves the list without an
                        // adapter.
                        if (resultT.getResultData() != null && resultT.getResultData().size() != 0) {
                            serviceNumberList = resultT.getResultData();
                            PlainServiceNumberAdapter adapter = new PlainServiceNumberAdapter(ContactServiceNumberSearchActivity.this, serviceNumberList);
                            resultListView.setAdapter(adapter);
                        } else {
                            UiUtils.showToast(ContactServiceNumberSearchActivity.this, "暂无服务号");
                        }
                    }

                    @Override
                    public void onResult(boolean success, int statusCode, String msg) {
                        super.onResult(success, statusCode, msg);
                        // The server message from each onResult call is shown after the base
                        // handling.
                        UiUtils.showToast(ContactServiceNumberSearchActivity.this, msg);
                    }
                });
    }

    @Override
    public void setTitle(TextView textView) {
        textView.setText("服务号搜索结果");
    }

    @Override
    public void setLeft(View imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactServiceNumberSearchActivity.this.finish();
            }
        });
    }

    @Override
    public void setRight(View imageView) {

    }

    @Override
    public void setRight1(View imageView) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests made with this activity as the context, so their callbacks
        // are not delivered after it is destroyed.
        HttpUtils.cancelRequests(this);
    }
}
