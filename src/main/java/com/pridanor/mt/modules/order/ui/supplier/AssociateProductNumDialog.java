/*
 * Dialog for choosing a product to relate to the current buyer product, with two tabs, type 1 and
 * type 2, each backed by its own adapter, query object, last id, end-of-data flag and error flag.
 * onCreate builds the views, shows tab 1 and starts loading both tabs at once. Load-more requests
 * the next page for the visible tab, using the last id from the previous page. Tapping a row
 * selects it in the visible tab and clears the other tab's selection. Confirm copies the chosen
 * fields into curProduct and sends them to the server, restoring the old values if the call fails.
 * setData and relateProductImpl must be called before the dialog is shown.
 */
package com.pridanor.mt.modules.order.ui.supplier;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

public class AssociateProductNumDialog extends CommonDialog implements View.OnClickListener, AdapterView.OnItemClickListener
,AddProductDialog.AddProductCallback {
	private final static String TAG = AssociateProductNumDialog.class.getSimpleName();
	public final static int CODE_CLOSE_DIALOG = 2011;
	private ImageView associateEmptyIv;
	private TextView ableAssociateTv,notAssociateTv,buyerProductNoTv;
	private LinearLayout ableAssociateLl;
	private RefreshListView associateLv;

	/**
	 * Each load creates a new task and replaces this reference, so it always holds the most recent
	 * load for that tab.
	 */
	private GetHistoryProductsTask getAbleAssociateTask;
	private GetHistoryProductsTask getNotAssociateTask;

	private AssociateProductNumAdapter ableAssociateAdapter;
	private AssociateProductNumAdapter notAssociateAdapter;

	/**
	 * Either 1 or 2; decides which adapter row clicks and redraws use.
	 */
	private int currentShowType;
	/**
	 * Query objects reused for every page of their tab, so fields such as curLastId persist
	 * between requests.
	 */
	private Product notAssociateProduct,ableAssociateProduct;
	private IRelateProductCallback relateProduct;
	private Order mOrder;
	private Product curProduct;
	/**
	 * isNetError holds the outcome of whichever load finished last, while the two flags below keep
	 * the outcome for each tab.
	 */
	private boolean isNetError = false;
	private boolean isAbleNetError = false, isNotNetError = false;
	
	/**
	 * Id of the last product in the newest page of each tab, sent as curLastId to fetch the
	 * following page.
	 */
	private String curAbleLastId;
	private String curNotLastId;
	private Handler mHandler;

	public interface IRelateProductCallback {
		void relateProductSuccessImpl();
	}

	public AssociateProductNumDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * curProduct is read in onCreate, so this must run before show; the handler is passed on to
	 * AddProductDialog.
	 */
	public void setData(Order order,Product pro,Handler handler) {
		mOrder = order;
		curProduct = pro;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// fillInContent must run before setSelectType and the loads, because they use the views,
		// adapters and query objects it creates.
		super.onCreate(savedInstanceState);

		setTitleText(R.string.order_associate_product);
		setBtnText(R.string.cancel, R.string.order_add_product,
				R.string.confirm);
		threeLeftBtn.setOnClickListener(this);
		threeCenterBtn.setOnClickListener(this);
		threeRightBtn.setOnClickListener(this);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dg_order_product_associate_dialog, contentLl, false);
		fillInContent(view);
		setSelectType(1);
		getAbleAssociateProduct(true);
		getNotAssociateProduct(true);
		setContentLayout(view);
	}

	private void fillInContent(View view) {
		associateEmptyIv = (ImageView) view
				.findViewById(R.id.iv_empty_associate_product);
		ableAssociateTv = (TextView) view.findViewById(R.id.tv_able_associate_product);
		notAssociateTv = (TextView) view
				.findViewById(R.id.tv_not_associate_product);
		ableAssociateLl = (LinearLayout) view.findViewById(R.id.ll_able_associate_product);
		buyerProductNoTv = (TextView) view.findViewById(R.id.tv_associate_buyer_product_no);
		associateLv = (RefreshListView) view.findViewById(R.id.lv_associate_product);
		// When buyerProductNo is empty, the view keeps the text from its layout.
		if(!TextUtils.isEmpty(curProduct.buyerProductNo)) buyerProductNoTv.setText(curProduct.buyerProductNo);
		
		ableAssociateTv.setOnClickListener(this);
		notAssociateTv.setOnClickListener(this);
		associateLv.setOnItemClickListener(this);
		ableAssociateAdapter = new AssociateProductNumAdapter(getContext());
		notAssociateAdapter = new AssociateProductNumAdapter(getContext());
		// Both adapters start with curProduct selected, so its existing match is marked. It also
		// means confirm passes its check before any row is tapped and relates curProduct using its
		// own fields.
		ableAssociateAdapter.setCurSelectedProduct(curProduct);
		notAssociateAdapter.setCurSelectedProduct(curProduct);
		
		ableAssociateProduct = new Product();
		notAssociateProduct = new Product();
	}

	private void getAbleAssociateProduct(boolean needClearData) {
		// buyerProductNo is copied only when non-empty, so an empty value leaves the query's
		// previous value in place.
		if(!TextUtils.isEmpty(curProduct.buyerProductNo)) {
			ableAssociateProduct.buyerProductNo = curProduct.buyerProductNo;
		}
		ableAssociateProduct.selType = 1;
		// PAGE_SIZE is declared further down, but as an instance field it is already initialised
		// to 20 before onCreate runs.
		ableAssociateProduct.pageSize = PAGE_SIZE;
		getAbleAssociateTask = new GetHistoryProductsTask(1,needClearData);
		getAbleAssociateTask.execute(ableAssociateProduct);
	}

	private void getNotAssociateProduct(boolean needClearData) {
		if(!TextUtils.isEmpty(curProduct.buyerProductNo)) {
			notAssociateProduct.buyerProductNo = curProduct.buyerProductNo;
		}
		notAssociateProduct.selType = 2;
		notAssociateProduct.pageSize = PAGE_SIZE;
		getNotAssociateTask = new GetHistoryProductsTask(2,needClearData);
		getNotAssociateTask.execute(notAssociateProduct);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_three_left:
			// Clearing both selections before dismissing leaves neither adapter holding a product
			// once the dialog is cancelled.
			ableAssociateAdapter.setCurSelectedProduct(null);
			notAssociateAdapter.setCurSelectedProduct(null);
			dismiss();
			break;

		case R.id.btn_common_dialog_three_center:
			// This dialog stays open and registers itself as the callback; it closes only when
			// addProductSuccessImpl receives true.
			AddProductDialog addProductDialog = new AddProductDialog(
					getContext(), R.style.CommonDialog);
			addProductDialog.addProductImpl(this);
			addProductDialog.setData(mOrder, curProduct, mHandler);
			addProductDialog.show();
			break;

		case R.id.btn_common_dialog_three_right:
			// Confirm needs a selection in at least one tab; otherwise it shows a tip and the
			// dialog stays open.
			if (ableAssociateAdapter.getCurSelectedProduct() == null
					&& notAssociateAdapter.getCurSelectedProduct() == null) {
				ToastUtil.showShortToast(getContext(), R.string.select_product_tips);
				return;
			}
			dismiss();
			Product curSelectedProduct = null;
			
			// A selection in tab 1 takes precedence; after any row tap, onItemClick leaves only
			// one adapter with a selection.
			if (ableAssociateAdapter.getCurSelectedProduct() == null) {
				curSelectedProduct = notAssociateAdapter
				.getCurSelectedProduct();
			}else {
				curSelectedProduct = ableAssociateAdapter
						.getCurSelectedProduct();
			}
			
			// The chosen fields are copied into the caller's own curProduct object, so the caller
			// sees them before the server answers. The previous values are kept to restore them on failure.
			Product oldProduct = new Product();
			oldProduct.productName = curProduct.productName;
			oldProduct.productNo = curProduct.productNo;
			oldProduct.productType = curProduct.productType;
			oldProduct.productClassify = curProduct.productClassify;
			curProduct.productName = curSelectedProduct.productName;
			curProduct.productNo = curSelectedProduct.productNo;
			curProduct.productType = curSelectedProduct.productType;
			curProduct.productClassify = curSelectedProduct.productClassify;
			
			// The request wraps the updated curProduct together with the order number.
			Product pro = new Product();
			
			pro.product = curProduct;
			pro.orderNo = mOrder.orderNo;
			// The saved values go to the task so jobDone can restore them if the server rejects
			// the relation.
			RelateBuyerProductTask relateBuyerProductTask = new RelateBuyerProductTask(oldProduct);
			relateBuyerProductTask.execute(pro);
			break;

		case R.id.tv_able_associate_product:
			setSelectType(1);
			break;

		case R.id.tv_not_associate_product:
			setSelectType(2);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's position includes header rows. Example: with one header, tapping position 3
		// selects adapter item 2. Clearing the other tab keeps the selection unique.
		if (currentShowType == 1) {
			ableAssociateAdapter.setCurSelectedProduct(ableAssociateAdapter
					.getItem(position - associateLv.getHeaderViewsCount()));
			notAssociateAdapter.setCurSelectedProduct(null);
		} else {
			notAssociateAdapter
					.setCurSelectedProduct(notAssociateAdapter.getItem(position
							- associateLv.getHeaderViewsCount()));
			ableAssociateAdapter.setCurSelectedProduct(null);
		}

	}

	private void setSelectType(int type) {
		// The adapter and a new load-more listener for the same type are swapped together, so
		// paging always follows the visible tab.
		currentShowType = type;
		ableAssociateTv.setSelected(type == 1);
		notAssociateTv.setSelected(type == 2);
		if (type == 1) {
			ableAssociateLl.setVisibility(View.VISIBLE);
			associateLv.setAdapter(ableAssociateAdapter);
			associateLv.setOnLoadMoreListener(new MyOnLoadMoreListener(1));
		} else {
			ableAssociateLl.setVisibility(View.GONE);
			associateLv.setAdapter(notAssociateAdapter);
			associateLv.setOnLoadMoreListener(new MyOnLoadMoreListener(2));
		}

		// Each tab keeps the error state of its own last load.
		showAssociateProduct(currentShowType, type == 1 ? isAbleNetError : isNotNetError);
	}

	private void showAssociateProduct(int selType,boolean isError){
		// Uses isError only when the tab has no rows: an empty tab shows the error image or the
		// no-data image in place of the list, and a tab with rows always shows the list.
		AssociateProductNumAdapter curShowAdapter;
		if (selType == 1) {
			curShowAdapter = ableAssociateAdapter;
		} else {
			curShowAdapter = notAssociateAdapter;
		}
		
		if (curShowAdapter.getCount() == 0) {
			associateEmptyIv.setVisibility(View.VISIBLE);
			associateLv.setVisibility(View.GONE);
			if(isError){
				associateEmptyIv.setImageResource(R.drawable.ic_net_error);
			}else {
				associateEmptyIv.setImageResource(R.drawable.ic_no_data);
			}
		} else {
			associateEmptyIv.setVisibility(View.GONE);
			associateLv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both a successful relation and a successful add call this callback, so it must be set first.
	 */
	public void relateProductImpl(IRelateProductCallback relateProduct) {
		this.relateProduct = relateProduct;
	}

	@Override
	public void addProductSuccessImpl(boolean isSuccess) {
		if (isSuccess) {
			relateProduct.relateProductSuccessImpl();
			this.dismiss();
		}
	}

	/**
	 * One onLoadData flag is shared by both tabs, so a load running in either tab blocks load-more
	 * in both. Once true, the two end flags stay true for the dialog's life, since no code resets
	 * them.
	 */
	private boolean onLoadData = false;
	private boolean noMoreAbleDataToLoad = false;
	private boolean noMoreDataToLoad = false;

	private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {
		private int selType;

		public MyOnLoadMoreListener(int type) {
			this.selType = type;
		}

		@Override
		public void onLoadMore() {
			if (!onLoadData) {
				if (selType == 1) {
					if (noMoreAbleDataToLoad) {
						showNoMoreData();
					} else {
						addData();
					}
				} else {
					if (noMoreDataToLoad) {
						showNoMoreData();
					} else {
						addData();
					}
				}
			}

		}

		/**
		 * Sets the footer to the loading text, then asks for the page after the tab's last id with
		 * curFristId cleared; the result is appended by setData.
		 */
		private void addData() {
			associateLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
			if (selType == 1) {
				ableAssociateProduct.curLastId = curAbleLastId;
				ableAssociateProduct.curFristId = null;
				getAbleAssociateProduct(false);
			} else {
				notAssociateProduct.curLastId = curNotLastId;
				notAssociateProduct.curFristId = null;
				getNotAssociateProduct(false);
			}
		}

		/**
		 * The end text stays visible for one second before the footer is completed.
		 */
		private void showNoMoreData() {
			associateLv.footerViewTv.setText(R.string.can_not_load_more);
			associateLv.postDelayed(new Runnable() {
				@Override
				public void run() {
					associateLv.onLoadMoreComplete();
				}
			}, 1000);
		}
	}

	/**
	 * Both the page size sent to the server and the end test: a page shorter than 20 items marks
	 * that tab as fully loaded.
	 */
	private int PAGE_SIZE = 20;
	/**
	 * 查询可关联以及不可关联货源编号列表
	 *
	 */
	class GetHistoryProductsTask extends
			UIConsumingTaskV2<Product, ResultEntityV2<Product>> {
		private OrderBiz biz;
		private int curSelType;

		/**
		 * Only the type is stored; it decides which adapter, last id and flags the result updates.
		 */
		public GetHistoryProductsTask(int selType,boolean need) {
			
			curSelType = selType;
		}

		@Override
		protected void jobPre() {
			// onLoadData is raised here, before the request starts, and cleared in jobDone, so it
			// spans the whole load.
			if (biz == null) {
				biz = new OrderBiz(getContext());
			}
			onLoadData = true;
		}

		@Override
		protected ResultEntityV2<Product> doJob(Product entity) {
			return biz.getHistoryProducts(entity);
		}

		@Override
		protected void updateProgress(Product entity) {

		}

		@Override
		protected void jobDone(ResultEntityV2<Product> result) {
			// rcode 0 means success. Example: a full page of 20 sets the tab's last id to the 20th
			// product's id and allows more loads; a page of 7 or an empty or null list sets the
			// end flag. Only a result for the visible tab redraws it. On failure, the error
			// message appears only when the tab already has rows; an empty tab shows the error
			// image instead.
			onLoadData = false;
			associateLv.onLoadMoreComplete();
			isNetError = result.rcode.intValue() == 0 ? false : true;
			if (curSelType == 1) isAbleNetError = isNetError; else isNotNetError = isNetError;
			boolean isSelEqual = (currentShowType == curSelType ? true : false);
			if (!isNetError) {
				Product[] pros = result.dataList;
				if (curSelType == 1) {
					ableAssociateAdapter.setData(pros);
					if (pros != null && pros.length > 0) {
						curAbleLastId = pros[pros.length - 1].id;
						if(pros.length < PAGE_SIZE){
							noMoreAbleDataToLoad = true;
						}
					} else {
						noMoreAbleDataToLoad = true;
					}
				} else {
					notAssociateAdapter.setData(pros);
					if (pros != null && pros.length > 0) {
						curNotLastId = pros[pros.length - 1].id;
						if(pros.length < PAGE_SIZE){
							noMoreDataToLoad = true;
						}
					} else {
						noMoreDataToLoad = true;
					}
				}
				if(isSelEqual) showAssociateProduct(curSelType, false);
			} else {
				if(isSelEqual) showAssociateProduct(curSelType, true);
				if((curSelType == 1 && ableAssociateAdapter.getCount() != 0) || 
						curSelType == 2 && notAssociateAdapter.getCount() != 0)
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}
	
	/**
	 * 关联买家料品编号
	 *
	 */
	private class RelateBuyerProductTask extends
			UIConsumingTaskV2<Product, ResultEntityV2<Product>> {
		OrderBiz biz;
		private Product oldProduct;

		/**
		 * Keeps the product fields from before confirm so a failed relation can put them back.
		 */
		RelateBuyerProductTask(Product oldProduct) {
			this.oldProduct = oldProduct;
		}

		@Override
		protected void jobPre() {
			if (biz == null) {
				biz = new OrderBiz(getContext());
			}
		}

		@Override
		protected ResultEntityV2<Product> doJob(Product entity) {
			return biz.relateBuyerProduct(entity);
		}

		@Override
		protected void updateProgress(Product entity) {

		}

		@Override
		protected void jobDone(ResultEntityV2<Product> result) {
			// Success notifies the caller; failure restores the previous fields and shows the
			// message. The dialog was already dismissed before this task ran.
			if (result.rcode.intValue() == 0) {
				LogUtil.d(TAG, "关联料品成功！");
				relateProduct.relateProductSuccessImpl();
			}else {
				LogUtil.e(TAG,result.resultMsg);
				curProduct.productName = oldProduct.productName;
				curProduct.productNo = oldProduct.productNo;
				curProduct.productType = oldProduct.productType;
				curProduct.productClassify = oldProduct.productClassify;
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}

}
