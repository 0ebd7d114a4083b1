/*
 * Help and feedback screen with two tappable rows, both bound to onClick by their click attribute.
 * The phone row opens the dialer with a fixed number filled in. The email row calls toEmail, which
 * starts a send intent addressed to a fixed service address.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

public class HelpFeedBackActivity extends DGBaseActivity<Account> {
	
	private final static String TAG = HelpFeedBackActivity.class.getSimpleName();
	
	@ViewInject(click = "onClick", id = R.id.ll_service_phone_number)
	private LinearLayout phoneIv;
	
	@ViewInject(click = "onClick", id = R.id.ll_service_email)
	private LinearLayout emailIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.dg_mine_help_and_feedback);
		this.setTitleView(R.string.help_and_feedback, null, null);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_service_phone_number:
			// A dial intent only fills in the number; the user still has to place the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "4000000000"));
			startActivity(phoneIntent);
			break;
		case R.id.ll_service_email:
			this.toEmail();
			break;

		default:
			break;
		}
	}
	
	public void toEmail(){
		try {
			// If no app can handle the message/rfc822 send intent, startActivity throws, and the
			// catch logs the error and shows the no-email toast.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);  
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@service.example"});
			emailIntent.setType("message/rfc822");
            startActivity(emailIntent);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			this.showToast(R.string.no_email);
		}
	}
}
