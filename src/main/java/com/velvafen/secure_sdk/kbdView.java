/*
 * Shows a password keyboard in a PopupWindow, with letter, number and two symbol pages, whose
 * layouts and key ids are looked up by resource name at run time. The constructor resolves the key
 * ids (init1) and builds the popup (inflate1). Tapping the target EditText rebuilds the popup,
 * clears all entry state, calls cryptUtil.init and shows the keyboard at the bottom of the screen.
 * Each character key passes its label's bytes through cryptUtil.e and appends the result to
 * cryBtslst, while maskStr gains one asterisk, so both text fields only display asterisks. The
 * style setters only record ids, decoded drawables, flags and isChangeToStore; inflate1 applies
 * them on the next tap, and shift or symbol-page toggles refill labels through a Handler.
 */
package com.velvafen.secure_sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全键盘
 */
@SuppressLint("NewApi")
public class kbdView {
	/**
	 * Used for every resource lookup by name and for inflating the keyboard layout.
	 */
	private Context ctx = null;
	/**
	 * Replaced by a new PopupWindow on every inflate1 call, so the listeners always dismiss the
	 * popup built most recently.
	 */
	private PopupWindow kbdWnd;

	/**
	 * Starts false, so the inflate1 run inside the constructor skips filling key labels; inflate1
	 * then sets it true, so every later rebuild on tap fills them.
	 */
	boolean isranndom;
	/**
	 * These three flags are read when a page is filled, not when they are set, so a change applies
	 * on the next fill.
	 */
	boolean randomNums = true;
	boolean randomAlpha = true;
	boolean randomSigns = true;

	/**
	 * Label sources: character i goes to the button whose id is at index i of the matching id
	 * array. Lengths must match the arrays (26, 10, 22, 22). Each fill assigns the result of
	 * Util.makeStrRand back to the field, so the next fill starts from the previous order.
	 */
	String alphas = "qwertyuiopasdfghjklzxcvbnm";
	String nums = "1234567890";
	String signs1 = "`~!@#$%^&*-_=+:;'\",./?";
	String signs2 = "()<>{}[]|\\-_=+:;'\",./?";
	String license = "";

	/**
	 * Filled in qwerty row order so index i lines up with character i of alphas.
	 */
	private int[] alphaIDs = new int[26];
	private Button[] BtnsAlphas = new Button[26];

	private int[] numIDs = new int[10];
	private Button[] BtnsNums = new Button[10];

	/**
	 * Both sign pages share the last 12 ids (kbd_sign_21 to kbd_sign_32); only the first ten
	 * differ (1–10 on page one, 11–20 on page two). BtnsSigns is reused for whichever page was
	 * filled last.
	 */
	private int[] signIDs1 = new int[22];
	private int[] signIDs2 = new int[22];
	private Button[] BtnsSigns = new Button[22];

	/**
	 * spet is the caller's field that receives the mask; etPwdContent is the display field inside
	 * the popup.
	 */
	private EditText spet, etPwdContent;
	private View kbdview;
	private LinearLayout numsView, alphaView, signsView,llsigns1,llsigns2;
	private Button btnNumBoardDel, btnAbcBoardSpace, btnAbcBoardDel,
			btnComplete,btnSwitchAlpha,btnSwitchNums,btnSwitchSigns,
			btnNumSignBoardDel, btnNumSignBoardSpace,btnShiftAlpha,btnSwitchSignsMore,btnSwitchNumsOnSigns;

	private Activity act;

	private String enResult;
	/**
	 * Toggled by the shift key; fillAlpha reads it to choose upper or lower case.
	 */
	private boolean isCapital;
	private Drawable kbdContentSignsDrawable;
	Bitmap netPicture = null;

	/**
	 * Creates the entry list and empty mask before init1 and inflate1, so the key listeners never
	 * see null state. pwdMaxLen limits both the target field and the number of accepted key
	 * presses.
	 */
	public kbdView(Activity act, Context ctx, EditText spet, int pwdMaxLen) {
		this.ctx = ctx;
		this.pwdMaxLen = pwdMaxLen;
		cryBtslst = new ArrayList<byte[]>();
		this.spet = spet;
		this.act = act;
		// The length filter limits spet to pwdMaxLen characters; because spet only receives
		// maskStr, that is one asterisk per accepted key.
		this.spet.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				pwdMaxLen) });

		maskStr = "";
		cryBtslst.clear();

		// init1 fills the id arrays that the fill methods index into on later rebuilds; inflate1
		// here builds the popup without labels because isranndom is still false.
		init1();
		inflate1();

		// inflate1 has already made spet unfocusable, so a tap reaches this listener instead of
		// opening the system keyboard.
		this.spet.setOnClickListener(spetClickListener);
		this.spet.setText("");
	}

	/**
	 * Resolves each key id from its resource name; a name that does not exist resolves to 0.
	 * Always returns true.
	 */
	private boolean init1() {
		// 初始化字母键盘按键资源id
		alphaIDs[0] = getID("kbd_abc_q");
		alphaIDs[1] = getID("kbd_abc_w");
		alphaIDs[2] = getID("kbd_abc_e");
		alphaIDs[3] = getID("kbd_abc_r");
		alphaIDs[4] = getID("kbd_abc_t");
		alphaIDs[5] = getID("kbd_abc_y");
		alphaIDs[6] = getID("kbd_abc_u");
		alphaIDs[7] = getID("kbd_abc_i");
		alphaIDs[8] = getID("kbd_abc_o");
		alphaIDs[9] = getID("kbd_abc_p");

		alphaIDs[10] = getID("kbd_abc_a");
		alphaIDs[11] = getID("kbd_abc_s");
		alphaIDs[12] = getID("kbd_abc_d");
		alphaIDs[13] = getID("kbd_abc_f");
		alphaIDs[14] = getID("kbd_abc_g");
		alphaIDs[15] = getID("kbd_abc_h");
		alphaIDs[16] = getID("kbd_abc_j");
		alphaIDs[17] = getID("kbd_abc_k");
		alphaIDs[18] = getID("kbd_abc_l");

		alphaIDs[19] = getID("kbd_abc_z");
		alphaIDs[20] = getID("kbd_abc_x");
		alphaIDs[21] = getID("kbd_abc_c");
		alphaIDs[22] = getID("kbd_abc_v");
		alphaIDs[23] = getID("kbd_abc_b");
		alphaIDs[24] = getID("kbd_abc_n");
		alphaIDs[25] = getID("kbd_abc_m");

		numIDs[0] = getID("kbd_num_one");
		numIDs[1] = getID("kbd_num_two");
		numIDs[2] = getID("kbd_num_three");
		numIDs[3] = getID("kbd_num_four");
		numIDs[4] = getID("kbd_num_five");
		numIDs[5] = getID("kbd_num_six");
		numIDs[6] = getID("kbd_num_seven");
		numIDs[7] = getID("kbd_num_eight");
		numIDs[8] = getID("kbd_num_nine");
		numIDs[9] = getID("kbd_num_zero");

		// Page one lists kbd_sign_1 to 10 and then kbd_sign_21 to 32, in the same order as the
		// characters in signs1.
		signIDs1[0] = getID("kbd_sign_1");
		signIDs1[1] = getID("kbd_sign_2");
		signIDs1[2] = getID("kbd_sign_3");
		signIDs1[3] = getID("kbd_sign_4");
		signIDs1[4] = getID("kbd_sign_5");
		signIDs1[5] = getID("kbd_sign_6");
		signIDs1[6] = getID("kbd_sign_7");
		signIDs1[7] = getID("kbd_sign_8");
		signIDs1[8] = getID("kbd_sign_9");
		signIDs1[9] = getID("kbd_sign_10");
		signIDs1[10] = getID("kbd_sign_21");
		signIDs1[11] = getID("kbd_sign_22");
		signIDs1[12] = getID("kbd_sign_23");
		signIDs1[13] = getID("kbd_sign_24");
		signIDs1[14] = getID("kbd_sign_25");
		signIDs1[15] = getID("kbd_sign_26");
		signIDs1[16] = getID("kbd_sign_27");
		signIDs1[17] = getID("kbd_sign_28");
		signIDs1[18] = getID("kbd_sign_29");
		signIDs1[19] = getID("kbd_sign_30");
		signIDs1[20] = getID("kbd_sign_31");
		signIDs1[21] = getID("kbd_sign_32");

		// Page two lists kbd_sign_11 to 20 and then the same shared ids 21 to 32, matching signs2.
		signIDs2[0] = getID("kbd_sign_11");
		signIDs2[1] = getID("kbd_sign_12");
		signIDs2[2] = getID("kbd_sign_13");
		signIDs2[3] = getID("kbd_sign_14");
		signIDs2[4] = getID("kbd_sign_15");
		signIDs2[5] = getID("kbd_sign_16");
		signIDs2[6] = getID("kbd_sign_17");
		signIDs2[7] = getID("kbd_sign_18");
		signIDs2[8] = getID("kbd_sign_19");
		signIDs2[9] = getID("kbd_sign_20");
		signIDs2[10] = getID("kbd_sign_21");
		signIDs2[11] = getID("kbd_sign_22");
		signIDs2[12] = getID("kbd_sign_23");
		signIDs2[13] = getID("kbd_sign_24");
		signIDs2[14] = getID("kbd_sign_25");
		signIDs2[15] = getID("kbd_sign_26");
		signIDs2[16] = getID("kbd_sign_27");
		signIDs2[17] = getID("kbd_sign_28");
		signIDs2[18] = getID("kbd_sign_29");
		signIDs2[19] = getID("kbd_sign_30");
		signIDs2[20] = getID("kbd_sign_31");
		signIDs2[21] = getID("kbd_sign_32");

		return true;
	}

	public void setRandomNums(boolean b) {
		randomNums = b;
	}

	public void setRandomAplha(boolean b) {
		randomAlpha = b;
	}

	public void setRandomSigns(boolean b) {
		randomSigns = b;
	}

	/**
	 * Looks the name up again on every call; the click listeners call it several times per tap to
	 * compare ids, and a missing name yields 0.
	 */
	public int getID(String name) {
		return ctx.getResources().getIdentifier(name, "id",
				ctx.getPackageName());
	}

	public int getLay(String name) {
		return ctx.getResources().getIdentifier(name, "layout",
				ctx.getPackageName());
	}

	/**
	 * Builds a String from the bytes that cryptUtil.d returns, using the platform default charset.
	 */
	public String getStr() {
		return new String(cryptUtil.d());
	}

	private OnClickListener spetClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the system soft keyboard first, so it does not stay open under the popup.
			if (ctx != null && act != null) {
				hideSysInput(ctx, act);
			}
			try {
				// Clears the mask, the stored entries and both fields, so each time the keyboard
				// is shown it starts from an empty password.
				maskStr = "";
				cryBtslst.clear();
				// Rebuilds the popup so style settings made since the last tap take effect and the
				// key labels are filled (and shuffled if enabled).
				inflate1();
				spet.setText("");
				etPwdContent.setText("");
				enResult = "";
				// cryptUtil.init runs only after the local entry list is cleared, so the entries
				// stored from here on all follow this call.
				cryptUtil.init();
				kbdWnd.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} catch (Exception e) {
				// Any exception in these steps, including from cryptUtil.init or showing the
				// popup, ends in this long toast plus a stack trace, and the keyboard is not
				// shown.
				Toast.makeText(act, "缺少license文件", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	};

	/**
	 * Hides the input method only when the activity has a focused view, since the window token
	 * comes from that view.
	 */
	public void hideSysInput(Context ctx1, Activity act) {
		InputMethodManager imm = (InputMethodManager) ctx1
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (act.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private OnClickListener keyClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// plen is the number of stored entries, which is also the length of maskStr, because
			// each accepted key grows both by one.
			plen = cryBtslst.size();
			int vID = v.getId();
			if (vID == getID("btnAbcBoardDel") ||
					vID == getID("btnNumBoardDel") ||
					vID == getID("btnNumSignBoardDel")) {
				// Delete with nothing entered does nothing. Example: with three entries, maskStr
				// "***" becomes "**", the last entry is removed and cryptUtil.delete is called.
				if (plen > 0) {
					maskStr = maskStr.substring(0, plen - 1);
					cryBtslst.remove(cryBtslst.size() - 1);
					etPwdContent.setText(maskStr);
					cryptUtil.delete();
					etPwdContent.setSelection(
							etPwdContent.getText().length());
				}
			} else if (vID == getID("btnNumSignBoardSpace") ||
					vID == getID("btnAbcBoardSpace")) {
				// Space is recorded like any key: one asterisk plus the result of cryptUtil.e on
				// the bytes of " ".
				String esWord = " ";
				// At the limit the press is ignored; with pwdMaxLen 6 and six entries, nothing
				// changes.
				if (plen < pwdMaxLen) {
					maskStr += "*";
					cryBtslst.add(cryptUtil.e(esWord.getBytes()));
					etPwdContent.setText(maskStr);
					etPwdContent.setSelection(
							etPwdContent.getText().length());
				}

			} else {
				// Uses the button's current label, so the shuffled position and the current case
				// decide which character is recorded; getBytes uses the default charset.
				String es_word = ((Button) v).getText().toString();
				if (plen < pwdMaxLen) {
					maskStr += "*";
					cryBtslst.add(cryptUtil.e(es_word.getBytes()));
					etPwdContent.setText(maskStr);
					etPwdContent.setSelection(
							etPwdContent.getText().length());
				}
			}
		}
	};

	/*** 把加密完 的字节流 添加到这个list中 */
	private List<byte[]> cryBtslst;
	/*** 长度 */
	int plen;
	/*** 最大密码长度 */
	private int pwdMaxLen;
	
	/**
	 * Handles the keys that do not enter characters: shift, symbol-page toggle, page switches and
	 * Complete.
	 */
	private OnClickListener kbdBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int vID = v.getId();
			if (vID == getID("btnShiftAlpha")) {
				isCapLetter();
			} else if (getID("btnSwitchSignsMore") == vID) {
				switchSigns();
			} else if (getID("btnSwitchSigns") == vID) {
				switchKbd(getID("layout_kbd_signs"));
			} else if (getID("btnSwitchNums") == vID) {
				switchKbd(getID("layout_kbd_nums"));
			} else if (getID("btnSwitchAlpha") == vID) {
				switchKbd(getID("layout_kbd_alpha"));
			} else if (getID("btnSwitchNumsOnSigns") == vID) {
				switchKbd(getID("layout_kbd_nums"));
			} else if (getID("btnComplete") == vID) {
				// Copies only the asterisk mask to the target field; the entries stay in
				// cryBtslst, and the popup closes.
				spet.setText(maskStr);
				kbdWnd.dismiss();
			}
		}
	};
	
	public void fillAlpha() {
		// Case is applied before any shuffle. A shift press sets bClickShift, which skips the
		// shuffle, so toggling case keeps every key in place; example: "qwe…" becomes "QWE…".
		if(isCapital) {
			alphas = alphas.toUpperCase();
		} else {
			alphas = alphas.toLowerCase();
		}
		if (randomAlpha && !bClickShift) {
			alphas = Util.makeStrRand(alphas);
		}
		// Reset so the next fill that is not caused by shift shuffles again if randomAlpha is set.
		bClickShift = false;

		for (int i = 0; i < BtnsAlphas.length; i++) {
			// Buttons are looked up in the current kbdview because inflate1 replaces the whole
			// view tree on each tap.
			BtnsAlphas[i] = (Button) kbdview.findViewById(alphaIDs[i]);
			BtnsAlphas[i].setText(alphas.substring(i, i + 1));
			BtnsAlphas[i].setOnClickListener(keyClickListener);
		}
	}

	public void fillNums() {
		// When randomNums is off, nums keeps its last order, so the digits stay where they were.
		if (randomNums) {
			nums = Util.makeStrRand(nums);
		}
		for (int i = 0; i < BtnsNums.length; i++) {
			BtnsNums[i] = (Button) kbdview.findViewById(numIDs[i]);
			BtnsNums[i].setText(nums.substring(i, i + 1));
			BtnsNums[i].setOnClickListener(keyClickListener);
		}
	}

	public void fillSigns1() {
		if (randomSigns) {
			signs1 = Util.makeStrRand(signs1);
		}
		
		// In image mode the symbol-key image is decoded from imgPath2 again on every page fill and
		// wrapped in a new drawable.
		if (isChangeToStore == 2 && imgPath2 != null) {
			bmp = setBgImageToStore(imgPath2);
			kbdContentSignsDrawable = new BitmapDrawable(bmp);
		}
		for (int i = 0; i < BtnsSigns.length; i++) {
			BtnsSigns[i] = (Button) kbdview.findViewById(signIDs1[i]);
			BtnsSigns[i].setText(signs1.substring(i, i + 1));
			// Each painter call repaints every sign key, not only BtnsSigns[i]; resource mode
			// paints with kbdContentBg.
			if (isChangeToStore == 1) {
				setSignsContentBg();
			} else if (isChangeToStore == 2 && imgPath2 != null) {
				setSignsContentBg(kbdContentSignsDrawable);
			}
			BtnsSigns[i].setOnClickListener(keyClickListener);
		}
		// Only one sign row group is shown; page one hides ll_signs2.
		llsigns2.setVisibility(View.GONE);
		llsigns1.setVisibility(View.VISIBLE);
	}

	public void fillSigns2() {
		if (randomSigns) {
			signs2 = Util.makeStrRand(signs2);
		} 
		
		if (isChangeToStore == 2 && imgPath2 != null) {
			bmp = setBgImageToStore(imgPath2);
			kbdContentSignsDrawable = new BitmapDrawable(bmp);
		}
		for (int i = 0; i < BtnsSigns.length; i++) {
			BtnsSigns[i] = (Button) kbdview.findViewById(signIDs2[i]);
			BtnsSigns[i].setText(signs2.substring(i, i + 1));
			if (isChangeToStore == 1) {
				setSignsContentBg();
			} else if (isChangeToStore == 2 && imgPath2 != null) {
				setSignsContentBg(kbdContentSignsDrawable);
			}
			BtnsSigns[i].setOnClickListener(keyClickListener);
		}
		// Page two hides ll_signs1 and shows ll_signs2; the 12 shared keys are relabelled from
		// signs2.
		llsigns1.setVisibility(View.GONE);
		llsigns2.setVisibility(View.VISIBLE);
	}

	/*** 在主线程中重新填充各键盘按键 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and 1 both refill the letter page; 2 refills digits, 3 and 4 fill sign page
			// one or two, and any other code is ignored.
			switch (msg.what) {
			case 0:
				fillAlpha();
				break;
			case 1:
				fillAlpha();
				break;
			case 2:
				fillNums();
				break;
			case 3:
				fillSigns1();
				break;
			case 4:
				fillSigns2();
				break;
			}
		};
	};
	/**
	 * 判断是否是点击了大小写
	 */
	private boolean bClickShift = false;

	private BitmapDrawable drawableKbdBg;
	private BitmapDrawable drawableTitleEditBg;
	private BitmapDrawable drawableComplete;
	private BitmapDrawable drawableContent;
	private BitmapDrawable drawableNumBoardDel;
	private BitmapDrawable drawableSwitchAlpha;
	private BitmapDrawable drawableAbcSwitchNums;
	private BitmapDrawable drawableAbcShiftAlpha;
	private BitmapDrawable drawableAbcSwitchSigns;
	private BitmapDrawable drawableAbcBoardDel;
	private BitmapDrawable drawableSwitchNumsOnSigns;
	private BitmapDrawable drawableSignsBoardDel;
	private BitmapDrawable drawableSwitchSignsMore;

	/**
	 * Flips isCapital and sets bClickShift so that fillAlpha keeps the current key order; sends 1
	 * when switching to capitals and 0 otherwise.
	 */
	public void isCapLetter() {
		if(isCapital) {
			isCapital = false;
		} else  {
			isCapital = true;
		}
		bClickShift = true;
		if (isCapital) {
			handler.sendEmptyMessage(1);
		} else{
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Flips showSign2; true leads to page two (message 4) and false to page one (message 3).
	 */
	public void switchSigns() {
		if (showSign2) {
			showSign2 = false;
		} else {
			showSign2 = true;
		}
		if (showSign2) {
			handler.sendEmptyMessage(4);
		} else {
			handler.sendEmptyMessage(3);
		}
	};

	/** 密码框中显示的掩码字符串 */
	private String maskStr;
	private boolean showSign2 = false;

//-----------------------------------------------------------------------------------------
	private void inflate1() {
		// Keeps the target field from taking focus, so taps reach spetClickListener and the system
		// keyboard does not open.
		spet.setFocusable(false);

		// Inflates without a parent because the view becomes the PopupWindow's content.
		kbdview = LayoutInflater.from(ctx).inflate(getLay("kbd_all"), null);
		kbdWnd = new PopupWindow(
				kbdview,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// A focusable popup takes input focus from the activity window while it is shown.
		kbdWnd.setFocusable(true);
		kbdWnd.update();
		// A fully transparent background drawable, so only the layout's own backgrounds are
		// visible.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		kbdWnd.setBackgroundDrawable(cd);

		// 获得提示布局相应id
		numsView = (LinearLayout) kbdview.findViewById(getID("layout_kbd_nums"));
		alphaView = (LinearLayout) kbdview.findViewById(getID("layout_kbd_alpha"));
		signsView = (LinearLayout) kbdview.findViewById(getID("layout_kbd_signs"));
		llsigns1 = (LinearLayout) kbdview.findViewById(getID("ll_signs1"));
		llsigns2 = (LinearLayout) kbdview.findViewById(getID("ll_signs2"));
		
		btnSwitchSigns = (Button) kbdview.findViewById(getID("btnSwitchSigns"));
		btnSwitchSigns.setOnClickListener(kbdBtnClickListener);
		btnSwitchNums = (Button) kbdview.findViewById(getID("btnSwitchNums"));
		btnSwitchNums.setOnClickListener(kbdBtnClickListener);
		btnSwitchAlpha = (Button) kbdview.findViewById(getID("btnSwitchAlpha"));
		btnSwitchAlpha.setOnClickListener(kbdBtnClickListener);
		etPwdContent = (EditText) kbdview.findViewById(getID("pwd_content"));
		btnSwitchNumsOnSigns = (Button) kbdview.findViewById(getID("btnSwitchNumsOnSigns"));
		btnSwitchNumsOnSigns.setOnClickListener(kbdBtnClickListener);
		btnShiftAlpha = (Button) kbdview.findViewById(getID("btnShiftAlpha"));
		btnShiftAlpha.setOnClickListener(kbdBtnClickListener);
		btnSwitchSignsMore = (Button) kbdview.findViewById(getID("btnSwitchSignsMore"));
		btnSwitchSignsMore.setOnClickListener(kbdBtnClickListener);
		
		// 符号键盘 退格 键
		btnNumSignBoardDel = (Button) kbdview.findViewById(getID("btnNumSignBoardDel"));
		btnNumSignBoardDel.setOnClickListener(keyClickListener);
		// 删除
		btnAbcBoardDel = (Button) kbdview.findViewById(getID("btnAbcBoardDel"));
		btnAbcBoardDel.setOnClickListener(keyClickListener);
		btnNumBoardDel = (Button) kbdview.findViewById(getID("btnNumBoardDel"));
		btnNumBoardDel.setOnClickListener(keyClickListener);

		btnNumSignBoardSpace = (Button) kbdview.findViewById(getID("btnNumSignBoardSpace")); // 数字符号空格
		btnNumSignBoardSpace.setOnClickListener(keyClickListener);
		btnAbcBoardSpace = (Button) kbdview.findViewById(getID("btnAbcBoardSpace"));   // 字母空格
		btnAbcBoardSpace.setOnClickListener(keyClickListener);
		
		btnComplete = (Button) kbdview.findViewById(getID("btnComplete"));
		btnComplete.setOnClickListener(kbdBtnClickListener);
		
		// Disabled so the in-popup field only displays the mask and cannot be edited directly.
		etPwdContent.setEnabled(false);

		// set backgroundresource
		if (iskbdBgColor) {
			if (isChangeToStore == 1) {
				numsView.setBackgroundResource(kbdBgColor);
				alphaView.setBackgroundResource(kbdBgColor);
				signsView.setBackgroundResource(kbdBgColor);
			} else if (isChangeToStore == 2) {
				numsView.setBackground(drawableKbdBg);
				alphaView.setBackground(drawableKbdBg);
				signsView.setBackground(drawableKbdBg);
			}
		} else {
			// Without a background setting, the three pages get the opaque light grey 0xffeeeeee.
			numsView.setBackgroundColor(0xffeeeeee);
			alphaView.setBackgroundColor(0xffeeeeee);
			signsView.setBackgroundColor(0xffeeeeee);
		}

		if (isChangeTitleBg) {
			if (isChangeToStore == 1) {
				etPwdContent.setBackgroundResource(titleEditBg);
			} else if (isChangeToStore == 2) {
				etPwdContent.setBackground(drawableTitleEditBg);
			}
		}
		if (isChangeComplete) {
			if (isChangeToStore == 1) {
				btnComplete.setBackgroundResource(btnCompleteBg);
				btnComplete.setTextColor(textColor);
			} else if (isChangeToStore == 2) {
				btnComplete.setBackground(drawableComplete);
			}
		}

		if (kbdNumContentBoolean) {
			if (isChangeToStore == 1) {
				setNumContentBg();
			} else if (isChangeToStore == 2) {
				setNumContentBg(drawableContent);
			}
		}
		if (kbdSwitchAlphaBoolean) {
			if (isChangeToStore == 1) {
				setNumSwitchAlphaBg();
			} else if (isChangeToStore == 2) {
				btnSwitchAlpha.setBackground(drawableSwitchAlpha);
			}
		}
		if (kbdNumBoardDelBoolean) {
			if (isChangeToStore == 1) {
				setNumBoardDelbg();
			} else if (isChangeToStore == 2) {
				btnNumBoardDel.setBackground(drawableNumBoardDel);
			}
		}
		if (kbdAbcContentBoolean) {
			if (isChangeToStore == 1) {
				setAbcContentBg();
			} else if (isChangeToStore == 2) {
				setAbcContentBg(drawableContent);
			}
		}
		if (kbdAbcSwitchSignsBoolean) {
			if (isChangeToStore == 1) {
				setAbcSwitchSignsBg();
			} else if (isChangeToStore == 2) {
				btnSwitchSigns.setBackground(drawableAbcSwitchSigns);
			}
		}
		if (kbdAbcBoardDelBoolean) {
			if (isChangeToStore == 1) {
				setAbcBoardDel();
			} else if (isChangeToStore == 2) {
				btnAbcBoardDel.setBackground(drawableAbcBoardDel);
			}
		}
		if (kbdAbcShiftAlphaBoolean) {
			if (isChangeToStore == 1) {
				setAbcShiftAlpha();
			} else if (isChangeToStore == 2) {
				btnShiftAlpha.setBackground(drawableAbcShiftAlpha);
			}
		}
		if (kbdAbcSwitchNumsBoolean) {
			if (isChangeToStore == 1) {
				setAbcSwitchNums();
			} else if (isChangeToStore == 2) {
				btnSwitchNums.setBackground(drawableAbcSwitchNums);
			}
		}
		if (kbdSignsSwitchNumsBoolean) {
			if (isChangeToStore == 1) {
				setSignsSwitchNums();
			} else if (isChangeToStore == 2) {
				btnSwitchNumsOnSigns.setBackground(drawableSwitchNumsOnSigns);
			}
		}
		if (kbdSignsBoardDelBoolean) {
			if (isChangeToStore == 1) {
				setSignsBoardDel();
			} else if (isChangeToStore == 2) {
				btnNumSignBoardDel.setBackground(drawableSignsBoardDel);
			}
		}
		if (kbdSwitchSignsMoreBoolean) {
			if (isChangeToStore == 1) {
				setSwitchSignsMore();
			} else if (isChangeToStore == 2) {
				btnSwitchSignsMore.setBackground(drawableSwitchSignsMore);
			}
		}

		// tag is 1 only after setModelAll, which applies one set of backgrounds and one text
		// colour to all three pages.
		if (tag == 1) {
			numsModel(kbdContentBg, btnSwitchAlphaBg, btnNumBoardDelBg, textColor);
			abcModel(kbdContentBg, btnSwitchSignsBg, btnSwitchNumsBg, 
					btnNumBoardDelBg, btnShiftAlphaBg, textColor);
			signsModel(kbdContentBg, btnSwitchNumsBg, btnNumBoardDelBg, btnSwitchSignsMores, textColor);
			btnComplete.setTextColor(textColor);
		}

		// Runs after the model so that colours from setAllKbdTextColor are applied last.
		if (isChangeKbdTextColor) {
			setKbdBgTextColor();
		}

		alphaView.setFocusableInTouchMode(true);
		numsView.setFocusableInTouchMode(true);
		signsView.setFocusableInTouchMode(true);

		// Skipped on the first build from the constructor; on every rebuild from a tap the letter,
		// digit and sign page one labels are filled.
		if (isranndom) {
			fillAlpha();
			fillNums();
			fillSigns1();
		}

		isranndom = true;
	}
	
	/**
	 * Parallel to kbdImageFileNames: getLocalFile writes drawable i under file name i, so both
	 * arrays must keep the same length (five).
	 */
	int[] drab = new int[]{
			R.drawable.k_del_bg_abc2, 
			R.drawable.colorsss, 
			R.drawable.content, 
			R.drawable.kbd_slogan,
			R.drawable.k_shift_bg1};
	
	String[] kbdImageFileNames = new String[]{
			"del.png", "contentss.png", "content.png", 
			"btnComplete2.png", "shift_bg.png"};
	
	/*** 模式设置中各按键背景 */
	private int kbdContentBg; 
	/**
	 * Per-key resource ids, set both by setModelAll and by the single-key setters; whichever ran
	 * last wins.
	 */
	private int btnSwitchAlphaBg;
	private int btnNumBoardDelBg;
	private int btnSwitchSignsBg;
	private int btnSwitchNumsBg;
	private int btnShiftAlphaBg;
	private int btnSwitchSignsMores;
	/*** 功能键文字颜色 */
	private int othersTextColor;
	
	private int textColor;
	
	/*** 1为style模式 */
	private int tag;
	
	/*** 是否单独设置了对应按键的背景 */
	private boolean kbdAbcContentBoolean;
	private boolean kbdAbcBoardDelBoolean;
	private boolean kbdAbcSwitchSignsBoolean;
	private boolean kbdAbcSwitchNumsBoolean;
	private boolean kbdAbcShiftAlphaBoolean;
	
	private boolean kbdNumContentBoolean;
	private boolean kbdNumBoardDelBoolean;
	private boolean kbdSwitchAlphaBoolean;
	
	private boolean kbdSignsSwitchNumsBoolean;
	private boolean kbdSignsBoardDelBoolean;
	private boolean kbdSignsContentBoolean;
	private boolean kbdSwitchSignsMoreBoolean;
	
	// 单独设置的按键背景资源
	private int btnAbcBoardDelBg;
	private int btnSignsBoardDelBg;
	private int btnSwitchSignsMoreBg;
	
/*************************************************************************************/
	/**
	 * 固定模式
	 * 
	 * @param kbdContentBg
	 *            全部按键背景（不包括字母键盘中删除按钮及上面的）
	 * @param btnSwitchAlphaBg
	 *            切换按键字母背景
	 * @param btnNumBoardDelBg
	 *            数字键盘删除按钮背景
	 * @param btnSwitchSignsBg
	 *            字母键盘切换符号背景
	 * @param btnSwitchNumsBg
	 *            字母切换数字背景
	 * @param btnShiftAlphaBg
	 *            字母上方产小写背景
	 * @param btnSwitchSignsMores
	 *            符号键盘切换更多背景
	 * @param textColor
	 *            按键文字颜色
	 */
	public void setModelAll(int kbdContentBg, int btnSwitchAlphaBg, int btnNumBoardDelBg,
			int btnSwitchSignsBg, int btnSwitchNumsBg, int btnShiftAlphaBg,
			int btnSwitchSignsMores, int textColor) {
		// Only stores the values and sets tag and isChangeContentBg; inflate1 applies them on the
		// next tap. btnNumBoardDelBg is also used for the letter-page delete key.
		this.kbdContentBg = kbdContentBg;
		this.btnSwitchAlphaBg = btnSwitchAlphaBg;
		this.btnNumBoardDelBg = btnNumBoardDelBg;
		this.btnSwitchSignsBg = btnSwitchSignsBg;
		this.btnSwitchNumsBg = btnSwitchNumsBg;
		this.btnShiftAlphaBg = btnShiftAlphaBg;
		this.btnSwitchSignsMores = btnSwitchSignsMores;
		this.textColor = textColor;
		this.tag = 1;
		this.isChangeContentBg = true;
	}

	/**
	 * Always true; the setters copy it into their flags.
	 */
	private boolean custom = true;

	/**
	 * 设置键盘整体背景色
	 */
	private boolean iskbdBgColor;
	private int kbdBgColor;
	
	/*** 背景来源：1 使用资源id，2 使用图片文件路径 */
	private int isChangeToStore;
	
	public void setKbdBackground(int kbdBgColor) {
		// Resource mode; the id is applied with setBackgroundResource to all three pages.
		isChangeToStore = 1;
		this.kbdBgColor = kbdBgColor;
		this.iskbdBgColor = custom;
	}
	
	private String imgPath2;
	
	/**
	 * Only the first call decodes the image; later calls switch to image mode but keep the first
	 * drawable.
	 */
	public void setKbdBackground(String imagePath) {
		isChangeToStore = 2;
		iskbdBgColor = custom;
		if(drawableKbdBg == null) {
			bmp = setBgImageToStore(imagePath);
			drawableKbdBg = new BitmapDrawable(bmp);
		}
	}
	
	/**
	 * Sign-key content is painted through setSignsContentBg, which reads the kbdContentBg field;
	 * the three function keys get the given ids and text colour.
	 */
	private void signsModel(int kbdContentBg, int btnSwitchNumsBg, int btnNumBoardDelBg, int btnSwitchSignsMoreBg, int textColor) {
		setSignsContentBg();
		btnSwitchNumsOnSigns.setBackgroundResource(btnSwitchNumsBg);
		btnSwitchNumsOnSigns.setTextColor(textColor);
		btnNumSignBoardDel.setBackgroundResource(btnNumBoardDelBg);
		btnNumSignBoardDel.setTextColor(textColor);
		btnSwitchSignsMore.setBackgroundResource(btnSwitchSignsMoreBg);
		btnSwitchSignsMore.setTextColor(textColor);
	}

	/**
	 * Digit keys are painted through setNumContentBg from fields; the switch and delete keys get
	 * the given ids.
	 */
	private void numsModel(int kbdContentBg, int btnSwitchAlphaBg, int btnNumBoardDelBg, int textColor) {
		setNumContentBg();
		btnSwitchAlpha.setBackgroundResource(btnSwitchAlphaBg);
		btnSwitchAlpha.setTextColor(textColor);
		btnNumBoardDel.setBackgroundResource(btnNumBoardDelBg);
		btnNumBoardDel.setTextColor(textColor);
	}

	/**
	 * The delete key here receives the value passed in, which inflate1 supplies from
	 * btnNumBoardDelBg.
	 */
	private void abcModel(int kbdContentBg, int btnSwitchSignsBg, int btnSwitchNumsBg,
			int btnAbcBoardDelBg, int btnShiftAlphaBg, int textColor) {
		setAbcContentBg();
		btnShiftAlpha.setBackgroundResource(btnShiftAlphaBg);
		btnShiftAlpha.setTextColor(textColor);
		btnSwitchSigns.setBackgroundResource(btnSwitchSignsBg);
		btnSwitchSigns.setTextColor(textColor);
		btnSwitchNums.setBackgroundResource(btnSwitchNumsBg);
		btnSwitchNums.setTextColor(textColor);
		btnAbcBoardDel.setBackgroundResource(btnAbcBoardDelBg);
		btnAbcBoardDel.setTextColor(textColor);
	}
	
/********************************* 单独设置 *************************************/
	/**
	 * 确定按钮背景
	 */
	private boolean isChangeComplete;
	private int btnCompleteBg;

	/**
	 * Resource mode for the Complete key; inflate1 also applies textColor to it.
	 */
	public void setChangeCompleteBg(int btnCompleteBg) {
		isChangeToStore = 1;
		this.btnCompleteBg = btnCompleteBg;
		isChangeComplete = custom;
	}
	
	/**
	 * Decodes only if no Complete drawable exists yet, so the first image path wins.
	 */
	public void setChangeCompleteBg(String imagePath) {
		isChangeToStore = 2;
		isChangeComplete = custom;
		if(drawableComplete == null) {
			bmp = setBgImageToStore(imagePath);
			drawableComplete = new BitmapDrawable(bmp);
		}
	}
	
	/**
	 * 密码输入框背景
	 */
	private boolean isChangeTitleBg;
	private int titleEditBg;
	
	/**
	 * The id is applied to the in-popup display field with setBackgroundResource.
	 */
	public void setTitleEditBg(int titleEditBg) {
		isChangeToStore = 1;
		this.titleEditBg = titleEditBg;
		this.isChangeTitleBg = custom;
	}
	
	public void setTitleEditBg(String imagePath) {
		isChangeToStore = 2;
		isChangeTitleBg = custom;
		if(drawableTitleEditBg == null) {
			bmp = setBgImageToStore(imagePath);
			drawableTitleEditBg = new BitmapDrawable(bmp);
		}
	}
	
	/**
	 * 按键上方轮廓背景
	 */
	private boolean isChangeContentBg;

	/**
	 * Sets the content flag for all three pages at once, so digit, letter and sign keys share one
	 * background.
	 */
	public void setContentBg(int kbdContentBg) {
		this.kbdContentBg = kbdContentBg;
		isChangeToStore = 1;
		// Of the two forms, only the resource-id form sets isChangeContentBg, which the int-based
		// content painters check before applying backgrounds.
		this.isChangeContentBg = true;
		this.kbdNumContentBoolean = custom;
		this.kbdAbcContentBoolean = custom;
		this.kbdSignsContentBoolean = custom;
	}
	
	/**
	 * Always decodes into bmp, but only the first decoded image becomes drawableContent, tiled
	 * horizontally. imgPath2 is kept because the sign pages decode it again on each fill.
	 */
	public void setContentBg(String imgPath2) {
		isChangeToStore = 2;
		this.imgPath2 = imgPath2;
		this.kbdNumContentBoolean = custom;
		this.kbdAbcContentBoolean = custom;
		this.kbdSignsContentBoolean = custom;
		bmp = setBgImageToStore(imgPath2);
		if(drawableContent == null) {
			drawableContent = new BitmapDrawable(bmp);
			drawableContent.setTileModeX(Shader.TileMode.REPEAT);
		}
	}

	/** 符号键盘设置背景 */
	private void setSignsContentBg(Drawable kbdContentSignsDrawable) {
		// Names kbd_sign_1 to kbd_sign_22 for i from 0 to 21; the space key also gets the same
		// drawable instance.
		for(int i=0; i<signIDs1.length; i++) {
			((Button) kbdview.findViewById(getID("kbd_sign_" + (i+1)))).setBackground(kbdContentSignsDrawable);
		}
		btnNumSignBoardSpace.setBackground(kbdContentSignsDrawable);
		
		// Names kbd_sign_11 to kbd_sign_32, which covers page two's own ids and the shared ones.
		for(int i=0; i<signIDs2.length; i++) {
			((Button) kbdview.findViewById(getID("kbd_sign_" + (i+11)))).setBackground(kbdContentSignsDrawable);
		}
	}
	
	/**
	 * Text colour is applied first and independently; backgrounds only when isChangeContentBg was
	 * set by setModelAll or setContentBg(int).
	 */
	private void setSignsContentBg() {
		/** 设置字体 */
		if(isChangeKbdTextColor) {
			for(int i=0; i<signIDs1.length; i++) {
				((Button) kbdview.findViewById(getID("kbd_sign_" + (i+1)))).setTextColor(textColor);
			}
			btnNumSignBoardSpace.setTextColor(textColor);
			
			for(int i=0; i<signIDs2.length; i++) {
				((Button) kbdview.findViewById(getID("kbd_sign_" + (i+11)))).setTextColor(textColor);
			}
		}
		
		/** 设置背景 */
		if(isChangeContentBg) {
			Button button;
			for(int i=0; i<signIDs1.length; i++) {
				button = (Button) kbdview.findViewById(getID("kbd_sign_" + (i+1)));
				button.setBackgroundResource(kbdContentBg);
				if(isChangeKbdTextColor) {
					button.setTextColor(textColor);
				}
			}
			
			btnNumSignBoardSpace.setBackgroundResource(kbdContentBg);
			if(isChangeKbdTextColor) {
				btnNumSignBoardSpace.setTextColor(textColor);
			}
			
			for(int i=0; i<signIDs2.length; i++) {
				button = (Button) kbdview.findViewById(getID("kbd_sign_" + (i+11)));
				button.setBackgroundResource(kbdContentBg);
				if(isChangeKbdTextColor) {
					button.setTextColor(textColor);
				}
			}
		}
	}
	
	/**
	 * 符号键盘切换数字按键
	 */
	public void setKbdSwitchNumsOnSigns(int btnSwitchNumsBg) {
		// Sets the id used for the digit-switch key on the sign page.
		isChangeToStore = 1;
		this.btnSwitchNumsBg = btnSwitchNumsBg;
		this.kbdSignsSwitchNumsBoolean = custom;
	}
	
	public void setKbdSwitchNumsOnSigns(String imagePath) {
		isChangeToStore = 2;
		kbdSignsSwitchNumsBoolean = custom;
		if(drawableSwitchNumsOnSigns == null) {
			bmp = setBgImageToStore(imagePath);
			drawableSwitchNumsOnSigns = new BitmapDrawable(bmp);
		}
	}
	
	/**
	 * Function keys use othersTextColor, unlike character keys, which use textColor.
	 */
	private void setSignsSwitchNums() {
		btnSwitchNumsOnSigns.setBackgroundResource(btnSwitchNumsBg);
		if(isChangeKbdTextColor) {
			btnSwitchNumsOnSigns.setTextColor(othersTextColor);
		}
	}
	
	public void setKbdSignBoardDel(int btnSignsBoardDelBg) {
		isChangeToStore = 1;
		this.btnSignsBoardDelBg = btnSignsBoardDelBg;
		this.kbdSignsBoardDelBoolean = custom;
	}
	
	public void setKbdSignBoardDel(String imagePath) {
		isChangeToStore = 2;
		kbdSignsBoardDelBoolean = custom;
		if(drawableSignsBoardDel == null) {
			bmp = setBgImageToStore(imagePath);
			drawableSignsBoardDel = new BitmapDrawable(bmp);
		}
	}
	
	/**
	 * Paints the sign-page delete key with its own id from setKbdSignBoardDel.
	 */
	private void setSignsBoardDel() {
		btnNumSignBoardDel.setBackgroundResource(btnSignsBoardDelBg);
		if(isChangeKbdTextColor) {
			btnNumSignBoardDel.setTextColor(othersTextColor);
		}
	}
	
	public void setKbdSwitchSignsMore(int btnSwitchSignsMoreBg) {
		isChangeToStore = 1;
		this.btnSwitchSignsMoreBg = btnSwitchSignsMoreBg;
		this.kbdSwitchSignsMoreBoolean = custom;
	}
	
	public void setKbdSwitchSignsMore(String imagePath) {
		isChangeToStore = 2;
		kbdSwitchSignsMoreBoolean = custom;
		if(drawableSwitchSignsMore == null) {
			bmp = setBgImageToStore(imagePath);
			drawableSwitchSignsMore = new BitmapDrawable(bmp);
		}
	}
	
	private void setSwitchSignsMore() {
		btnSwitchSignsMore.setBackgroundResource(btnSwitchSignsMoreBg);
		if(isChangeKbdTextColor) {
			btnSwitchSignsMore.setTextColor(othersTextColor);
		}
	}
	
	/**
	 * Image mode for the letter page's key that switches to symbols; the first decoded image is
	 * kept.
	 */
	public void setKbdAbcSwitchSignsBg(String imagePath) {
		isChangeToStore = 2;
		kbdAbcSwitchSignsBoolean = custom;
		if(drawableAbcSwitchSigns == null) {
			bmp = setBgImageToStore(imagePath);
			drawableAbcSwitchSigns = new BitmapDrawable(bmp);
		}
	}
	
	public void setKbdAbcSwitchSignsBg(int btnSwitchSignsBg) {
		isChangeToStore = 1;
		this.btnSwitchSignsBg = btnSwitchSignsBg;
		this.kbdAbcSwitchSignsBoolean = custom;
	}
	
	/**
	 * Resource mode for the shift key's background.
	 */
	public void setKbdAbcShiftAlphaBg(int btnShiftAlphaBg) {
		isChangeToStore = 1;
		this.btnShiftAlphaBg = btnShiftAlphaBg;
		this.kbdAbcShiftAlphaBoolean = custom;
	}

	public void setKbdAbcShiftAlphaBg(String imagePath) {
		isChangeToStore = 2;
		kbdAbcShiftAlphaBoolean = custom;
		if(drawableAbcShiftAlpha == null) {
			bmp = setBgImageToStore(imagePath);
			drawableAbcShiftAlpha = new BitmapDrawable(bmp);
		}
	}
	
	/**
	 * Writes the same field as setModelAll and setKbdSwitchNumsOnSigns, so this id is also the one
	 * the sign page's digit-switch key uses.
	 */
	public void setKbdAbcSwitchNumsBg(int btnSwitchNumsBg) {
		isChangeToStore = 1;
		this.btnSwitchNumsBg = btnSwitchNumsBg;
		kbdAbcSwitchNumsBoolean = custom;
	}
	
	public void setKbdAbcSwitchNumsBg(String imagePath) {
		isChangeToStore = 2;
		this.kbdAbcSwitchNumsBoolean = custom;
		if(drawableAbcSwitchNums == null) {
			bmp = setBgImageToStore(imagePath);
			drawableAbcSwitchNums = new BitmapDrawable(bmp);
		}
	}

	/**
	 * The id is used when kbdAbcBoardDelBoolean is set; the model path passes btnNumBoardDelBg to
	 * this key instead.
	 */
	public void setKbdAbcBoardDelBg(int btnAbcBoardDelBg) {
		isChangeToStore = 1;
		this.btnAbcBoardDelBg = btnAbcBoardDelBg;
		this.kbdAbcBoardDelBoolean = custom;
	}
	
	public void setKbdAbcBoardDelBg(String imagePath) {
		isChangeToStore = 2;
		kbdAbcBoardDelBoolean = custom;
		if(drawableAbcBoardDel == null) {
			bmp = setBgImageToStore(imagePath);
			drawableAbcBoardDel = new BitmapDrawable(bmp);
		}
	}
	
	private void setAbcBoardDel() {
		btnAbcBoardDel.setBackgroundResource(btnAbcBoardDelBg);
		if(isChangeKbdTextColor) {
			btnAbcBoardDel.setTextColor(othersTextColor);
		}
	}

	private void setAbcSwitchNums() {
		btnSwitchNums.setBackgroundResource(btnSwitchNumsBg);
		if(isChangeKbdTextColor) {
			btnSwitchNums.setTextColor(othersTextColor);
		}
	}

	private void setAbcShiftAlpha() {
		btnShiftAlpha.setBackgroundResource(btnShiftAlphaBg);
		if(isChangeKbdTextColor) {
			btnShiftAlpha.setTextColor(othersTextColor);
		}
	}
	
	/** 字母键盘切换符号按键背景 */
	private void setAbcSwitchSignsBg() {
		btnSwitchSigns.setBackgroundResource(btnSwitchSignsBg);
		if(isChangeKbdTextColor) {
			btnSwitchSigns.setTextColor(othersTextColor);
		}
	}

	/** 字母键盘 */
	private void setAbcContentBg(Drawable kbdContentAbcDrawable) {
		// (char)(i+97) walks 'a' to 'z', so i=0 names kbd_abc_a; this covers the same 26 keys as
		// alphaIDs in alphabetical order.
		for(int i=0; i<alphaIDs.length; i++) {
			((Button) kbdview.findViewById(getID("kbd_abc_" + (char)(i+97)))).setBackground(kbdContentAbcDrawable);
		}
		btnAbcBoardSpace.setBackground(kbdContentAbcDrawable);
	}
	
	/**
	 * Letter keys and the letter-page space key get textColor, then kbdContentBg only when
	 * isChangeContentBg is set.
	 */
	private void setAbcContentBg() {
		/** 设置字体 */
		if(isChangeKbdTextColor) {
			for(int i=0; i<alphaIDs.length; i++) {
				((Button) kbdview.findViewById(getID("kbd_abc_" + (char)(i+97)))).setTextColor(textColor);
			}
			btnAbcBoardSpace.setTextColor(textColor);
		}
		
		/** 设置背景 */
		if(isChangeContentBg) {
			Button button;
			for(int i=0; i<alphaIDs.length; i++) {
				button = (Button) kbdview.findViewById(getID("kbd_abc_" + (char)(i+97)));
				button.setBackgroundResource(kbdContentBg);
				if(isChangeKbdTextColor) {
					button.setTextColor(textColor);
				}
			}
			btnAbcBoardSpace.setBackgroundResource(kbdContentBg);
			if(isChangeKbdTextColor) {
				btnAbcBoardSpace.setTextColor(textColor);
			}
		}
	}

	/*** 数字键盘 */
	public void setKbdNumSwitchAlphaBg(int btnSwitchAlphaBg) {
		isChangeToStore = 1;
		this.btnSwitchAlphaBg = btnSwitchAlphaBg;
		kbdSwitchAlphaBoolean = custom;
	}
	
	public void setKbdNumSwitchAlphaBg(String imagePath) {
		isChangeToStore = 2;
		this.kbdSwitchAlphaBoolean = custom;
		if(drawableSwitchAlpha == null) {
			bmp = setBgImageToStore(imagePath);
			drawableSwitchAlpha = new BitmapDrawable(bmp);
		}
	}
	
	public void setKbdNumBoardDelBg(String imagePath) {
		isChangeToStore = 2;
		kbdNumBoardDelBoolean = custom;
		if(drawableNumBoardDel == null) {
			bmp = setBgImageToStore(imagePath);
			drawableNumBoardDel = new BitmapDrawable(bmp);
		}
	}
	
	public void setKbdNumBoardDelBg(int btnNumBoardDelBg) {
		isChangeToStore = 1;
		this.btnNumBoardDelBg = btnNumBoardDelBg;
		kbdNumBoardDelBoolean = custom;
	}
	
	/**
	 * Maps index 0 to 9 onto the names one to zero, so all ten digit keys share one drawable
	 * instance.
	 */
	private void setNumContentBg(Drawable kbdContentNumDrawable) {
		for(int i=0; i<numIDs.length; i++) {
			if(i == 0) {
				((Button) kbdview.findViewById(getID("kbd_num_one"))).setBackground(kbdContentNumDrawable);
			} else if(i == 1) {
				((Button) kbdview.findViewById(getID("kbd_num_two"))).setBackground(kbdContentNumDrawable);
			} else if(i == 2) {
				((Button) kbdview.findViewById(getID("kbd_num_three"))).setBackground(kbdContentNumDrawable);
			} else if(i == 3) {
				((Button) kbdview.findViewById(getID("kbd_num_four"))).setBackground(kbdContentNumDrawable);
			} else if(i == 4) {
				((Button) kbdview.findViewById(getID("kbd_num_five"))).setBackground(kbdContentNumDrawable);
			} else if(i == 5) {
				((Button) kbdview.findViewById(getID("kbd_num_six"))).setBackground(kbdContentNumDrawable);
			} else if(i == 6) {
				((Button) kbdview.findViewById(getID("kbd_num_seven"))).setBackground(kbdContentNumDrawable);
			} else if(i == 7) {
				((Button) kbdview.findViewById(getID("kbd_num_eight"))).setBackground(kbdContentNumDrawable);
			} else if(i == 8) {
				((Button) kbdview.findViewById(getID("kbd_num_nine"))).setBackground(kbdContentNumDrawable);
			} else if(i == 9) {
				((Button) kbdview.findViewById(getID("kbd_num_zero"))).setBackground(kbdContentNumDrawable);
			}
		}
	}
	
	/**
	 * Same mapping as the drawable form: text colour for each digit key, then kbdContentBg when
	 * isChangeContentBg is set.
	 */
	private void setNumContentBg() {
		for(int i=0; i<numIDs.length; i++) {
			if(isChangeKbdTextColor) {
				if(i == 0) {
					((Button) kbdview.findViewById(getID("kbd_num_one"))).setTextColor(textColor);
				} else if(i == 1) {
					((Button) kbdview.findViewById(getID("kbd_num_two"))).setTextColor(textColor);
				} else if(i == 2) {
					((Button) kbdview.findViewById(getID("kbd_num_three"))).setTextColor(textColor);
				} else if(i == 3) {
					((Button) kbdview.findViewById(getID("kbd_num_four"))).setTextColor(textColor);
				} else if(i == 4) {
					((Button) kbdview.findViewById(getID("kbd_num_five"))).setTextColor(textColor);
				} else if(i == 5) {
					((Button) kbdview.findViewById(getID("kbd_num_six"))).setTextColor(textColor);
				} else if(i == 6) {
					((Button) kbdview.findViewById(getID("kbd_num_seven"))).setTextColor(textColor);
				} else if(i == 7) {
					((Button) kbdview.findViewById(getID("kbd_num_eight"))).setTextColor(textColor);
				} else if(i == 8) {
					((Button) kbdview.findViewById(getID("kbd_num_nine"))).setTextColor(textColor);
				} else if(i == 9) {
					((Button) kbdview.findViewById(getID("kbd_num_zero"))).setTextColor(textColor);
				}
			}
			
			if(isChangeContentBg) {
				Button button;
				if(i == 0) {
					button = (Button) kbdview.findViewById(getID("kbd_num_one"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 1) {
					button = (Button) kbdview.findViewById(getID("kbd_num_two"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 2) {
					button = (Button) kbdview.findViewById(getID("kbd_num_three"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 3) {
					button = (Button) kbdview.findViewById(getID("kbd_num_four"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 4) {
					button = (Button) kbdview.findViewById(getID("kbd_num_five"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 5) {
					button = (Button) kbdview.findViewById(getID("kbd_num_six"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 6) {
					button = (Button) kbdview.findViewById(getID("kbd_num_seven"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 7) {
					button = (Button) kbdview.findViewById(getID("kbd_num_eight"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 8) {
					button = (Button) kbdview.findViewById(getID("kbd_num_nine"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				} else if(i == 9) {
					button = (Button) kbdview.findViewById(getID("kbd_num_zero"));
					button.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor) {
						button.setTextColor(textColor);
					}
				}
			}
		}
	}
	
	/**
	 * Reads btnSwitchAlphaBg, which setModelAll and setKbdNumSwitchAlphaBg both write.
	 */
	private void setNumSwitchAlphaBg() {
		btnSwitchAlpha.setBackgroundResource(btnSwitchAlphaBg);
		
		if(isChangeKbdTextColor) {
			btnSwitchAlpha.setTextColor(othersTextColor);
		}
	}

	/**
	 * Reads btnNumBoardDelBg, shared with the model path.
	 */
	private void setNumBoardDelbg() {
		btnNumBoardDel.setBackgroundResource(btnNumBoardDelBg);
		
		if(isChangeKbdTextColor) {
			btnNumBoardDel.setTextColor(othersTextColor);
		}
	}

	/***
	 * 切换键盘，一次显示一个键盘，其余为隐藏
	 * 
	 * @param lid
	 *            要显示键盘的id
	 */
	public void switchKbd(int lid) {
		// Shows exactly one page and hides the other two; an id that matches none of the three
		// layouts leaves visibility as it is.
		if (lid == getID("layout_kbd_nums")) {
			alphaView.setVisibility(View.GONE);
			signsView.setVisibility(View.GONE);
			numsView.setVisibility(View.VISIBLE);
		} else if (lid == getID("layout_kbd_signs")) {
			numsView.setVisibility(View.GONE);
			alphaView.setVisibility(View.GONE);
			signsView.setVisibility(View.VISIBLE);
		} else if (lid == getID("layout_kbd_alpha")) {
			numsView.setVisibility(View.GONE);
			signsView.setVisibility(View.GONE);
			alphaView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 键盘字体颜色<br>
	 * textColor 为字符按键及完成按钮的字体颜色<br>
	 * othersTextColor 为切换、大小写、删除等功能键的字体颜色
	 */
	private boolean isChangeKbdTextColor;
	
	/**
	 * Sets the flag that the content painters check; textColor goes to character keys and
	 * Complete, othersTextColor to function keys.
	 */
	public void setAllKbdTextColor(int textColor, int othersTextColor) {
		this.isChangeKbdTextColor = true;
		this.textColor = textColor;
		this.othersTextColor = othersTextColor;
	}
	
	/** 处理图片 */
	private Bitmap setBgImageToStore(String path) {
		// Returns null when the file cannot be opened or decoded; the exception is only printed,
		// so the caller's BitmapDrawable then wraps null.
		Bitmap bit = null;
		FileInputStream inputStream;
		File imageFilePath = new File(path);
		try {
			inputStream = new FileInputStream(imageFilePath);
			bit = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}
	
	/** 字母，字符，标点符号设置字体颜色 */
	private void setKbdBgTextColor() {
		// Repaints all three pages' content keys, then the function keys, so the colours override
		// the model colours set just before.
		setNumContentBg();
		setAbcContentBg();
		setSignsContentBg();
		if(isChangeKbdTextColor) {
			btnComplete.setTextColor(textColor);
			btnSwitchAlpha.setTextColor(othersTextColor);
			btnNumBoardDel.setTextColor(othersTextColor);
			btnSwitchSigns.setTextColor(othersTextColor);
			btnSwitchNums.setTextColor(othersTextColor);
			btnShiftAlpha.setTextColor(othersTextColor);
			btnSwitchSignsMore.setTextColor(othersTextColor);
			btnSwitchNumsOnSigns.setTextColor(othersTextColor);
		}
	}
	
	/*** 最近一次解码得到的背景图片 */
	private Bitmap bmp; 
	
	/**
	 * Decodes each drawable in drab and writes it as a PNG under the name at the same index; a
	 * failure for one file is printed and the loop continues.
	 */
	public void getLocalFile() {
		List<Bitmap> bmpList = new ArrayList<Bitmap>();
		for(int i=0; i<kbdImageFileNames.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), drab[i]);
			try {
				storeImageToData(bitmap, kbdImageFileNames[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void storeImageToData(Bitmap bm, String fileName) throws Exception {  
		// Creates only the last directory level; the app's files directory already exists.
		File dirFile = new File(ctx.getFilesDir().getPath() + "/kbdBackground");  
        if(!dirFile.exists()){  
            dirFile.mkdir();  
        }  
        File myCaptureFile = new File(dirFile ,fileName);  
        if(!myCaptureFile.exists()){  
            myCaptureFile.createNewFile();  
        }  
        // Opening the stream truncates any existing file, so a rerun overwrites the previous
        // image.
        FileOutputStream fos = new FileOutputStream(myCaptureFile);   
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);  
        fos.flush();  
        fos.close();  
    }
}
