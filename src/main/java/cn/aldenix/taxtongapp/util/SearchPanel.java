/*
 * Turns a header view into the trigger for a full-screen search popup: a tap slides animTarget up
 * by 50 dp, then opens the popup below anchorView, and any dismissal slides animTarget back down.
 * show builds the popup and picks a mode from dataList: with a list, each keystroke calls
 * onFilterChanged to filter the swipe list; without one, the search key or the button calls
 * onSearchSubmit. show must run before setMenuCreator and setOnMenuItemClickListener, which do
 * nothing until show has set listView in list mode.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.aldenix.chat.widget.swipemenulistview.SwipeMenu;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuCreator;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuListView;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.widget.ClearEditText;

import java.util.List;

/**
 * 搜索窗口 
 */
public class SearchPanel {
	
	private Context context;
	private View animTarget;
	private View anchorView;
	private View headerView;
	private List<?> dataList;
	private SearchCallback searchListener;
	private PopupWindow popup;
	/**
	 * Only a tap on the popup's background checks this; the button and the search key close the
	 * popup regardless.
	 */
	private boolean keepOpen = false;
	private SwipeMenuListView listView;
	public SearchPanel(Context context, View headerView,
			View animTarget,View anchorView, SearchCallback searchListener) {
		super();
		this.context = context;
		this.headerView = headerView;
		this.animTarget = animTarget;
		this.anchorView = anchorView;
		this.searchListener = searchListener;
	}
	public SearchPanel(Context context, View headerView,
			View animTarget,View anchorView, List<?> dataList, SearchCallback searchListener) {
		super();
		this.context = context;
		this.headerView = headerView;
		this.animTarget = animTarget;
		this.anchorView = anchorView;
		this.dataList = dataList;
		this.searchListener = searchListener;
	}
	/**
	 * Converts dp to whole pixels for the screen density; e.g. 50 dp at density 2.0 gives 100 px.
	 */
	private int toPx(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	/**
	 * 初始化搜索弹窗，点击头部视图时弹出
	 */
	public void show(int iType, String hint){
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View pview = mLayoutInflater.inflate(R.layout.view_search_popupwindow, null);
		final View failedLayout = pview.findViewById(R.id.failed_layout); //无数据时
		final Button btn = (Button)pview.findViewById(R.id.popup_search_btn);
		final ClearEditText editText = (ClearEditText) pview.findViewById(R.id.popup_search_cet);
		editText.setInputType(iType);
		editText.setHint(hint);
		// Gaining focus forces the soft keyboard open; the header tap requests focus once the
		// popup is shown.
		editText.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);    
				    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				}
			}
			
		});
		
		// The popup fills the screen and takes focus, so taps outside the search controls land on
		// its own background layout.
		popup = new PopupWindow(pview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pview.findViewById(R.id.popup_search_layout).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!keepOpen)
					popup.dismiss();
			}
			
		});
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
        		// Reverses the header tap's slide, from 50 dp up back to rest; fillAfter keeps the
        		// final position.
        		TranslateAnimation translateAnimationH = new TranslateAnimation(0, 0, -toPx(50), 0);
        		translateAnimationH.setDuration(250);
        		translateAnimationH.setFillAfter(true);
        		animTarget.startAnimation(translateAnimationH);
            }
        });
		// Until text is typed this button only closes the popup; in search mode the text watcher
		// rebinds it on every change.
		btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
			
		});
		
		// The mode is fixed here; setDataList after show still changes the list passed to
		// onFilterChanged, since the watcher reads the field on each change.
		if(dataList != null){
			btn.setVisibility(View.GONE);
			// Clears the editor's IME action, since list mode filters while typing and has no
			// submit step.
			editText.setImeOptions(0);
			listView = (SwipeMenuListView) pview.findViewById(R.id.popup_search_listview);
			editText.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					searchListener.onFilterChanged(editText, listView, dataList, failedLayout);
				}

				
			});
		} else {
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
				  
				 @Override  
				 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
				        // event is null for IME actions, so the enter key check guards against it.
				        if (actionId == EditorInfo.IME_ACTION_SEARCH  
				                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
				            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))  
				                    .hideSoftInputFromWindow(editText.getWindowToken(),  
				                            0);  
				            // Submits the trimmed text, then closes; returning true consumes the
				            // key.
				            searchListener.onSearchSubmit(editText.getText().toString().trim());
				            popup.dismiss();
				            return true;  
				        }  
				        return false;  
				    }  
				}  
			);
			editText.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					// Non-empty text makes the button hide the keyboard, close the popup and
					// submit the trimmed text; empty text turns it back into a cancel that only
					// closes.
					if(editText.getText().length() > 0){
						btn.setText("搜索");
						btn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))  
			                    .hideSoftInputFromWindow(editText.getWindowToken(),  
			                            0);  
								popup.dismiss();
								searchListener.onSearchSubmit(editText.getText().toString().trim());
							}
							
						});
					} else {
						btn.setText("取消");
						btn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								popup.dismiss();
							}
							
						});
					}
				}

				
			});
		}
		headerView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// fillAfter keeps animTarget 50 dp up while the popup is open.
				TranslateAnimation translateAnimationH = new TranslateAnimation(0, 0, 0, -toPx(50));
				translateAnimationH.setDuration(250);
				translateAnimationH.setFillAfter(true);
				translateAnimationH.setAnimationListener(new AnimationListener(){
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						// The popup sits 50 dp above anchorView's bottom, the distance animTarget
						// moved. Clearing the text fires the text watcher, so each opening starts
						// with an empty filter call or a cancel button, and requestFocus brings up
						// the keyboard.
						popup.showAsDropDown(anchorView, 0, -toPx(50));
						editText.setText("");
						editText.requestFocus();
					}
				});
				animTarget.startAnimation(translateAnimationH);
			}
			
		});
	}
	
	/**
	 * 关闭搜索框
	 */
	public void dismiss(){
		// Does nothing when show never ran or the popup is already closed.
		if(popup != null && popup.isShowing()){
			popup.dismiss();
		}
	}
	
	public void setKeepOpen(boolean open){
		keepOpen = open;
	}
	
	public interface SearchCallback{
		void onSearchSubmit(String query);
		void onFilterChanged(ClearEditText editText,
				ListView listView, List<?> dataList, View failedLayout);
	}
	
	/**
	 * Only a list set before show selects list mode.
	 */
	public void setDataList(List<?> dataList){
		this.dataList = dataList;
	}
	
	public void setMenuCreator(SwipeMenuCreator creator){
		// Takes effect only after show has run with a non-null dataList.
		if(listView != null){
			listView.setMenuCreator(creator);
		}
	}
	
	/**
	 * The listener gets the swiped result's position in the data list, which callers also show in
	 * their own list, not its position among the results.
	 */
	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener){
		if(listView != null){
			listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					// indexOf matches by equals and returns the first match, or -1 when the item
					// is not in dataList.
					listener.onMenuItemClick(dataList.indexOf(listView.getItemAtPosition(position)), menu, index);
				}
			});
		}
	}
}
