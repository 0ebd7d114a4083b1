/*
 * Shows a list of product orders in a swipe-menu list and lets the user set a count for each row,
 * up to that row's unfinished quantity. getView binds each row from the list given to setData. It
 * also wires three kinds of handler: a click that opens or closes the row's count panel, a
 * horizontal drag that opens or closes the list's swipe menu, and plus/minus buttons and a text
 * watcher that edit the count. Every count edit is written by row position into the static list
 * ProduceFragment.productfinishOrders. That list must therefore hold the same orders, in the same
 * order, as the data set here. Only one row's count panel is remembered as open, in
 * curShowPosition.
 */
package com.pridanor.mt.modules.produce.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.component.swipelistview.SwipeMenuListView;
import com.pridanor.mt.common.entity.ProductOrder;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class AddFinishOrderAdapter extends BaseAdapter {
    
    private Context context;
    private List<ProductOrder> productOrders;
    /**
     * Position of the row whose count panel should be visible when rows are rebound. -1 means
     * none.
     */
    private int curShowPosition = -1;
    /**
     * Mode codes that CountClickListener switches on to choose increment or decrement.
     */
    private final static int TYPE_ADD = 1;
    private final static int TYPE_REDUCE = 2;
    
    public AddFinishOrderAdapter(Context context) {
        this.context = context;
        productOrders = new ArrayList<ProductOrder>();
    }
    
    @Override
    public int getCount() {
        return productOrders == null ? 5 : productOrders.size();
    }
    
    /**
     * A null list is replaced with an empty one, so getCount and getView never dereference null
     * afterwards.
     */
    public void setData(List<ProductOrder> productOrderList) {
        this.productOrders = productOrderList == null ? new ArrayList<ProductOrder>() : productOrderList;
        notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the order. Callers must index the data list
        // themselves.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HolderView holderView = null;
        // Child views are looked up once per inflated row and cached in the tag. Recycled rows
        // reuse the HolderView.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.dg_produce_add_finish_task_list_item, parent, false);
            holderView.finishOrderTv = (TextView) convertView.findViewById(R.id.tv_finish_order);// 完工单号
            holderView.sellOrderTv = (TextView) convertView.findViewById(R.id.tv_finish_sell_order);// 销售单号
            holderView.countsTv = (TextView) convertView.findViewById(R.id.tv_finish_counts);// 完工数量
            holderView.codeTv = (TextView) convertView.findViewById(R.id.tv_finish_work_code);// 二维码
            holderView.addIv = (ImageView) convertView.findViewById(R.id.iv_finish_add);// 添加数量
            holderView.reduceIv = (ImageView) convertView.findViewById(R.id.iv_finish_reduce);// 减少数量
            holderView.taskCountEt = (EditText) convertView.findViewById(R.id.et_finish_task_counts);
            holderView.unfinishCounts = (TextView) convertView.findViewById(R.id.tv_unfinish_counts);// 未完工数量
            holderView.countRl  = (LinearLayout) convertView.findViewById(R.id.rl_finish_task_count);
            holderView.taskLl = (LinearLayout) convertView.findViewById(R.id.ll_finish_task_count_item);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final ProductOrder productOrder = productOrders.get(position);
        // Visibility is reset on every bind, because a recycled view may still show the panel of
        // the row it last displayed.
        if(curShowPosition == position){
        	holderView.taskLl.setVisibility(View.VISIBLE);
        }else{
        	holderView.taskLl.setVisibility(View.GONE);
        }
        holderView.countRl.setOnClickListener(new MyOnClickListener(holderView,position));
        // A fresh listener is made per bind, so the drag start x and isOpenMenu belong to this
        // binding only.
        holderView.countRl.setOnTouchListener(new View.OnTouchListener() {
            float x;
            boolean isOpenMenu = false;
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        SwipeMenuListView listView = (SwipeMenuListView) parent;
                        // A release more than 20 px left of the press point opens the menu. For
                        // example, down at 200 and up at 170 gives 30. Header rows are added
                        // because the list counts them in its positions. Returning true consumes
                        // the event, so the row click does not also fire.
                        if (x - event.getX() > 20) {
                            listView.smoothOpenMenu(position + listView.getHeaderViewsCount());
                            isOpenMenu = true;
                            return true;
                        } else if (x - event.getX() < -20) {
                            if (isOpenMenu) {
                                listView.smoothCloseMenu(position + listView.getHeaderViewsCount());
                                return true;
                            }
                        }
                        break;
                }
                // Returning false for short moves lets the click listener on countRl handle the
                // tap.
                return false;
            }
        });
        final EditText taskEt = holderView.taskCountEt;
        // The row's unfinished quantity is captured now as the upper bound for the plus button.
        holderView.addIv.setOnClickListener(new CountClickListener(holderView, productOrder, position, TYPE_ADD, productOrders.get(position).noFinishNum));
        holderView.reduceIv.setOnClickListener(new CountClickListener(holderView, productOrder, position, TYPE_REDUCE, productOrders.get(position).noFinishNum));
        // The watcher from the row's previous binding must be removed first. Otherwise it would
        // keep writing counts to the old position.
        if (holderView.countWatcher != null) {
            holderView.taskCountEt.removeTextChangedListener(holderView.countWatcher);
        }
        holderView.countWatcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // When the field is emptied by hand, the text is left blank but the stored count
                // becomes 1.
                if (!taskEt.getText().toString().isEmpty()) {
                    // Typing above the unfinished quantity clamps the text. For example, 8 with
                    // noFinishNum 5 becomes "5". That setText runs this watcher again with the
                    // clamped value.
                    if (Integer.valueOf(taskEt.getText().toString()) > productOrders.get(position).noFinishNum) {
                        taskEt.setText(String.valueOf(productOrders.get(position).noFinishNum));
                    }
                    ProduceFragment.productfinishOrders.get(position).currentNum = Integer.valueOf(taskEt.getText().toString().trim());
                    taskEt.setSelection(taskEt.getText().toString().length());
                    // Zero is not allowed. It is replaced by 1 in both the text and the stored
                    // count.
                    if (Integer.valueOf(taskEt.getText().toString()) == 0) {
                        taskEt.setText("1");
                        ProduceFragment.productfinishOrders.get(position).currentNum = 1;
                    }
                } else {
                    ProduceFragment.productfinishOrders.get(position).currentNum = 1;
                }
            }
        };
        holderView.taskCountEt.addTextChangedListener(holderView.countWatcher);
        holderView.finishOrderTv.setText(productOrder.productOrderNo);
        holderView.sellOrderTv.setText(productOrder.orderNo);
        holderView.countsTv.setText(String.valueOf(productOrder.totalNum));
        // The watcher is already attached here, so binding runs it once. The stored currentNum is
        // clamped into 1..noFinishNum as it is displayed.
        holderView.taskCountEt.setText(String.valueOf(productOrder.currentNum));
        holderView.unfinishCounts.setText(String.valueOf(productOrder.noFinishNum));
        holderView.codeTv.setText(productOrder.operCode);
        return convertView;
    }
    /**
     * Toggles a row's count panel. Hiding clears curShowPosition only if it pointed at this row,
     * so another open row stays remembered.
     */
    class MyOnClickListener implements View.OnClickListener{
    	HolderView holderView;
    	int position;
    	MyOnClickListener(HolderView holderView,int position){
    		this.holderView = holderView;
    		this.position = position;
    	}
		@Override
		public void onClick(View v) {
			 if(holderView.taskLl.getVisibility() == View.VISIBLE){
				 holderView.taskLl.setVisibility(View.GONE);
				 if (curShowPosition == position) {
					 curShowPosition = -1;
				 }
			 }else{
				 holderView.taskLl.setVisibility(View.VISIBLE);
				 curShowPosition = position;
			 }
		}
    }
    
    /**
     * Handles the plus and minus buttons. It reads the current text, steps it within bounds and
     * writes it back.
     */
    class CountClickListener implements View.OnClickListener {
        private HolderView holderView;
        private int position;
        private int type;
        private int unfinishedCount;
        
        public CountClickListener(HolderView holderView, ProductOrder complete, int position, int type, int unfinishedCount) {
            this.holderView = holderView;
            this.position = position;
            this.type = type;
            this.unfinishedCount = unfinishedCount;
        }
        
        @Override
        public void onClick(View v) {
            String count = holderView.taskCountEt.getText().toString();
            int sum;
            // An empty field counts as 0, so plus from empty gives 1 when the unfinished quantity
            // is at least 1.
            if (TextUtils.isEmpty(count)) {
                sum = 0;
            } else {
                sum = Integer.parseInt(count);
            }
            
            boolean flag = false;
            switch (type) {
                case TYPE_ADD:
                    // Plus stops at the unfinished quantity. With 5 unfinished, "5" stays 5 and
                    // "3" becomes 4.
                    if (sum < unfinishedCount) {
                        sum++;
                        flag = true;
                    }
                    break;
                case TYPE_REDUCE:
                    // Minus never goes below 1. For example, "1" stays 1 and "2" becomes 1.
                    if (sum > 1) {
                        sum--;
                        flag = true;
                    }
                    break;
                default:
                    break;
            }
            // Text and stored count change only when a step happened. setText also triggers the
            // row's watcher.
            if (flag) {
                holderView.taskCountEt.setText(String.valueOf(sum));
                ProduceFragment.productfinishOrders.get(position).currentNum = sum;
            }
        }
    }
    
    /**
     * Callback that delivers a single count value.
     */
    public interface SendCountCallBack {
        
        void sendCount(int count);
    }
    
    /**
     * Cached child views of one row, plus the text watcher currently attached to its count field,
     * so that watcher can be detached on rebind.
     */
    class HolderView {
        TextView finishOrderTv; // 完工单号
        TextView sellOrderTv; // 销售单号
        TextView countsTv; // 完工数量
        TextView codeTv; // 二维码
        ImageView addIv; // +
        ImageView reduceIv;
        EditText taskCountEt;
        TextView unfinishCounts;
        LinearLayout countRl;
        LinearLayout taskLl;
        TextWatcher countWatcher;
    }
    
}
