/*
 * Maps numeric status and option codes from inquiry orders and orders to display strings read from
 * the app's string resources through the given Context. Each method is a single switch on one
 * code, and no state is kept between calls. Several methods choose between a short list text and a
 * longer detail text using the fromWhere argument, and the order method also picks one of two
 * tables by role. Unrecognised codes give one of three results, depending on the method: an
 * unknown-status text formatted with the code, a fixed fallback text, or an empty string.
 */
package com.pridanor.mt.common.utils;

import android.content.Context;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Order;

public class StatusDescParser {

	/**
	 * Values for the fromWhere arguments, but the methods test them differently: the two inquiry
	 * status methods check for FROM_LIST and treat every other value as detail, while
	 * getOrderString checks for FROM_DETAIL and treats every other value as list. For example,
	 * passing 0 gives the detail text for an inquiry status but the list text for an order status.
	 */
	public static final int FROM_DETAIL = 1001;
	public static final int FROM_LIST = 1002;

	/**
	 * Private so the class is never instantiated; every method is static and needs only the
	 * Context it is given.
	 */
	private StatusDescParser() {

	}

	

	/**
	 * <p>
	 * Desc 供应商询价单列表返回状态值
	 * </p>
	 * 
	 * @param mContext
	 * @param io
	 *            询价单
	 * @param fromWhere
	 *            来源
	 * @return
	 */
	public static String getSupplierInquiryOrderStatusString(Context mContext,
			InquiryOrder io, int fromWhere) {

		// Every branch of the switch below assigns statusStr, so the variable needs no initial
		// value and the method never returns null from its own code.
		String statusStr;

		// The supplier-side inquiry status codes run from 0 to 7; any other value reaches the
		// default branch.
		switch (io.status) {
		case 0:
			// Statuses 0 and 1 only have their own text when bidInviteWay is 1, the code that
			// getBidInviteWayString maps to the directional invitation text. For example, status 0
			// with bidInviteWay 0 falls to the unknown-status text formatted with 0.
			if (io.bidInviteWay.intValue() == 1) {
				// 待确认是否参与该定向询价单报价
				statusStr = mContext.getResources().getString(
						R.string.io_confirm_participate_quotation);
			} else {
				// unknown_status is a format string that receives the raw status code as its
				// argument.
				statusStr = mContext.getResources().getString(
						R.string.unknown_status, io.status);
			}

			break;
		case 1:
			if (io.bidInviteWay.intValue() == 1) {
				// 不参与该定向询价单报价
				statusStr = mContext.getResources().getString(
						R.string.io_unparticipate);
			} else {
				statusStr = mContext.getResources().getString(
						R.string.unknown_status, io.status);
			}

			break;
		case 2:
			// 待报价
			statusStr = mContext.getResources().getString(
					R.string.io_to_quote);
			break;
		case 3:
			// 已关闭
			statusStr = mContext.getResources().getString(
					R.string.io_close);
			break;
		case 4:
			// 报价待校准
			if (fromWhere == FROM_LIST) {
				statusStr = mContext.getResources().getString(
						R.string.io_already_quote_and_to_calibrate);
			} else {
				statusStr = mContext.getResources().getString(
						R.string.io_already_quote_and_to_calibrate_detail);
			}

			break;
		case 5:
			// 已中标并已生成订单
			if (fromWhere == FROM_LIST) {
				statusStr = mContext.getResources().getString(
						R.string.io_win_bid_and_generated_order);
			} else {
				statusStr = mContext.getResources().getString(
						R.string.io_win_bid_and_generated_order_detail);
			}

			break;
		case 6:
			// 未中标
			statusStr = mContext.getResources().getString(
					R.string.io_lose_bid);
			break;
		case 7:
			// 定向询价已完成
			statusStr = mContext.getResources().getString(
					R.string.io_finish);
			break;
		// Any code outside 0 to 7 lands here, so status 8 yields the unknown-status text formatted
		// with 8.
		default:
			statusStr = mContext.getResources().getString(
					R.string.unknown_status, io.status);
			break;
		}

		return statusStr;
	}

	/**
	 * <p>
	 * Desc 根据状态ID查询买家询价单状态值
	 * </p>
	 * 
	 * @param mContext
	 * @param statusId
	 *            通过该参数获取状态
	 * @param fromWhere
	 *            来源
	 * @return String
	 */
	public static String getBuyerInquiryOrderStatusString(Context mContext,
			int statusId, int fromWhere) {

		String statusStr;

		// The buyer-side codes run from 1 to 4 and, unlike the supplier method, do not depend on
		// the bid invite way. Status 0 has no case here and gives the unknown-status text.
		switch (statusId) {
		case 1:
			statusStr = mContext.getResources().getString(
					R.string.io_inquirying);
			break;
		case 2:
			statusStr = mContext.getResources().getString(
					R.string.io_to_calibrate);
			break;
		case 3:
			// As in the supplier method, only FROM_LIST selects the list wording; any other value
			// selects the detail wording.
			if (fromWhere == FROM_LIST) {
				statusStr = mContext.getResources().getString(
						R.string.io_already_calibrate_and_generated_order);
			} else {
				statusStr = mContext
						.getResources()
						.getString(
								R.string.io_already_calibrate_and_generated_order_detail);
			}

			break;
		case 4:
			// Reuses the same closed text as supplier status 3.
			statusStr = mContext.getResources().getString(R.string.io_close);
			break;
		default:
			statusStr = mContext.getResources().getString(
					R.string.unknown_status, statusId);
			break;
		}

		return statusStr;
	}

	/**
	 * <p>
	 * Desc 根据询价方式ID返回询价方式值
	 * </p>
	 * 
	 * @param mContext
	 * @param wayId
	 * @return
	 */
	public static String getBidInviteWayString(Context mContext, int wayId) {

		// Starts empty, so a way code other than 0 or 1 returns an empty string rather than an
		// unknown-status text.
		String wayStr = "";

		switch (wayId) {
		case 0:
			wayStr = mContext.getResources().getString(
					R.string.io_extensive_bidding);
			break;
		case 1:
			wayStr = mContext.getResources().getString(
					R.string.io_directional_invitation);
			break;
		default:
			break;
		}

		return wayStr;
	}

	/**
	 * Desc 根据处理方式的ID返回处理方式的值
	 * 
	 * @param mContext
	 * @param methodId
	 * @return
	 */
	public static String getProcessMethodString(Context mContext, int methodId) {
		// Only codes 1 to 4 have a text; any other code, including 0, returns the empty initial
		// value.
		String methodStr = "";

		switch (methodId) {
		case 1:
			methodStr = mContext.getResources().getString(
					R.string.io_processing_method_model);
			break;
		case 2:
			methodStr = mContext.getResources().getString(
					R.string.io_processing_method_photo);
			break;
		case 3:
			methodStr = mContext.getResources().getString(
					R.string.io_processing_method_design);
			break;

		case 4:
			methodStr = mContext.getResources().getString(
					R.string.io_processing_method_manual);
			break;
		default:
			break;
		}

		return methodStr;
	}

	/**
	 * Desc 根据接单方式的ID返回接单方式的值
	 * 
	 * @param mContext
	 * @param typeId
	 * @return
	 */
	public static String getEnquiryTypeString(Context mContext, int typeId) {
		// Only codes 1 and 2 are mapped; every other code returns an empty string.
		String typeStr = "";

		switch (typeId) {
		case 1:
			typeStr = mContext.getResources().getString(
					R.string.io_accept_order_type_contractor);
			break;
		case 2:
			typeStr = mContext.getResources().getString(
					R.string.io_processing_method_photo);
			break;
		default:
			break;
		}

		return typeStr;
	}

	/**
	 * Desc 报价要求
	 * 
	 * @param mContext
	 * @param quoteRequestId
	 * @return
	 */
	public static String getQuoteRequestString(Context mContext,
			int quoteRequestId) {
		// Codes other than 1 and 2 leave the empty string in place, so the caller gets "" for
		// them.
		String quoteRequestStr = "";

		switch (quoteRequestId) {
		case 1:
			quoteRequestStr = mContext.getResources().getString(
					R.string.io_quote_request_tax);
			break;
		case 2:
			quoteRequestStr = mContext.getResources().getString(
					R.string.io_quote_request_no_tax);
			break;
		default:
			break;
		}

		return quoteRequestStr;
	}

	/**
	 * Desc 运费要求
	 * 
	 * @param mContext
	 * @param freightRequireId
	 * @return
	 */
	public static String getFreightRequireString(Context mContext,
			int freightRequireId) {
		// As with the quote requirement, only codes 1 and 2 are mapped and anything else yields
		// "".
		String freightRequireStr = "";

		switch (freightRequireId) {
		case 1:
			freightRequireStr = mContext.getResources().getString(
					R.string.io_freight_requirements_include);
			break;
		case 2:
			freightRequireStr = mContext.getResources().getString(
					R.string.io_freight_requirements_no_include);
			break;
		default:
			break;
		}

		return freightRequireStr;
	}

	/**
	 * Desc 违约责任
	 * 
	 * @param mContext
	 * @param penaltyId
	 * @return
	 */
	public static String getPenaltyString(Context mContext, int penaltyId) {
		String penaltyStr;

		// Only 0 maps to the text without a penalty; every other value, negatives included, gets
		// the text with a penalty, so this method never returns an empty string.
		switch (penaltyId) {
		case 0:
			penaltyStr = mContext.getResources().getString(
					R.string.io_penalty_for_breach_of_contract_no_include);
			break;
		default:
			penaltyStr = mContext.getResources().getString(
					R.string.io_penalty_for_breach_of_contract_include);
			break;
		}

		return penaltyStr;
	}

	/**
	 * Desc 报价方式
	 * 
	 * @param mContext
	 * @param quoteType
	 * @return
	 */
	public static String getQuotationType(Context mContext, int quoteType) {
		// Here the codes start at 0 rather than 1; any value other than 0 or 1 returns an empty
		// string.
		String typeStr = "";

		switch (quoteType) {
		case 0:
			typeStr = mContext.getResources().getString(
					R.string.io_precise_quote);
			break;
		case 1:
			typeStr = mContext.getResources()
					.getString(R.string.io_fast_quote);
			break;
		default:
			break;
		}

		return typeStr;
	}

	/**
	 * <p>
	 * 订单状态
	 * </p>
	 * 
	 * @param mContext
	 * @param mOrder
	 *            订单
	 * @return
	 */
	public static String getOrderString(Context mContext, Order mOrder,
			int roleType, int fromWhere) {

		// Stays empty when mOrder.status is null, so the caller gets "" rather than an
		// unknown-status text.
		String orderStateString = "";

		if (null != mOrder.status) {
			// roleType 1 selects the first table; any other roleType selects the second. Both
			// tables cover statuses 0 to 16 but describe each step from opposite sides. For
			// example, status 0 reads as waiting for the other party to confirm under role 1, and
			// as waiting to confirm under the other role; status 1 is swapped the same way.
			if (1 == roleType) {

				switch (mOrder.status) {
				case 0:
					// Detail text only for FROM_DETAIL; every other fromWhere value, including
					// FROM_LIST, gets the list text.
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_order_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_order);
					}

					break;
				case 1:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_waiting_confirm_order);
					break;
				case 2:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_waiting_confirm_contract);
					break;
				case 3:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_waiting_other_pay);
					break;
				case 4:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_payment_arrival_shift_to_product_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_payment_arrival_shift_to_product);
					}

					break;
				case 5:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_producting_detail);
					} else {
						// Only the list variant of status 5 passes mOrder.productionSchedule as a
						// format argument; the detail variant takes no argument.
						orderStateString = mContext.getResources().getString(
								R.string.order_status_producting,
								mOrder.productionSchedule);
					}

					break;
				case 6:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_deliver_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(R.string.order_status_waiting_deliver);
					}

					break;
				case 7:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_other_take_delivery);
					break;
				case 8:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_other_inspection);
					break;
				case 9:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_invoice_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_invoice);
					}

					break;
				case 10:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_pay_payment_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_pay_payment);
					}

					break;
				case 11:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_confirm_payment);
					break;
				case 12:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_take_payment);
					break;
				case 13:
					// Status 13 gives the same text in both role tables, and so does status 16.
					orderStateString = mContext.getResources().getString(
							R.string.order_status_guarantee_period);
					break;
				case 14:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_confirm_guarantee_money);
					break;
				case 15:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_take_pay_guarantee_money);
					break;
				case 16:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_transact_complete);
					break;
				// For role 1, an unlisted status gives a fixed fallback text with no code in it.
				// The other role's default instead formats the code into unknown_status, so status
				// 17 reads differently depending on roleType.
				default:
					orderStateString = mContext.getResources().getString(
							R.string.order_system_dealing);
					break;
				}
			} else {

				// This table is used for every roleType other than 1.
				switch (mOrder.status) {
				case 0:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_waiting_confirm_order);
					break;
				case 1:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_order_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_order);
					}

					break;
				case 2:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_contract_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_contract);
					}

					break;
				case 3:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext.getResources().getString(
								R.string.order_status_waiting_pay_detail);
					} else {
						orderStateString = mContext.getResources().getString(
								R.string.order_status_waiting_pay);
					}

					break;
				case 4:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_payment_arrival_shift_to_product_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_payment_arrival_shift_to_product);
					}

					break;
				case 5:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_other_producting_detail);
					} else {
						// As in the role 1 table, the production schedule is formatted only into
						// the list variant.
						orderStateString = mContext.getResources().getString(
								R.string.order_status_other_producting,
								mOrder.productionSchedule);
					}

					break;
				case 6:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_other_deliver);
					break;
				case 7:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_take_delivery_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_take_delivery);
					}

					break;
				case 8:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_waiting_inspection);
					break;
				case 9:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_confirm_invoice);
					break;
				case 10:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_waiting_pay_payment);
					break;
				case 11:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_payment_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_payment);
					}

					break;
				case 12:
					orderStateString = mContext
							.getResources()
							.getString(
									R.string.order_status_waiting_other_take_payment);
					break;
				case 13:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_guarantee_period);
					break;
				case 14:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_guarantee_money_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_confirm_guarantee_money);
					}

					break;
				case 15:
					if (fromWhere == FROM_DETAIL) {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_take_pay_guarantee_money_detail);
					} else {
						orderStateString = mContext
								.getResources()
								.getString(
										R.string.order_status_waiting_other_take_pay_guarantee_money);
					}

					break;
				case 16:
					orderStateString = mContext.getResources().getString(
							R.string.order_status_transact_complete);
					break;
				// Unlike the role 1 default, this branch includes the raw status code in the text.
				default:
					orderStateString = mContext.getResources().getString(
							R.string.unknown_status, mOrder.status);
					break;
				}

			}
		}

		return orderStateString;
	}
}
