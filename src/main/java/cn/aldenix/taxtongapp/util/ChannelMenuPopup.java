/*
 * Runs a slide-down panel with two channel grids: the user's channels in a draggable grid and the
 * remaining channels in a second grid. show loads both lists from RecommendDao into fresh adapters
 * and slides the panel in. Tapping an item adds it to the opposite adapter, flies a bitmap copy of
 * it across an overlay on the activity's decor view, and removes it from its source adapter only
 * when that flight ends. hide slides the panel out, then writes the new order to the database,
 * uploads the user list when a token is stored, and calls the callback. The animating flag is set
 * and cleared by the flight animation, so clicks during a flight do nothing.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.ChannelAdapter;
import cn.aldenix.taxtongapp.adapter.DragAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.db.RecommendDao;
import cn.aldenix.taxtongapp.model.ChannelBean;
import cn.aldenix.taxtongapp.widget.DragGrid;
import cn.aldenix.taxtongapp.widget.OtherGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目弹窗
 */
public class ChannelMenuPopup implements OnItemClickListener {
	
	private
	/**
	 * 用户栏目列表
	 */
	List<ChannelBean> userChannels = new ArrayList<ChannelBean>();
	private
	/**
	 * 其它栏目列表
	 */
	List<ChannelBean> otherChannels = new ArrayList<ChannelBean>();
	/**
	 * Both adapters are created in setupGrids and are read again inside the delayed move and at
	 * the end of the flight, so clicks and hide expect show to have run first.
	 */
	DragAdapter userAdapter;
	ChannelAdapter otherAdapter;
	private View rootView;
	private float slideDistance; //滑动距离
	private Context context;
	private DragGrid userGrid;
	private OtherGridView otherGrid;
	/**
	 * True from the start of an item flight until its end; onItemClick returns at once while it is
	 * set.
	 */
	boolean animating = false;
	private ChannelMenuCallback hideListener;
	/**
	 * Duration in milliseconds of the panel slide in show and hide, 500 unless the second
	 * constructor sets it; item flights use a fixed 300 ms.
	 */
	private int animDuration = 500;
	
	public ChannelMenuPopup(Context context, View rootView, float slideDistance, ChannelMenuCallback hideListener) {
		super();
		this.context = context;
		this.hideListener = hideListener;
		this.slideDistance = slideDistance;
		this.rootView = rootView;
		// Both grids are looked up here, once, so rootView must already contain them when the
		// popup is built.
		findViews();
		
	}
	public ChannelMenuPopup(Context context, View rootView, float slideDistance,int animDuration, ChannelMenuCallback hideListener) {
		super();
		this.context = context;
		this.hideListener = hideListener;
		this.slideDistance = slideDistance;
		this.rootView = rootView;
		this.animDuration = animDuration;
		findViews();
		
	}
	
	public void setupGrids(){
        //用户栏目频道与其它栏目频道
		RecommendDao dao = new RecommendDao(context);
		// true selects the user's custom channels, false the rest.
		userChannels = dao.findByCustom(true);
		otherChannels = dao. findByCustom(false);
		// When no channel is stored as custom the two lists trade places: the draggable grid shows
		// the non-custom channels and the other grid starts from the empty list.
		if (userChannels.size() > 0) {
			userAdapter = new DragAdapter(context, userChannels);
			otherAdapter = new ChannelAdapter(context, otherChannels);
		} else {
			userAdapter = new DragAdapter(context, otherChannels);
			otherAdapter = new ChannelAdapter(context ,userChannels);
		}

        userGrid.setAdapter(userAdapter);
        otherGrid.setAdapter(otherAdapter);
        //设置点击监听
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
	}
	/**
	 * 初始化
	 */
	private void findViews() {

		userGrid = (DragGrid) rootView.findViewById(R.id.userGridView);
		otherGrid = (OtherGridView) rootView.findViewById(R.id.otherGridView);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			long id) {
		if(animating) return;
		switch (parent.getId()) {
	    case R.id.userGridView:
	    	// The first user channel stays fixed: tapping it neither moves nor animates anything.
	    	if(position == 0){
	    		return;
	    	} else {
	    		ImageView iv = snapshotView(view);
	    		if(iv != null){
	    			TextView tv = (TextView)view.findViewById(R.id.text_item);
	    			
	    			// Start point of the flight: the window coordinates of the tapped item's text.
	    			final int[] state = new int[2]; 
	    			tv.getLocationInWindow(state);
	    			
	    			ChannelBean itemBean = ((DragAdapter)(parent.getAdapter())).getChannel(position);
	    			// The channel is added to the receiving adapter right away, with editing off
	    			// until the flight ends, so the receiving grid lays out a new last cell to fly
	    			// to.
	    			otherAdapter.setEditable(false);
	    			otherAdapter.addChannel(itemBean);
	    			
	    			final ImageView image = iv;
	    			final ChannelBean channel = itemBean;
	    			// The 50 ms delay lets the grid lay out the added cell before its position is
	    			// read as the last visible child.
	    			Handler handler = new Handler();   
	    			handler.postDelayed(new Runnable() { 
	    			    public void run() {   
	    			    		try {
	    			    			int[] endState = new int[2]; 
		    			    		View otherView = otherGrid.getChildAt(otherGrid.getLastVisiblePosition());
		    			    		otherView.getLocationInWindow(endState);
		    			    		animateItemMove(image, state, endState, channel, otherGrid);
		    			    		
		    			    		// Marks the source cell, which the end of the flight removes
		    			    		// through removeSelectedChannel.
		    			    		userAdapter.setSelectedPosition(position);
	    			    		} catch(Exception ex){
	    			    		}
	    			    	
	    			    } 
	    			 }, 50);      				
	    		}
	    	}
	        break;
	    case R.id.otherGridView:
	    	ImageView iv = snapshotView(view);
    		if(iv != null){
    			TextView tv = (TextView)view.findViewById(R.id.text_item);
    			
    			final int[] state = new int[2]; 
    			tv.getLocationInWindow(state);
    			
    			ChannelBean itemBean = ((ChannelAdapter)(parent.getAdapter())).getChannel(position);
    			// Same path as the user grid in reverse: drops on the user adapter stay disabled
    			// until the flight ends.
    			userAdapter.setCanDrop(false);
    			userAdapter.addChannel(itemBean);
    			
    			final ImageView image = iv;	
    			final ChannelBean channel = itemBean;
    			Handler handler = new Handler();   
    			handler.postDelayed(new Runnable() { 
    			    public void run() {   
    			    		try {
	    			    		int[] endState = new int[2]; 
	    			    		View userView = userGrid.getChildAt(userGrid.getLastVisiblePosition());
	    			    		userView.getLocationInWindow(endState);
	    			    		animateItemMove(image, state, endState, channel, userGrid);
	    			    		
	    			    		// Marks the source cell for removeSelected at the end of the
	    			    		// flight.
	    			    		otherAdapter.setSelectedPosition(position);
    			    		}catch(Exception ex){
    			    		}
    			    } 
    			 }, 50);      				
    		}
	    	break;
	    default:
	    	break;
		}
	}
	
	/**
	 * 栏目移动的动画
	 */
	private void animateItemMove(View v, int[] sourceState, int[] targetState, ChannelBean channel,GridView targetGrid){
		// The copy is laid out in the overlay at its own window location, and the translation
		// below moves it relative to that spot.
		int[] itemState = new int[2]; 
		v.getLocationInWindow(itemState);
		ViewGroup vg = createOverlay();
		final View view = placeView(vg, v, itemState);
		final ViewGroup vgv = vg;
		final GridView tg = targetGrid;
		// TranslateAnimation values are offsets from the laid-out position; e.g. source (40, 300)
		// and target (200, 600) slide the copy 160 px right and 300 px down over 300 ms.
		TranslateAnimation translateAnimationB = new TranslateAnimation(sourceState[0], targetState[0], sourceState[1], targetState[1]);
		translateAnimationB.setDuration(300);
		AnimationSet animSet = new AnimationSet(true);
		// The copy is not kept at the end position, but it is removed from the overlay as the
		// animation ends anyway.
		animSet.setFillAfter(false);
		animSet.addAnimation(translateAnimationB);
		view.startAnimation(animSet);
		
		animSet.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				vgv.removeView(view);
				//删除或添加栏目
				if(!(tg instanceof DragGrid)){
					otherAdapter.setEditable(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.removeSelectedChannel();
				} else {
					userAdapter.setCanDrop(true);
					userAdapter.notifyDataSetChanged(); 
					otherAdapter.removeSelected();
				}
				
				// Clicks are enabled again only after the source adapter has dropped the moved
				// item.
				animating = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
		});
	}
	
	
	/**
	 * 在根视图上添加一个全屏布局，用于放置移动的视图
	 * @return 添加的布局
	 */
	private ViewGroup createOverlay(){
		// Requires context to be an Activity; the cast fails otherwise.
		ViewGroup root=(ViewGroup) ((Activity) context).getWindow().getDecorView(); //获得根视图
		// A full-window layer on top of the decor view, so the flying copy is drawn above both
		// grids.
		LinearLayout gridLayout = new LinearLayout(context);
		LinearLayout.LayoutParams radiangp = new LinearLayout.LayoutParams
		        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		gridLayout.setLayoutParams(radiangp);
		root.addView(gridLayout);
		return gridLayout;
	}
	
	/**
	 * 放置视图
	 * @return 返回放置后的视图，用于删除
	 */
	private View placeView(ViewGroup vg,View v, int[] state){
		int x = state[0];
		int y = state[1];
		vg.addView(v);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins place the view's top-left corner at the given window coordinates inside the
		// full-window layout.
		lp.leftMargin = x;
		lp.topMargin = y;
		v.setLayoutParams(lp);
		return v;
	}
	
	/**
	 * 获取指定视图的截图
	 */
	private ImageView snapshotView(View v){
		// Dropping the old cache forces a fresh render of the item as it looks now.
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true);
		// The bitmap is copied because the cache is released when drawing cache is turned off on
		// the next line.
		Bitmap myscreenshots= Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(context);
		iv.setImageBitmap(myscreenshots);
		//返回一张图片
		return iv;
	}
	
	
	/**
	 * 保存栏目排序
	 */
	private void saveChannelOrder(){
		// Refreshing these fields also feeds uploadChannels, which reads userChannels.
		userChannels = userAdapter.getChannels();
		otherChannels = otherAdapter.getChannels();
		RecommendDao dao = new RecommendDao(context);
		// User channels are numbered from 1 in on-screen order; e.g. [A, B, C] stores A=1, B=2,
		// C=3. Every other channel gets sort 0.
		for(int i = 0; i < userChannels.size(); i ++){
			dao.updateSort(true, userAdapter.getChannels().get(i).getMenuId(), i + 1);
		}
		for(int i = 0; i < otherChannels.size(); i ++){
			dao.updateSort(false, otherAdapter.getChannels().get(i).getMenuId(), 0);
		}
	}
	
	/**
	 * 显示
	 */
	public void show(){
		
		// Lists and adapters are rebuilt from the database on each show, so the grids reflect the
		// last saved order.
		setupGrids();
		rootView.setVisibility(View.VISIBLE);
		// Slides from slideDistance above its resting place down to rest.
		TranslateAnimation translateAnimationB = new TranslateAnimation(0, 0, -slideDistance, 0);
		translateAnimationB.setFillAfter(false);
		translateAnimationB.setDuration(animDuration);
		
		rootView.startAnimation(translateAnimationB);
		
	}
	
	/**
	 * 是否在显示
	 */
	public boolean isShowing(){
		// hide leaves the view VISIBLE until its slide ends, so this stays true during the
		// slide-out.
		return rootView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 隐藏
	 */
	public void hide(){
		// Slides up by slideDistance; the view becomes GONE only in onAnimationEnd, and the save
		// and callback follow.
		TranslateAnimation translateAnimationH = new TranslateAnimation(0, 0, 0, -slideDistance);
		translateAnimationH.setFillAfter(false);
		translateAnimationH.setDuration(animDuration);
		
		rootView.startAnimation(translateAnimationH);
		translateAnimationH.setAnimationListener(new AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				rootView.setVisibility(View.GONE);
				onHidden();
			}
		});
	}
	
	private void onHidden(){
		// Saving comes first because it copies the adapters' lists into userChannels, which the
		// upload then sends.
		saveChannelOrder();
        String token = AppContext.getInstance().getProperty("user.token"); 
		if(!TextUtils.isEmpty(token)){
			uploadChannels();
		}
		hideListener.onHide();
	}
	
	public interface ChannelMenuCallback{
		void onHide();
	}
	
	/**
	 * 添加用户栏目
	 */
	public void uploadChannels(){
		if(TextUtils.isEmpty(AppContext.getInstance().getToken())){
			return;
		}
		
		StringBuilder strb = new StringBuilder();
		// Sends the user channels' ids in order, joined with commas, under menuIds; no callback is
		// passed, so the response goes unhandled here.
		for(int i = 0; i < this.userChannels.size(); i++){
			ChannelBean channel = this.userChannels.get(i);
			String menuId = channel.getMenuId();
			strb.append(menuId + ",");
			if(i == this.userChannels.size()){
				strb.append(menuId);
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuIds", strb.toString());
		HttpUtils.postRequest((Object) context,ApiUrls.getInstance().getAddUserMenuUrl(), params, (ResponseCallback) null);
	}
	
}
