/*
 * 供方价格确认对话框，用于查看并回复一张订单的中标报价。它列出每个产品的数量、原单价和买方单价，下方显示报价总价。必须先调用 setData 再显示对话框，因为 onCreate 会通过
 * fillInContent 读取 mQuotation 和 mProducts。点击某一行的料品编号，会打开
 * AssociateProductNumDialog，并把本对话框设为回调；关联成功后，会重新获取订单详情，再由 refreshUI
 * 替换报价和产品数据。左侧按钮发送拒绝，中间按钮只在每个产品都有 supplyProductNo 时才发送接受。两者都会立即关闭对话框，结果通过 mHandler 通知。
 */
package com.pridanor.mt.modules.order.ui.supplier;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 供方价格确认
 */
public class SupplierConfirmOrderDialog extends CommonDialog implements View.OnClickListener, AssociateProductNumDialog.IRelateProductCallback
{
	public static final int CODE_UPDATE_DATA=2010;
	private static final String TAG = SupplierConfirmOrderDialog.class.getSimpleName();
	
	/**
	 * 每次刷新都会新建一个任务实例，并覆盖这里保存的旧引用。
	 */
	private GetOrderDetailTask getOrderDetailTask;
	/**
	 * 每次点击接受或拒绝，都会新建一个任务实例并覆盖这里的引用。
	 */
	private ConfirmOrderTask confirmOrderTask;
	private TextView finalQuotationTv;	//实际成交总价
	private ConfirmOrderAdapter confirmOrderAdapter;
	private Order mOrder;	//父界面传递的实体
	/**
	 * 与 mQuotation.productDetails 是同一个数组，在 setData 和 refreshUI 中总是和 mQuotation 一起更新。
	 */
	private Product[] mProducts;
	private Quotation mQuotation;
	/**
	 * 两个任务都会直接调用 mHandler 发送空消息，没有判空，所以必须先经 setData 设置。
	 */
	private Handler mHandler;
	
	public SupplierConfirmOrderDialog(Context context, int theme)
	{
		super(context, theme);
	}
	
	/**
	 * @param order
	 * @param handler
	 */
	public void setData(Order order,Handler handler)
	{
		// 这里直接访问 order.inquiryOrder.bidQuotation.productDetails，链上任一处为 null 都会抛出空指针异常；必须在 onCreate
		// 之前调用。
		mOrder = order;
		mQuotation=mOrder.inquiryOrder.bidQuotation;
		mProducts=mQuotation.productDetails;
		mHandler=handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitleText(R.string.order_status_waiting_confirm_order_title);
		// 三个文字依次对应左、中、右按钮，onClick 按同样顺序处理为拒绝、接受、取消。
		setBtnText(R.string.order_no_accept, R.string.order_accept,R.string.cancel);
		threeLeftBtn.setOnClickListener(this);
		threeCenterBtn.setOnClickListener(this);
		threeRightBtn.setOnClickListener(this);
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_confirm_order_dialog, null);
		fillInContent(view);
		setContentLayout(view);
	}
	
	private void fillInContent(View view)
	{
		ListView quotationLv=(ListView)view.findViewById(R.id.lv_order_confirm);
		finalQuotationTv=(TextView)view.findViewById(R.id.tv_order_confirm_final_quotation);
		confirmOrderAdapter=new ConfirmOrderAdapter();
		quotationLv.setAdapter(confirmOrderAdapter);
		confirmOrderAdapter.setData(mProducts);
		// 总价先用 String.valueOf 转成字符串，再交给 DecimalParser.getMoney 格式化为金额。
		finalQuotationTv.setText(DecimalParser.getMoney(String.valueOf(mQuotation.totalQuotePrice)));
	}
	
	class ConfirmOrderAdapter extends BaseAdapter
	{
		private Product[] products;

		public void setData(Product[] pros)
		{
			products = pros;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			// products 为 null 时返回 0，因此数据设置之前列表为空，不会越界。
			return products==null?0:products.length;
		}

		@Override
		public Product getItem(int position)
		{
			// 没有检查 position 范围，依赖列表只按 getCount 的范围请求。
			return products==null?null:products[position];
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		private class HolderView{
			TextView productNumTv;
			TextView productNameTv;
			TextView productQuantityTv;
			TextView primevalUnitPriceTv;
			TextView productUintPriceTv;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// 每次调用都会重新加载一行布局，并按当前位置的产品填充内容。
			HolderView holderView=new HolderView();
			View view=LayoutInflater.from(getContext()).inflate(R.layout.dg_order_supplier_confirm_order_dialog_item, null);
			holderView.productNumTv=(TextView)view.findViewById(R.id.tv_order_associate_product_number);
			holderView.productNameTv=(TextView)view.findViewById(R.id.tv_confirm_order_product_name_supplier);
			holderView.productQuantityTv=(TextView)view.findViewById(R.id.tv_confirm_order_product_quantity_supplier);
			holderView.primevalUnitPriceTv=(TextView)view.findViewById(R.id.tv_confirm_order_product_origin_unit_price_supplier);
			holderView.productUintPriceTv=(TextView)view.findViewById(R.id.tv_confirm_order_product_buyer_unit_price_supplier);
			
			view.setTag(holderView);
			final Product pro=getItem(position);
			holderView.productNameTv.setText(pro.productName);
			String quantity=getContext().getString(R.string.order_quantity,String.valueOf(pro.productNumber));
			holderView.productQuantityTv.setText(quantity);
			String primevalUnitPrice=getContext().getString(R.string.order_origin_unit_price, DecimalParser.getMoney(String.valueOf(pro.primevalUnitPrice)));
			holderView.primevalUnitPriceTv.setText(primevalUnitPrice);
			holderView.productUintPriceTv.setVisibility(View.VISIBLE);
			String buyerPrice=getContext().getString(R.string.order_buyer_unit_price, DecimalParser.getMoney(String.valueOf(pro.productUnitPrice)));
			holderView.productUintPriceTv.setText(buyerPrice);
			holderView.productNumTv.setEnabled(true);
			// 只有 supplyProductNo 非空时才设为选中状态，用来区分已关联和未关联的产品。
			holderView.productNumTv.setSelected(!TextUtils.isEmpty(pro.supplyProductNo));
			// 用按位或加上下划线标志，同时保留画笔原有的其他标志。
			holderView.productNumTv.getPaint().setFlags(holderView.productNumTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
			//关联料品
			if(!TextUtils.isEmpty(pro.supplyProductNo))
			{
				holderView.productNumTv.setText(pro.supplyProductNo);
			}
			else
			{
				holderView.productNumTv.setText(getContext().getString(R.string.order_associate_product));
			}
			// 监听器捕获的是本行的 final 变量 pro，所以打开的关联对话框拿到的是被点击的那个产品。本对话框作为回调传入，关联成功后会触发
			// relateProductSuccessImpl。
			holderView.productNumTv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AssociateProductNumDialog associateProductNoDialog=new AssociateProductNumDialog(getContext(),R.style.CommonDialog);
					associateProductNoDialog.setData(mOrder,pro,mHandler);
					associateProductNoDialog.relateProductImpl(SupplierConfirmOrderDialog.this);
					associateProductNoDialog.show();
				}
			});
			
			return view;
		}
	}
	
	private void refreshData()
	{
		getOrderDetailTask = new GetOrderDetailTask();
		getOrderDetailTask.execute(mOrder);
	}
	
	/**
	 * 与 setData 做相同的赋值，然后更新已有的适配器和总价视图，所以只能在 onCreate 完成之后调用，否则 confirmOrderAdapter 为 null。
	 */
	private void refreshUI(Order order)
	{
		mOrder = order;
		mQuotation=mOrder.inquiryOrder.bidQuotation;
		mProducts=mQuotation.productDetails;
		confirmOrderAdapter.setData(mProducts);
		finalQuotationTv.setText(DecimalParser.getMoney(String.valueOf(mQuotation.totalQuotePrice)));
	}
	
	private class GetOrderDetailTask extends UIConsumingTaskV2<Order, ResultEntityV2<Order>>
	{
		OrderBiz biz;
		@Override
		protected void jobPre()
		{
			// 在 jobPre 中按需创建 biz，使 doJob 和 doCancel 使用同一个实例。
			if (biz == null)
			{
				biz = new OrderBiz(getContext());
			}
		}
		@Override
		protected ResultEntityV2<Order> doJob(Order entity)
		{
			return biz.getDetail(entity);
		}

		@Override
		protected void updateProgress(Order entity)
		{
		}

		@Override
		protected void jobDone(ResultEntityV2<Order> result)
		{
			// 在判断结果之前发送，所以成功和失败都会发出 2002；此任务的 jobPre 不发送 2001。
			mHandler.sendEmptyMessage(2002);
			if (result.rcode == AppConstants.RCODE_SUCCESS)
			{
				//成功
				refreshUI(result.data);
			}
			else
			{
				LogUtil.e(TAG, "获取详情失败");
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel()
		{
			// 依赖 jobPre 已经创建 biz。
			biz.cancel();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_common_dialog_three_left:
				// 只带订单号和 isAccept=false 的新 Order，不提交 mOrder 的其余字段。
				Order rejectOrder = new Order();
				rejectOrder.orderNo = mOrder.orderNo;
				rejectOrder.isAccept = false;	//不同意
				confirmOrderTask = new ConfirmOrderTask();
				confirmOrderTask.execute(rejectOrder);
				// 启动任务后立即关闭对话框，结果只通过 mHandler 和 showErrorMsg 反馈。
				dismiss();
				break;
			case R.id.btn_common_dialog_three_center:
				//关联需要关联的
				Product[] pros=mProducts;
				// 遇到第一个没有 supplyProductNo 的产品就提示并
				// return，对话框保持打开，也不发请求。例如三个产品中第二个未关联，就不会发送接受。数组为空时直接进入接受流程。
				for(Product pro:pros)
				{
					if(TextUtils.isEmpty(pro.supplyProductNo))
					{
						ToastUtil.showShortToast(getContext(), R.string.order_please_associate_product);
						return;
					}
				}
				// 与拒绝相同，只发送订单号，isAccept 设为 true。
				Order acceptOrder = new Order();
				acceptOrder.orderNo = mOrder.orderNo;
				acceptOrder.isAccept = true;	//同意
				confirmOrderTask = new ConfirmOrderTask();
				confirmOrderTask.execute(acceptOrder);
				dismiss();
				break;
			case R.id.btn_common_dialog_three_right:
				dismiss();
			default:
				break;
		}
		
	}

	@Override
	public void relateProductSuccessImpl()
	{
		// 由 AssociateProductNumDialog 在关联成功后回调，随后重新拉取订单详情来刷新列表和总价。
		LogUtil.d(TAG, "guanlianliaopinchenggong");
		//刷新界面
		refreshData();
	}
	
	class ConfirmOrderTask extends UIConsumingTaskV2<Order, ResultEntityV2<Order>> {
		OrderBiz biz;
		@Override
		protected void jobPre() {
			if(biz == null) {
				biz = new OrderBiz(getContext());
			}
			// 在请求之前发送 2001。
			mHandler.sendEmptyMessage(2001);
		}

		@Override
		protected ResultEntityV2<Order> doJob(Order entity)
		{
			return biz.confirmOrder(entity);
		}

		@Override
		protected void updateProgress(Order entity) {
			
		}

		@Override
		protected void jobDone(ResultEntityV2<Order> result) {
			// 无论成功失败都先发 2002；成功时接着再发 2000。
			mHandler.sendEmptyMessage(2002);
			if(result.rcode == AppConstants.RCODE_SUCCESS) {
				LogUtil.i(TAG, "供方确认订单成功");
				mHandler.sendEmptyMessage(2000);
			} else {
				LogUtil.i(TAG, "供方确认订单失败");
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel()
		{
			biz.cancel();
		}
	}
}
