/*
 * Screen for reviewing and submitting a batch of finish orders that are collected in the static
 * lists of ProduceFragment. onCreate hands ProduceFragment.productfinishOrders to
 * AddFinishOrderAdapter, or shows the empty view, and installs a swipe menu that deletes a row.
 * saveTask packs every pending order into one ProductOrder and sends it through ProduceBiz.add
 * inside AddProductOrderTask. On success both static lists are cleared and a completion dialog is
 * shown. Back, through the title button or the key, asks via SavefinishOrderDialog while orders
 * remain; that dialog may call back finishActivity.
 */
package com.pridanor.mt.modules.produce.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.swipelistview.SwipeMenu;
import com.pridanor.mt.common.component.swipelistview.SwipeMenuCreator;
import com.pridanor.mt.common.component.swipelistview.SwipeMenuItem;
import com.pridanor.mt.common.component.swipelistview.SwipeMenuListView;
import com.pridanor.mt.common.entity.ProductOrder;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.produce.biz.ProduceBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加完工单
 */
public class AddFinishedOrderActivity extends DGBaseActivity<ProductOrder> implements SavefinishOrderDialog.FinishOrderCallback {
    
    private final static String TAG = AddFinishedOrderActivity.class.getSimpleName();
    
    @ViewInject(id = R.id.lv_finish_task)
    private SwipeMenuListView orderLv;
    
    /**
     * The click attribute names the public method below that handles this button. Renaming either
     * one breaks the link.
     */
    @ViewInject(click = "addCoutinue", id = R.id.bt_add_finish_continue)
    private Button addContinueBtn;
    
    @ViewInject(id = R.id.ll_work_order_empty)
    private LinearLayout workOrderLl;
    
    @ViewInject(id = R.id.iv_work_order_empty)
    private ImageView noDataIv;
    
    @ViewInject(click = "saveTask", id = R.id.bt_save_finish_task)
    private Button saveTaskBtn;
    
    private AddFinishOrderAdapter finishorderAdapter;
    private ProduceBiz biz = new ProduceBiz();
    private ProductOrder productOrder;
    /**
     * Orders fetched by getProductOrder accumulate here and are given to the adapter as its data.
     */
    public List<ProductOrder> pOrders = new ArrayList<ProductOrder>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.dg_produce_add_finish_task_activity);
        this.setTitleView(R.string.add_finish_task, null, null);
        ActivityManagerUtil.getInstance().addBunkActivity(this);
        
        this.finishorderAdapter = new AddFinishOrderAdapter(this);
        orderLv.setAdapter(finishorderAdapter);
        // The adapter gets the shared static list itself, so its count edits and the deletions
        // below act on the same objects.
        if (ProduceFragment.productfinishOrders != null && ProduceFragment.productfinishOrders.size() > 0) {
            finishorderAdapter.setData(ProduceFragment.productfinishOrders);
        } else {
            workOrderLl.setVisibility(View.VISIBLE);
            orderLv.setVisibility(View.GONE);
        }
        
        // Each row gets one red delete item, 90 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle(R.string.cancle_finish_task);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(15);
                menu.addMenuItem(deleteItem);
            }
        };
        orderLv.setMenuCreator(creator);
        orderLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Both static lists are removed at the same index, which keeps codeFinishList
                // aligned with productfinishOrders.
                ProduceFragment.codeFinishList.remove(position);
                ProduceFragment.productfinishOrders.remove(position);
                finishorderAdapter.notifyDataSetChanged();
                // When the last row goes, the empty view is shown. The list stays visible but has
                // no rows.
                if (ProduceFragment.productfinishOrders.size() == 0) {
                    workOrderLl.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    @Override
    public void onBack(View v) {
        // Pending orders lead to a confirmation dialog instead of closing straight away.
        if (ProduceFragment.productfinishOrders.size() > 0) {
            SavefinishOrderDialog dialog = new SavefinishOrderDialog(this, R.style.CommonDialog);
            dialog.show();
        } else {
            finish();
        }
        
    }
    
    /**
     * Replaces this screen with the scanner. The "intent" extra tells CaptureActivity to add
     * finish work.
     */
    public void addCoutinue(View view) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("intent", ADD_FINISH_WORK);
        startActivity(intent);
        finish();
    }
    
    public static final String ADD_CONTINUE = "add_continue";
    public static final String ADD_FINISH_WORK = "add_finish_work";
    
    public void saveTask(View view) {
        if (ProduceFragment.productfinishOrders.size() == 0) {
            showToast(R.string.please_add_finish_order);
        } else {
            // State 2 is sent on the request, together with the login token from the cache.
            this.entity = new ProductOrder();
            this.entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
            this.entity.state = 2;
            // Every pending order, including its edited currentNum, is copied into an array on a
            // single request entity.
            this.entity.productOrders = ProduceFragment.productfinishOrders.toArray(new ProductOrder[ProduceFragment.productfinishOrders.size()]);
            uiTaskV2 = new AddProductOrderTask();
            uiTaskV2.execute(entity);
        }
    }
    
    /**
     * Shows loading, submits through biz.add, then hides loading and handles the result code.
     * doCancel cancels biz.
     */
    class AddProductOrderTask extends UIConsumingTaskV2<ProductOrder, ResultEntityV2<ProductOrder>> {
        
        @Override
        protected void jobPre() {
            showCustomLoading();
        }
        
        @Override
        protected ResultEntityV2<ProductOrder> doJob(ProductOrder entity) {
            return biz.add(entity);
        }
        
        @Override
        protected void jobDone(ResultEntityV2<ProductOrder> result) {
            hideCustomLoading();
            // Result code 0 means success. Any other code is shown through showErrorMsg, and the
            // pending lists are kept.
            if (result.rcode.intValue() == 0) {
                LogUtil.i(TAG, "新增完工单成功!");
                // Clearing both static lists drops the submitted orders from the batch.
                ProduceFragment.productfinishOrders.clear();
                ProduceFragment.codeFinishList.clear();
                FinishOrderDialog dialog = new FinishOrderDialog(AddFinishedOrderActivity.this, R.style.CommonDialog);
                dialog.show();
            } else {
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }
        
        @Override
        protected void doCancel() {
            biz.cancel();
        }
        
        @Override
        protected void updateProgress(ProductOrder entity) {
        }
        
    }
    
    /**
     * Requests one order for a fixed operCode with state 2 and shows it through
     * GetProductOrderTask.
     */
    public void getProductOrder() {
        ProductOrder proOrder = new ProductOrder();
        proOrder.loginToken = PridanorCache.getLoginInfo(this).loginToken;
        proOrder.operCode = "201505290014";
        proOrder.state = 2;
        uiTaskV2 = new GetProductOrderTask();
        uiTaskV2.execute(proOrder);
    }
    
    class GetProductOrderTask extends UIConsumingTaskV2<ProductOrder, ResultEntityV2<ProductOrder>> {
        
        @Override
        protected void jobPre() {
            showCustomLoading();
        }
        
        @Override
        protected ResultEntityV2<ProductOrder> doJob(ProductOrder entity) {
            return biz.get(entity);
        }
        
        @Override
        protected void jobDone(ResultEntityV2<ProductOrder> result) {
            hideCustomLoading();
            if (result.rcode.intValue() == 0) {
                LogUtil.i(TAG, getString(R.string.get_produce_success));
                productOrder = result.data;
                // A non-null result is appended to ProduceFragment.productOrders and to pOrders,
                // and pOrders is rebound so the list grows by one.
                if (productOrder != null) {
                    ProduceFragment.productOrders.add(productOrder);
                    pOrders.add(productOrder);
                    finishorderAdapter.setData(pOrders);
                } else {
                    showToast(R.string.empty_order);
                    orderLv.setVisibility(View.GONE);
                    workOrderLl.setVisibility(View.VISIBLE);
                }
            } else {
                // On a failure code the list is hidden and the empty view shows the network-error
                // image.
                showErrorMsg(result.rcode, result.resultMsg);
                orderLv.setVisibility(View.GONE);
                workOrderLl.setVisibility(View.VISIBLE);
                noDataIv.setBackgroundResource(R.drawable.ic_net_error);
            }
        }
        
        @Override
        protected void doCancel() {
            biz.cancel();
        }
        
        @Override
        protected void updateProgress(ProductOrder entity) {
        }
        
    }
    
    /**
     * Converts dp to whole pixels for the current density. For example, 90 dp at density 2.0 gives
     * 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    
    /**
     * Callback from SavefinishOrderDialog that closes this screen.
     */
    @Override
    public void finishActivity() {
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ProduceFragment.productfinishOrders.size() > 0) {
                SavefinishOrderDialog dialog = new SavefinishOrderDialog(this, R.style.CommonDialog);
                dialog.show();
            } else {
                finish();
            }
            // Consuming the back key stops the default handling from closing the screen while the
            // dialog decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
