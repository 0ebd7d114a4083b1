/*
 * Abstract base for managers: holds an SQLite database handle, a parallel thread counter and the
 * shared IMObserverManager singleton, and requires subclasses to implement a typed request method
 * taking a BaseNetEntity.
 */
package com.pridanor.mt.modules.message.msgCenter;

import android.database.sqlite.SQLiteDatabase;

import com.pridanor.mt.common.entity.BaseNetEntity;
import com.pridanor.ua.common.entity.ResultEntityV2;

public abstract class BaseManager {

    protected int parallelThreadNumber = 0;

    protected SQLiteDatabase db;

    protected IMObserverManager imObserverManager = IMObserverManager.getInstance();


    public abstract <T> ResultEntityV2<T> request(BaseNetEntity netEntity);
}
