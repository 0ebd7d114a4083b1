/*
 * Wraps AsyncTask so subclasses implement plain hooks. jobPre runs on the UI thread before the
 * work, doJob runs on a background thread with the first parameter, and jobDone runs on the UI
 * thread with the result. Exceptions from these three hooks are logged and swallowed, so a job
 * whose doJob fails still reaches jobDone.
 */
package com.pridanor.ua.common.intf;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.utils.log.LogUtil;

/**
  * 异步任务类.
  *
  * @param <E>
  */
@SuppressWarnings("unchecked")
public abstract class ConsumingTask<E extends Entity>
    extends AsyncTask<E, E, E> {
  private static final String TAG = "ConsumingTask";

  @Override
  protected void onPreExecute() {
    try {
      jobPre();
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
    }
  }

  @Override
  protected E doInBackground(E... params) {
    // At least one parameter is required, since params[0] is read outside the try. If doJob throws
    // or returns null, the input parameter goes on to jobDone instead.
    E result = params[0];
    try {
      result = doJob(params[0]);
      if (result == null) {
        result = params[0];
      }
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
    }
    return result;
  }

  @Override
  protected void onPostExecute(E result) {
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
    // cancel(true) may interrupt a running doJob; doCancel then lets the subclass release its own
    // resources.
    cancel(true);
    doCancel();
  }

  @SuppressLint("NewApi")
  public ConsumingTask<E> executeParallel(E... params) {
    // From API 11 the shared thread pool lets several tasks run at once; older versions fall back
    // to execute.
    if (Build.VERSION.SDK_INT >= 11) {
      executeOnExecutor(ConsumingTask.THREAD_POOL_EXECUTOR, params);
    } else {
      execute(params);
    }
    return this;
  }

  protected abstract void jobPre();

  protected abstract E doJob(E param);

  protected abstract void jobDone(E result);

  protected abstract void updateProgress(E param);

  protected abstract void doCancel();

}
