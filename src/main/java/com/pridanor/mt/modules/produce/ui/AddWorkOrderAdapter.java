/*
 * Binds a list of ProductOrder to rows that show order numbers, counts and an editable task count.
 * The count can be changed by typing or with plus and minus buttons, and both paths keep it
 * between 1 and the order's noFinishNum. Every count change is written into
 * ProduceFragment.productOrders at the row's position, not into the adapter's own list. Those two
 * lists must therefore be the same list, or at least index-aligned. Rows reuse views through
 * HolderView, and a horizontal drag on the count area opens or closes the swipe menu of the parent
 * SwipeMenuListView.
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

/**
 * 新增派工适配器
 * 
 * 
 */
public class AddWorkOrderAdapter extends BaseAdapter
{

  /**
   * Tells myOnClickListener which way to step the count: TYPE_ADD increments and TYPE_REDUCE
   * decrements.
   */
  private static final int TYPE_ADD = 1;

  private static final int TYPE_REDUCE = 2;

  private Context context;

  private List<ProductOrder> productOrders;

  public interface ISendCountCallBack
  {
    void sendCount(int count);
  }

  public AddWorkOrderAdapter(Context context)
  {

    this.context = context;
    // Starts empty so getCount and getView work before setData is called. setData replaces a null
    // list with an empty one, so this field stays non-null.
    productOrders = new ArrayList<ProductOrder>();
  }

  @Override
  public int getCount()
  {
    return productOrders == null ? 0 : productOrders.size();
  }

  public void setData(List<ProductOrder> productOrder)
  {
    // Keeps the caller's list by reference instead of copying it. Removals made by the caller are
    // reflected on the next notifyDataSetChanged.
    productOrders = productOrder;
    if (productOrders == null)
    {
      productOrders = new ArrayList<ProductOrder>();
    }

    notifyDataSetChanged();
  }

  @Override
  public Object getItem(int position)
  {
    return position;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  /**
   * Caches a row's child views on its tag so a recycled row skips the findViewById lookups.
   * countWatcher is kept so the previous binding's watcher can be detached.
   */
  class HolderView
  {
    TextView produceOrderTv;

    TextView sellOrderTv;

    TextView unfinishedcountsTv;

    TextView countsTv;

    TextView codeTv;

    EditText taskCountEt;

    LinearLayout countRl;

    LinearLayout taskLl;

    ImageView addIv, reduceIv;

    TextWatcher countWatcher;

  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View getView(final int position, View convertView, final ViewGroup parent)
  {
    final HolderView holderView;
    if (convertView == null)
    {
      holderView = new HolderView();
      LayoutInflater inflater = LayoutInflater.from(context);

      convertView = inflater.inflate(R.layout.dg_produce_add_new_task_list_item, parent, false);

      holderView.produceOrderTv = (TextView) convertView.findViewById(R.id.tv_produce_order);
      holderView.sellOrderTv = (TextView) convertView.findViewById(R.id.tv_sell_order);
      holderView.codeTv = (TextView) convertView.findViewById(R.id.tv_product_work_code);
      holderView.countsTv = (TextView) convertView.findViewById(R.id.tv_produce_counts);
      holderView.unfinishedcountsTv = (TextView) convertView.findViewById(R.id.tv_unfinished_produce_counts);
      holderView.addIv = (ImageView) convertView.findViewById(R.id.iv_add);
      holderView.reduceIv = (ImageView) convertView.findViewById(R.id.iv_reduce);


      holderView.taskCountEt = (EditText) convertView.findViewById(R.id.et_task_counts);

      convertView.setTag(holderView);
    } else
    {
      holderView = (HolderView) convertView.getTag();
    }
    final ProductOrder productOrder = productOrders.get(position);

    LinearLayout countsRl = (LinearLayout) convertView.findViewById(R.id.rl_task_count);
    holderView.countRl = countsRl;
    final LinearLayout taskCountLl = (LinearLayout) convertView.findViewById(R.id.ll_task_count_item);
    holderView.taskLl = taskCountLl;

    // The old watcher must be removed before setText below. Otherwise it would fire for the new
    // value and write it into the position the recycled row showed before.
    if (holderView.countWatcher != null)
    {
      holderView.taskCountEt.removeTextChangedListener(holderView.countWatcher);
    }
    holderView.produceOrderTv.setText(productOrder.productOrderNo);
    holderView.sellOrderTv.setText(productOrder.orderNo);
    holderView.taskCountEt.setText(String.valueOf(productOrder.currentNum));
    holderView.countsTv.setText(String.valueOf(productOrder.totalNum));
    holderView.codeTv.setText(productOrder.operCode);
    holderView.unfinishedcountsTv.setText(String.valueOf(productOrder.noFinishNum));


    holderView.countRl.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        if (taskCountLl.getVisibility() != View.VISIBLE)
        {
          taskCountLl.setVisibility(View.VISIBLE);

        } else
        {
          taskCountLl.setVisibility(View.GONE);
        }
      }
    });

    // Records x on press and compares it on release. For example, a press at 200 and a release at
    // 150 gives 50 > 20, so the menu opens. Moving right by more than 20 closes it, but only after
    // this listener has opened one. Returning true swallows the release so the click toggle does
    // not also fire. Adding getHeaderViewsCount maps the adapter position to the list view's
    // position.
    holderView.countRl.setOnTouchListener(new View.OnTouchListener()
    {
      float x;

      boolean isOpenMenu = false;

      @Override
      public boolean onTouch(View arg0, MotionEvent event)
      {
        switch (event.getAction())
        {
          case MotionEvent.ACTION_DOWN:
            x = event.getX();
            break;
          case MotionEvent.ACTION_UP:
            // The cast assumes this adapter is only ever set on a SwipeMenuListView.
            SwipeMenuListView listView = ((SwipeMenuListView) parent);
            if (x - event.getX() > 20)
            {
              listView.smoothOpenMenu(position + listView.getHeaderViewsCount());
              isOpenMenu = true;
              return true;
            } else if (x - event.getX() < -20 && isOpenMenu)
            {
              listView.smoothCloseMenu(position + listView.getHeaderViewsCount());
              return true;
            }
            break;
        }

        return false;
      }
    });


    final EditText taskEt = holderView.taskCountEt;
    // Each button gets its own listener bound to this row's position and its noFinishNum, the
    // upper limit for the plus button.
    holderView.addIv.setOnClickListener(new myOnClickListener(holderView, productOrder,
        position, TYPE_ADD, productOrders.get(position).noFinishNum));
    holderView.reduceIv.setOnClickListener(new myOnClickListener(holderView, productOrder,
        position, TYPE_REDUCE, productOrders.get(position).noFinishNum));
    holderView.countWatcher = new TextWatcher()
    {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {


      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {


      }

      @Override
      public void afterTextChanged(Editable s)
      {
        if (!taskEt.getText().toString().isEmpty())
        {
          // Clamping with setText runs this watcher again on the clamped text, and that nested
          // pass stores the value. For example, with noFinishNum 5, typing 8 shows "5" and
          // currentNum becomes 5.
          if (Integer.valueOf(taskEt.getText().toString()) > productOrders.get(position).noFinishNum)
          {
            taskEt.setText(String.valueOf(productOrders.get(position).noFinishNum));
          }
          ProduceFragment.productOrders.get(position).currentNum = Integer.valueOf(taskEt.getText().toString().trim());
          // Puts the cursor back at the end, since setText would otherwise leave it at the start.
          taskEt.setSelection(taskEt.getText().toString().length());

          // Zero is replaced by 1, so a typed count never stays below one.
          if (Integer.valueOf(taskEt.getText().toString()) == 0)
          {
            taskEt.setText("1");
            ProduceFragment.productOrders.get(position).currentNum = 1;
          }
        } else
        {
          // An emptied field leaves the text blank but records a count of 1.
          ProduceFragment.productOrders.get(position).currentNum = 1;
        }

      }
    };
    holderView.taskCountEt.addTextChangedListener(holderView.countWatcher);
    return convertView;
  }

  class myOnClickListener implements View.OnClickListener
  {


    private int position;

    private int type;

    private HolderView holderView;

    private int unfinishedCount;

    public myOnClickListener(HolderView holderView, ProductOrder productOrder, int position,
        int type, int unfinishedCount)
    {
      this.holderView = holderView;
      this.position = position;
      this.type = type;
      this.unfinishedCount = unfinishedCount;
    }


    @Override
    public void onClick(View v)
    {
      String count = holderView.taskCountEt.getText().toString();
      int sum;
      // An empty field counts as 0, so plus then yields 1.
      if (TextUtils.isEmpty(count))
      {
        sum = 0;
      } else
      {
        sum = Integer.parseInt(count);
      }
      boolean flag = false;
      switch (type)
      {
        case TYPE_ADD:
          // The plus button steps only while below unfinishedCount, and minus only while above 1,
          // so the buttons keep the count within [1, unfinishedCount]. For example, with a limit
          // of 3 and the field at "3", plus does nothing.
          if (sum < unfinishedCount)
          {
            sum++;
            flag = true;
          }
          break;
        case TYPE_REDUCE:
          if (sum > 1)
          {
            sum--;
            flag = true;
          }
          break;
      }
      // 输入框刷新，且全局变量相应刷新
      if (flag == true)
      {
        // setText also triggers the row's text watcher, which stores the same value; the
        // assignment after it sets currentNum directly as well.
        holderView.taskCountEt.setText(String.valueOf(sum));
        ProduceFragment.productOrders.get(position).currentNum = sum;
      }
    }

  }

}
