/*
 * Collects a one-to-five star rating and a required text review for one order, then submits them
 * through OrderBiz.evaluateOrder in EvaluationTask. setData must run before the dialog is shown,
 * because fillInContent copies the order number into the Evaluation it creates and selects five
 * stars by default. Star taps update both the icons and evaluation.starLevel through setStarLight.
 * The confirm tap adds the text and starts the task, which reports to the caller's handler with
 * empty messages: 2001 before the request, 2002 after it, and 2000 on success.
 */
package com.pridanor.mt.modules.order.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Evaluation;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class EvaluationDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = EvaluationDialog.class.getSimpleName();

    private ImageView starFirstIv;
    private ImageView starSecondIv;
    private ImageView starThirdIv;
    private ImageView starForthIv;
    private ImageView starFifthIv;

    private EditText evaluationEt;

    /**
     * One request object filled in over the dialog's life: orderNo when built, starLevel on each
     * star tap, content on confirm.
     */
    private Evaluation evaluation;

    private EvaluationTask evaluationTask;

    private Handler mHandler;
    private Order mOrder;

    public EvaluationDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Must be called before show(), since fillInContent reads the order's number.
     */
    public void setData(Order order, Handler mHandle){
        this.mOrder = order;
        this.mHandler = mHandle;
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleInvisible();
        setBtnText(R.string.cancel, R.string.confirm);
        doubleLeftBtn.setOnClickListener(this);
        doubleRightBtn.setOnClickListener(this);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_evaluation_dialog, null);
        fillInContent(v);
        setContentLayout(v);
    }

    private void fillInContent(View v) {
        starFirstIv = (ImageView) v.findViewById(R.id.iv_evaluation_star_1);
        starSecondIv = (ImageView) v.findViewById(R.id.iv_evaluation_star_2);
        starThirdIv = (ImageView) v.findViewById(R.id.iv_evaluation_star_3);
        starForthIv = (ImageView) v.findViewById(R.id.iv_evaluation_star_4);
        starFifthIv = (ImageView) v.findViewById(R.id.iv_evaluation_star_5);
        evaluationEt = (EditText) v.findViewById(R.id.et_evaluation_content);
        starFirstIv.setOnClickListener(this);
        starSecondIv.setOnClickListener(this);
        starThirdIv.setOnClickListener(this);
        starForthIv.setOnClickListener(this);
        starFifthIv.setOnClickListener(this);
        evaluation = new Evaluation();
        evaluation.orderNo = mOrder.orderNo;
        // Default rating is five stars, so submitting without tapping a star sends starLevel 5.
        setStarLight(5);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_common_dialog_double_left:
                dismiss();
                break;
            case R.id.btn_common_dialog_double_right:
                // The check uses trimmed text, so input made only of whitespace is rejected with a
                // toast and the dialog stays open.
                String evaluationContent = evaluationEt.getText().toString().trim();
                if(TextUtils.isEmpty(evaluationContent)){
                    ToastUtil.showShortToast(getContext(), R.string.order_evaluation_hint);
                    return;
                }
                dismiss();
                // The text stored is untrimmed, so surrounding whitespace is sent as typed.
                evaluation.content = evaluationEt.getText().toString();
                evaluationTask = new EvaluationTask();
                evaluationTask.execute(evaluation);
                break;
            //点亮对应星，并记录点亮的个数
            case R.id.iv_evaluation_star_1:
                setStarLight(1);
                break;
            case R.id.iv_evaluation_star_2:
                setStarLight(2);
                break;
            case R.id.iv_evaluation_star_3:
                setStarLight(3);
                break;
            case R.id.iv_evaluation_star_4:
                setStarLight(4);
                break;
            case R.id.iv_evaluation_star_5:
                setStarLight(5);
                break;
        }
    }

    /**
     * Records the level, then selects every star up to curPosition and clears the rest. For
     * example, 3 selects the first three stars and clears the fourth and fifth.
     */
    private void setStarLight(int curPosition){
        evaluation.starLevel = curPosition;
        for (int i = 1; i <= 5; i++) {
            starFirstIv.setSelected(1 <= curPosition);
            starSecondIv.setSelected(2 <= curPosition);
            starThirdIv.setSelected(3 <= curPosition);
            starForthIv.setSelected(4 <= curPosition);
            starFifthIv.setSelected(5 <= curPosition);
        }
    }


    class EvaluationTask extends UIConsumingTaskV2<Evaluation, ResultEntityV2<Evaluation>> {

        OrderBiz biz;

        /**
         * OrderBiz is created on first use, and 2001 goes to the caller before the request.
         */
        @Override protected void jobPre() {
            if (biz == null) {
                biz = new OrderBiz(getContext());
            }
            mHandler.sendEmptyMessage(2001);
        }

        @Override protected ResultEntityV2<Evaluation> doJob(Evaluation evaluation) {
            return biz.evaluateOrder(evaluation);
        }

        @Override protected void updateProgress(Evaluation codeInfo) {

        }

        /**
         * 2002 always goes out first. Success then sends 2000; failure logs the message and shows
         * it with its rcode.
         */
        @Override protected void jobDone(ResultEntityV2<Evaluation> evaluationResultEntityV2) {
            mHandler.sendEmptyMessage(2002);
            if (evaluationResultEntityV2.rcode == AppConstants.RCODE_SUCCESS) {
                mHandler.sendEmptyMessage(2000);
            } else {
                LogUtil.e(TAG, evaluationResultEntityV2.resultMsg);
                showErrorMsg(evaluationResultEntityV2.rcode, evaluationResultEntityV2.resultMsg);
            }
        }

        @Override protected void doCancel() {
            biz.cancel();
        }
    }
}
