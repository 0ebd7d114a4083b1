package com.pridanor.mt.common.component.ptr;

import android.view.View;

/**
 * checkCanDoRefresh decides whether a pull may turn into a refresh and must not interfere with
 * normal scrolling; onRefreshBegin starts the refresh work.
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     * </br>
     * JUST make sure it WON'T impact user's normal operation.
     *
     * @param frame
     * @param content
     * @param header
     * @return
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content,final View header);

    /**
     * When refresh begin
     *
     * @param frame
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
