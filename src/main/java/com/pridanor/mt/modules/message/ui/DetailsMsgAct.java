/*
 * Shows a company's detail page for the IM id passed in the launching intent, and lets the user
 * add or delete that contact or open a chat with it. onCreate binds views and listeners, then
 * initData reads the extras. initNet sets the friend state from the cached ImData.allFriend list
 * and builds the two network engines, and after that the detail request runs; its callback fills
 * the page through getData. The action buttons open a confirmation dialog. Its finish either
 * deletes the contact on a worker thread or runs addFriendEngin, and a success dialog then flips
 * the button label, the delete link and isFriend together.
 */
package com.pridanor.mt.modules.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.ShowAuthView;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.im.imbiz.AddFriendEngin;
import com.pridanor.mt.modules.im.imbiz.CompanyDetailEngin;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.utils.ImData;
import com.pridanor.mt.modules.im.view.dialog.BaseDialog;
import com.pridanor.mt.modules.im.view.dialog.DeleteContactDialog;
import com.pridanor.mt.modules.im.view.dialog.FailedToastDialog;
import com.pridanor.mt.modules.im.view.dialog.SuccsesToastDialog;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;
import com.pridanor.ua.common.entity.Entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsMsgAct extends DGBaseActivity <Entity>implements View.OnClickListener{
    private Button mBtn_chatBack;
    private TextView mTv_chat_title;
    private ImageView mIm_detailsHeat;
    private TextView mTv_detailsCompanyName;
    private TextView mTv_detailsUserName;
    private ShowAuthView mUi_viewScopeName;
    private ShowAuthView mUi_realnameAuth;
    private ShowAuthView mUi_aptitudeAuth;
    private ShowAuthView mUi_fieldAuth;
    private Button mBtn_commit;
    private TextView mTv_delete;
    private CompanyDetailEngin companyDetailEngin;
    /**
     * IM id from the "tochatImid" extra; it is compared numerically against the cached friend ids
     * and passed to the delete, add and detail calls.
     */
    private String hxId;
    private CompanyDetailModel companyDetailModel;
    private List<String> contactList;
    /**
     * True while the contact is in the friend cache; it picks the dialog mode and the branch taken
     * on confirm and on the commit button.
     */
    private boolean isFriend;
    private AddFriendEngin addFriendEngin;
    /**
     * Non-empty when the "isSearch" extra is present; back then just finishes instead of going
     * through goBack.
     */
    private String isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailsmsg);
        // Views must be bound first, because initListener and initNet (called from initData) use
        // them.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mBtn_chatBack = (Button) findViewById(R.id.btn_chatBack);
        mTv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
        mTv_delete = (TextView) findViewById(R.id.tv_delete);
        mIm_detailsHeat = (ImageView) findViewById(R.id.im_detailsHeat);
        mTv_detailsCompanyName = (TextView) findViewById(R.id.tv_detailsCompanyName);
        mTv_detailsUserName = (TextView) findViewById(R.id.tv_detailsUserName);
        mUi_viewScopeName = (ShowAuthView) findViewById(R.id.ui_viewScopeName);
        mUi_realnameAuth = (ShowAuthView) findViewById(R.id.ui_realnameAuth);
        mUi_aptitudeAuth = (ShowAuthView) findViewById(R.id.ui_aptitudeAuth);
        mUi_fieldAuth = (ShowAuthView) findViewById(R.id.ui_fieldAuth);
        mBtn_commit = (Button) findViewById(R.id.bt_commit);
    }

    private void initListener() {
        mBtn_commit.setOnClickListener(this);
        mBtn_chatBack.setOnClickListener(this);
        mTv_delete.setOnClickListener(this);
    }

    private void initData() {
        //获取跳入本页面id
        Intent intent = getIntent();
        this.hxId = intent.getStringExtra("tochatImid");
        this.isSearch = intent.getStringExtra("isSearch");
        // initNet must run before execute, since it creates companyDetailEngin and addFriendEngin;
        // the engines are null until then.
        initNet();
        companyDetailEngin.execute(hxId);
        showCustomLoading();
    }

    private void getData(CompanyDetailModel companyDetailModel) {
        // isStatus must be numeric; "3" makes the aptitude and field rows visible, and any other
        // value leaves their layout visibility unchanged.
        if (Integer.parseInt(companyDetailModel.isStatus)==3) {
            mUi_aptitudeAuth.setVisibility(View.VISIBLE);
            mUi_fieldAuth.setVisibility(View.VISIBLE);
        }
        mTv_detailsCompanyName.setText(companyDetailModel.comName);
        // The image URL is httpUrl + "/" + img; for example "base" and "a.png" give "base/a.png",
        // with the default company drawable as the placeholder.
        UILAgent.showImage(companyDetailModel.httpUrl+"/"+companyDetailModel.img,mIm_detailsHeat, R.drawable.ic_default_company);
        mTv_detailsUserName.setText(companyDetailModel.linkMan==null?"管理员":companyDetailModel.linkMan);
        mTv_chat_title.setText(R.string.Details);
        mUi_viewScopeName.setTitle(R.string.MainBusinessScope);
        mUi_viewScopeName.setContent(companyDetailModel.servicetype);
        mUi_realnameAuth.setTitle(R.string.real_name_authentication);
        // An empty status shows the not-authenticated icon and text. Codes 1 to 5 map to icon/text
        // pairs: 1 not authenticated, 2 in progress, 3 passed, and 4 and 5 use the unauthenticated
        // icon with their own strings. Any other code passes 0 for both.
        if (!TextUtils.isEmpty(companyDetailModel.mrealNameStuts)){
            int realDrawable=0;
            int realName=0;
            switch (Integer.parseInt(companyDetailModel.mrealNameStuts)){
                case 1:
                    realDrawable=R.drawable.ic_name_unauthentic;
                    realName=R.string.noAuth;
                    break;
                case 2:
                    realDrawable=R.drawable.ic_name_authenticting;
                    realName=R.string.authing;
                    break;
                case 3:
                    realDrawable=R.drawable.ic_name_authenticted;
                    realName=R.string.passAuth;
                    break;
                case 4:
                    realDrawable=R.drawable.ic_name_unauthentic;
                    realName=R.string.authcallback;
                    break;
                case 5:
                    realDrawable=R.drawable.ic_name_unauthentic;
                    realName=R.string.authFailed;
                    break;
            }
            mUi_realnameAuth.setDrawable(this,realDrawable);
            mUi_realnameAuth.setContent(realName);
        }else {
            mUi_realnameAuth.setDrawable(this,R.drawable.ic_name_unauthentic);
            mUi_realnameAuth.setContent(R.string.noAuth);
        }
        mUi_aptitudeAuth.setTitle(R.string.capital_authentication);
        // Same 1 to 5 code mapping as the real-name row, but using the capital icons and the
        // status field.
        if (!TextUtils.isEmpty(companyDetailModel.status)){
            int apititudeDrawable =0;
            int apititudeName=0;
            switch (Integer.parseInt(companyDetailModel.status)){
                case 1:
                    apititudeDrawable =R.drawable.ic_capital_unauthentic;
                    apititudeName=R.string.noAuth;
                    break;
                case 2:
                    apititudeDrawable =R.drawable.ic_capital_authenting;
                    apititudeName=R.string.authing;
                    break;
                case 3:
                    apititudeDrawable =R.drawable.ic_capital_authenticted;
                    apititudeName=R.string.passAuth;
                    break;
                case 4:
                    apititudeDrawable =R.drawable.ic_capital_unauthentic;
                    apititudeName=R.string.authcallback;
                    break;
                case 5:
                    apititudeDrawable =R.drawable.ic_capital_unauthentic;
                    apititudeName=R.string.authFailed;
                    break;
            }
            mUi_aptitudeAuth.setContent(apititudeName);
            mUi_aptitudeAuth.setDrawable(this, apititudeDrawable);
        }else {
            mUi_aptitudeAuth.setContent(R.string.noAuth);
            mUi_aptitudeAuth.setDrawable(this, R.drawable.ic_capital_unauthentic);
        }
        mUi_fieldAuth.setTitle(R.string.field_certification);
        // Same 1 to 5 code mapping again, using the land icons and the comstatus field.
        if (!TextUtils.isEmpty(companyDetailModel.comstatus)){
            int fieldName=0;
            int fieldDrawable=0;
            switch (Integer.parseInt(companyDetailModel.comstatus)){
                case 1:
                    fieldDrawable=R.drawable.ic_land_unauthentic;
                    fieldName=R.string.noAuth;
                    break;
                case 2:
                    fieldDrawable=R.drawable.ic_land_authenting;
                    fieldName=R.string.authing;
                    break;
                case 3:
                    fieldDrawable=R.drawable.ic_land_authenticted;
                    fieldName=R.string.passAuth;
                    break;
                case 4:
                    fieldDrawable=R.drawable.ic_land_unauthentic;
                    fieldName=R.string.authcallback;
                    break;
                case 5:
                    fieldDrawable=R.drawable.ic_land_unauthentic;
                    fieldName=R.string.authFailed;
                    break;
            }
            mUi_fieldAuth.setDrawable(this,fieldDrawable);
            mUi_fieldAuth.setContent(fieldName);
        }else {
            mUi_fieldAuth.setDrawable(this,R.drawable.ic_land_unauthentic);
            mUi_fieldAuth.setContent(R.string.noAuth);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_chatBack:
                // Without the search extra, goBack opens the chat only if the button currently
                // reads as the send-message label; either way the page finishes.
                if (TextUtils.isEmpty(isSearch)){
                    goBack();
                }else {
                    finish();
                }

                break;
            case R.id.tv_delete:
                belowButton();
                break;
            case R.id.bt_commit:
                // A friend gets the chat; a non-friend gets the add-friend confirmation dialog.
                if (isFriend){
                    goBack();
                }else {
                    belowButton();
                }
                break;
        }
    }

    private void belowButton() {
        // The dialog is built with the current isFriend. Its onFinish reads isFriend again, so a
        // confirm deletes a friend or adds a non-friend.
        DeleteContactDialog contactDialog = new DeleteContactDialog(this,isFriend, new BaseDialog.OnFinishedListener() {
            @Override
            public void onFinish(String content) {
                if (isFriend){
                    // The deletion, a blocking server call, runs on its own thread; the cache
                    // update and the resulting toast run on the UI thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMContactManager.getInstance().deleteContact(hxId);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The friend cache is keyed by companyDetailModel.belong,
                                        // the same value the add-friend callback inserts, so the
                                        // detail response must have arrived for the right entry to
                                        // be removed.
                                        ImData.allFriend.remove(companyDetailModel.belong);
                                        succsesToast();
                                    }
                                });
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        failedToast();
                                    }
                                });
                            }
                        }
                    }).start();
                }else {
                    // Sends the logged-in user's id and hxId; the outcome is handled in
                    // addFriendEngin.onHandleComplete inside initNet.
                    addFriendEngin.execute(PridanorCache.getLoginInfo(DetailsMsgAct.this).id,hxId);
                }
            }
        });

        contactDialog.show();
    }

    /**
     * 网络请求成功Toast
     */
    private void succsesToast(){

        // Dismissing the success dialog flips the page state. After a delete, the button shows
        // add-friend, the delete link hides and isFriend becomes false; after an add, the reverse
        // happens.
        SuccsesToastDialog succsesToastDialog = new SuccsesToastDialog(this,isFriend,new BaseDialog.OnFinishedListener() {
            @Override
            public void onFinish(String content) {
                if (isFriend){
                    mBtn_commit.setText(R.string.addFriend);
                    mTv_delete.setVisibility(View.GONE);
                    isFriend=false;
                }else {
                    // This literal must match the one goBack compares against, or the chat will
                    // not open.
                    mBtn_commit.setText("发送消息");
                    mTv_delete.setVisibility(View.VISIBLE);
                    isFriend=true;
                }
            }
        });
        succsesToastDialog.show();

    }

    /**
     * 网络请求失败Toast
     */
    private void failedToast(){
        // The failure dialog gets the current isFriend, so it knows whether the failed action was
        // a delete or an add.
        FailedToastDialog failedToastDialog = new FailedToastDialog(this,isFriend);
        failedToastDialog.show();
    }

    //返回键操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the back-button logic, and the event is still passed to super
        // afterwards.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (TextUtils.isEmpty(isSearch)){
                goBack();
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据不同的按钮的文字来判断进入聊天谈话
     */
    private void goBack(){
        // The decision rests on the button text rather than isFriend. The chat screen receives the
        // whole model serialized under "companyModel".
        if (mBtn_commit.getText().toString().equals("发送消息")){
            Intent intent = new Intent(DetailsMsgAct.this, DGChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("companyModel",companyDetailModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }


    private void initNet() {
        companyDetailModel = new CompanyDetailModel();
        contactList= ImData.allFriend;
        // An empty cache means not a friend. Otherwise each entry is checked until one matches.
        if (contactList.size()!=0){
            for (int i=0;i<contactList.size();i++){
                // Ids are compared as integers, so "007" matches "7"; both strings must parse as
                // int.
                if (Integer.parseInt(contactList.get(i)) == Integer.parseInt(hxId)) {
                    mBtn_commit.setText("发送消息");
                    mTv_delete.setVisibility(View.VISIBLE);
                    isFriend=true;
                    break;
                }else {
                    mBtn_commit.setText(R.string.addFriend);
                    mTv_delete.setVisibility(View.GONE);
                    isFriend=false;
                }
            }
        }else {
            mBtn_commit.setText(R.string.addFriend);
            mTv_delete.setVisibility(View.GONE);
            isFriend=false;
        }
        addFriendEngin = new AddFriendEngin() {
            @Override
            protected void onHandleComplete(String result) {
                // A response that verfyState reports as RESULT_FAILED is ignored; otherwise the
                // "result" field is read from the JSON.
                if (!verfyState(result).equals(RESULT_FAILED)){
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        String str = object.getString("result");
                        int state = Integer.parseInt(str);
                        // 0 adds belong to the friend cache and shows success, -1 shows failure,
                        // and any other code gives no feedback.
                        if (state==0){
                            ImData.allFriend.add(companyDetailModel.belong);
                            succsesToast();

                        }else if (state==-1){
                            failedToast();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        companyDetailEngin = new CompanyDetailEngin(){
            @Override
            protected void onHandleComplete(String result) {
                // Loading is hidden before the result is checked, so a failed response also
                // dismisses it.
                hideCustomLoading();
                if (!verfyState(result).equals(RESULT_FAILED)){
                    // The placeholder model from initNet is replaced here, and companyLogo is
                    // derived the same way as the image URL in getData.
                    companyDetailModel = JSON.parseObject(result, CompanyDetailModel.class);
                    companyDetailModel.companyLogo = companyDetailModel.httpUrl+"/"+companyDetailModel.img;
                    getData(companyDetailModel);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the friend flag when the page is destroyed.
        isFriend =false;

    }
}
