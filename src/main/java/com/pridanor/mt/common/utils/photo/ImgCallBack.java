/*
 * Declares a single callback that receives an ImageView together with a Bitmap.
 */
package com.pridanor.mt.common.utils.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {

	void resultImgCall(ImageView imgView,Bitmap bitmap);
	
}
