/*
 * Provides an in-app password keyboard that appears in a PopupWindow at the bottom of the screen
 * for one EditText, used in place of the system soft keyboard. Tapping the field, or the field
 * gaining focus, runs upKbdView, which hides the system keyboard, rebuilds the popup from the
 * kbd_all layout, clears all entered state and shows it. Key labels come from character strings
 * that pass through Util.makeStrRand when the random flags are set. Each character key press
 * appends to maskStr, which the field shows, and stores the result of cryptUtil.e on the
 * character's bytes in cryptBytesList; the delete keys remove the last entry of each. The styling
 * setters only record flags, resource ids or decoded bitmaps, and inflate1 applies them when it
 * next builds the popup, so they take effect from the next time the keyboard is shown.
 */
package cn.aldenix.taxtongapp.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.aldenix.taxtongapp.util.DensityUtil;
import cn.aldenix.taxtongapp.util.LogUtil;

import com.velvafen.secure_sdk.R;
import com.velvafen.secure_sdk.Util;
import com.velvafen.secure_sdk.cryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint's NewApi check is turned off for the whole class, which covers calls such as
 * View.setBackground(Drawable) that need a newer platform level than plain setBackgroundResource.
 */
@SuppressLint("NewApi")
public class KbdView {
	private int kbdContentBg;
	private int btnSwitchAlphaBg;
	private int btnNumBoardDelBg;
	private int btnSwitchSignsBg;
	private int btnSwitchNumsBg;
	private int btnShiftAlphaBg;
	private int btnSwitchSignsMores;
	private int textColor;
	/**
	 * Set to 1 only by setModelAll; inflate1 then applies the whole numsModel, abcModel and
	 * signsModel resource set after the per-element settings, so it wins where both touch the same
	 * button.
	 */
	private int tag;
	private LinearLayout llsigns1;
	private LinearLayout llsigns2;
	/**
	 * When true, the no-argument content helpers apply kbdContentBg as a background resource to
	 * every character key and the space keys; setModelAll and setContentBg(int) set it.
	 */
	private boolean isChangeContentBg;
	/**
	 * Set only by setAllKbdTextColor; it gates textColor on character and space keys and
	 * othersTextColor on the switch, shift and delete keys.
	 */
	private boolean isChangeKbdTextColor;
	private int kbdBgColor;
	/**
	 * Chooses between the custom background of the three key layouts, whose source depends on
	 * isChangeToStore, and the default light grey.
	 */
	private boolean iskbdBgColor;
	private int btnAbcBoardDelBg;
	private boolean kbdAbcBoardDelBoolean;
    private boolean kbdAbcSwitchSignsBoolean;
    // 1: backgrounds come from resource ids, 2: backgrounds come from image files
    private int isChangeToStore;
	private boolean kbdAbcShiftAlphaBoolean;
	private boolean kbdSwitchSignsMoreBoolean;
	private int btnSwitchSignsMoreBg;
	private int titleEditBg;
	private boolean isChangeTitleBg;
	private boolean isChangeComplete;
	private int btnCompleteBg;
	private LinearLayout alphaView;
	private LinearLayout numsView;
	private LinearLayout signsView;
	private int othersTextColor;
	private boolean kbdSignsBoardDelBoolean;
	/**
	 * Starts false, so the first inflate1 run from the constructor leaves the key labels unfilled;
	 * inflate1 sets it to true at its end, so every later rebuild in upKbdView fills all four key
	 * groups.
	 */
	boolean isranndom;
	private int btnSignsBoardDelBg;
	private Context ctx = null;
	/**
	 * Count of characters entered so far, read from cryptBytesList.size() at the start of each key
	 * press and compared against pwdMaxLen and used to trim maskStr.
	 */
	int plen;
	private Button btnSwitchAlpha;
    private Button btnShiftAlpha;
    private Button btnSwitchNumsOnSigns;
    private Button btnNumSignBoardSpace;
    private Button btnAbcBoardSpace;
	/**
	 * Which of the two symbol sets the sign buttons carry after switchSigns: false means signs1,
	 * true means signs2.
	 */
	private boolean showSign2 = false;
	/**
	 * Display field inside the popup; inflate1 disables it and may restyle its background, but key
	 * presses never write into it.
	 */
	private EditText etPwdContent;

    /**
     * Called with true once the popup has been shown from upKbdView and with false from the
     * popup's dismiss listener.
     */
    public interface OnKbdViewChangeListener {
        void onChange(boolean isShow);
    }

    private boolean isCapital;
    private OnKbdViewChangeListener onKbdViewChangeListener;
    private boolean kbdNumBoardDelBoolean;
    private boolean kbdSwitchAlphaBoolean;
    private boolean kbdNumContentBoolean;
    private boolean kbdAbcContentBoolean;
    private boolean kbdSignsContentBoolean;
    private boolean kbdAbcSwitchNumsBoolean;
    private boolean kbdSignsSwitchNumsBoolean;
    /**
     * In image mode, fillSigns1 and fillSigns2 rebuild this from imgPath2 on each call, so the
     * sign keys get a drawable decoded from the file at fill time.
     */
    private Drawable kbdContentSignsDrawable;
    private BitmapDrawable drawableKbdBg;
    private BitmapDrawable drawableTitleEditBg;
    private BitmapDrawable drawableComplete;
	/**
	 * Path saved only by setContentBg(String); the sign fill methods use it to decode their own
	 * background, and the image branch there is skipped while it is null.
	 */
	private String imgPath2;
	private BitmapDrawable drawableContent;
	private BitmapDrawable drawableSwitchAlpha;
	private BitmapDrawable drawableNumBoardDel;
	private BitmapDrawable drawableAbcSwitchSigns;
	private BitmapDrawable drawableAbcSwitchNums;
	private BitmapDrawable drawableAbcShiftAlpha;
	private BitmapDrawable drawableAbcBoardDel;
	private BitmapDrawable drawableSwitchNumsOnSigns;
	private BitmapDrawable drawableSignsBoardDel;
	private BitmapDrawable drawableSwitchSignsMore;
	String license = "";
	
    /**
     * pwdMaxLen bounds input in two places, the LengthFilter on the field and the plen check in
     * keyClickListener. ctx must be assigned before init1 because getID resolves every name
     * through it.
     */
    public KbdView(Activity act, Context ctx, EditText spet, int pwdMaxLen)
    {
        this.ctx = ctx;
        this.pwdMaxLen = pwdMaxLen;
    	
    	this.cryptBytesList = new ArrayList<byte[]>();
    	this.spet = spet;
        this.act = act;
        // setFilters replaces any filters the field already had with this single length cap; for
        // example pwdMaxLen 6 keeps the field text at six characters at most.
        spet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdMaxLen)});
        maskStr = "";
        cryptBytesList.clear();
        // The id arrays are filled before the first inflate; that first inflate does no label fill
        // because isranndom is still false.
        init1();
        inflate1();
        this.spet.setOnClickListener(spetClickListener);
        // Gaining focus opens the keyboard just as a tap does, so focus moved onto the field by
        // other means also shows the popup.
        this.spet.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					upKbdView(v);
				}
			}
		});
        spet.setText("");
        // Runs after the listeners are attached so the field no longer raises the system keyboard
        // when it takes focus.
        disableShowSoftInput();
    }
    
    /**
     * Every show starts from an empty state: the mask, the stored byte entries and the field text
     * are cleared and a fresh popup is built, so earlier input is discarded each time the field is
     * tapped or focused.
     */
    private void upKbdView(View v) {
		LogUtil.logDebug("kbd onclick");
		// The system keyboard is hidden only when both references exist; hideSysInput would
		// otherwise dereference them.
		if(ctx!=null && act!=null)
		{
			hideSysInput(ctx, act);
		}
		LogUtil.logDebug("kbd onclick11");
		// Any exception while rebuilding or showing is caught and dropped, in which case the popup
		// is not shown and the listener is not told.
		try{
			maskStr = "";
			cryptBytesList.clear();
	        // inflate1 replaces kbdview and kbdWnd with new objects, so the fill methods and
	        // listeners from here on act on the new view tree.
	        inflate1();
	        spet.setFocusable(true);
	        spet.requestFocus();
	        spet.setFocusableInTouchMode(true);
	        spet.setText("");
	        enResult = "";
	        // Called in the same reset as maskStr and cryptBytesList, so the state behind
	        // cryptUtil starts over with them.
	        cryptUtil.init();
	        
	        // With a navigation bar the popup is lifted by its height above the bottom edge; for
	        // example a 48 px bar gives a y offset of 48, otherwise the offset is 0.
	        if (DensityUtil.hasNavigationBar(ctx))
	        {
	        	int y = DensityUtil.getNavigationBarHeight(ctx);
		        kbdWnd.showAtLocation(v, Gravity.BOTTOM, 0, y);
	        }
	        else {
		        kbdWnd.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
	        // Notified only after showAtLocation returns without an exception.
	        if(onKbdViewChangeListener!=null)
	        {
	        	onKbdViewChangeListener.onChange(true);
	        }
		}catch(Exception ex)
		{
		}
	}
    
    public void setOnKbdViewChangeListener(OnKbdViewChangeListener olcl)
    {
    	onKbdViewChangeListener = olcl;
    }
    
    /**
     * Array positions match character positions in the label strings, so the button at alphaIDs[i]
     * receives character i of alphas. Always returns true.
     */
    private boolean init1()
    {
        // Ids run q to p, a to l, z to m, the same order as the default alphas string, so with
        // randomAlpha off every button gets its own letter.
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
        
        // Zero comes last, matching the default nums string "1234567890".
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
        
        // Ids kbd_sign_1 to 10 followed by kbd_sign_21 to 32 make 22 entries, one per character of
        // signs1.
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
        
        
       
        // Ids kbd_sign_11 to 20 followed by kbd_sign_21 to 32; the last twelve are the same
        // buttons as in signIDs1, so whichever sign fill runs later sets their labels.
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

    
    /**
     * Read on the next fillNums call; the default is true.
     */
    public void setRandomNums(boolean enable) {
    	randomNums = enable;
    }
    
    public void setRandomAplha(boolean enable) {
    	randomAlpha = enable;
    }
    
    public void setRandomSigns(boolean enable) {
    	randomSigns = enable;
    }
    
    /**
     * Two method names are tried in turn through reflection, each in its own try block, so a
     * failure on the first still lets the second run; getMethod only finds public methods, and a
     * missing name just lands in the catch.
     */
    public void disableShowSoftInput()
    {
        try {  
            Method method4 = EditText.class.getMethod(  
                    "setShowSoftInputOnFocus", boolean.class);  
            method4.setAccessible(true);  
            method4.invoke(spet, false);  
        } catch (Exception e) {  
             
        } 
        
        try {  
            Method method4 = EditText.class.getMethod(  
                    "setSoftInputShownOnFocus", boolean.class);  
            method4.setAccessible(true);  
            method4.invoke(spet, false);  
        } catch (Exception e) {  
        	
        	LogUtil.logDebug(e.getLocalizedMessage());
        } 
    }
    
    /**
     * getIdentifier returns 0 when no id of that name exists in the app package, so a layout
     * missing a named view yields 0 here.
     */
    public int getID(String name)
    {
        return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName()) ;
    }
    
    /**
     * Same lookup as getID but in the layout resource type; inflate1 uses it for kbd_all.
     */
    public int getLay(String name)
    {
        return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName()) ;
    }
    
    private Activity act;
    private EditText spet;
    private String enResult;
    private String maskStr;

   
    /**
     * Builds the string from the bytes returned by cryptUtil.d using the platform default charset.
     */
    public String getStr()
    {
    	return new String(cryptUtil.d());
    }
    

   
    /**
     * Shared by the constructor so a tap on the field reopens the keyboard even when the field
     * already has focus.
     */
    private OnClickListener spetClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            upKbdView(v);
        }
    };
    
    /**
     * Only acts when the activity has a focused view, since its window token is needed;
     * HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
     */
    public void hideSysInput(Context context, Activity activity) {
        InputMethodManager inputMgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
        	inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
        
    /**
     * Handles character keys, the two space keys and the three delete keys; maskStr and
     * cryptBytesList grow and shrink together by one entry per press.
     */
    private OnClickListener keyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
        	LogUtil.logDebug("key click");
        	// Taken before any change, so for a delete it is the length before removal and for
        	// input it is the length checked against the limit.
        	plen = cryptBytesList.size() ;
            int id = v.getId();
            // Ids are resolved by name on every press, so all three delete buttons share one
            // branch no matter which layout is visible.
            if (id == getID("btnAbcBoardDel") || id == getID("btnNumBoardDel") || id == getID("btnNumSignBoardDel")) {
            	// Deleting with no input does nothing.
            	if(plen > 0)
            	{
            		// Relies on maskStr having one character per list entry; with "ab" and two
            		// entries, plen is 2 and substring(0, 1) leaves "a".
            		maskStr = maskStr.substring(0, plen - 1);
            		cryptBytesList.remove(cryptBytesList.size()-1);
            		spet.setText(maskStr);
            		// Called after the list removal so cryptUtil drops its last entry in step with
            		// the mask.
            		cryptUtil.delete();
            		// Keeps the cursor at the end of the field after the text is replaced.
            		spet.setSelection(spet.getText().length());
            	}
            	// Returning here stops a delete press from falling through to the append path.
            	return;
            } 
            String inputStr = null;
            // Space keys supply a fixed " " rather than their label text.
            if( id == getID("btnNumSignBoardSpace") || id == getID("btnAbcBoardSpace")){
                inputStr = " ";
            }else {
                // For every other key the button label is the input, so the labels written by the
                // fill methods decide what is entered.
                inputStr = ((Button)v).getText().toString();
            }
            // Presses at the limit are ignored; with pwdMaxLen 6 and six characters entered, plen
            // is 6 and nothing is added.
            if(plen < pwdMaxLen)
            {
        		maskStr = maskStr + inputStr;
        		// One entry per character, built from the character's bytes in the default
        		// charset, so a delete can remove exactly the last character's entry.
        		cryptBytesList.add(cryptUtil.e(inputStr.getBytes()));
        		spet.setText(maskStr);
        		// Moving the selection to the text length leaves the cursor after the new
        		// character.
        		int position = spet.getText().length();
        		spet.setSelection(position);
            }
        }
        
    };
    /**
     * Handles the layout switching, shift and complete keys. Character input goes through
     * keyClickListener.
     */
    private OnClickListener kbdBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
           
            // Each branch matches one function key id; the Complete key only dismisses the popup,
            // which in turn runs the dismiss listener.
            if (id == getID("btnShiftAlpha")) {
            	// Toggles case and relabels the letter keys through the handler without reordering
            	// them.
            	isCapLetter();
            } else if (getID("btnSwitchSignsMore") == id) {
                switchSigns();
            } else if (getID("btnSwitchSigns") == id) {
                // Shows the layout whose id is given and hides the other two.
                switchKbd(getID("layout_kbd_signs"));
            } else if (getID("btnSwitchNums") == id) {
                switchKbd(getID("layout_kbd_nums"));
            } else if (getID("btnSwitchAlpha") == id) {
                switchKbd(getID("layout_kbd_alpha"));
            }else if(getID("btnSwitchNumsOnSigns") == id){
                switchKbd(getID("layout_kbd_nums"));
            }else if(getID("btnComplete") == id){
                // Dismissing fires the listener set in inflate1, which reports false to
                // onKbdViewChangeListener.
                kbdWnd.dismiss();
            }
           
        }
        
    };
  
      Bitmap  netPicture = null;
    /**
     * Created with the default constructor, so it delivers messages on the Looper of the thread
     * that built this object; a relabel requested from a click runs after the click handler has
     * returned.
     */
    Handler handler  = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 0 and 1 both refill the letters; fillAlpha reads isCapital itself, so the
                // code does not choose the case.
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
                // The default label sits before case 4, which Java allows; case order has no
                // effect, and unknown codes do nothing.
                default:
                    break;
                case 4:
                    fillSigns2();
                    break;
            }
        }
        
    };
    /**
     * Set by a shift press so the next fillAlpha only changes case and keeps the current letter
     * order; fillAlpha clears it again.
     */
    private boolean bClickShift = false;
    /**
     * Holds one entry per entered character in typing order; cleared in the constructor and on
     * every show.
     */
    private List<byte[]> cryptBytesList;
    /**
     * Reassigned by fillAlpha, so the case and order left by one call are the input to the next.
     */
    String alphas = "qwertyuiopasdfghjklzxcvbnm";
    String nums = "1234567890";
    /**
     * Both sign strings have 22 characters, with \" and \\ each counting as one, matching the
     * 22-entry id arrays; with randomSigns off, characters 10 to 21 of both are the same
     * "-_=+:;'\",./?", so the shared buttons keep the same labels.
     */
    String signs1 = "`~!@#$%^&*-_=+:;'\",./?";
    String signs2 = "()<>{}[]|\\-_=+:;'\",./?";

    /**
     * Array sizes must not exceed the label string lengths, since the fill loops take substring(i,
     * i + 1) for every index.
     */
    private int[] alphaIDs = new int[26];
    private Button [] BtnsAlphas = new Button[26];
    private int[] numIDs = new int[10];
    private Button [] BtnsNums = new Button[10];
    private int [] signIDs1 = new int[22];
    private int[] signIDs2 = new int[22];
    /**
     * Shared by both sign sets; after a fill it holds the buttons of whichever set was filled
     * last.
     */
    private Button [] BtnsSigns = new Button[22];

    private int pwdMaxLen = 0;

    /**
     * All three groups are passed through Util.makeStrRand by default until the setters turn them
     * off.
     */
    boolean randomNums = true;
    boolean randomAlpha = true;
    boolean randomSigns = true;

    /**
     * Sets the case, optionally passes the letters through Util.makeStrRand, then writes one
     * letter per button and attaches keyClickListener, so input follows the label.
     */
    public void fillAlpha() {
    	if(isCapital){
    		alphas = alphas.toUpperCase();
    	}else{
    		alphas = alphas.toLowerCase();
    	}
    	
    	// A shift press skips this step, so with "qwerty..." shown in lower case a shift gives
    	// "QWERTY..." in the same positions.
    	if (randomAlpha && bClickShift == false) {
    		
    		alphas = Util.makeStrRand(alphas);
    	}
        for(int i=0; i< BtnsAlphas.length; ++i){
            // Looked up in the current kbdview each time, because every inflate1 creates new
            // buttons that earlier references do not point to.
            BtnsAlphas[i] = (Button)kbdview.findViewById(alphaIDs[i]);
            BtnsAlphas[i].setText(alphas.substring(i, i + 1));
            BtnsAlphas[i].setOnClickListener(keyClickListener);
        }bClickShift = false;
    }

    /**
     * Writes one digit per button in numIDs order; with randomNums off the order is "1234567890".
     */
    public void fillNums() {

        if (randomNums)
        {
            nums = Util.makeStrRand(nums);
        }

        for(int i=0; i< BtnsNums.length; ++i){
            BtnsNums[i] = (Button)kbdview.findViewById(numIDs[i]);
            
            BtnsNums[i].setText(nums.substring(i, i + 1));
            BtnsNums[i].setOnClickListener(keyClickListener);
        }

    }
    /**
     * Always true; the styling setters copy it into their flags to switch a custom element on.
     */
    private boolean custom = true;
    /**
     * Labels kbd_sign_1 to 10 and 21 to 32 from signs1 and applies the sign key background
     * according to isChangeToStore.
     */
    public void fillSigns1() {

        if (randomSigns)
        {
            signs1= Util.makeStrRand(signs1);
        }
        // The image is decoded again from imgPath2 on every call, so a changed file is picked up
        // at the next fill.
        if(isChangeToStore == 2 && imgPath2 != null){
        	bmp = setBgImageToStore(imgPath2);
        	kbdContentSignsDrawable = new BitmapDrawable(bmp);
		}

        for(int i=0; i< BtnsSigns.length; ++i){
            BtnsSigns[i] = (Button)kbdview.findViewById(signIDs1[i]);
            BtnsSigns[i].setText(signs1.substring(i, i + 1));
            // Each pass restyles every sign button and the sign space key, not only the button at
            // index i, so the result is the same as applying it once.
            if(isChangeToStore == 1){
            	setSignsContentBg();
            }else if(isChangeToStore == 2 && imgPath2 != null){
            	setSignsContentBg(kbdContentSignsDrawable);
            }
            
            BtnsSigns[i].setOnClickListener(keyClickListener);
        }
    }
    /**
     * Same as fillSigns1 but with signs2 and the kbd_sign_11 to 20 and 21 to 32 buttons; inflate1
     * runs it after fillSigns1, so the shared buttons end up with signs2 labels.
     */
    public void fillSigns2(){
		if (randomSigns)
        {
            signs2= Util.makeStrRand(signs2);
        }
		if(isChangeToStore == 2 && imgPath2 != null){
        	bmp = setBgImageToStore(imgPath2);
        	kbdContentSignsDrawable = new BitmapDrawable(bmp);
		}

        for(int i=0; i< BtnsSigns.length; ++i){
            BtnsSigns[i] = (Button)kbdview.findViewById(signIDs2[i]);
            BtnsSigns[i].setText(signs2.substring(i, i + 1));
            if(isChangeToStore == 1){
            	setSignsContentBg();
            }else if(isChangeToStore == 2 && imgPath2 != null){
            	setSignsContentBg(kbdContentSignsDrawable);
            }
            BtnsSigns[i].setOnClickListener(keyClickListener);
        }
	}
    
    /**
     * The shift button's selected state mirrors isCapital, so its background can show whether
     * capitals are on.
     */
    private void isCapLetter(){
    	isCapital = !isCapital;
    	btnShiftAlpha.setSelected(isCapital);
    	bClickShift = true;
    	if(isCapital){
    		handler.sendEmptyMessage(1);
    	}else{
    	handler.sendEmptyMessage(0);
    }
    }
    
    /**
     * Flips showSign2 and posts code 4 for signs2 or 3 for signs1; pressing twice returns to the
     * first set with a new fill.
     */
    public void switchSigns(){
    	if(showSign2){
    		showSign2 = false;
    	}else{
    		showSign2 = true;
    	}
    	if(showSign2){
    		handler.sendEmptyMessage(4);
    	}else{
    		handler.sendEmptyMessage(3);
    	}
    }
 
    private View kbdview;
    private PopupWindow kbdWnd;

    
    /**
     * Builds a new keyboard view and popup, wires every key, then applies stored styling in a
     * fixed order: layout backgrounds, title field, per-element settings, the setModelAll set,
     * text colours and finally the label fills.
     */
    private void inflate1() {
        kbdview = LayoutInflater.from(ctx).inflate(getLay("kbd_all"), null);
    	 
    	// Full screen width and only as tall as the inflated layout.
    	kbdWnd = new PopupWindow(kbdview,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	kbdWnd.setFocusable(true);
    	kbdWnd.update();
    	
    	// Zero alpha, so only the key layouts' own backgrounds are visible.
    	ColorDrawable dw = new ColorDrawable(0x00000000);
    	kbdWnd.setBackgroundDrawable(dw);
    	 
    	// Reports false to the listener on every dismissal, whether from the Complete key or any
    	// other way the popup closes.
    	kbdWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
    	 
    		@Override
    		public void onDismiss() {
    			if(onKbdViewChangeListener!=null)
    	        {
    	        	onKbdViewChangeListener.onChange(false);
    	        }
    		}
    	});
    	
    	// The three key layouts live together in kbd_all; switchKbd toggles their visibility.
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
        // The Complete button is wired but not kept in a field.
        kbdview.findViewById(getID("btnComplete")).setOnClickListener(kbdBtnClickListener);

        
        // Delete and space buttons go to keyClickListener, not kbdBtnClickListener, because they
        // change the entered text.
        btnNumSignBoardDel = (Button) kbdview.findViewById(getID("btnNumSignBoardDel"));
        btnNumSignBoardDel.setOnClickListener(keyClickListener);
        
        btnAbcBoardDel = (Button) kbdview.findViewById(getID("btnAbcBoardDel"));
        btnAbcBoardDel.setOnClickListener(keyClickListener);
        
        btnNumBoardDel = (Button) kbdview.findViewById(getID("btnNumBoardDel"));
        btnNumBoardDel.setOnClickListener(keyClickListener);

        btnNumSignBoardSpace = (Button)kbdview.findViewById(getID("btnNumSignBoardSpace"));
        btnNumSignBoardSpace.setOnClickListener(keyClickListener);

        btnAbcBoardSpace = (Button)kbdview.findViewById(getID("btnAbcBoardSpace"));
        btnAbcBoardSpace.setOnClickListener(keyClickListener);
        etPwdContent.setEnabled(false);
        
        // The mode comes from whichever styling setter ran last; with the flag set but a mode of
        // 0, neither branch runs and the layouts keep their layout defaults.
        if(iskbdBgColor){
			if(isChangeToStore == 1){
				numsView.setBackgroundResource(kbdBgColor);
				alphaView.setBackgroundResource(kbdBgColor);
				signsView.setBackgroundResource(kbdBgColor);
			}else if(isChangeToStore == 2){
				numsView.setBackground(drawableKbdBg);
	        	alphaView.setBackground(drawableKbdBg);
	        	signsView.setBackground(drawableKbdBg);
			}
		}else{
			// Without a custom background all three layouts get the same light grey.
			int colorxx = Color.parseColor("#eeeeee");
			numsView.setBackgroundColor(colorxx);
			alphaView.setBackgroundColor(colorxx);
			signsView.setBackgroundColor(colorxx);
		}
        if(isChangeTitleBg){
            if(isChangeToStore == 1){
            	etPwdContent.setBackgroundResource(titleEditBg);
            }else if(isChangeToStore == 2){
            	etPwdContent.setBackground(drawableTitleEditBg);
            }
		}
        // Each element below follows the same rule: its flag turns it on and isChangeToStore picks
        // a resource id (1) or a drawable decoded from a file (2).
        if(kbdNumContentBoolean){
        	if(isChangeToStore == 1){
        		setNumContentBg();
        	}else if(isChangeToStore == 2){
        		setNumContentBg(drawableContent);
        	}
        }
        
        if(kbdSwitchAlphaBoolean){
        	if(isChangeToStore == 1){
        		setNumSwitchAlphaBg();
        	}else if(isChangeToStore == 2){
        		btnSwitchAlpha.setBackground(drawableSwitchAlpha);
        	}
        }
        
        if(kbdNumBoardDelBoolean){
        	if(isChangeToStore == 1){
        		setNumBoardDelbg();
        	}else if(isChangeToStore == 2){
        		btnNumBoardDel.setBackground(drawableNumBoardDel);
        	}
        }
        
        if(kbdAbcContentBoolean){
        	if(isChangeToStore == 1){
        		setAbcContentBg();
        	}else if(isChangeToStore == 2){
        		setAbcContentBg(drawableContent);
        	}
        }
        
        if(kbdAbcSwitchSignsBoolean){
        	if(isChangeToStore == 1){
        		setAbcSwitchSignsBg();
        	}else if(isChangeToStore == 2){
        		btnSwitchSigns.setBackground(drawableAbcSwitchSigns);
        	}
        }
        
        if(kbdAbcBoardDelBoolean){
        	if(isChangeToStore == 1){
        		setAbcBoardDel();
        	}else if(isChangeToStore == 2){
        		btnAbcBoardDel.setBackground(drawableAbcBoardDel);
        	}
        }
        
        if(kbdAbcShiftAlphaBoolean){
        	if(isChangeToStore == 1){
        		setAbcShiftAlpha();
        	}else if(isChangeToStore == 2){
        		btnShiftAlpha.setBackground(drawableAbcShiftAlpha);
        	}
        }
        
        if(kbdAbcSwitchNumsBoolean){
        	if(isChangeToStore == 1){
        		setAbcSwitchNums();
        	}else if(isChangeToStore == 2){
        		btnSwitchNums.setBackground(drawableAbcSwitchNums);
        	}
        }
        
        if(kbdSignsSwitchNumsBoolean){
        	if(isChangeToStore == 1){
        		setSignsSwitchNums();
        	}else if(isChangeToStore == 2){
        		btnSwitchNumsOnSigns.setBackground(drawableSwitchNumsOnSigns);
        	}
        }
        
        if(kbdSignsBoardDelBoolean){
        	if(isChangeToStore == 1){
        		setSignsBoardDel();
        	}else if(isChangeToStore == 2){
        		btnNumSignBoardDel.setBackground(drawableSignsBoardDel);
        	}
        }
        
        if(kbdSwitchSignsMoreBoolean){
        	if(isChangeToStore == 1){
        		setSwitchSignsMore();
        	}else if(isChangeToStore == 2){
        		btnSwitchSignsMore.setBackground(drawableSwitchSignsMore);
        	}
        }
        
        // Runs after the per-element settings, so the resources given to setModelAll replace them
        // on the buttons both touch.
        if(tag == 1){
        	numsModel(kbdContentBg,btnSwitchAlphaBg,btnNumBoardDelBg,textColor);
        	abcModel(kbdContentBg,btnSwitchSignsBg,btnSwitchNumsBg,btnNumBoardDelBg,btnShiftAlphaBg,textColor);
        	signsModel(kbdContentBg,btnSwitchNumsBg,btnNumBoardDelBg,btnSwitchSignsMores,textColor);
        }
        
        // Reapplies content styling plus text colours, so colours set by setAllKbdTextColor
        // override the model's textColor for function keys.
        if(isChangeKbdTextColor){
        	setKbdBgTextColor();
        }
        
        
        
        alphaView.setFocusableInTouchMode(true);
        numsView.setFocusableInTouchMode(true);
        signsView.setFocusableInTouchMode(true);
        
        // Skipped on the constructor's first build; later builds fill all four groups, so each
        // show gets fresh labels.
        if(isranndom){
        	fillAlpha();
        	fillNums();
        	fillSigns1();
        	fillSigns2();
        }
        isranndom = true;
        
    }
   
    
    /**
     * Stores resource ids for every key group and switches on content backgrounds; the values are
     * applied by inflate1 at the next build. The mode in isChangeToStore is left unchanged.
     */
    public void setModelAll(int kbdContentBg, int btnSwitchAlphaBg, int btnNumBoardDelBg, int btnSwitchSignsBg, int btnSwitchNumsBg, int btnShiftAlphaBg, int btnSwitchSignsMores, int textColor){
    	
    	this.kbdContentBg = kbdContentBg;
    	this.btnSwitchAlphaBg = btnSwitchAlphaBg;
    	this.btnNumBoardDelBg = btnNumBoardDelBg;
    	this.btnSwitchSignsBg = btnSwitchSignsBg;
    	this.btnSwitchNumsBg = btnSwitchNumsBg;
    	this.btnShiftAlphaBg = btnShiftAlphaBg;
    	this.btnSwitchSignsMores = btnSwitchSignsMores;
    	this.textColor = textColor;
    	isChangeContentBg = true;
    	tag = 1;
    }
    
    /**
     * Resource mode: the id is applied with setBackgroundResource to all three layouts at the next
     * build.
     */
    public void setKbdBackground(int bg){
    	isChangeToStore = 1;
    	this.kbdBgColor = bg;
    	this.iskbdBgColor = custom;
    }
    /**
     * The image is decoded and wrapped only the first time; later calls switch to file mode but
     * keep the first drawable, ignoring the new path.
     */
    public void setKbdBackground(String imagePath){
    	isChangeToStore = 2;
    	iskbdBgColor = custom;
    	if(drawableKbdBg == null){
    		bmp = setBgImageToStore(imagePath);
        	drawableKbdBg = new BitmapDrawable(bmp);
    	}
    }
    
    /**
     * Scratch holder for the bitmap most recently decoded by any file-based setter or sign fill.
     */
    private Bitmap bmp;
    
    /**
     * Content backgrounds come from the kbdContentBg field through setSignsContentBg; the other
     * arguments are applied directly to the sign layout's function keys.
     */
    private void signsModel(int kbdContentBg2, int btnSwitchNumsBg2, int btnNumBoardDelBg2, int btnSwitchSignsMores2, int textColor2) {
        setSignsContentBg();
        btnSwitchNumsOnSigns.setBackgroundResource(btnSwitchNumsBg2);
        btnSwitchNumsOnSigns.setTextColor(textColor2);
        btnNumSignBoardDel.setBackgroundResource(btnNumBoardDelBg2);
        btnNumSignBoardDel.setTextColor(textColor2);
        btnSwitchSignsMore.setBackgroundResource(btnSwitchSignsMores2);
        btnSwitchSignsMore.setTextColor(textColor2);
    }
    
    /**
     * Same pattern as signsModel for the number layout: content keys through setNumContentBg, then
     * the switch and delete keys.
     */
    private void numsModel(int kbdNumContentBg, int btnNumSwitchAlphaBg, int btnNumNumBoardDelBg, int textColor2) {
    	setNumContentBg();
    	btnSwitchAlpha.setBackgroundResource(btnNumSwitchAlphaBg);
    	btnSwitchAlpha.setTextColor(textColor2);
    	btnNumBoardDel.setBackgroundResource(btnNumNumBoardDelBg);
    	btnNumBoardDel.setTextColor(textColor2);
	}
    
    /**
     * Letter layout version; shift, switch and delete keys all get textColor from the arguments.
     */
    private void abcModel(int kbdAbcContentBg, int btnAbcSwitchSignsBg, int btnAbcSwitchNumsBg, int btnAbcBoardDelBg, int btnAbcShiftAlphaBg,int textColor2) {
    	setAbcContentBg();
    	btnShiftAlpha.setBackgroundResource(btnAbcShiftAlphaBg);
    	btnShiftAlpha.setTextColor(textColor2);
    	btnSwitchSigns.setBackgroundResource(btnAbcSwitchSignsBg);
    	btnSwitchSigns.setTextColor(textColor2);
    	btnSwitchNums.setBackgroundResource(btnAbcSwitchNumsBg);
    	btnSwitchNums.setTextColor(textColor2);
    	btnAbcBoardDel.setBackgroundResource(btnAbcBoardDelBg);
    	btnAbcBoardDel.setTextColor(textColor2);
    	
	}
    
    
    
   
    public void setChangeCompleteBg(int bg){
    	isChangeToStore = 1;
    	this.btnCompleteBg = bg;
    	isChangeComplete = custom;
    }
    
    public void setChangeCompleteBg(String imagePath){
    	isChangeToStore = 2;
    	isChangeComplete = custom;
    	if(drawableComplete == null){
    		bmp = setBgImageToStore(imagePath);
        	drawableComplete = new BitmapDrawable(bmp);
    	}
    }
    
    /**
     * Resource mode for the popup's display field; inflate1 applies it when isChangeTitleBg is
     * set.
     */
    public void setTitleEditBg(int bg){
    	isChangeToStore = 1;
    	this.titleEditBg = bg;
    	isChangeTitleBg = custom;
    }
    
    public void setTitleEditBg(String imagePath){
    	isChangeToStore = 2;
    	isChangeTitleBg = custom;
    	if(drawableTitleEditBg == null){
    		bmp = setBgImageToStore(imagePath);
        	drawableTitleEditBg = new BitmapDrawable(bmp);
    	}
    }
    
    /**
     * Turns on content styling for all three key groups in resource mode; isChangeContentBg lets
     * the no-argument helpers apply the id.
     */
    public void setContentBg(int bg){
    	this.kbdContentBg = bg;
    	isChangeToStore = 1;
    	isChangeContentBg = true;
    	kbdNumContentBoolean = custom;
    	kbdAbcContentBoolean = custom;
    	kbdSignsContentBoolean = custom;
    }
    
    /**
     * The bitmap is decoded on every call, but the drawable is only created once, tiled
     * horizontally so a narrow image repeats across a wide key; the path is also saved for the
     * sign fills.
     */
    public void setContentBg(String imagePath){
    	isChangeToStore = 2;
    	this.imgPath2 = imagePath;
    	kbdNumContentBoolean = custom;
    	kbdAbcContentBoolean = custom;
    	kbdSignsContentBoolean = custom;
    	bmp = setBgImageToStore(imagePath);
    	if(drawableContent == null){
    		drawableContent = new BitmapDrawable(bmp);
    		drawableContent.setTileModeX(Shader.TileMode.REPEAT);
    	}
    }
    
    /**
     * Loop i from 0 to 21 reaches kbd_sign_1 to 22, and the second loop reaches kbd_sign_11 to 32,
     * so buttons 11 to 22 are set twice with the same drawable.
     */
    private void setSignsContentBg(Drawable contentBg){
    	for(int i= 0; i<signIDs1.length;i++){
			int index = getID("kbd_sign_" + (i + 1));
			Button btn = (Button)kbdview.findViewById(index);
			btn.setBackground(contentBg);
		}
		btnNumSignBoardSpace.setBackground(contentBg);
		for(int i= 0; i<signIDs2.length;i++){
			int index = getID("kbd_sign_" + (i + 11));
			Button btn = (Button)kbdview.findViewById(index);
			btn.setBackground(contentBg);
		}
    }
    
    /**
     * Text colour is applied first and then again inside the background loops, so colour still
     * holds when only one of the two flags is set.
     */
    private void setSignsContentBg() {
    	if(isChangeKbdTextColor){
    		for(int i= 0; i<signIDs1.length;i++){
    			int index = getID("kbd_sign_" + (i + 1));
    			Button btn = (Button)kbdview.findViewById(index);
    			btn.setTextColor(textColor);
    		}
    		btnNumSignBoardSpace.setTextColor(textColor);
    		for(int i= 0; i<signIDs2.length;i++){
    			int index = getID("kbd_sign_" + (i + 11));
    			Button btn = (Button)kbdview.findViewById(index);
    			btn.setTextColor(textColor);
    		}
    	}
    	if(isChangeContentBg){
    		for(int i= 0; i<signIDs1.length;i++){
    			int index = getID("kbd_sign_" + (i + 1));
    			Button btn = (Button)kbdview.findViewById(index);
    			btn.setBackgroundResource(kbdContentBg);
    			if(isChangeKbdTextColor)
    			{
    				btn.setTextColor(textColor);
    			}
    		}
    		btnNumSignBoardSpace.setBackgroundResource(kbdContentBg);
    		if(isChangeKbdTextColor){
    			btnNumSignBoardSpace.setTextColor(textColor);
    		}
    		for(int i= 0; i<signIDs2.length;i++){
    			int index = getID("kbd_sign_" + (i + 11));
    			Button btn = (Button)kbdview.findViewById(index);
    			btn.setBackgroundResource(kbdContentBg);
    			if(isChangeKbdTextColor)
    			{
    				btn.setTextColor(textColor);
    			}
    		}
    	}
       
	}
    
    /**
     * Shares btnSwitchNumsBg with setKbdAbcSwitchNumsBg(int), so in resource mode the later of the
     * two calls sets the background for both switch-to-numbers buttons.
     */
    public void setKbdSwitchNumsOnSigns(int bg){
    	isChangeToStore = 1;
    	this.btnSwitchNumsBg = bg;
    	kbdSignsSwitchNumsBoolean = custom;
    }
    public void setKbdSwitchNumsOnSigns(String imagePath){
    	isChangeToStore = 2;
    	kbdSignsSwitchNumsBoolean = custom;
    	if(drawableSwitchNumsOnSigns == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableSwitchNumsOnSigns = new BitmapDrawable(bmp);
    	}
    }
    /**
     * Function keys take othersTextColor, not textColor, when colour changes are on.
     */
    private void setSignsSwitchNums(){
    	btnSwitchNumsOnSigns.setBackgroundResource(btnSwitchNumsBg);
    	if(isChangeKbdTextColor){
    		btnSwitchNumsOnSigns.setTextColor(othersTextColor);
    	}
    }
    
    /**
     * Applied to the delete key of the sign layout by setSignsBoardDel.
     */
    public void setKbdSignBoardDel(int bg){
    	isChangeToStore = 1;
    	this.btnSignsBoardDelBg = bg;
    	kbdSignsBoardDelBoolean = custom;
    }
    public void setKbdSignBoardDel(String imagePath){
    	isChangeToStore = 2;
    	kbdSignsBoardDelBoolean = custom;
    	if(drawableSignsBoardDel == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableSignsBoardDel = new BitmapDrawable(bmp);
    	}
    }
    private void setSignsBoardDel(){
    	btnNumSignBoardDel.setBackgroundResource(btnSignsBoardDelBg);
    	if(isChangeKbdTextColor){
    		btnNumSignBoardDel.setTextColor(othersTextColor);
    	}
    }
    
    /**
     * Background for the key that toggles between the two sign sets.
     */
    public void setKbdSwitchSignsMore(int bg){
    	isChangeToStore = 1;
    	this.btnSwitchSignsMoreBg = bg;
    	kbdSwitchSignsMoreBoolean = custom;
    }
    public void setKbdSwitchSignsMore(String imagePath){
    	isChangeToStore = 2;
    	kbdSwitchSignsMoreBoolean = custom;
    	if(drawableSwitchSignsMore == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableSwitchSignsMore = new BitmapDrawable(bmp);
    	}
    }
    private void setSwitchSignsMore(){
    	btnSwitchSignsMore.setBackgroundResource(btnSwitchSignsMoreBg);
    	if(isChangeKbdTextColor){
    		btnSwitchSignsMore.setTextColor(othersTextColor);
    	}
    }
    
    /**
     * Decoded once; later paths are ignored while the drawable exists, as with every file-based
     * setter.
     */
    public void setKbdAbcSwitchSignsBg(String imagePath){
    	isChangeToStore = 2;
    	kbdAbcSwitchSignsBoolean = custom;
    	if(drawableAbcSwitchSigns == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableAbcSwitchSigns = new BitmapDrawable(bmp);
    	}
    }
    
    public void setKbdAbcSwitchSignsBg(int bg){
    	isChangeToStore = 1;
    	this.btnSwitchSignsBg = bg;
    	kbdAbcSwitchSignsBoolean = custom;
    }
    
    public void setKbdAbcShiftAlphaBg(int bg){
    	isChangeToStore = 1;
    	this.btnShiftAlphaBg = bg;
    	kbdAbcShiftAlphaBoolean = custom;
    }
    
    public void setKbdAbcShiftAlphaBg(String imagePath){
    	isChangeToStore = 2;
    	kbdAbcShiftAlphaBoolean = custom;
    	if(drawableAbcShiftAlpha == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableAbcShiftAlpha = new BitmapDrawable(bmp);
    	}
    }
    public void setKbdAbcSwitchNumsBg(int bg){
    	isChangeToStore = 1;
    	this.btnSwitchNumsBg = bg;
    	kbdAbcSwitchNumsBoolean = custom;
    }
    public void setKbdAbcSwitchNumsBg(String imagePath){
    	isChangeToStore = 2;
    	kbdAbcSwitchNumsBoolean = custom;
    	if(drawableAbcSwitchNums == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableAbcSwitchNums = new BitmapDrawable(bmp);
    	}
    }
    public void setKbdAbcBoardDelBg(int bg){
    	isChangeToStore = 1;
    	this.btnAbcBoardDelBg = bg;
    	kbdAbcBoardDelBoolean = custom;
    }
    
    public void setKbdAbcBoardDelBg(String imagePath){
    	isChangeToStore = 2;
    	kbdAbcBoardDelBoolean = custom;
    	if(drawableAbcBoardDel == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableAbcBoardDel = new BitmapDrawable(bmp);
    	}
    }
    
    private void setAbcBoardDel(){
    	btnAbcBoardDel.setBackgroundResource(btnAbcBoardDelBg);
    	if(isChangeKbdTextColor){
    		btnAbcBoardDel.setTextColor(othersTextColor);
    	}
    }
    
    private void setAbcSwitchNums(){
    	btnSwitchNums.setBackgroundResource(btnSwitchNumsBg);
    	if(isChangeKbdTextColor){
    		btnSwitchNums.setTextColor(othersTextColor);
    	}
    }
    
    private void setAbcShiftAlpha(){
    	btnShiftAlpha.setBackgroundResource(btnShiftAlphaBg);
    	if(isChangeKbdTextColor){
    		btnShiftAlpha.setTextColor(othersTextColor);
    	}
    }
    
    private void setAbcSwitchSignsBg(){
    	btnSwitchSigns.setBackgroundResource(btnSwitchSignsBg);
    	if(isChangeKbdTextColor){
    		btnSwitchSigns.setTextColor(othersTextColor);
    	}
    }
    /**
     * i + 97 runs through the letters in alphabetical order, so i = 0 gives "kbd_abc_a" and i = 25
     * gives "kbd_abc_z", independent of the qwerty order in alphaIDs.
     */
    private void setAbcContentBg(Drawable abcContentBg){
    	for (int i=0;i<alphaIDs.length;i++) {
			int index = getID("kbd_abc_" + (char)(i +97));
			Button btn = (Button)kbdview.findViewById(index);
			btn.setBackground(abcContentBg);
		}
    	btnAbcBoardSpace.setBackground(abcContentBg);
    }
    
	/**
	 * Same two-step pattern as setSignsContentBg, over the 26 letter keys and the letter layout's
	 * space key.
	 */
	private void setAbcContentBg() {
		if(isChangeKbdTextColor)
		{
			for (int i=0;i<alphaIDs.length;i++) {
				int index = getID("kbd_abc_" + (char)(i +97));
				Button btn = (Button)kbdview.findViewById(index);
				btn.setTextColor(textColor);
			}
			btnAbcBoardSpace.setTextColor(textColor);
		}
		if(isChangeContentBg){
			for (int i=0;i<alphaIDs.length;i++) {
				int index = getID("kbd_abc_" + (char)(i +97));
				Button btn = (Button)kbdview.findViewById(index);
				btn.setBackgroundResource(kbdContentBg);
				if(isChangeKbdTextColor)
				{
					btn.setTextColor(textColor);
				}
			}
			btnAbcBoardSpace.setBackgroundResource(kbdContentBg);
			if(isChangeKbdTextColor)
			{
				btnAbcBoardSpace.setTextColor(textColor);
			}
		}
	}
	
	public void setKbdNumSwitchAlphaBg(int bg){
    	isChangeToStore = 1;
    	this.btnSwitchAlphaBg = bg;
    	kbdSwitchAlphaBoolean = custom;
    }
	
	public void setKbdNumSwitchAlphaBg(String imagePath){
    	isChangeToStore = 2;
    	kbdSwitchAlphaBoolean = custom;
    	if(drawableSwitchAlpha == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableSwitchAlpha = new BitmapDrawable(bmp);
    	}
    }
	
	public void setKbdNumBoardDelBg(String imagePath){
    	isChangeToStore = 2;
    	kbdNumBoardDelBoolean = custom;
    	if(drawableNumBoardDel == null){
    		bmp = setBgImageToStore(imagePath);
    		drawableNumBoardDel = new BitmapDrawable(bmp);
    	}
    }
	
	public void setKbdNumBoardDelBg(int bg){
    	isChangeToStore = 1;
    	this.btnNumBoardDelBg = bg;
    	kbdNumBoardDelBoolean = custom;
    }
	
	
    /**
     * The if chain maps index 0 to "one" through 9 to "zero", the same order as numIDs; unlike the
     * letter and sign helpers it leaves the space keys alone.
     */
    private void setNumContentBg(Drawable numContentBg){
    	for (int i=0;i<numIDs.length;i++) {
			if(i == 0){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_one"));
				btn.setBackground(numContentBg);
			}else if(i == 1){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_two"));
				btn.setBackground(numContentBg);
			}else if(i == 2){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_three"));
				btn.setBackground(numContentBg);
			}else if(i == 3){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_four"));
				btn.setBackground(numContentBg);
			}else if(i == 4){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_five"));
				btn.setBackground(numContentBg);
			}else if(i == 5){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_six"));
				btn.setBackground(numContentBg);
			}else if(i == 6){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_seven"));
				btn.setBackground(numContentBg);
			}else if(i == 7){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_eight"));
				btn.setBackground(numContentBg);
			}else if(i == 8){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_nine"));
				btn.setBackground(numContentBg);
			}else if(i == 9){
				Button btn = (Button)kbdview.findViewById(getID("kbd_num_zero"));
				btn.setBackground(numContentBg);
			}
		}
    }
    
	/**
	 * For each index, applies the text colour and then the content resource to the digit button
	 * named for that index.
	 */
	private void setNumContentBg() {
		for (int i=0;i<numIDs.length;i++) {
			if(isChangeKbdTextColor)
			{
				
				if(i == 0){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_one"));
					btn.setTextColor(textColor);
				}else if(i == 1){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_two"));
					btn.setTextColor(textColor);
				}else if(i == 2){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_three"));
					btn.setTextColor(textColor);
				}else if(i == 3){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_four"));
					btn.setTextColor(textColor);
				}else if(i == 4){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_five"));
					btn.setTextColor(textColor);
				}else if(i == 5){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_six"));
					btn.setTextColor(textColor);
				}else if(i == 6){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_seven"));
					btn.setTextColor(textColor);
				}else if(i == 7){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_eight"));
					btn.setTextColor(textColor);
				}else if(i == 8){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_nine"));
					btn.setTextColor(textColor);
				}else if(i == 9){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_zero"));
					btn.setTextColor(textColor);
				}
		
			}
			if(isChangeContentBg){
				if(i == 0){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_one"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 1){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_two"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 2){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_three"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 3){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_four"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 4){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_five"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 5){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_six"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 6){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_seven"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 7){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_eight"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 8){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_nine"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}else if(i == 9){
					Button btn = (Button)kbdview.findViewById(getID("kbd_num_zero"));
					btn.setBackgroundResource(kbdContentBg);
					if(isChangeKbdTextColor)
					{
						btn.setTextColor(textColor);
					}
				}
			}
		}
	}
	
	private void setNumSwitchAlphaBg(){
		btnSwitchAlpha.setBackgroundResource(btnSwitchAlphaBg);
		if(isChangeKbdTextColor){
			btnSwitchAlpha.setTextColor(othersTextColor);
		}
	}
	
	private void setNumBoardDelbg(){
		btnNumBoardDel.setBackgroundResource(btnNumBoardDelBg);
		if(isChangeKbdTextColor){
			btnNumBoardDel.setTextColor(othersTextColor);
		}
	}

    /**
     * Exactly one of the three layouts stays visible; an id matching none of them leaves
     * visibility unchanged.
     */
    public void switchKbd(int id)
    {
        if (id == getID("layout_kbd_nums"))
        {
            alphaView.setVisibility(View.GONE);
            signsView.setVisibility(View.GONE);
            numsView.setVisibility(View.VISIBLE);
        } else if (id == getID("layout_kbd_signs"))
        {
        	numsView.setVisibility(View.GONE);
            alphaView.setVisibility(View.GONE);
            signsView.setVisibility(View.VISIBLE);
            
        } else if (id == getID("layout_kbd_alpha"))
        {
        	numsView.setVisibility(View.GONE);
            signsView.setVisibility(View.GONE);
            alphaView.setVisibility(View.VISIBLE);
        }
    }
    private Button btnSwitchSigns;
    private Button btnSwitchNums;
    private Button btnSwitchSignsMore;
    private Button btnNumBoardDel;
    private Button btnAbcBoardDel;
    private Button btnNumSignBoardDel;

    
    /**
     * Only stores the colours; they reach the buttons when inflate1 next calls setKbdBgTextColor.
     */
    public void setAllKbdTextColor(int textColor, int othersTextColor){
    	isChangeKbdTextColor = true;
    	this.textColor = textColor;
    	this.othersTextColor = othersTextColor;
    }
    
    /**
     * Returns null when the file cannot be opened, read or decoded, since every exception is
     * caught and decodeStream gives null for data it cannot decode.
     */
    private Bitmap setBgImageToStore(String imagePath) {
    	File file = new File(imagePath);
    	Bitmap mBitmap = null;
    	try {
	    	FileInputStream inputStream = new FileInputStream(file);
			mBitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
    	} catch (Exception e) {
			
		}
		return mBitmap;
	}
    
    /**
     * Paired by index with fileNames, so both arrays must keep the same length and order; entry i
     * of drab is written under fileNames[i].
     */
    int[] drab = new int[]{R.drawable.k_del_bg_abc2,R.drawable.colorsss,R.drawable.content,R.drawable.kbd_slogan,R.drawable.k_shift_bg1};
    String[] fileNames = new String[]{"del.png","contentss.png","content.png","btnComplete2.png","shift_bg.png"};
    
    /**
     * Content helpers apply the character key styling, then the function keys get othersTextColor.
     */
    private void setKbdBgTextColor() {
    	setNumContentBg();
    	setAbcContentBg();
    	setSignsContentBg();
    	if(isChangeKbdTextColor){
    		btnSwitchAlpha.setTextColor(othersTextColor);
    		btnNumBoardDel.setTextColor(othersTextColor);
    		btnSwitchSigns.setTextColor(othersTextColor);
    		btnSwitchNums.setTextColor(othersTextColor);
    		btnShiftAlpha.setTextColor(othersTextColor);
    		btnSwitchSignsMore.setTextColor(othersTextColor);
    		btnSwitchNumsOnSigns.setTextColor(othersTextColor);
    	}
    	
	}
    
    /**
     * Decodes each bundled drawable and writes it as a PNG under the app files directory; a
     * failure on one file is dropped and the loop continues with the next.
     */
    public void getLocalFile(){
    	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    	
    	for(int i = 0; i<fileNames.length;i++){
    		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), drab[i]);
    		try {
    			storeImageToData(bitmap,fileNames[i]);
 			} catch (Exception e) {
 				
 			}
    	}
    }
    
	/**
	 * Creates the kbdBackground folder with mkdir, one level only, below getFilesDir, which
	 * already exists; an existing file of the same name is overwritten because the output stream
	 * truncates it.
	 */
	private void storeImageToData(Bitmap mBitmap, String fileName) throws Exception {
		
		File dirsFile = new File(ctx.getFilesDir().getPath()+"/kbdBackground");
		if(!dirsFile.exists()){
			dirsFile.mkdir();
		}
		File file = new File(dirsFile, fileName);
		
		if (!file.exists()){
			file.createNewFile();
		}
		FileOutputStream outPut = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 does not change the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outPut);
		
		outPut.flush();
		outPut.close();
	}
    
}
