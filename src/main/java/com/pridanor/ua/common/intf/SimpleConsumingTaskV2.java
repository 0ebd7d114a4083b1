/*
 * Supplies empty jobPre, updateProgress and doCancel hooks over ConsumingTaskV2, so subclasses
 * write only doJob, which returns the result, and jobDone.
 */
package com.pridanor.ua.common.intf;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;

/**
 * 简单异步任务类.
 *
 * @param <E>
 */
public abstract class SimpleConsumingTaskV2<E extends Entity, Result extends ResultEntityV2<E>> extends ConsumingTaskV2<E, Result> {
  @Override
  protected void jobPre() {

  }

  protected void updateProgress(E param) {

  }

  @Override
  protected void doCancel() {

  }

}
