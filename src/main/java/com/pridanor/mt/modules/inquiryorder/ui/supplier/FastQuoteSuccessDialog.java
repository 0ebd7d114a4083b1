/*
 * Shows a single-button notice that the quote succeeded; tapping the button closes it.
 */
package com.pridanor.mt.modules.inquiryorder.ui.supplier;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.CommonDialog;

/**
 * 快速报价成功界面
 */
public class FastQuoteSuccessDialog extends CommonDialog implements View.OnClickListener {

    private TextView contentTv;

    public FastQuoteSuccessDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.io_quote_success);
        setBtnText(R.string.sure);
        // The single button is the only view given this listener, so onClick just dismisses.
        singleBtn.setOnClickListener(this);

        // 内容
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_title_and_text, null);
        contentTv = (TextView) view.findViewById(R.id.tv_common_dialog_title_and_text);
        contentTv.setText(R.string.io_quote_success_tips);

        setContentLayout(view);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
