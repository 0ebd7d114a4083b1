package com.pridanor.mt.common.component.ptr;

import com.pridanor.mt.common.component.ptr.indicator.PtrIndicator;

/**
 * Follows the refresh lifecycle in order: prepare, begin, complete, then reset once the content is
 * back at the top.
 */
public interface PtrUIHandler {

    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     *
     * @param frame
     */
    public void onUIReset(PtrFrameLayout frame);

    /**
     * prepare for loading
     *
     * @param frame
     */
    public void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * perform refreshing UI
     *
     * @param frame
     */
    public void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * perform UI after refresh
     *
     * @param frame
     */
    public void onUIRefreshComplete(PtrFrameLayout frame);


    /**
     * Called as the content moves. isUnderTouch is true while a finger is down, and status carries
     * the frame's state code.
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,PtrIndicator ptrIndicator);

}
