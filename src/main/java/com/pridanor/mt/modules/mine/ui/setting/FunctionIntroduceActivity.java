/*
 * Shows the function introduction picture. onCreate reads only the picture's width and compares it
 * with the screen width. If the picture is wider, the scroll view is hidden and the picture is
 * streamed from assets into a LargeImageView; otherwise the scroll view from the layout stays as
 * it is.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.component.ptr.loadbigimage.LargeImageView;
import com.pridanor.mt.common.component.ptr.loadbigimage.PhoneSizeUtil;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class FunctionIntroduceActivity extends DGBaseActivity<Account>  {
	
	private final static String TAG = FunctionIntroduceActivity.class.getSimpleName();
	
	private LargeImageView mLargeImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.dg_mine_function_introduction);
		this.setTitleView(R.string.function_introduction, null, null);
		
		ScrollView svScalePic = (ScrollView)findViewById(R.id.sv_scale_pic);
		
		//获取到手机屏幕宽度
		int screenWidth = PhoneSizeUtil.getPhoneWidth(this);
		
		//仅加载大图片宽度，避免OOM
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call decodes no pixels and only fills opts.outWidth,
		// so its return value is ignored. For example, a 1440-pixel-wide picture on a 1080-pixel
		// screen takes the large-image path, while a picture 1080 pixels wide or narrower does
		// not.
		BitmapFactory.decodeResource(getResources(), R.drawable.funtion_introduce, opts);
		int width = opts.outWidth;
		if(width > screenWidth){
			svScalePic.setVisibility(View.GONE);
			mLargeImageView = (LargeImageView)findViewById(R.id.id_largetImageview);
			mLargeImageView.setVisibility(View.VISIBLE);
		    InputStream inputStream;
			try {
				// The stream is opened from the assets folder, not from the drawable resource
				// measured above. An IOException is logged, and the large view then gets no
				// stream.
				inputStream = getAssets().open("funtion_introduce.jpg");
				mLargeImageView.setInputStream(inputStream);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
			}
		}
	}
}
