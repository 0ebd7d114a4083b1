/*
 * Lists the user's clients alphabetically, with letter headers and a side letter bar. Each
 * onResume and each pull-to-refresh calls getClient, which runs GetClientTask with the cached
 * login token. On success, the task sets each company's section from the first letter of the
 * pinyin of its name. It then sorts the array and hands it to AttentionClientAdapter. An empty
 * result or a failure shows the empty layout instead. Tapping a row caches its phone and contact
 * and opens ChooseActionDialog, which reads them back.
 */
package com.pridanor.mt.modules.mine.ui.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.common.ui.SliderBar;
import com.pridanor.mt.modules.im.utils.pinyin.CharacterParser;
import com.pridanor.mt.modules.mine.biz.MineBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * @name MyClientActivity
 * @describe 我的客户页面
 */
@SuppressLint("DefaultLocale")
public class MyClientActivity extends DGBaseActivity<CompanyContact> {

    /**
     * 顶部搜索界面
     */
    @ViewInject(click = "searchClick", id = R.id.view_my_client_search)
    private CommonSearchView searchView;

    /**
     * 关注页面中间的快捷方式部分
     */
    @ViewInject(click = "addContacter", id = R.id.ll_myattent_add_contacter)
    private LinearLayout addContactLl;

    /**
     * 有关注时显示
     */
    @ViewInject(id = R.id.fl_my_attention_client)
    private FrameLayout attentionFl;

    /**
     * 没有关注时显示
     */
    @ViewInject(id = R.id.ll_my_client_order_empty)
    private LinearLayout attentionLl;

    /**
     * Image in the empty layout; it is switched to the network error drawable when the request
     * fails.
     */
    @ViewInject(id = R.id.iv_my_client_empty)
    private ImageView noDataIv;

    /**
     * 我的关注listview
     */
    @ViewInject(id = R.id.lv_attention_client)
    private RefreshListView clientLv;

    // 字母显示界面
    @ViewInject(id = R.id.letter_show)
    private TextView letterTv;

    // 右侧滑动条
    @ViewInject(id = R.id.bar)
    private SliderBar bar;

    /**
     * 客户列表业务逻辑实现类
     */
    private MineBiz biz = new MineBiz();

    /**
     * 我的客户或关注列表Adapter
     */
    private AttentionClientAdapter clientAdapter;

    /**
     * 客户数组
     */
    private CompanyContact[] companyContacts;

    /**
     * 客户列表
     */
    private ArrayList<CompanyContact> companyContactList;

    /**
     * 联系电话
     */
    private String mobilePhone;

    /**
     * 标示是否是下拉开始，默认false是by program
     */
    private boolean isbyHanding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_mine_my_client_activity);
        setTitleView(R.string.my_client, null, null);
        backBtn.setVisibility(View.VISIBLE);
        companyContactList = new ArrayList<CompanyContact>();
        searchView.setOnSerach(false);

        // 客户或者关注列表点击监听
        clientLv.setOnItemClickListener(new MyItemClickListener());

        clientAdapter = new AttentionClientAdapter(getApplicationContext());
        // 下拉刷新监听
        clientLv.setOnRefreshListener(new MyOnRefreshListener());
        // 设置适配器
        clientLv.setAdapter(clientAdapter);
        // 设置右侧滑动条显示的字母
        bar.setLetterShow(letterTv);
        // 滑动条滑动时显示的字母
        bar.setOnLetterChangedlistener(new MyOnLetterChangedListener());
    }

    /**
     * 添加联系人
     * 
     * @param v
     */
    public void addContacter(View v) {
        // Saves false, so the detail page opened from here is marked as not coming from the
        // dialog, the opposite of ChooseActionDialog.toDetail. No contact extra is passed.
        PridanorCache.saveIsFromDialogValue(this, false);
        Intent intent = new Intent(this, MyClientDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 搜索
     * 
     * @param v
     */
    public void searchClick(View v) {
        Intent intent = new Intent(this, SearchMyClientAcitvity.class);
        startActivity(intent);
    }

    /**
     * 显示弹框
     */
    private void showDialog() {
        // Reads back the contact that the item click has just cached. Its isPlatform string must
        // parse as an integer, and the parsed value picks the dialog's third row.
        CompanyContact companyContact = PridanorCache.getCompanyContact(this);
        ChooseActionDialog chooseDialog = new ChooseActionDialog(this,
                R.style.CommonDialog, Integer.parseInt(companyContact.isPlatform));
        // The window offset is set to x 0 and y equal to the display height in pixels. The changed
        // attributes are passed to onWindowAttributesChanged before show.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        Window window = chooseDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = height;
        chooseDialog.onWindowAttributesChanged(params);
        chooseDialog.show();
    }

    /**
     * 获取客户业务请求
     */
    public void getClient() {
        // Each call builds a new request entity carrying only the login token, so cached login
        // info must exist.
        entity = new CompanyContact();
        entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
        new GetClientTask().execute(entity);
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the detail, search or
        // dialog-started screens.
        getClient();
    }

    /**
     * 获取客户数据
     */
    class GetClientTask extends
            UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {

        @Override
        protected void jobPre() {
            // A pull-to-refresh already shows the list's own refresh state, so the full-screen
            // loading is skipped. The flag is reset at once, so the next load started by onResume
            // shows it again.
            if (!isbyHanding) {
                showCustomLoading();
            }
            isbyHanding = false;
        }

        @Override
        protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
            return biz.getCustomers(entity);
        }

        @Override
        protected void updateProgress(CompanyContact entity) {
        }

        @Override
        protected void jobDone(ResultEntityV2<CompanyContact> result) {
            // Both the loading view and the pull-to-refresh state are ended whatever the result,
            // since either may be active.
            hideCustomLoading();
            clientLv.onRefreshComplete();
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                companyContacts = result.dataList;
                // On success, dataList must be non-null. One or more contacts show the list; zero
                // shows the empty layout.
                if (companyContacts.length >= 1) {
                    attentionLl.setVisibility(View.GONE);
                    attentionFl.setVisibility(View.VISIBLE);
                    CharacterParser characterParser = CharacterParser
                            .getInstance();// 将获取拼音的方法初始化
                    companyContactList.addAll(Arrays.asList(companyContacts));

                    // Example: a name whose pinyin starts with b gets section 'B', stored as the
                    // char code 66. AttentionClientAdapter compares this code against 65 to 90 to
                    // choose between a letter and #.
                    for (int i = 0; i < companyContacts.length; i++) {
                        Company mCompany = companyContacts[i].company;
                        String companyName = mCompany.companyName;
                        // 通过上面的拼音转化为拼音，这里获取到汉字的拼音
                        String pinyin = characterParser.getSelling(companyName);
                        // 获得首字母
                        companyContacts[i].company.section = pinyin
                                .toUpperCase().charAt(0);
                    }
                    // 根据a-z进行排序源数据
                    Arrays.sort(companyContacts);
                    // The array has just been sorted in place by CompanyContact's natural
                    // ordering. Headers and letter jumps depend on rows with the same section
                    // being adjacent.
                    clientAdapter.setData(companyContacts);
                } else {
                    attentionFl.setVisibility(View.GONE);
                    attentionLl.setVisibility(View.VISIBLE);
                }
            } else {
                // Any non-success code shows the empty layout with the network error image.
                attentionLl.setVisibility(View.VISIBLE);
                attentionFl.setVisibility(View.GONE);
                noDataIv.setBackgroundResource(R.drawable.ic_net_error);
            }

        }

        @Override
        protected void doCancel() {
        }

    }

    /**
     * 客户或者关注的listview条目点击监听
     */
    class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The adapter index is the click position minus one, so the first adapter item sits at
            // list position 1. The mobile number falls back to the fixed phone. Both the number
            // and the contact are saved to PridanorCache, where ChooseActionDialog reads them.
            mobilePhone = clientAdapter.getItem(position - 1).contactPhone;
            if (mobilePhone == null) {
                mobilePhone = clientAdapter.getItem(position - 1).fixedPhone;
            }
            PridanorCache.saveMobilePhone(MyClientActivity.this, mobilePhone);
            CompanyContact companyContact = new CompanyContact();
            companyContact = clientAdapter.getItem(position - 1);
            PridanorCache.saveCompanyContact(MyClientActivity.this,
                    companyContact);
            // Must run after both saves: showDialog reads the contact back from the cache for
            // isPlatform, and the dialog reads the phone in its onCreate.
            showDialog();
        }

    }

    /**
     * 下拉刷新监听
     */
    private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Set before getClient so that the task's jobPre sees it and skips the full-screen
            // loading.
            isbyHanding = true;
            getClient();
        }
    }

    /**
     * 右侧滑动条滑动监听
     */
    class MyOnLetterChangedListener implements
            SliderBar.OnLetterChangedListener {

        @Override
        public void onLeterChanged(String letter) {
            // letter.charAt(0) widens to its char code, matching the section values computed in
            // GetClientTask; for example, C gives 67.
            int position = clientAdapter.getPositionForSection(letter.charAt(0)
                    );
            if (position != -1) {
                // Adding the header count converts the adapter index to a list position. A letter
                // with no clients returns -1 and leaves the list where it is.
                clientLv.setSelection(position + clientLv.getHeaderViewsCount());
            }
        }
    }

}
