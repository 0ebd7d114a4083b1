/*
 * Lists one folder's images in a grid. A FileTraversalEntity parcel under the "data" extra
 * supplies the path list, and ImgsAdapter turns it into thumbnail cells. The selected-count label
 * is kept in a static field so code outside the activity can reach it, and it is cleared on
 * destroy.
 */
package com.pridanor.mt.modules.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.BaseNetEntity;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.photo.FileTraversalEntity;

/**
 * 图片浏览列表
 */
public class ImgsActivity extends DGBaseActivity<BaseNetEntity>
{
	private static final String TAG = ImgsActivity.class.getSimpleName();
	/**
	 * Extra key shared with ImgsAdapter and ImgBigShowActivity for passing one image path.
	 */
	public static final String IMAGE_PATH = "image_path";

	private FileTraversalEntity fileTraversal;
	/**
	 * Static, so it outlives the activity; onDestroy drops it to avoid holding a destroyed
	 * screen's view.
	 */
	public static TextView selectedCountTv;

	private GridView imgGridView;
	private ImgsAdapter imgsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_common_photos_gridview);

		setTitleView(R.string.message_chat_select_image, null, null);
		rightIv.setVisibility(View.GONE);

		imgGridView = (GridView) findViewById(R.id.gv_mien_image_big);
		selectedCountTv = (TextView) findViewById(R.id.tv_mien_selected_img_count);
		// The launching intent must carry extras with the parcel under "data", or this line
		// throws.
		fileTraversal = (FileTraversalEntity) getIntent().getExtras().getParcelable("data");
		imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent);
		imgGridView.setAdapter(imgsAdapter);
	}

	@Override
	protected void onDestroy()
	{
		// Another ImgsActivity may have replaced the static label since this one started, so it is
		// cleared only if it still points at this screen's own view.
		if (selectedCountTv != null && selectedCountTv == findViewById(R.id.tv_mien_selected_img_count))
		{
			selectedCountTv = null;
		}
		super.onDestroy();
	}
}
