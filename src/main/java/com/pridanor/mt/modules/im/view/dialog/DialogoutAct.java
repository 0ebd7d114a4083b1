package com.pridanor.mt.modules.im.view.dialog;

/**
 * 登出弹窗：IMLogoutBr在帐号被挤下线后启动的就是LoginAct这个弹窗，以此名称注册在清单中。
 */
public class DialogoutAct extends LoginAct {

}
