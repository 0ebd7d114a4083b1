package com.pridanor.mt.common.utils;

import android.os.CountDownTimer;
import android.os.Handler;

public class SMSCodeTimer extends CountDownTimer {
	public static final int IN_RUNNING = 1001; // 开始运行
	public static int END_RUNNING = 1002;      // 结束运行
	
	/**
	 * Each timer keeps its own handler, which receives only the messages of that instance.
	 */
	private Handler mHandler;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {@link #onTick(long)} callbacks.
	 */
	public SMSCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onFinish() {
		if (mHandler != null) {
			// The message's what is END_RUNNING and its obj is the button text String.
			mHandler.obtainMessage(END_RUNNING, "获取手机验证码").sendToTarget();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mHandler != null) {
			// Integer division floors the value. For example, 59,400 ms shows as "59s".
			mHandler.obtainMessage(IN_RUNNING, (millisUntilFinished / 1000) + "s 后重新获取").sendToTarget();
		}
	}
}
