/*
 * Lets the user review and submit a batch of scanned product orders held in the static
 * ProduceFragment.productOrders list, with ProduceFragment.codeList kept at the same indexes. The
 * adapter is bound to that same list, so a swipe-delete removes an order from both lists and
 * refreshes the rows. Saving wraps every pending order in one ProductOrder and sends it through
 * ProduceBiz on a worker thread. Success clears both lists and shows a WorkOrderDialog. Leaving
 * with orders still pending shows SaveOrderDialog, whose callback finishActivity closes the
 * screen.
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
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 新增派工单界面
 * 
 * 
 */
public class AddWorkOrderActivity extends DGBaseActivity<ProductOrder>
    implements
      SaveOrderDialog.FinishWorkCallback
{

  private static final String TAG = AddWorkOrderActivity.class.getSimpleName();

  private Runnable myRunnable;

  private Thread thread;

  private AddWorkOrderAdapter orderAdapter;

  private ProduceBiz biz = new ProduceBiz();

  @ViewInject(id = R.id.lv_new_task)
  private SwipeMenuListView orderLv;


  @ViewInject(id = R.id.ll_finish_work_order_empty)
  private LinearLayout finishOrderLl;

  @ViewInject(click = "addCoutinue", id = R.id.bt_add_continue)
  private Button addContinueBtn;

  @ViewInject(click = "saveTask", id = R.id.bt_save_task)
  private Button saveTaskBtn;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.dg_produce_add_new_task_activity);
    setTitleView(R.string.add_task, null, null);

    ActivityManagerUtil.getInstance().addBunkActivity(this);

    orderAdapter = new AddWorkOrderAdapter(this);


    orderLv.setAdapter(orderAdapter);

    // The adapter receives the static list itself, so later removals and count edits made through
    // ProduceFragment show up after notifyDataSetChanged. With no orders, only the empty-state
    // layout is shown.
    if (ProduceFragment.productOrders != null
        && ProduceFragment.productOrders.size() > 0)
    {
      orderAdapter.setData(ProduceFragment.productOrders);
    } else
    {
      finishOrderLl.setVisibility(View.VISIBLE);
      orderLv.setVisibility(View.GONE);
    }

    SwipeMenuCreator creator = new SwipeMenuCreator()
    {

      @Override
      public void create(SwipeMenu menu)
      {
        // Builds the single swipe action for every row: a red item 90 dp wide with a white 15-unit
        // title.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));

        deleteItem.setWidth(dp2px(90));

        deleteItem.setTitle(R.string.cancle_send_task);
        deleteItem.setTitleColor(Color.WHITE);
        deleteItem.setTitleSize(15);
        menu.addMenuItem(deleteItem);
      }
    };
    orderLv.setMenuCreator(creator);

    orderLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
    {

      @Override
      public void onMenuItemClick(int position, SwipeMenu menu, int index)
      {

        // codeList and productOrders are parallel lists, so both must drop the same index or later
        // removals hit the wrong code. Because the adapter shares productOrders,
        // notifyDataSetChanged is enough to redraw.
        ProduceFragment.codeList.remove(position);
        ProduceFragment.productOrders.remove(position);
        orderAdapter.notifyDataSetChanged();

        // Removing the last order brings the empty-state layout back.
        if (ProduceFragment.productOrders.size() == 0)
        {
          finishOrderLl.setVisibility(View.VISIBLE);
        }

      }
    });
  }

  @Override
  public void onBack(View v)
  {
	// Pending orders trigger the save prompt instead of closing directly. Its FinishWorkCallback
	// comes back through finishActivity.
	if(ProduceFragment.productOrders.size() > 0)
	{
		SaveOrderDialog dialog = new SaveOrderDialog(this, R.style.CommonDialog);
		dialog.show();
	}else
	{
		finish();
	}
  }

  public void addCoutinue(View view)
  {
    // The "add_work" extra goes to the scanner screen. This screen then finishes, and the pending
    // orders stay in ProduceFragment's static lists.
    Intent intent = new Intent(AddWorkOrderActivity.this, CaptureActivity.class);
    intent.putExtra("intent", "add_work");
    startActivity(intent);
    finish();
  }

  public void saveTask(View view)
  {
    if (ProduceFragment.productOrders.size() == 0)
    {
      showToast(R.string.please_add_order);
    } else
    {
      // Builds a wrapper order rather than sending the list as is: it carries the login token,
      // state 1 and an array copy of every pending order.
      entity = new ProductOrder();
      entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
      entity.state = 1;
      entity.productOrders = ProduceFragment.productOrders.toArray(new ProductOrder[ProduceFragment.productOrders.size()]);
      addProductOrderTask(entity);
    }

  }

  private int dp2px(int dp)
  {
    // Converts density-independent pixels to device pixels, truncating any fraction. For example,
    // 90 dp on a screen with density 2.0 gives 180 px.
    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        getResources().getDisplayMetrics());
    return px;
  }


  /**
   * biz.add runs on a new background thread. Its result is handled through runOnUiThread because
   * dialogs and toasts must be shown on the main thread. The save button stays disabled until the
   * result arrives, and no dialog is shown once the screen is finishing.
   */
  private void addProductOrderTask(final ProductOrder entity)
  {
    myRunnable = new Runnable()
    {

      @Override
      public void run()
      {
        // biz.add blocks while the request runs, which is why this body runs on the separate
        // thread.
        final ResultEntityV2<ProductOrder> result = biz.add(entity);

        runOnUiThread(new Runnable()
        {

          @Override
          public void run()
          {
            saveTaskBtn.setEnabled(true);
            if (result.rcode == AppConstants.RCODE_SUCCESS)
            {
              LogUtil.i(TAG, "新增派工单成功!");
              // Both static lists are emptied together so the next batch starts from nothing and
              // they stay index-aligned.
              ProduceFragment.productOrders.clear();
              ProduceFragment.codeList.clear();
              WorkOrderDialog dialog = new WorkOrderDialog(
                  AddWorkOrderActivity.this, R.style.CommonDialog);
              if (!isFinishing())
                dialog.show();

            } else
            {
              showErrorMsg(result.rcode, result.resultMsg);
            }

          }
        });
      }


    };
    thread = new Thread(myRunnable);
    // The button is disabled before the thread starts, so a second tap cannot launch a parallel
    // submission.
    saveTaskBtn.setEnabled(false);
    thread.start();

  }

  @Override
  public boolean dispatchKeyShortcutEvent(KeyEvent event)
  {
    // A back-key press arriving as a keyboard shortcut returns false here, so it is not handed on
    // to the superclass.
    int keyCode = event.getKeyCode();
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK)
    {
      return false;
    }
    return super.dispatchKeyShortcutEvent(event);
  }

  @Override
  public void finishActivity()
  {
    finish();

  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // This mirrors onBack().
      if(ProduceFragment.productOrders.size() > 0)
	  {
		SaveOrderDialog dialog = new SaveOrderDialog(this, R.style.CommonDialog);
		dialog.show();	
	  }else
	  {
		finish();
	  }
      // Returning true consumes the key so the default back handling does not also finish the
      // activity.
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }


  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }


}
