/*
 * Backs an expandable list of quotations for one inquiry order. Each group row is a supplier's
 * quotation with company name, quote type, total price and a chat icon. Each group has at most one
 * child row, which nests a list of that quotation's products with quantity and unit price. setData
 * replaces all groups and sets noChat, which hides the chat icon when non-empty. getChildView
 * builds a fresh ChildAdapter each time it binds, and prices throughout pass through
 * DecimalParser.getMoney and the io_yuan string.
 */
package com.pridanor.mt.modules.inquiryorder.ui.buyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.NoScrollListView;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.StatusDescParser;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuotationAdapter extends BaseExpandableListAdapter {


	private List<Quotation> quotationList;
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Any non-empty value hides the chat icon in group rows; a null or empty value leaves the icon
	 * as the layout or recycled view has it.
	 */
	private String noChat;
	
	public QuotationAdapter(Context context) {
		this.mContext = context;
		this.quotationList = new ArrayList<Quotation>();
		this.layoutInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Clears before adding, so unlike BuyerInquiryAdapter this replaces the groups. The array must
	 * be non-null, because Arrays.asList throws NullPointerException on a null array.
	 */
	public void setData(Quotation[] quotations,String noChat) {
		this.noChat = noChat;
		quotationList.clear();
		quotationList.addAll(Arrays.asList(quotations));
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return this.quotationList==null ? 0 : this.quotationList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group has one child when it has a product array and none otherwise. That single child
		// holds every product, so a quotation with 3 products still reports 1 child.
		return this.getGroup(groupPosition).productDetails == null ?0:1;
	}

	@Override
	public Quotation getGroup(int groupPosition) {
		return this.quotationList==null?null:this.quotationList.get(groupPosition);
	}

	@Override
	public Product[] getChild(int groupPosition, int childPosition) {
		// Returns the group's whole product array; childPosition is not used because there is at
		// most one child.
		return this.getGroup(groupPosition).productDetails == null ?null:this.getGroup(groupPosition).productDetails;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentHolderView parentHolderView;
		if (convertView == null) {
			parentHolderView = new ParentHolderView();
			convertView = layoutInflater
					.inflate(R.layout.dg_inquiry_order_detail_quote_item, parent,false);
			parentHolderView.groupLayout = (LinearLayout)convertView.findViewById(R.id.ll_io_detail_quoto_item_group);
			parentHolderView.companyNameTv = (TextView)convertView.findViewById(R.id.tv_io_detail_quoto_item_company);
			parentHolderView.toChat = (ImageView)convertView.findViewById(R.id.im_io_detail_quoto_item_toChat);
			parentHolderView.totalPriceTv = (TextView)convertView.findViewById(R.id.tv_io_detail_quoto_item_total_price);
			parentHolderView.quoteTypeTv = (TextView)convertView.findViewById(R.id.tv_io_detail_quoto_item_type);
			parentHolderView.iconIv = (ImageView)convertView.findViewById(R.id.iv_io_detail_quoto_item_image);
			convertView.setTag(parentHolderView);
		} else {
			parentHolderView = (ParentHolderView) convertView.getTag();
		}
		// Rows alternate backgrounds by position: groups 0 and 2 get c_e5e5e5, groups 1 and 3 get
		// c_f1f1f1. When the group is expanded, the branch below replaces this with the
		// bg_red_item drawable.
		if (groupPosition%2==0) {
			parentHolderView.groupLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_e5e5e5));
		} else {
			parentHolderView.groupLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_f1f1f1));
		}
		if (!TextUtils.isEmpty(noChat)) {
			parentHolderView.toChat.setVisibility(View.GONE);
		}
		if (isExpanded) {
			parentHolderView.iconIv.setBackgroundResource(R.drawable.ic_item_down);
			parentHolderView.groupLayout.setBackgroundResource(R.drawable.bg_red_item);
		} else {
			parentHolderView.iconIv.setBackgroundResource(R.drawable.ic_item_up);
		}

		final Quotation qo = getGroup(groupPosition);
		// Reset before the null checks so a recycled view does not show the previous quotation's
		// company when the supplier or its name is missing.
		parentHolderView.companyNameTv.setText("");
		if(qo.supplier != null) {
			if(!TextUtils.isEmpty(qo.supplier.companyName)) {
				parentHolderView.companyNameTv.setText(qo.supplier.companyName);
			}
		}
		if (qo.quoteType != null) {
			parentHolderView.quoteTypeTv.setVisibility(View.VISIBLE);
			parentHolderView.quoteTypeTv.setText(StatusDescParser.getQuotationType(mContext, qo.quoteType));
		} else {
			parentHolderView.quoteTypeTv.setVisibility(View.GONE);
		}
		// totalQuotePrice is converted with toString, formatted by DecimalParser.getMoney, then
		// placed into the io_yuan string.
		String totalPrice = DecimalParser.getMoney(qo.totalQuotePrice.toString());
		parentHolderView.totalPriceTv.setText(mContext.getString(R.string.io_yuan, totalPrice));
		// A new listener is set on each bind and captures this row's quotation, so a recycled icon
		// opens chat for the current row's supplier.
		parentHolderView.toChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DGBaseActivity<Quotation> activity = new DGBaseActivity<Quotation>();
				CompanyDetailModel model = new CompanyDetailModel();
				Company company = qo.supplier;
				// With no supplier nothing is copied into the model, and the check below decides
				// whether chat opens.
				if (company != null) {
					model.belong = company.companyId;
					model.comName = company.companyName;
					model.companyLogo = company.companyLogo;
					model.linkMan = company.linkMan;
				}
				// Chat opens only when belong, taken from the supplier's companyId, is non-empty.
				// The logged-in user's id comes from PridanorCache.
				if(!TextUtils.isEmpty(model.belong)){
					activity.toChat(PridanorCache.getLoginInfo(mContext).id, mContext, DGChatActivity.class, model);
				}
			}
		});
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolderView childHolderView;
		if (convertView == null) {
			childHolderView = new ChildHolderView();
			convertView = layoutInflater
					.inflate(R.layout.dg_inquiry_order_detail_quote_child, parent,false);
			childHolderView.quoteChildLv = (NoScrollListView)convertView.findViewById(R.id.lv_io_detail_quote_child);
			childHolderView.finalPriceTv = (TextView)convertView.findViewById(R.id.tv_io_detail_quote_child_final_price);
			convertView.setTag(childHolderView);
		} else {
			childHolderView = (ChildHolderView) convertView.getTag();
		}
		// A new ChildAdapter per bind keeps the nested list from growing, since
		// ChildAdapter.setData appends to its list.
		ChildAdapter childAdapter = new ChildAdapter();
		childHolderView.quoteChildLv.setAdapter(childAdapter);
		childAdapter.setData(getChild(groupPosition, childPosition));
		// The child's final price shows the group's totalQuotePrice again; it is not summed from
		// the product prices.
		String finalPrice = DecimalParser.getMoney(getGroup(groupPosition).totalQuotePrice.toString());
		childHolderView.finalPriceTv.setText(mContext.getString(R.string.io_yuan, finalPrice));
		return convertView;
	}
	

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	/**
	 * Lists the products of one quotation inside the child row, reusing item views through
	 * ItemHolderView.
	 */
	class ChildAdapter extends BaseAdapter {
		private List<Product> productList;
		
		public ChildAdapter() {
			productList = new ArrayList<Product>();
		}
		
		/**
		 * Appends to productList; the pros array must be non-null for Arrays.asList.
		 */
		public void setData(Product[] pros) {
			this.productList.addAll(Arrays.asList(pros));
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Product getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolderView itemHolderView;
			if (convertView == null) {
				itemHolderView = new ItemHolderView();
				// Inflated with a null parent, so the item layout's root layout parameters are not
				// applied.
				convertView = layoutInflater
						.inflate(R.layout.dg_inquiry_order_detail_quote_child_item, null);
				itemHolderView.productNameTv = (TextView)convertView.findViewById(R.id.tv_io_detail_quote_child_item_product_name);
				itemHolderView.quantityTv = (TextView)convertView.findViewById(R.id.tv_io_detail_quote_child_item_quantity);
				itemHolderView.unitPriceTv = (TextView)convertView.findViewById(R.id.tv_io_detail_quote_child_item_unit_price);
				convertView.setTag(itemHolderView);
			} else {
				itemHolderView = (ItemHolderView) convertView.getTag();
			}
			Product pro = getItem(position);
			itemHolderView.productNameTv.setText(pro.productName);
			// productNumber and productUnitPrice are objects converted with toString, the price
			// then formatted like the totals.
			itemHolderView.quantityTv.setText(pro.productNumber.toString());
			String unitPrice = DecimalParser.getMoney(pro.productUnitPrice.toString());
			itemHolderView.unitPriceTv.setText(mContext.getString(R.string.io_yuan, unitPrice));
			return convertView;
		}
		
		class ItemHolderView {
			TextView productNameTv;
			TextView quantityTv;
			TextView unitPriceTv;
		}
		
	}
	class ParentHolderView {
		LinearLayout groupLayout;
		TextView	companyNameTv;
		ImageView	toChat;
		TextView	totalPriceTv;
		TextView	quoteTypeTv;
		ImageView	iconIv;
	}
	class ChildHolderView {
		NoScrollListView quoteChildLv;
		TextView finalPriceTv;
	}
}
