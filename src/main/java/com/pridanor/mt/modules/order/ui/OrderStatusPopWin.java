/*
 * Shows a full-screen popup listing the steps of an order or inquiry order flow, coloring each
 * step as done, current, upcoming or closed. A caller picks a flow with one of the setStatus
 * overloads. That fills statusList with localized step labels and refreshes StatusAdapter. The
 * adapter then colors each row from the same saved fields, currentStateType, currentState and
 * currentInquiryOrder. So setStatus must run before the popup is shown, or the list stays empty.
 */
package com.pridanor.mt.modules.order.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 订单全部状态弹出框
 * @fileName OrderStatusPopWin.java
 * @packageName com.pridanor.mt.modules.order.ui
 */
public class OrderStatusPopWin extends PopupWindow {
	/**
	 * Flow selectors passed as stateType to setStatus; any other value leaves the list empty.
	 */
	public static final int CODE_BUYER_INQUIRY_ORDER_STATUS = 400;
	public final static int CODE_BUYER_ORDER_STATUS = 401;
	public final static int CODE_SUPPLIER_INQUIRY_ORDER_STATUS = 402;
	public final static int CODE_SUPPLIER_ORDER_STATUS = 403;

	/**
	 * Row display codes understood only by setStatusUI: finished step, current step, upcoming step
	 * and closed flow.
	 */
	public static final int CODE_STATUS_PAST = 101;
	public static final int CODE_STATUS_ON = 102;
	public static final int CODE_STATUS_APPROACH = 103;
	public static final int CODE_STATUS_CLOSE = 104;
	private LinearLayout statusLl;
	private ListView statusLv;

	private Context mContext;
	private StatusAdapter statusAdapter;
	/**
	 * Replaced as a whole on each setStatus call rather than edited in place; the adapter reads
	 * whichever list this field holds at draw time.
	 */
	private List<String> statusList;
	private View contentView;
	// 不同的请求码
	private int currentStateType = -1;
	// 订单状态编码
	private int currentState = -1;
	// 询价订单
	private InquiryOrder currentInquiryOrder;

	/**
	 * Builds the popup once: inflates the layout, attaches the adapter to the list and sizes the
	 * window to fill its parent. No rows appear until setStatus supplies a flow.
	 */
	public OrderStatusPopWin(final Context mContext) {
		super();
		this.mContext = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dg_order_pop_win_status, null);
		statusLl = (LinearLayout) contentView.findViewById(R.id.ll_common_status);
		statusLv = (ListView) contentView.findViewById(R.id.lv_common_status);
		statusAdapter = new StatusAdapter();
		statusList = new ArrayList<String>();
		statusLv.setAdapter(statusAdapter);
		// A tap on the ll_common_status container closes the popup.
		statusLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable plus outside-touchable, together with the background drawable set below, lets
		// the platform dismiss the popup on outside touches and the back key.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// The half-transparent black drawable dims whatever lies under the full-screen window.
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.transparent_half_black));
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.horizontal_anim_theme);
	}

	/**
	 * 
	 * @param stateType
	 * @param io
	 *            询价订单对象
	 */
	public void setStatus(int stateType, InquiryOrder io) {
		// Use this overload for the two inquiry flows, because getView reads currentInquiryOrder
		// for them and the supplier inquiry list reads io's fields. currentState is left as it
		// was.
		this.currentStateType = stateType;
		this.currentInquiryOrder = io;
		setCurrentResource(this.currentStateType, this.currentInquiryOrder);
	}

	/**
	 * 
	 * @param stateType
	 * @param status
	 *            订单状态编码
	 */
	public void setStatus(int stateType, int status) {
		// Passes a null order to setCurrentResource, so this overload suits the two plain order
		// flows. It leaves currentInquiryOrder unchanged, and the inquiry branches of getView
		// would still read that older object.
		this.currentStateType = stateType;
		this.currentState = status;
		setCurrentResource(this.currentStateType, null);
	}

	/**
	 * 
	 * @Description 根据不同的状态获得相应的模型
	 * @param stateType
	 */
	private void setCurrentResource(int stateType, InquiryOrder io) {
		// Starts empty so an unknown stateType falls through the default branch and yields zero
		// rows.
		List<String> myStatusList = new ArrayList<String>();
		switch (stateType) {
		case CODE_BUYER_INQUIRY_ORDER_STATUS:
			myStatusList = getBuyerInquiryOrderStatusList();
			break;
		case CODE_BUYER_ORDER_STATUS:
			myStatusList = getBuyerOrderStatusList();
			break;
		case CODE_SUPPLIER_INQUIRY_ORDER_STATUS:
			myStatusList = getSupplierInquiryOrderStatusList(io);
			break;
		case CODE_SUPPLIER_ORDER_STATUS:
			myStatusList = getSupplierOrderStatusList();
			break;
		default:
			break;
		}
		// Only the field is swapped; notifyDataSetChanged then makes the ListView call getCount
		// and getView again against the new list.
		statusList = myStatusList;

		statusAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Description 买家询价订单操作历史
	 * @return
	 */
	private List<String> getBuyerInquiryOrderStatusList() {
		// Always three rows. getView highlights them by the inquiry order's status, 1 to 4.
		List<String> buyerInquiryOrderStatusList = new ArrayList<String>();
		buyerInquiryOrderStatusList.add(mContext.getString(R.string.io_inquirying));
		buyerInquiryOrderStatusList.add(mContext.getString(R.string.io_to_calibrate));
		buyerInquiryOrderStatusList.add(mContext.getString(R.string.io_already_calibrate_and_generated_order_detail));
		return buyerInquiryOrderStatusList;
	}

	/**
	 * 
	 * @Description 供应商询价订单操作历史
	 * @return
	 */
	private List<String> getSupplierInquiryOrderStatusList(InquiryOrder io) {
		// io must be non-null here, since both switches read its fields directly. The row set
		// depends on bidInviteWay and status. An unlisted combination of the two returns an empty
		// list.
		List<String> supplierInquiryOrderStatusList = new ArrayList<String>();
		// 按招标方式和询价状态组装流程
		switch (io.bidInviteWay) {
		// For bidInviteWay 0 the first row is the quote step. Statuses 2, 3, 4, 5 and 7 end on the
		// win row, and status 6 ends on the lose row. Each of these lists has three rows.
		case 0:
			switch (io.status) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
				supplierInquiryOrderStatusList.add(mContext.getString(R.string.io_to_quote));
				supplierInquiryOrderStatusList.add(mContext.getString(R.string.io_already_quote_and_to_calibrate_detail));
				supplierInquiryOrderStatusList
						.add(mContext.getString(R.string.io_win_bid_and_generated_order_detail));
				break;
			case 6:
				supplierInquiryOrderStatusList.add(mContext.getString(R.string.io_to_quote));
				supplierInquiryOrderStatusList.add(mContext.getString(R.string.io_already_quote_and_to_calibrate_detail));
				supplierInquiryOrderStatusList.add(mContext.getString(R.string.io_lose_bid));
				break;
			default:
				break;
			}
			break;
		// For bidInviteWay 1 the first row is the participation-confirm step. Status 1 gives only
		// two rows: confirm, then not participating.
		case 1:
			switch (io.status) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
				supplierInquiryOrderStatusList
						.add(mContext.getString(R.string.io_confirm_participate_quotation));
				supplierInquiryOrderStatusList
						.add(mContext.getString(R.string.io_already_quote_and_to_calibrate_detail));
				supplierInquiryOrderStatusList
						.add(mContext.getString(R.string.io_win_bid_and_generated_order_detail));
				break;
			// This two-row list matches getView, which for this status marks row 0 past and row 1
			// current.
			case 1:
				supplierInquiryOrderStatusList
						.add(mContext.getString(R.string.io_confirm_participate_quotation));
				supplierInquiryOrderStatusList
						.add(mContext.getString(R.string.io_unparticipate));
				break;
			case 6:
				supplierInquiryOrderStatusList
						.add(mContext.getString(R.string.io_confirm_participate_quotation));
				supplierInquiryOrderStatusList
						.add(mContext.getString(R.string.io_already_quote_and_to_calibrate_detail));
				supplierInquiryOrderStatusList.add(mContext.getString(R.string.io_lose_bid));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return supplierInquiryOrderStatusList;
	}

	/**
	 * 
	 * @Description TODO(买家订单操作历史)
	 * @return
	 */
	private List<String> getBuyerOrderStatusList() {
		// Fifteen rows, indices 0 to 14. getView maps currentState onto these indices with the
		// offsets shown in the CODE_BUYER_ORDER_STATUS branch.
		List<String> buyerOrderStatusList = new ArrayList<String>();
		buyerOrderStatusList.add(mContext.getString(R.string.order_status_waiting_confirm_order));
		buyerOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_other_confirm_order_detail));
		buyerOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_other_confirm_contract_detail));
		buyerOrderStatusList.add(mContext.getString(R.string.order_status_waiting_pay_detail));
		buyerOrderStatusList
				.add(mContext.getString(R.string.order_status_payment_arrival_shift_to_product_detail));
		buyerOrderStatusList
				.add(mContext.getString(R.string.order_status_other_producting_detail));
		buyerOrderStatusList.add(mContext.getString(R.string.order_status_waiting_other_deliver));
		buyerOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_take_delivery_detail));
		buyerOrderStatusList.add(mContext.getString(R.string.order_status_waiting_inspection));
		buyerOrderStatusList.add(mContext.getString(R.string.order_status_waiting_confirm_invoice));
		buyerOrderStatusList.add(mContext.getString(R.string.order_status_waiting_pay_payment));
		buyerOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_other_confirm_payment_detail));
		buyerOrderStatusList.add(mContext.getString(R.string.order_status_guarantee_period));
		buyerOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_other_confirm_guarantee_money_detail));
		buyerOrderStatusList.add(mContext.getString(R.string.order_status_transact_complete));
		return buyerOrderStatusList;
	}

	/**
	 * 
	 * @Description TODO(供应商订单操作历史)
	 * @return
	 */
	private List<String> getSupplierOrderStatusList() {
		// Also fifteen rows, in the same step order as the buyer list but worded from the
		// supplier's side. getView colors it with the same index arithmetic as the buyer list.
		List<String> supplierOrderStatusList = new ArrayList<String>();
		supplierOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_other_confirm_order_detail));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_waiting_confirm_order));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_waiting_confirm_contract));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_waiting_other_pay));
		supplierOrderStatusList
				.add(mContext.getString(R.string.order_status_payment_arrival_shift_to_product_detail));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_producting_detail));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_waiting_deliver_detail));
		supplierOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_other_take_delivery));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_waiting_other_inspection));
		supplierOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_other_confirm_invoice_detail));
		supplierOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_other_pay_payment_detail));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_waiting_confirm_payment));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_guarantee_period));
		supplierOrderStatusList
				.add(mContext.getString(R.string.order_status_waiting_confirm_guarantee_money));
		supplierOrderStatusList.add(mContext.getString(R.string.order_status_transact_complete));
		return supplierOrderStatusList;
	}

	/**
	 * Reads the outer class's statusList, currentStateType, currentState and currentInquiryOrder
	 * on every call, so it always reflects the most recent setStatus.
	 */
	class StatusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null guard returns zero rows, though the constructor and setCurrentResource
			// never assign null.
			return statusList == null ? 0 : statusList.size();
		}

		@Override
		public String getItem(int position) {
			return statusList == null ? null : statusList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so nothing should rely on stable ids from this adapter.
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// A fresh row inflates the item layout and caches its TextView in a HolderView tag. A
			// recycled row reuses that cached view instead of calling findViewById again.
			if (null == convertView) {
				holderView = this.new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dg_common_status_item, null);
				holderView.statusTv = (TextView) convertView
						.findViewById(R.id.tv_common_status);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			String statusStr = getItem(position);
			holderView.statusTv.setText(statusStr);
			// Rows that reach no setStatusUI call keep the colors from their layout or from their
			// earlier use as convertView. That happens for an unlisted status, or for buyer
			// inquiry status 3 past row 2.
			switch (currentStateType) {
			// 买家询价订单
			case CODE_BUYER_INQUIRY_ORDER_STATUS:
				// Buyer inquiry flow. Status N, from 1 to 3, makes row N-1 current and the rows
				// before it past. For example, status 2 gives row 0 past, row 1 current and row 2
				// upcoming. Status 4 grays every row as closed.
				switch (currentInquiryOrder.status) {
				case 1:
					if (position == 0) {
						setStatusUI(holderView.statusTv, CODE_STATUS_ON);
						break;
					}
					setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
					break;
				case 2:
					if (position < 1) {
						setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
						break;
					} else if (position == 1) {
						setStatusUI(holderView.statusTv, CODE_STATUS_ON);
						break;
					}
					setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
					break;
				case 3:
					if (position < 2) {
						setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
						break;
					} else if (position == 2) {
						setStatusUI(holderView.statusTv, CODE_STATUS_ON);
					}
					break;
				case 4:
					setStatusUI(holderView.statusTv, CODE_STATUS_CLOSE);
					break;
				default:
					break;
				}
				break;
			// 供应商询价订单
			case CODE_SUPPLIER_INQUIRY_ORDER_STATUS:
				// Supplier inquiry flow, keyed first by bidInviteWay and then by status. Each
				// branch matches one list built by getSupplierInquiryOrderStatusList for the same
				// pair.
				switch (currentInquiryOrder.bidInviteWay) {
				case 0:
					switch (currentInquiryOrder.status) {
					case 2:
						if (position == 0) {
							setStatusUI(holderView.statusTv, CODE_STATUS_ON);
							break;
						}
						setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
						break;
					// Status 3 marks every row closed, even though the list still shows the win
					// row.
					case 3:
						setStatusUI(holderView.statusTv, CODE_STATUS_CLOSE);
						break;
					case 4:
						if (position < 1) {
							setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
							break;
						}
						if (position == 1) {
							setStatusUI(holderView.statusTv, CODE_STATUS_ON);
							break;
						}
						setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
						break;
					case 5:
						if (position < 2) {
							setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
							break;
						}
						setStatusUI(holderView.statusTv, CODE_STATUS_ON);
						break;
					// Statuses 5 and 6 color alike: rows 0 and 1 past, and row 2, the last row,
					// current.
					case 6:
						if (position < 2) {
							setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
							break;
						}
						setStatusUI(holderView.statusTv, CODE_STATUS_ON);
						break;
					// Status 7 leaves every row upcoming, with no current step.
					case 7:
						setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
						break;
					default:
						break;
					}
					break;
				case 1:
					switch (currentInquiryOrder.status) {
					case 0:
						if (position == 0) {
							setStatusUI(holderView.statusTv, CODE_STATUS_ON);
							break;
						}
						setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
						break;
					// Only two rows exist for this status, so the position checks cover the whole
					// list.
					case 1:
						if (position < 1) {
							setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
							break;
						}
						if (position == 1) {
							setStatusUI(holderView.statusTv, CODE_STATUS_ON);
						}
						break;
					case 3:
						setStatusUI(holderView.statusTv, CODE_STATUS_CLOSE);
						break;
					case 4:
						if (position < 1) {
							setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
							break;
						}
						if (position == 1) {
							setStatusUI(holderView.statusTv, CODE_STATUS_ON);
							break;
						}
						setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
						break;
					case 5:
						if (position < 2) {
							setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
							break;
						}
						if (position == 2) {
							setStatusUI(holderView.statusTv, CODE_STATUS_ON);
							break;
						}
						setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
						break;
					case 6:
						if (position < 2) {
							setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
							break;
						}
						if (position == 2) {
							setStatusUI(holderView.statusTv, CODE_STATUS_ON);
							break;
						}
						setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
						break;
					case 7:
						setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			// Maps currentState to a row index in three ranges. States up to 11 map directly:
			// state 3 gives rows 0 to 2 past, row 3 current and the rest upcoming. States 12 to 15
			// shift by one: state 12 gives rows 0 to 10 past and row 11 current. From 16 the shift
			// is two: state 16 makes row 14 current. From 17 all fifteen rows are past.
			case CODE_BUYER_ORDER_STATUS:
				if (currentState <= 11) {
					if (position < currentState) {// 已完成
						setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
						break;
					}
					if (position == currentState) {// 当前状态
						setStatusUI(holderView.statusTv, CODE_STATUS_ON);
						break;
					}
					setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
					break;
				}
				// Every row from currentState - 2 onward is marked current, not upcoming. For
				// state 16 that is only row 14, the last one.
				if (currentState >= 16) {
					if (position < currentState - 2) {
						setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
						break;
					}
					setStatusUI(holderView.statusTv, CODE_STATUS_ON);
					break;
				}
				if (position < currentState - 1) {
					setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
					break;
				}
				if (position == currentState - 1) {
					setStatusUI(holderView.statusTv, CODE_STATUS_ON);
					break;
				}
				setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
				break;
			// Same three-range index mapping as the buyer order branch above, applied to the
			// supplier's fifteen rows.
			case CODE_SUPPLIER_ORDER_STATUS:
				if (currentState <= 11) {
					if (position < currentState) {// 已完成
						setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
						break;
					}
					if (position == currentState) {// 当前状态
						setStatusUI(holderView.statusTv, CODE_STATUS_ON);
						break;
					}
					setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
					break;
				}
				if (currentState >= 16) {
					if (position < currentState - 2) {
						setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
						break;
					}
					setStatusUI(holderView.statusTv, CODE_STATUS_ON);
					break;
				}
				if (position < currentState - 1) {
					setStatusUI(holderView.statusTv, CODE_STATUS_PAST);
					break;
				}
				if (position == currentState - 1) {
					setStatusUI(holderView.statusTv, CODE_STATUS_ON);
					break;
				}
				setStatusUI(holderView.statusTv, CODE_STATUS_APPROACH);
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * 
		 * @Description 设置ListView的字体的背景，字体颜色
		 * @param statusTv
		 * @param statusCode
		 */
		private void setStatusUI(TextView statusTv, int statusCode) {
			// Sets both background and text color for each known code so a recycled row loses its
			// earlier look. An unknown code changes nothing.
			switch (statusCode) {
			case CODE_STATUS_PAST:
				statusTv.setBackgroundColor(mContext.getResources().getColor(
						R.color.c_ed6045));
				statusTv.setTextColor(mContext.getResources().getColor(
						R.color.white));
				break;
			case CODE_STATUS_ON:
				statusTv.setBackgroundColor(mContext.getResources().getColor(
						R.color.c_ffd9d2));
				statusTv.setTextColor(mContext.getResources().getColor(
						R.color.c_ed6045));
				break;
			case CODE_STATUS_APPROACH:
				statusTv.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
				statusTv.setTextColor(mContext.getResources().getColor(
						R.color.black));
				break;
			case CODE_STATUS_CLOSE:
				statusTv.setBackgroundColor(mContext.getResources().getColor(
						R.color.gray));
				statusTv.setTextColor(mContext.getResources().getColor(
						R.color.black));
				break;
			default:
				break;
			}
		}

		/**
		 * Row cache kept in the convertView tag; it holds the single status TextView of a row.
		 */
		private class HolderView {

			TextView statusTv;
		}

	}
}
