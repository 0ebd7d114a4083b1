/*
 * Displays a title and a content text from a fixed layout; the constructors inflate it and look up
 * both text views, which setDescText then fills.
 */
package com.pridanor.mt.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;

public class CommonDescView extends RelativeLayout {
    private TextView descTitleTv;
    private TextView descContentTv;

    /**
     * Both constructors build the child views; setDescText needs them.
     */
    public CommonDescView(Context context) {
        super(context);
        initUI(context);
    }

    public CommonDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        // With attachToRoot true, the layout's views become children of this view.
        LayoutInflater.from(context).inflate(R.layout.dg_common_desc_view, this, true);
        descTitleTv = (TextView) findViewById(R.id.tv_common_desc_title);
        descContentTv = (TextView) findViewById(R.id.tv_common_desc_content);
    }

    /**
     * The title takes a string resource id; null content leaves whatever content text was shown
     * before.
     */
    public void setDescText(int descId,String str) {
        descTitleTv.setText(descId);
        if(str != null){
        	 descContentTv.setText(str);
        }
    }
}
