/*
 * Supplier dialog for adding a custom product to an order. On creation it shows the buyer product
 * number from the product passed in, then requests a generated product number from the server.
 * When that request finishes, whatever its result, it requests the product classifications that
 * fill a drop-down popup. Confirm checks that a classification was picked and a name entered,
 * wraps the new product with the order number, sends it through an insert task and closes. The
 * insert result reaches the callback registered with addProductImpl.
 */
package com.pridanor.mt.modules.order.ui.supplier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Drawing;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.ProductClassify;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.DisplayUtil;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 添加产品
 * 
 */
public class AddProductDialog extends CommonDialog implements View.OnClickListener {
	private static final String TAG = AddProductDialog.class.getSimpleName();
	/**
	 * Serves both as the key in each row map and as the SimpleAdapter column bound to the row's
	 * text view.
	 */
	private static final String KEY = "productClassifyList";
	private ImageView productClassifyIv;
	private TextView productClassifyTv;
	private EditText productNameEt;
	private EditText producDrawNameEt;
	private Order mOrder;
	private Product mProduct;
	/**
	 * Row i of the popup list is built from element i of this array, and the item click listener
	 * relies on that order.
	 */
	private ProductClassify[] productClassifies;
	private GetProductClassifiesTask getProductClassifiesTask;
	private Handler mHandler;
	private PopupWindow popWindow;
	private ListView productClassifylist;
	/**
	 * Tracks whether the popup should be open; the arrow icon's selected state mirrors it.
	 */
	private boolean isOpenPop = false;
	private GetGenerateProductNoTask getGenerateProductNoTask;
	/**
	 * Filled step by step: product number from the generation task, classification from a list
	 * click, and name and drawing on confirm.
	 */
	private Product curAddProduct;
	private AddProductCallback addProduct;
	private TextView productNoTv;
	
	public AddProductDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setData(Order order, Product pro, Handler handler) {
		this.mOrder = order;
		this.mProduct = pro;
		this.mHandler = handler;
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.order_add_product);
		setBtnText(R.string.cancel, R.string.confirm);
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_product_add_dialog, null);
		fillInContent(view);
		setContentLayout(view);
	}

	private void fillInContent(View view) {
		TextView buyerProductNoTv = (TextView) view.findViewById(R.id.tv_add_product_buyer_product_no);
		
		productNoTv = (TextView) view.findViewById(R.id.tv_add_product_no);
		productClassifyTv = (TextView) view.findViewById(R.id.tv_order_product_classify);
		productClassifyIv = (ImageView) view.findViewById(R.id.iv_order_product_classify);

		productNameEt = (EditText) view.findViewById(R.id.et_add_product_name);
		producDrawNameEt = (EditText) view.findViewById(R.id.et_add_product_draw_name);
		// Created before the number request starts, so that request's jobDone has an object to
		// write into.
		curAddProduct = new Product();
		// A null product is tolerated here, but confirm reads mProduct.buyerProductNo and
		// mProduct.id without a check, so confirming needs a product from setData.
		if (mProduct != null) {
			if(!TextUtils.isEmpty(mProduct.buyerProductNo)){
				buyerProductNoTv.setText(mProduct.buyerProductNo);
			}
		}
		getGenerateProductNo();
		productClassifyTv.setOnClickListener(this);
	}

	private void getProductClassifies() {
		getProductClassifiesTask = new GetProductClassifiesTask();
		getProductClassifiesTask.execute(new ProductClassify());
	}
	private void getGenerateProductNo() {
		// fillInContent runs once per onCreate, so the task is normally created and executed once.
		if (getGenerateProductNoTask == null) {
			getGenerateProductNoTask = new GetGenerateProductNoTask();
		}
		getGenerateProductNoTask.execute(new Product());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_double_left:
			dismiss();
			break;
		case R.id.btn_common_dialog_double_right:
			if (isValueValid()) {
				curAddProduct.productType = 2;//自定义产品类型
				curAddProduct.productName = productNameEt.getText().toString();
				Drawing drawing = new Drawing();
				drawing.drawingName = producDrawNameEt.getText().toString();
				Drawing[] drawings = new Drawing[]{drawing};
				curAddProduct.productDrawings = drawings;
				
				// The buyer product number and id are carried over from the product given in
				// setData.
				curAddProduct.buyerProductNo = mProduct.buyerProductNo;
				curAddProduct.id = mProduct.id;
				
				// The request is a wrapper Product that carries the order number and nests the new
				// product.
				Product addProduct = new Product();
				addProduct.orderNo = mOrder.orderNo;
				addProduct.product = curAddProduct;

				InsertProductTask insertProductTask = new InsertProductTask();
				insertProductTask.execute(addProduct);

				// The dialog closes right after the insert starts, so the outcome is reported only
				// through the AddProductCallback.
				dismiss();
			}
			break;
		case R.id.tv_order_product_classify:
			// Flips the flag; the expression is the same as !isOpenPop.
			isOpenPop = !isOpenPop ? true : false;
			productClassifyIv.setSelected(isOpenPop);
			if (isOpenPop) {
				popAwindow(v);
			} else {
				if (popWindow != null) {
					popWindow.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean isValueValid() {
		boolean isValid = false;
		// Classification is checked before name. With neither filled, only the classification
		// toast appears and the name is checked on the next attempt.
		if (curAddProduct.productClassify == null) {
			ToastUtil.showShortToast(getContext(), R.string.input_order_classify_tips);
		}else if (TextUtils.isEmpty(productNameEt.getText())) {
			ToastUtil.showShortToast(getContext(), R.string.input_product_name_tips);
		}else {
			isValid = true;
		}
		return isValid;
	}

	private void popAwindow(View v) {
		// The popup is built once and reused. If no classifications have loaded yet, the method
		// returns without showing anything and isOpenPop stays true, so the next tap only flips it
		// back to false.
		if (popWindow == null) {
			if (productClassifylist == null) {
				productClassifylist = new ListView(getContext());
			}

			// getProductClassifyData builds a fresh list on each call, so the rows are rebuilt for
			// each of the checks and for the adapter.
			if (getProductClassifyData() != null && getProductClassifyData().size() > 0) {
				SimpleAdapter adapter = new SimpleAdapter(getContext(), getProductClassifyData(),
						R.layout.dg_product_classify_pop_item,
						new String[] { KEY }, new int[] { R.id.tv_product_classify_item_name });
				productClassifylist.setAdapter(adapter);
				productClassifylist.setItemsCanFocus(false);
				productClassifylist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				productClassifylist.setOnItemClickListener(listClickListener);
				// Width matches the classification text view and height is 100dp in pixels. The
				// true argument makes the popup focusable.
				popWindow = new PopupWindow(productClassifylist, productClassifyTv.getWidth(),
						DisplayUtil.dip2px(getContext(), 100f), true);
				Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_pupwindow);
				popWindow.setBackgroundDrawable(drawable);
			} else {
				return;
			}
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		// Runs whenever the popup closes, including after an item click, and resets the flag and
		// arrow so the next tap opens it again.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
				productClassifyIv.setSelected(isOpenPop);
			}
		});
		popWindow.update();
		popWindow.showAsDropDown(productClassifyTv, 0, 0);
	}

	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 把选中的View给位置的view
			Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
			productClassifyTv.setText(map.get(KEY).toString());
			// The position indexes productClassifies directly, which holds because the rows were
			// built from this array in the same order.
			curAddProduct.productClassify = productClassifies[position];
			if (popWindow != null) {
				popWindow.dismiss();
			}
		}
	};

	/**
	 * Returns an empty list rather than null when no classifications have loaded.
	 */
	private ArrayList<Map<String, Object>> getProductClassifyData() {
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if (productClassifies != null && productClassifies.length > 0) {
			for (ProductClassify proCls : productClassifies) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(KEY, proCls.classifyName);
				items.add(map);
			}
		} else {
			return items;
		}
		return items;
	}
	
	/**
	 * Receives true when the insert succeeds and false when the server returns any other code.
	 */
	public interface AddProductCallback {
		void addProductSuccessImpl(boolean isSuccess);
	}

	public void addProductImpl(AddProductCallback addProduct) {
		this.addProduct = addProduct;
	}

	/**
	 * Like the other tasks here, creates its OrderBiz lazily in jobPre, runs the request in doJob,
	 * handles the result in jobDone and cancels the biz in doCancel.
	 */
	private class GetProductClassifiesTask extends
			UIConsumingTaskV2<ProductClassify, ResultEntityV2<ProductClassify>> {
		OrderBiz biz;

		@Override
		protected void jobPre() {
			if (biz == null) {
				biz = new OrderBiz(getContext());
			}
		}

		@Override
		protected ResultEntityV2<ProductClassify> doJob(ProductClassify entity) {
			return biz.getProductClassifies(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<ProductClassify> result) {
			// A successful but empty result is still stored and only triggers a toast, so the
			// popup stays unavailable until data exists.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				productClassifies = result.dataList;
				if(productClassifies == null || productClassifies.length <= 0){
					ToastUtil.showShortToast(getContext(), R.string.order_empty_product_classify);
				}
				LogUtil.d(TAG, JSON.toJSONString(result.dataList));
			} else {
				LogUtil.e(TAG, result.resultMsg);
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void updateProgress(ProductClassify entity) {
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}

	private class InsertProductTask extends UIConsumingTaskV2<Product, ResultEntityV2<Product>> {
		OrderBiz biz;

		@Override
		protected void jobPre() {
			if (biz == null) {
				biz = new OrderBiz(getContext());
			}
		}

		@Override
		protected ResultEntityV2<Product> doJob(Product entity) {
			return biz.insertProduct(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Product> result) {
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				// Calls the callback without a null check, so addProductImpl must be called before
				// confirm.
				addProduct.addProductSuccessImpl(true);
			} else {
				addProduct.addProductSuccessImpl(false);
				showErrorMsg(result.rcode, result.resultMsg);
				LogUtil.e(TAG, result.resultMsg);
			}
		}

		@Override
		protected void updateProgress(Product entity) {
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}

	private class GetGenerateProductNoTask extends UIConsumingTaskV2<Product, ResultEntityV2<Product>> {
		OrderBiz biz;
		
		@Override
		protected void jobPre() {
			if (biz == null) {
				biz = new OrderBiz(getContext());
			}
		}
		
		@Override
		protected ResultEntityV2<Product> doJob(Product entity) {
			return biz.getGenerateProductNo(entity);
		}
		
		@Override
		protected void jobDone(ResultEntityV2<Product> result) {
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				Product pro = result.data;
				if(pro != null && !TextUtils.isEmpty(pro.productNo)){
					// The same generated number is stored as both the supply number and the
					// product number, and it is shown in the dialog.
					curAddProduct.supplyProductNo = pro.productNo;
					curAddProduct.productNo = pro.productNo;
					
					productNoTv.setText(pro.productNo);
				}
			} else {
				showErrorMsg(result.rcode, result.resultMsg);
				LogUtil.e(TAG, result.resultMsg);
			}
			// Runs after both branches, so classifications load even when number generation fails,
			// and the two requests run one after the other.
			getProductClassifies();
		}
		
		@Override
		protected void updateProgress(Product entity) {
		}
		
		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}
}
