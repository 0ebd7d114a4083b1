/*
 * A one-button dialog built on CommonDialog. onCreate hides the title, labels the single button as
 * confirm, and puts a text asking the user to continue on the PC into the content area; tapping
 * the button only dismisses the dialog.
 */
package com.pridanor.mt.modules.order.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.CommonDialog;

/**
 * 手机端不能操作的步骤(如款项到帐转入生产)，提示用户到PC端操作
 */
public class OperateOnPcDialog extends CommonDialog implements View.OnClickListener {

    public OperateOnPcDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleInvisible();
        setBtnText(R.string.confirm);
        singleBtn.setOnClickListener(this);

        // Inflated with contentLl as parent but not attached, so the root gets layout parameters
        // made for contentLl.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_only_text,
                contentLl, false);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_common_dialog_only_text);
        contentTv.setText(R.string.order_please_operate_on_pc);
        setContentLayout(view);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
