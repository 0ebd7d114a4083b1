/*
 * Hosts the app's bottom-tab shell: on creation it closes other tracked activities, sends users
 * without cached login info to the login screen, and shows the produce tab only for roleType 1.
 * Tab clicks go through onTabClick, which marks the chosen tab with switchTab and then shows its
 * lazily created fragment with switchContent. switchContent hides the current fragment rather than
 * replacing it, so each fragment keeps its state. Push is started on a background thread from
 * onResume whenever the push service is not connected or not enabled, and a
 * "changePushBuilderAction" broadcast re-applies the notification style.
 */
package com.pridanor.mt.modules.main.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.common.utils.PushUtil;
import com.pridanor.mt.modules.account.ui.LoginActivity;
import com.pridanor.mt.modules.home.ui.HomeFragment;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderFragment;
import com.pridanor.mt.modules.mine.ui.MineFragment;
import com.pridanor.mt.modules.order.ui.OrderFragment;
import com.pridanor.mt.modules.produce.ui.ProduceFragment;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.intf.ui.BaseFragmentActivityV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

@SuppressLint("ShowToast")
public class MainActivity extends BaseFragmentActivityV2<Entity>
{
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Message code on which mHandler finishes this activity.
     */
    private static final int CODE_FINISH_MAIN_ACTIVITY = 2015;

    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private InquiryOrderFragment inquiryOrderFragment;
    private ProduceFragment produceFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;

    @ViewInject(id = R.id.tv_tab_home, click = "onTabClick")
    private TextView homeTv;
    @ViewInject(id = R.id.tv_tab_inquiry_order, click = "onTabClick")
    private TextView inquireOrderTv;
    @ViewInject(id = R.id.tv_tab_produce, click = "onTabClick")
    private TextView produceTv;
    @ViewInject(id = R.id.tv_tab_mine, click = "onTabClick")
    private TextView mineTv;

    /**
     * The fragment now visible in ll_main_content; switchContent hides it before showing another,
     * so it has to be set before the first switch.
     */
    private Fragment curShowFragment;

    private Toast exitToast;
    /**
     * Uptime in milliseconds of the last exit toast, or -1 before the first back press;
     * onBackPressed compares against it to detect a second press within 2 seconds.
     */
    private long exitToastShownAt = -1;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The receiver is registered for this action alone, and each arrival rebuilds the
            // notification style from the current preferences.
            if (intent.getAction().equals("changePushBuilderAction"))
            {
                setPushBuilder();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case CODE_FINISH_MAIN_ACTIVITY:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The close runs before addActivity, so this instance is only registered afterwards.
        ActivityManagerUtil.getInstance().closeAllActivity();
        ActivityManagerUtil.getInstance().addActivity(this);
        setContentView(R.layout.dg_main_activity);
        // Built once and reused, so repeated back presses show the same toast instance.
        exitToast = Toast.makeText(this, R.string.backPressAlertInfo, Toast.LENGTH_SHORT);

        // roleType is read again from the cache in switchTab and onTabClick, so the tab layout
        // always follows the cached value.
        if (PridanorCache.getLoginInfo(this) == null)
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        else
        {
            //供应商的角色
            if(PridanorCache.getLoginInfo(this).roleType == 1)
            {
                produceTv.setVisibility(View.VISIBLE);
            }
        }

        fragmentManager = getSupportFragmentManager();
        homeFragment = new HomeFragment();
        // Home is added directly and recorded as current, so the following performClick finds it
        // already shown and switchContent does nothing; the click only serves to mark the home tab
        // selected through switchTab.
        fragmentManager.beginTransaction().add(R.id.ll_main_content, homeFragment).commit();
        curShowFragment = homeFragment;
        homeTv.performClick();

        // 百度云推送
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("changePushBuilderAction");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 设置推送视图
     */
    private void setPushBuilder()
    {
        // Builds a notification from the custom layout and its icon, title and text view ids, then
        // registers it with the push service as builder 1.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                R.layout.dg_message_custom_notification_builder, R.id.iv_custom_msg_notification_icon,
                R.id.tv_custom_msg_notification_title, R.id.tv_custom_msg_notification_text);
        // 点击后自动取消通知
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // 设置声音，振动
        if (PridanorCache.getVibrtor(getApplicationContext()) && PridanorCache.getVoice(getApplicationContext()))
        {
            // When both preferences are off, none of these branches runs and no sound or vibration
            // defaults are set.
            cBuilder.setNotificationDefaults(Notification.DEFAULT_ALL);
        }
        else if (!PridanorCache.getVibrtor(getApplicationContext()) && PridanorCache.getVoice(getApplicationContext()))
        {
            cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND);
        }
        else if (PridanorCache.getVibrtor(getApplicationContext()) && !PridanorCache.getVoice(getApplicationContext()))
        {
            cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        }
        // 使用自定义推送通知视图
        PushManager.setNotificationBuilder(getApplicationContext(), 1, cBuilder);
    }

    /**
     * Skipping super keeps the fragment manager from saving state, so a recreated activity starts
     * from onCreate's fresh home fragment instead of restoring old fragments on top of it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // 不保存状态
    }

    /**
     * Target of the click attribute on each injected tab; each case selects the tab by index,
     * creates its fragment on first use and shows it.
     */
    public void onTabClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_tab_home:
            switchTab(0);
            if (homeFragment == null)
                homeFragment = new HomeFragment();
            switchContent(homeFragment);
            break;
        case R.id.tv_tab_inquiry_order:
            switchTab(1);
            if (inquiryOrderFragment == null)
                inquiryOrderFragment = new InquiryOrderFragment();
            switchContent(inquiryOrderFragment);
            break;
        case R.id.tv_tab_produce:
            switchTab(2);
            if (produceFragment == null)
                produceFragment = new ProduceFragment();
            switchContent(produceFragment);

            break;
        case R.id.tv_tab_mine:
            // The mine tab's index depends on the role: 2 when login info exists with a roleType
            // other than 1, and 3 otherwise, including when no login info is cached.
            if (PridanorCache.getLoginInfo(this) != null && PridanorCache.getLoginInfo(this).roleType != 1)
            {
                switchTab(2);
            }
            else
            {
                // 供应商登录会显示生产的图标，故索引值是3，而非是2
                switchTab(3);
            }
            if (mineFragment == null)
                mineFragment = new MineFragment();
            switchContent(mineFragment);

            break;
        default:
            break;
        }
    }

    /**
     * Does nothing for null or for the fragment already shown. Otherwise it hides the current
     * fragment and either adds the new one on its first display or shows it after that, with fades
     * on both directions; example: home to mine first adds MineFragment, and a later return to
     * mine only shows it.
     */
    public void switchContent(Fragment fragment)
    {
        if (fragment != null && curShowFragment != fragment)
        {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                    android.R.anim.fade_out);
            if (!fragment.isAdded())
            {
                ft.hide(curShowFragment).add(R.id.ll_main_content, fragment);
            }
            else
            {
                ft.hide(curShowFragment).show(fragment);
            }
            ft.commit();
            curShowFragment = fragment;
        }
    }

    /**
     * Sets each tab view selected when index matches its position; the mine view matches 2 only
     * when the cached roleType is 0, and 3 for any other role or when no login is cached.
     */
    private void switchTab(int index)
    {
        homeTv.setSelected(index == 0);
        inquireOrderTv.setSelected(index == 1);
        produceTv.setSelected(index == 2);

        if (PridanorCache.getLoginInfo(this) != null && PridanorCache.getLoginInfo(this).roleType == 0)
        {
            mineTv.setSelected(index == 2);
        }
        else
        {
            // 说明该用户是供应商，则我的图标要在产品的后边，故此时相应的索引值是3
            mineTv.setSelected(index == 3);
        }

    }

    /**
     * A first press, or one more than 2000 ms after the last toast, shows the toast and records
     * the time; a press inside that window closes tracked activities and lets default back
     * handling finish this one. Example: presses at 1000 and 2500 ms uptime exit, while presses at
     * 1000 and 3100 ms show the toast again.
     */
    @Override
    public void onBackPressed()
    {
        // A text toast has no view of its own from API 30 on: it counts as showing for its 2 s.
        if (exitToastShownAt < 0 || SystemClock.uptimeMillis() - exitToastShownAt > 2000)
        {
            exitToast.show();
            exitToastShownAt = SystemClock.uptimeMillis();
        }
        else
        {
            ActivityManagerUtil.getInstance().closeAllActivity();
            super.onBackPressed();
        }
    }

    /**
     * Starts push with the api_key meta value, then applies the notification style; an exception
     * is only logged, and the start is attempted again on the next onResume while push is still
     * down.
     */
    public class StartPushWorkThread implements Runnable
    {

        @Override
        public void run()
        {
            // 启动百度云推送
            try
            {
                PushManager.startWork(getApplicationContext(), 0,
                        PushUtil.getMetaValue(MainActivity.this, "api_key"));
                setPushBuilder();
            }
            catch (Exception e)
            {
                LogUtil.e(TAG, "百度云连接异常");
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Either check failing starts a new thread, so each resume while push stays down can start
        // another attempt.
        if (!PushManager.isConnected(getApplicationContext()) || !PushManager.isPushEnabled(getApplicationContext()))
        {
            new Thread(new StartPushWorkThread()).start();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Registration in onCreate happens on both the login and no-login paths, so unregistering
        // here always matches it.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
