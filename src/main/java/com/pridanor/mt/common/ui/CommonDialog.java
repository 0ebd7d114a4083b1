/*
 * Provides a non-cancelable dialog frame with a title, a content slot and three alternative button
 * rows of one, two or three buttons, for subclasses to fill. The views are looked up in onCreate,
 * so the setters work only after it has run, typically from a subclass's own onCreate after
 * calling super. Each setBtnText overload shows its own row and hides the other two. It also maps
 * server result codes to toasts and side effects, and hides or shows the soft keyboard through the
 * input method manager fetched at construction.
 */
package com.pridanor.mt.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.account.ui.LoginActivity;
import com.pridanor.ua.common.constants.AppConstants;

public class CommonDialog extends Dialog {

    /**
     * Broadcast action sent when the server reports a repeated operation, so listeners can reload
     * detail data.
     */
    public static final String ACTION_RERFRESH_DETAIL = "refresh_detail";
    /**
     * Taken from the context in each constructor; both keyboard helpers depend on it.
     */
    private InputMethodManager imm;

    private LinearLayout parentLl;
    public TextView titleTv;
    protected LinearLayout contentLl;
    public Button singleBtn;

    private LinearLayout doubleBtnLl;
    public Button doubleLeftBtn;
    public Button doubleRightBtn;

    private LinearLayout threeBtnLl;
    public Button threeLeftBtn;
    public Button threeCenterBtn;
    public Button threeRightBtn;

    public CommonDialog(Context context) {
        super(context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public CommonDialog(Context context, int contentLayout, int theme) {
        super(context, theme);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog; it closes only through dismiss
        // calls such as a button handler.
        setCancelable(false);
        setContentView(R.layout.dg_common_dialog_view);
        parentLl = (LinearLayout) findViewById(R.id.ll_common_dialog_layout);

        titleTv = (TextView) findViewById(R.id.tv_common_dialog_title);

        contentLl = (LinearLayout) findViewById(R.id.ll_common_dialog_content);

        singleBtn = (Button) findViewById(R.id.btn_common_dialog_single);

        doubleBtnLl = (LinearLayout) findViewById(R.id.ll_common_dialog_double);
        doubleLeftBtn = (Button) findViewById(R.id.btn_common_dialog_double_left);
        doubleRightBtn = (Button) findViewById(R.id.btn_common_dialog_double_right);

        threeBtnLl = (LinearLayout) findViewById(R.id.ll_common_dialog_three);
        threeLeftBtn = (Button) findViewById(R.id.btn_common_dialog_three_left);
        threeCenterBtn = (Button) findViewById(R.id.btn_common_dialog_three_center);
        threeRightBtn = (Button) findViewById(R.id.btn_common_dialog_three_right);

        // Tapping anywhere on the frame hides the soft keyboard.
        parentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

    }

    /**
     * 设置标题不可见
     */
    protected void setTitleInvisible() {
        // GONE rather than INVISIBLE, so the title takes no space and the content moves up.
        titleTv.setVisibility(View.GONE);
    }

    /**
     * 设置dialog内容
     * @param contentView
     */
    protected void setContentLayout(View contentView) {
        // Appends to the content container, so calling it twice stacks both views.
        contentLl.addView(contentView);
    }

    /**
     * 设置标题
     * @param strId
     */
    protected void setTitleText(int strId) {
        titleTv.setText(strId);
    }

    /**
     * 设置单个按钮
     * @param strId
     */
    protected void setBtnText(int strId) {
        doubleBtnLl.setVisibility(View.GONE);
        threeBtnLl.setVisibility(View.GONE);

        singleBtn.setVisibility(View.VISIBLE);
        singleBtn.setText(strId);
    }

    /**
     * 设置两个按钮
     * @param lefStr
     * @param rightStr
     */
    protected void setBtnText(int lefStr, int rightStr) {
        doubleBtnLl.setVisibility(View.VISIBLE);

        singleBtn.setVisibility(View.GONE);
        threeBtnLl.setVisibility(View.GONE);

        doubleLeftBtn.setText(lefStr);
        doubleRightBtn.setText(rightStr);
    }

    /**
     * 设置三个按钮
     * @param lefStr
     * @param centerStr
     * @param rightStr
     */
    protected void setBtnText(int lefStr, int centerStr, int rightStr) {
        threeBtnLl.setVisibility(View.VISIBLE);

        singleBtn.setVisibility(View.GONE);
        doubleBtnLl.setVisibility(View.GONE);

        threeLeftBtn.setText(lefStr);
        threeCenterBtn.setText(centerStr);
        threeRightBtn.setText(rightStr);
    }

    /**
     * 显示错误提示
     * @param rcode
     * @param msg
     */
    protected void showErrorMsg(int rcode, String msg) {
        String resultMsg;
        // For example, RCODE_SESSION_INVALID toasts the session message and opens LoginActivity,
        // while RCODE_REPEAT_OPERATION toasts and broadcasts ACTION_RERFRESH_DETAIL; codes with no
        // case show the caller's msg as given.
        switch (rcode) {
            case AppConstants.RCODE_NET_ERROR:
                resultMsg = getContext().getResources().getString(R.string.net_error);
                ToastUtil.showShortToast(getContext(), resultMsg);
                break;
            case AppConstants.RCODE_SERVER_ERROR:
                resultMsg = getContext().getResources().getString(R.string.error_server_error);
                ToastUtil.showShortToast(getContext(), resultMsg);
                break;
            case AppConstants.RCODE_SESSION_INVALID:
                resultMsg = getContext().getResources().getString(R.string.error_session_invalid);
                ToastUtil.showShortToast(getContext(), resultMsg);
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
                break;
            case AppConstants.RCODE_DATA_NOT_EXISTS:
                resultMsg = getContext().getResources().getString(R.string.error_data_not_exists);
                ToastUtil.showShortToast(getContext(), resultMsg);
                break;
            case AppConstants.RCODE_NEWEST_VERSION:
                resultMsg = getContext().getResources().getString(R.string.error_newest_version);
                ToastUtil.showShortToast(getContext(), resultMsg);
                break;
            case AppConstants.RCODE_REPEAT_OPERATION:
                resultMsg = getContext().getResources().getString(R.string.error_repeat_operate);
                ToastUtil.showShortToast(getContext(), resultMsg);
                // The intent carries only the action string, so any receiver registered for that
                // action gets it.
                Intent refreshIntent = new Intent(ACTION_RERFRESH_DETAIL);
                getContext().sendBroadcast(refreshIntent);
                break;
            default:
                resultMsg = msg;
                ToastUtil.showShortToast(getContext(), resultMsg);
                break;
        }
    }

    /**
     * 隐藏软键盘
     * @param v
     */
    protected void hideKeyboard(View v) {
        // Hides only when the input method reports it is active, using the window token of the
        // tapped view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     * @param et
     */
    protected void showKeyboard(EditText et) {
        // Focuses the field and selects its whole text so typing replaces it, then toggles the
        // soft keyboard.
        et.requestFocus();
        et.setSelectAllOnFocus(true);
        et.selectAll();
        imm.toggleSoftInput(2, 0);
    }
}
