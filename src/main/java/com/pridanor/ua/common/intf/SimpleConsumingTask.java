/*
 * Supplies empty jobPre, updateProgress and doCancel hooks, so a subclass of ConsumingTask only
 * has to write doJob and jobDone.
 */
package com.pridanor.ua.common.intf;

import com.pridanor.ua.common.entity.Entity;

/**
 * 简单异步任务类.
 *
 * @param <E>
 */
public abstract class SimpleConsumingTask<E extends Entity> extends ConsumingTask<E> {
  @Override
  protected void jobPre() {

  }

  @Override
  protected void updateProgress(E param) {

  }

  @Override
  protected void doCancel() {

  }

}
