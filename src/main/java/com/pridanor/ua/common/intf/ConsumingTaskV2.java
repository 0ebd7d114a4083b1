/*
 * Follows the same AsyncTask hook pattern as ConsumingTask, but doJob returns a ResultEntityV2
 * subtype that jobDone receives. Exceptions from jobPre and jobDone are logged and swallowed. When
 * doJob throws, the error is logged and jobDone gets a result whose rcode is RCODE_NET_ERROR, so
 * callers check rcode instead of catching.
 */
package com.pridanor.ua.common.intf;

import android.os.AsyncTask;

import com.pridanor.ua.common.constants.AppConstants;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;

/**
 * 异步任务类.
 *
 * @param <E>
 */
@SuppressWarnings("unchecked")
public abstract class ConsumingTaskV2<E extends Entity, Result extends ResultEntityV2<E>> extends AsyncTask<E, E, Result> {
  private static final String TAG = ConsumingTaskV2.class.getSimpleName();

  @Override
  protected void onPreExecute() {
    try {
      jobPre();
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
    }
  }

  @Override
  protected Result doInBackground(E... params) {
    // params[0] is read before the try, so executing with no parameter fails outside the error
    // handling.
    E param = params[0];
    Result result;
    try {
      // A null returned by doJob is passed to jobDone unchanged.
      result = doJob(params[0]);
      if (param == null) {
        param = params[0];
      }
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
      result = (Result) new ResultEntityV2<E>(AppConstants.RCODE_NET_ERROR);
    }
    return result;
  }

  @Override
  protected void onPostExecute(Result result) {
    try {
      jobDone(result);
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
    }
  }

  @Override
  protected void onProgressUpdate(E... values) {
    // Not wrapped in a try, so an exception from updateProgress propagates.
    updateProgress(values[0]);
  }

  /**
   * 取消线程.
   *
   */
  public void cancel() {
    // Interrupts the thread and lets the subclass run its cancellation cleanup.
    cancel(true);
    doCancel();
  }

  protected abstract void jobPre();

  protected abstract Result doJob(E param);

  protected abstract void jobDone(Result result);

  protected abstract void updateProgress(E param);

  protected abstract void doCancel();

}
