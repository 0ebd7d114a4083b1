/*
 * Switches a search box between an idle bar and an active editing bar. Entering shows the
 * keyboard; leaving clears the text and hides it. A clear icon empties the field, and isTextEmpty
 * records and applies whether that icon shows.
 */
package com.pridanor.mt.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.ua.common.utils.sys.KeyboardUtil;

public class CommonSearchView extends LinearLayout implements OnClickListener {

    public LinearLayout searchOnLl;
    public EditText searchEt;
    public TextView cancelTv;
    public LinearLayout searchLl;
    public ImageView clearIv;
    /**
     * Starts false; set to true here on clear and on leaving search.
     */
    public boolean isTextEmpty = false;

    public CommonSearchView(Context context) {
        super(context);
        initUI(context);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CommonSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dg_common_search_view, this, true);
        searchLl = (LinearLayout) findViewById(R.id.ll_search);
        searchOnLl = (LinearLayout) findViewById(R.id.ll_search_on);
        searchEt = (EditText) findViewById(R.id.et_search);
        clearIv = (ImageView) findViewById(R.id.iv_clear);
        cancelTv = (TextView) findViewById(R.id.tv_search_cancel);
        // Only the clear icon gets this listener, so onClick handles just that id.
        clearIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_clear:
                // Emptying the text and hiding the icon together keeps the icon from offering to
                // clear an already empty field.
                searchEt.setText("");
                isTextEmpty = true;
                isTextEmpty(isTextEmpty);
                break;

            default:
                break;
        }

    }

    /**
     * 设置搜索
     * @param onSearch
     */
    public void setOnSerach(boolean onSearch) {
        // true hides the idle bar, shows the edit bar and opens the keyboard on the field; false
        // clears the text, restores the idle bar and hides the keyboard.
        if (onSearch) {
            searchLl.setVisibility(View.GONE);
            searchOnLl.setVisibility(View.VISIBLE);
            KeyboardUtil.showVirtualKeyboard(searchEt);
        } else {
            searchEt.setText("");
            isTextEmpty = true;
            isTextEmpty(isTextEmpty);
            searchLl.setVisibility(View.VISIBLE);
            searchOnLl.setVisibility(View.GONE);
            KeyboardUtil.hideVirtualKeyboard(getContext(), searchEt);
        }
    }

    /**
     * true hides the clear icon with GONE; false shows it again.
     */
    public void isTextEmpty(boolean isEmpty) {
        if (isEmpty) {
            clearIv.setVisibility(View.GONE);

        } else {
            clearIv.setVisibility(View.VISIBLE);
        }
    }

}
