/*
 * Lists the service numbers the user is associated with, sorted by the pinyin initial of their
 * names with default ones pinned on top, and opens a detail screen for a tapped entry. onResume
 * reloads the list every time. The success callback builds the sorted list, sets a new adapter and
 * calls bindEvents, which hooks up the side bar, item clicks and a SearchPanel. sortedModels is
 * shared by the adapter, the item-click handler and the search panel, and it is replaced on each
 * load.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.ServiceNumberAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.ServiceNumberDetailModel;
import cn.aldenix.taxtongapp.model.SortModel;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.PinyinHelper;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.SearchPanel;
import cn.aldenix.taxtongapp.util.SearchPanel.SearchCallback;
import cn.aldenix.taxtongapp.util.SortModelComparator;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.widget.ClearEditText;
import cn.aldenix.taxtongapp.widget.IconView;
import cn.aldenix.taxtongapp.widget.SideBar;
import cn.aldenix.taxtongapp.widget.SideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactServiceNumberListActivity extends BaseActivity implements OnClickListener, TitleBar {

	private SideBar sideBar;
	private TextView dialogText;
	private ListView listView;
	private List<SortModel<ServiceNumberDetailModel>> sortedModels;
	private PinyinHelper pinyinHelper;
	private SortModelComparator pinyinComparator;
	private SearchPanel searchPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_servicenumberlist);
		setupTitleBar(this);

		pinyinHelper = PinyinHelper.getInstance();
		pinyinComparator = new SortModelComparator();
		listView = (ListView) findViewById(R.id.contacts_tsn_listview);
		// The side bar and its letter dialog are bound here, but the touch listener is attached
		// only in bindEvents, after data arrives.
		sideBar = (SideBar) findViewById(R.id.contacts_sidrbar);
		dialogText = (TextView) findViewById(R.id.contacts_dialog);
		sideBar.setTextView(dialogText);
	}

	/**
	 * Works in two passes. The first skips default-attention items, gives every other item a sort
	 * letter and sorts them with pinyinComparator. The second inserts each default item at index
	 * 0, so defaults come first in reverse input order: data [A default, B default, C] gives [B,
	 * A, C]. Empty input yields an empty list.
	 */
	private List<SortModel<ServiceNumberDetailModel>> buildSortedList(List<ServiceNumberDetailModel> data) {
		List<SortModel<ServiceNumberDetailModel>> sortedModels = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			ServiceNumberDetailModel vo = data.get(i);
			if (vo.isDefaultAttention()) {
				continue;
			}
			SortModel<ServiceNumberDetailModel> sortModel = new SortModel<>();
			sortModel.setInfo(data.get(i));
			sortModel.setName(data.get(i).getPublicNumberName());
			String py = sortModel.getName();
			// A null name sorts under "#". Otherwise the first pinyin character is upper-cased:
			// pinyin "zhang" gives "Z", while pinyin starting with "1" fails the A to Z match and
			// also goes under "#".
			if (py == null) {
				py = "#";// 名字为null时默认为#
			} else {
				py = pinyinHelper.toPinyin(py);
			}
			// 取拼音的首字母
			String sortString = py.substring(0, 1).toUpperCase();
			// 如果是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortedModels.add(sortModel);
		}
		Collections.sort(sortedModels, pinyinComparator);
		for (int i = 0; i < data.size(); i++) {
			ServiceNumberDetailModel vo = data.get(i);
			if (vo.isDefaultAttention()) {
				SortModel<ServiceNumberDetailModel> sortModel = new SortModel<>();
				sortModel.setInfo(data.get(i));
				sortModel.setName(data.get(i).getPublicNumberName());
				// Default items carry "默认" instead of a letter. They are added after sorting, so
				// the comparator never sees them.
				sortModel.setSortLetters("默认");
				sortedModels.add(0, sortModel);
			}
		}
		return sortedModels;
	}

	private void openDetail(String swjgdm) {
		Intent intent = new Intent(this, ContactServiceNumberDetailActivity.class);
		intent.putExtra("swjgdm", swjgdm);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The goback view finishes the screen. Any other view using this listener, such as the
		// title bar's right icon, opens ContactAddServiceNumberActivity.
		if (v.getId() == R.id.goback) {
			finish();
		} else {
			startActivity(new Intent(this, ContactAddServiceNumberActivity.class));
		}
	}

	/**
	 * Posts with no parameters. Each success replaces sortedModels and the adapter and rebinds all
	 * events, so every reload also builds a fresh SearchPanel. The wait dialog brackets the
	 * request, and onResult toasts the message.
	 */
	private void loadServiceNumbers() {
		HttpUtils.postWithLog(this, ApiUrls.getInstance().getUserAssociatePublicNumberListUrl(), null,
				new ResponseCallback<ResultT<List<ServiceNumberDetailModel>>>() {
					@Override
					public void onSuccess(ResultT<List<ServiceNumberDetailModel>> result) {
						List<ServiceNumberDetailModel> list = result.getResultData();
						sortedModels = buildSortedList(list);
						ServiceNumberAdapter adapter = new ServiceNumberAdapter(ContactServiceNumberListActivity.this, sortedModels);
						listView.setAdapter(adapter);
						bindEvents(adapter);
					}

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
					public void onResult(boolean queryResult, int errorCode, String msg) {
						super.onResult(queryResult, errorCode, msg);
						UiUtils.showToast(ContactServiceNumberListActivity.this, msg);
					}
				});
	}

	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the list after the user returns from the add or
		// detail screen.
		super.onResume();
		loadServiceNumbers();
	}

	private void bindEvents(final ServiceNumberAdapter adapter) {
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes sortedModels directly, which lines up because the adapter was
				// built from that same list.
				if (sortedModels == null || sortedModels.size() == 0)
					return;
				String swjgdm = ((ServiceNumberDetailModel) sortedModels.get(position).getInfo()).getPublicnumberTaxofficeCode();
				openDetail(swjgdm);
			}
		});

		SearchCallback callback = new SearchCallback() {
			// One list is reused across filter calls and cleared at the start of each, so the
			// result-click handler always reads the entries shown by the latest adapter.
			private List<SortModel<ServiceNumberDetailModel>> filterDateList = new ArrayList<>();
			private boolean hasResult = false;

			@SuppressWarnings("unchecked")
			@Override
			public void onFilterChanged(ClearEditText searchEdit, ListView xListView, List<?> o, View noContentText) {

				filterDateList.clear();

				if (searchEdit.getText().length() > 0) {
					// 根据输入框输入值的改变来过滤搜索
					for (int i = 0; i < o.size(); i++) {
						ServiceNumberDetailModel m = ((ServiceNumberDetailModel) ((SortModel<ServiceNumberDetailModel>) o.get(i)).getInfo());
						String name = m.getPublicNumberName();
						if (name == null) {
							continue;
						}
						// An entry matches when its name contains the trimmed query or its pinyin
						// starts with it. For example, pinyin "shuiwu" matches "shui" but matches
						// "wu" only if the name itself contains "wu". Nameless entries are
						// skipped.
						if (name.indexOf(searchEdit.getText().toString().trim()) != -1 || pinyinHelper.toPinyin(name).startsWith(searchEdit.getText().toString().trim())) {
							SortModel<ServiceNumberDetailModel> sortModel = (SortModel<ServiceNumberDetailModel>) o.get(i);
							filterDateList.add(sortModel);
						}
					}
					if (filterDateList.size() > 0) {
						hasResult = true;
						xListView.setVisibility(View.VISIBLE);
						xListView.setAdapter(new ServiceNumberAdapter(ContactServiceNumberListActivity.this, filterDateList));
						xListView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								// The panel is dismissed before the detail opens. arg2 indexes
								// filterDateList, the list the result adapter shows.
								searchPanel.dismiss();
								String swjgdm = filterDateList.get(arg2).getInfo().getPublicnumberTaxofficeCode();
								openDetail(swjgdm);

							}
						});
					} else {
						xListView.setVisibility(View.INVISIBLE);
					}
				} else {
					hasResult = false;
					xListView.setVisibility(View.INVISIBLE);
				}
				// hasResult is passed to setKeepOpen. It becomes true after any match and false
				// once the query is emptied.
				searchPanel.setKeepOpen(hasResult);
			}

			@Override
			public void onSearchSubmit(String s) {
			}
		};
		// The panel is built from this load's sortedModels and shown immediately with a search
		// hint.
		searchPanel = new SearchPanel(this, findViewById(R.id.showlayout), findViewById(R.id.animlayout), findViewById(R.id.detail_header), sortedModels,
				callback);
		searchPanel.show(1, "税务局名称/服务号");

	}

	@Override
	public void setTitle(TextView v) {
		v.setText("服务号");
	}

	@Override
	public void setLeft(View v) {
		v.setOnClickListener(this);
	}

	@Override
	public void setRight1(View v) {
		// Hides the secondary right view when the title bar provides one.
		if (v != null)
			v.setVisibility(View.GONE);
	}

	@Override
	public void setRight(View v) {
		// The right icon shows icon_add and routes to onClick, which opens the add screen.
		v.setOnClickListener(this);
		((IconView) v).setText(R.string.icon_add);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels this activity's pending requests, so the list callback does not run against a
		// destroyed screen.
		HttpUtils.cancelRequests(this);
	}

}
