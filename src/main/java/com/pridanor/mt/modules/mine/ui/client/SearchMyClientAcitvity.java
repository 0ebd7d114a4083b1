/*
 * Searches the signed-in user's customers by a keyword typed into a search box and shows the
 * matches in a list, or an empty-state panel when none match. A search key or Enter on the
 * keyboard, and each return to the foreground with text in the box, lead to getClientList.
 * getClientList builds a CompanyContact request from the cached login token and the keyword and
 * runs it through GetClientTask, whose result fills the adapter. Tapping a row stores that contact
 * and its phone in PridanorCache, then opens a dialog built from the cached contact; the cancel
 * text closes the screen.
 */
package com.pridanor.mt.modules.mine.ui.client;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.mine.biz.MineBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.sys.KeyboardUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 查询我的客户界面
 * 
 */
public class SearchMyClientAcitvity extends DGBaseActivity<CompanyContact> implements
        View.OnClickListener {

    public static final String COMPANYCONTACT = "companyContact";

    @ViewInject(id = R.id.view_my_client_search_detail)
    private CommonSearchView searchView;

    /**
     * Shared by the list and the item click listener, which reads rows back from it by position.
     */
    private SearchMyClientAdaper searchMyClientAdaper;

    private String searchWord;
    private MineBiz biz = new MineBiz();
    /**
     * Holds the array from the last successful search; it is replaced on each success and left
     * alone when a search fails.
     */
    private CompanyContact[] companyContacts;

    @ViewInject(id = R.id.sl_my_client_search_detail_result, itemClick = "onItemClick")
    private RefreshListView resultLv;

    /**
     * Shown instead of the list when a successful search returns no rows.
     */
    @ViewInject(id = R.id.ll_my_client_search_empty)
    private LinearLayout searchEmptyLl;

    @ViewInject(id = R.id.iv_my_client_search_empty)
    private ImageView searchEmptyIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.dg_mine_search_cilent_activity);
        setTitleView(R.string.my_client, null, null);
        // Hides the base class's title bar while keeping the back button visible.
        titleRl.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        searchView.setOnSerach(true);

        searchMyClientAdaper = new SearchMyClientAdaper(this);
        resultLv.setAdapter(searchMyClientAdaper);
        // Row taps go to MyOnItemClickListenter, which caches the chosen contact before opening
        // the action dialog.
        resultLv.setOnItemClickListener(new MyOnItemClickListenter());
        // The search view's cancel text is routed to onClick, which finishes the activity.
        searchView.cancelTv.setOnClickListener(this);
        searchView.searchEt.setOnEditorActionListener(new MyOnEditorActionListener());
    }

    /**
     * Treats either the IME search action or an Enter key-down as a submit; true is returned only
     * in that case, so other editor actions keep their default handling.
     */
    private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // After a submit the keyboard is hidden and the box loses focus before and after
                // the search starts.
                KeyboardUtil.hideVirtualKeyboard(getApplicationContext(), searchView.searchEt);
                saveSearchWord();
                flag = true;
                searchView.searchEt.clearFocus();
            }
            return flag;
        }
    }

    /**
     * Reads the box into searchWord, then either shows the search hint toast when it is empty or
     * starts a search with the clear flag set.
     */
    private void saveSearchWord() {
        searchWord = searchView.searchEt.getText().toString();
        if (TextUtils.isEmpty(searchWord)) {
            showToast(R.string.order_search_hint);
        } else {
            getClientList(true);
        }
    }

    /**
     * Rereads the box itself, so the onResume path, which does not go through saveSearchWord, also
     * uses the current text. The task is stored in the base class's uiTaskV2 field, and the flag
     * is handed to GetClientTask, which keeps it in a field.
     */
    private void getClientList(boolean needClearData) {
        searchWord = searchView.searchEt.getText().toString();
        if (TextUtils.isEmpty(searchWord)) {
            showToast(R.string.io_please_input_search_key);
        } else {
            entity = new CompanyContact();
            entity.loginToken = PridanorCache.getLoginInfo(SearchMyClientAcitvity.this).loginToken;
            entity.searchKey = searchWord;
            uiTaskV2 = new GetClientTask(needClearData);
            uiTaskV2.execute(entity);
        }
    }

    /**
     * Runs the customer query: jobPre shows the loading indicator, doJob calls
     * MineBiz.getCustomers with the request, and jobDone hides the indicator and switches between
     * the list and the empty panel.
     */
    class GetClientTask extends UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {

        private boolean needClearData;

        public GetClientTask(boolean needClearData) {
            this.needClearData = needClearData;
        }

        @Override
        protected void jobPre() {
            showCustomLoading();
        }

        @Override
        protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
            return biz.getCustomers(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<CompanyContact> result) {
            hideCustomLoading();
            // On success the result array replaces the adapter's rows; for example three contacts
            // make the list visible with getCount returning 3. Zero contacts hide the list and
            // show the empty panel without touching the adapter's previous rows.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                companyContacts = result.dataList;

                if (companyContacts.length < 1) {
                    resultLv.setVisibility(View.GONE);
                    searchEmptyLl.setVisibility(View.VISIBLE);
                } else {
                    searchEmptyLl.setVisibility(View.GONE);
                    resultLv.setVisibility(View.VISIBLE);
                    searchMyClientAdaper.setData(companyContacts);
                }
            } else {

                // Any other rcode goes to the base class's error display and the list stays as it
                // was.
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(CompanyContact entity) {
        }

        @Override
        protected void doCancel() {

        }
    }

    /**
     * Reads the contact back from PridanorCache, so it has to run after the item click has saved
     * one; isPlatform is parsed as an int and passed to ChooseActionDialog.
     */
    public void showDialog() {
        CompanyContact companyContact = PridanorCache.getCompanyContact(this);
        ChooseActionDialog chooseDialog = new ChooseActionDialog(this, R.style.CommonDialog,
                Integer.parseInt(companyContact.isPlatform));
        // The window's x is set to 0 and its y to the default display's height, for example 1920
        // on a 1080x1920 screen, and the attributes are applied before show.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        Window window = chooseDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = height;
        chooseDialog.onWindowAttributesChanged(params);
        chooseDialog.show();
    }

    class MyOnItemClickListenter implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String phone = PridanorCache.getMobilePhone(SearchMyClientAcitvity.this);
            // The click position is reduced by one before reading the adapter, so list position 1
            // maps to adapter item 0.
            String contactPhone = searchMyClientAdaper.getItem(position - 1).contactPhone;
            // Falls back to the fixed phone when no contact phone is set, the same order the
            // adapter uses to display the number.
            if (contactPhone == null) {
                contactPhone = searchMyClientAdaper.getItem(position - 1).fixedPhone;
            }
            CompanyContact companyContactmodel = new CompanyContact();
            companyContactmodel = searchMyClientAdaper.getItem(position - 1);
            // Both values are cached before showDialog, because showDialog reads the contact from
            // the cache rather than from this listener.
            PridanorCache.saveCompanyContact(SearchMyClientAcitvity.this, companyContactmodel);
            PridanorCache.saveMobilePhone(SearchMyClientAcitvity.this, contactPhone);
            showDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text's id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
        case R.id.tv_search_cancel:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * The search runs again each time the screen comes to the front with text in the box, so
     * results are refreshed after returning from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // An empty box, as on first launch, sends no request here.
        if (!TextUtils.isEmpty(searchView.searchEt.getText())) {
            getClientList(true);
        }
    }
}
