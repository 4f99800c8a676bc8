/*
 * Drives a verification-code TextView through a countdown: each tick blocks clicks, shows the
 * remaining seconds and marks it selected, and finishing restores the retry text, clickability and
 * unselected state.
 */
package cn.aldenix.taxtongapp.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**   * 定义CountDownTimer 倒计时
 */
public class SmsCountDownTimer extends CountDownTimer {

	private TextView textView;//倒计时显示控件

	public SmsCountDownTimer(TextView textView,long millisInFuture, long countDownInterval) {
	    super(millisInFuture, countDownInterval);
	    this.textView = textView;
    }
    @Override
    public void onTick( long millisUntilFinished) {
	    textView.setClickable(false);
	    // Integer division truncates: 59999 ms shows 59.
	    textView.setText((millisUntilFinished / 1000)+"秒后可重新发送");
	    textView.setSelected(true);
    }
    @Override
    public void onFinish() {
	    textView.setText("重新获取验证码");
	    textView.setClickable(true);
	    textView.setSelected(false);
    }
}
