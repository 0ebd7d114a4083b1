package com.pridanor.mt.modules.im.init;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.pridanor.mt.modules.im.imbiz.CompanyDetailEngin;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.model.User;

/**
 * 当前登录用户: the chat profile of the logged-in user, taken from the user's company card
 * (registerInfo.json): the company name as nick, its logo as avatar.
 */
public class UserProfileManager {

    protected Context appContext = null;

    private User currentUser;

    public synchronized boolean onInit(Context context) {
        appContext = context;
        return true;
    }

    /** Forgets the profile (logout). */
    public synchronized void reset() {
        currentUser = null;
    }

    /**
     * Fetches the logged-in user's company card in the background (on the caller's looper, which
     * the engine needs) and keeps it as the profile.
     */
    public void asyncGetCurrentUserInfo() {
        final String hxId = EMChatManager.getInstance().getCurrentUser();
        new CompanyDetailEngin() {

            @Override
            protected void onHandleComplete(String result) {
                if (verfyState(result).equals(RESULT_FAILED)) {
                    return;
                }
                CompanyDetailModel model = JSON.parseObject(result, CompanyDetailModel.class);
                User user = new User(hxId);
                user.setNick(model.comName);
                user.setAvatar(model.httpUrl + "/" + model.img);
                synchronized (UserProfileManager.this) {
                    currentUser = user;
                }
            }
        }.execute(hxId);
    }
}
