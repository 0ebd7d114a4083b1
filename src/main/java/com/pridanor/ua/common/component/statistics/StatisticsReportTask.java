/*
 * Runs the statistics report in the background as one shared task. getInstance hands out the
 * single instance and refreshes its context. Executing it marks it running, and doJob makes a
 * StatisticsBiz and calls report. jobDone then swaps in a fresh instance that has not run, so the
 * next getInstance returns one that can be executed, since an AsyncTask runs only once.
 */
package com.pridanor.ua.common.component.statistics;

import android.content.Context;

import com.pridanor.ua.common.intf.ConsumingTask;
import com.pridanor.ua.common.utils.log.LogUtil;

class StatisticsReportTask extends ConsumingTask<Statistics> {
  private static StatisticsReportTask instance;
  private static final String TAG = StatisticsReportTask.class.getSimpleName();
  private boolean isRunning;
  private Context context;

  private StatisticsReportTask(Context context) {
    this.context = context;
  }

  public static synchronized StatisticsReportTask getInstance(Context context) {
    if (instance == null) {
      instance = new StatisticsReportTask(context);
    }
    instance.context = context;
    return instance;
  }

  public boolean isRunning() {
    return isRunning;
  }

  @Override
  protected synchronized void jobPre() {
    isRunning = true;
  }

  @Override
  protected Statistics doJob(Statistics param) {
    StatisticsBiz biz = new StatisticsBiz(context);
    biz.report();
    // Returning null makes ConsumingTask pass the input parameter to jobDone.
    return null;
  }

  @Override
  protected void doCancel() {

  }

  @Override
  protected void jobDone(Statistics param) {
    LogUtil.d(TAG, "jobDone.");
    instance = new StatisticsReportTask(context);
  }

  @Override
  protected void updateProgress(Statistics param) {

  }

}
