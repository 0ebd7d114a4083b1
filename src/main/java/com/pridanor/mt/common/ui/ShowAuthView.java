/*
 * Shows one authorization item as a scope name plus a content line with an optional leading icon,
 * inflated from a fixed layout that every constructor loads.
 */
package com.pridanor.mt.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;

/**
 * 显示授权项目
 */
public class ShowAuthView extends RelativeLayout {

    private TextView mTv_viewScopeName;
    private TextView mTv_viewContent;

    public ShowAuthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ShowAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowAuthView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout's children directly to this view before the
        // text views are looked up.
        View.inflate(context, R.layout.ui_showauth, this);
        mTv_viewScopeName = (TextView) findViewById(R.id.tv_viewScopeName);
        mTv_viewContent = (TextView) findViewById(R.id.tv_viewContent);
    }

    public void setTitle(int res) {
        mTv_viewScopeName.setText(res);

    }

    /**
     * Puts the icon at the left of the content text; the other three sides are set to null,
     * replacing any icons there.
     */
    public void setDrawable(Context contex, int res) {
        Drawable drawable = contex.getResources().getDrawable(res);
        /// 这一步必须要做,否则不会显示.  
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTv_viewContent.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Overload taking a string resource id; the String version below sets literal text.
     */
    public void setContent(int res) {
        mTv_viewContent.setText(res);

    }

    public void setContent(String res) {
        mTv_viewContent.setText(res);

    }

}
