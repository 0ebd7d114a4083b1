/*
 * Fetches company details for a chat account name passed in a start intent and hands the parsed
 * result to the chat notifier as a new message. Each start command builds a fresh engine. Its
 * completion callback parses the response and posts the model through the shared handler, which
 * then calls the notifier.
 */
package com.pridanor.mt.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.pridanor.mt.modules.im.imbiz.CompanyDetailEngin;
import com.pridanor.mt.modules.im.init.HXSDKHelper;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.utils.ImData;

public class IMMessageService extends Service {

	private CompanyDetailEngin companyDetailEngin;

	private CompanyDetailModel model;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String hxName = intent.getStringExtra("hxName");
		initNet();

		companyDetailEngin.execute(hxName);
		return super.onStartCommand(intent, flags, startId);
	}

	private void initNet() {
		companyDetailEngin = new CompanyDetailEngin() {

			@Override
			protected void onHandleComplete(String result) {
				CompanyDetailModel resultModel = new CompanyDetailModel();
				// When the check reports failure, the blank model built above is sent instead of
				// parsed data.
				String verfyState = verfyState(result);
				if (!verfyState.equals(RESULT_FAILED)) {
					resultModel = JSON.parseObject(result, CompanyDetailModel.class);
				}
				handler.sendMessage(handler.obtainMessage(1, resultModel));
			}
		};

	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			HXSDKHelper.getInstance().getNotifier()
					.onNewMsg(ImData.MESSAGE, (CompanyDetailModel) msg.obj);
			return false;
		}
	});

}
