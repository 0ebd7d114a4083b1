/*
 * Drives the company real-name verification screen: it shows the record passed in the launching
 * intent, lets the user pick province, city, head-office bank and branch, and submits either the
 * form or the verification amount. onCreate picks the screen state from the record's status, and
 * unAuthentic starts a chain in which the province list load triggers a city list load for the
 * default province. Picks flow through popup and dialog callbacks into the shared fields province,
 * city and subBank, which verifyRealname later reads to build the request. The isOnce flag decides
 * whether a submit sends the full form or only the verification amount. An approved record instead
 * runs a bank check that opens a webview, and the webview's result commits the bank data; each
 * network call runs in its own UIConsumingTaskV2 subclass whose jobDone updates the views.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.Bank;
import com.pridanor.mt.common.entity.City;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.CompanyCreditArchive;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.entity.Province;
import com.pridanor.mt.common.entity.SubBank;
import com.pridanor.mt.common.entity.Verification;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.modules.account.ui.RegisterThirdActivity;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.mine.biz.AuthenticBiz;
import com.pridanor.mt.modules.mine.biz.FundBiz;
import com.pridanor.mt.modules.mine.ui.MineFragment;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.text.DecimalFormat;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 实名认证界面
 */
public class NameAuthenticActivity extends DGBaseActivity<CompanyCreditArchive> implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, ChooseBankDialog.IBankNameCallback, ChooseSubBankDialog.ISubBankNameCallback {
    /**
     * Log tag for the success messages written by the list and submit tasks.
     */
    private static final String                   TAG            = NameAuthenticActivity.class.getSimpleName();
    /**
     * Values stored in type so onItemClick knows which list the shared popup shows; type starts at
     * 0, which onItemClick ignores until a popup has been opened.
     */
    private static final int TYPE_PROVINCE 	 = 2;
    private static final int TYPE_CITY 		 = 3;

    @ViewInject(id = R.id.ll_name_authentic_page)   private LinearLayout     parentLl;                          //整个界面的 layout
    @ViewInject(id = R.id.et_name_of_company)   private EditText        companyNameEt;                     //公司名称 edittext
    @ViewInject(id = R.id.et_IC_register_no)    private EditText        iCRegisterNoEt;                    //营业执照注册号 edittext
    @ViewInject(click = "showCompany", id =       R.id.tv_select_province) private TextView          provinceTv;                        //公司所在省 textview
    @ViewInject(click = "showCompany", id =       R.id.tv_select_city)     private TextView          cityTv;                            //公司所在市 textview
    @ViewInject(click = "showBankDialog", id =    R.id.btn_opening_head_bank) private Button         headOfficeBtn;                     //开户行总行 button
    @ViewInject(click = "getSubBankList", id =    R.id.btn_opening_branch_bank) private Button         subBranchBtn;                      //开户行支行 button
    @ViewInject(id = R.id.et_company_to_account) private EditText        bankAccountEt;                     //公司对公账户 edittext
    @ViewInject(id = R.id.et_phone)              private EditText        mobilePhoneEt;                     //联系电话 edittext
    @ViewInject(click = "submitAudit", id =       R.id.bt_name_submit_audit) private Button            submitBtn;                         //提交审核 button
    @ViewInject(id = R.id.tv_name_state)         private TextView        stateTv;                           //实名认证状态 textview
    @ViewInject(id = R.id.et_verify_money)       private EditText        verifyMoneyEt;                     //验证金额 edittext
    @ViewInject(id = R.id.rl_verify_money)       private RelativeLayout  verifyMoneyRl;                     //验证金额这一布局 relativelayout

    /**
     * Each approved-state submit creates a new bank check task, and each webview return creates a
     * new commit task, replacing the one held here.
     */
    private VertifyBankInfoTask                   vertifyBankInfoTask;
    private GetBankCommitTask getBankCommitTask;
    /**
     * Shared by the verify, province, city, branch and head-office tasks; only the verify, city
     * and branch tasks cancel it in doCancel.
     */
    private AuthenticBiz                          biz            = new AuthenticBiz();              //实名认证业务对象
    private boolean                               isPopShow      = false;                           //判断popwindow是否显示，默认否
    /**
     * True once a submit has succeeded or when the record passed in is in progress; verifyRealname
     * then sends the verification amount with the bank names instead of checking the whole form.
     */
    private boolean                               isOnce         = false;                           //判断是否提交过审核，默认否
    private boolean isNotCommit = false;   //判断，是否已经提交过了，不能重复提交 (在onDismiss方法中重置)
    private String                                provinceName;                                     //用于存储选中的某一个省
    /**
     * Stays null until a city list loads, a city is picked, or an in-progress record supplies one;
     * getSubBankList refuses to run while it is null, and verifyRealname reads its cityId.
     */
    private City                       city;                                             //用于存储动态改变的市数据
    private City[]                     cities;                                           //用于存储某一个省返回的市列表
    private SubBank                    subBank;                                          //用于存储被选中的支行
    private SubBank[]                  subBanks;                                         //用于存储返回的支行列表
    /**
     * Committed province: the first entry of the loaded list, a picked province once its cities
     * arrive, or the record's province when the record is in progress.
     */
    private Province                   province;                                         //用于存储动态改变的省数据
    private Province[]                 provinces;                                        //用于存储返回的省列表
    /**
     * Cleared in GetCitiesTask on both success and failure, so it lasts for a single city request.
     */
    private Province                   pendingProvince;                                  //用于暂存已选中但市列表尚未返回的省
    private CompanyCreditArchive companyCreditArchive;
    private int                                  type;                           //用于区分是省列表还是市列表的 popwindow
    private ListView                              companyTypeLv;                                   //用于显示返回的省/市列表的 ListView
    private ProvinceAdapter                       provinceAdapter;                                 //用于显示返回的省列表
    private CityAdapter                        cityAdapter;                                     //用于显示返回的市列表
    private PopupWindow                           typePopupWindow;                                 //显示返回的省/市列表的popwindow

    private String allName;//用于存储地址的总名称
    private boolean isFromAuthentic;//判断是否是从用户中心跳转而来

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.dg_mine_name_authentic_activity);
        setTitleView(R.string.real_name_authentication, null, null);

        rightIv.setVisibility(View.GONE);
        //初始化数据
        //新建省和市的adapter
        provinceAdapter = new ProvinceAdapter(this);
        // Placeholder so province is non-null before the province list arrives.
        province = new Province();

        //新建显示返回省/市列表的 ListView，并设置其选择事件
        companyTypeLv = new ListView(this);
        // One ListView serves both lists; showCompany swaps its adapter, and onItemClick reads
        // type to know which adapter the clicked position belongs to.
        companyTypeLv.setOnItemClickListener(this);
        cityAdapter = new CityAdapter(this);
        // Clicks on the submit button go to SubmitBtn, which chooses between the bank check and
        // verifyRealname.
        submitBtn.setOnClickListener(new NameAuthenticActivity.SubmitBtn());
        // getExtras() is read without a null check, so the launching intent must carry extras; a
        // missing flag reads as false, which makes unAuthentic take the company name from
        // RegisterThirdActivity.
        isFromAuthentic = getIntent().getExtras().getBoolean("isFromAuthentic");//获取是否从用户中心跳转而来
        // A null record means nothing was submitted before. initData and the last branch below
        // dereference company, and initData also dereferences province and city, so any record
        // passed in must carry those objects.
        companyCreditArchive = (CompanyCreditArchive) getIntent().getExtras().get("getRealnameVerification");//获取传递过来的实名认证信息
        if (companyCreditArchive != null) { //有实名认证记录
            if (companyCreditArchive.status == null) {
                unAuthentic();
            } else if (companyCreditArchive.status.equals(Verification.VerificateStatus.STATUS_YES)) {      //认证成功的状态
                stateTv.setText(R.string.authenticated); //设置textview显示已认证
                initCommitBtnText();
                stateTv.setBackgroundResource(R.color.green);//设置textview的颜色为绿色
                verifyMoneyRl.setVisibility(View.VISIBLE);
                verifyMoneyEt.setEnabled(false);//不能编辑验证金额
                setEditStates();//设置其他控件的属性
                initData();
            } else if (companyCreditArchive.status.equals(Verification.VerificateStatus.STATUS_ING)) { //处于实名认证中
                // Setting isOnce here makes the next submit send only the verification amount,
                // with the record's province and city as the ids sent; no province list is loaded
                // in this state.
                isOnce = true;
                province = companyCreditArchive.province;
                city = companyCreditArchive.city;
                //设置textview显示实名认证中
                stateTv.setText(R.string.authenticating);
                stateTv.setBackgroundResource(R.color.c_ff773d);//设置textview的颜色为黄色
                verifyMoneyRl.setVisibility(View.VISIBLE);        //让验证金额这一布局显示
                submitBtn.setVisibility(View.VISIBLE);            //让按钮可见
                verifyMoneyEt.setEnabled(true);               //让验证金额可以编辑了
                setEditStates();      //设置其他控件的属性
                initData();
            } else if (companyCreditArchive.status.equals(Verification.VerificateStatus.STATUS_BACK)) { //认证退回
                // Returned: only the branch name is restored into subBank, so its branch number is
                // not set here. initData fills the form first, then unAuthentic starts the
                // province load, whose results replace the province and city text with the first
                // province and its first city.
                subBank = new SubBank();
                subBank.subBankName = companyCreditArchive.subBranch;
                initData();
                unAuthentic();
            } else {//其他状态，按未认证处理
                // unAuthentic may overwrite this name when the static company name it reads is
                // non-null.
                setMsg(companyNameEt, companyCreditArchive.company.companyName == null ? "" : companyCreditArchive.company.companyName);//设置公司名称
                unAuthentic();
            }
        } else { //未认证过
            unAuthentic();
        }
    }

    /**
     * 初始化省/市选择弹出框
     * @param v
     */
    public void showCompany(View v) {
        switch (v.getId()) {
            case R.id.ll_name_authentic_page:
                hideKeyboard(v);

                break;
            // A new popup is built each time the list is non-empty, so it wraps the adapter just
            // set. isPopShow blocks a second show while one is open and is reset in onDismiss.
            case R.id.tv_select_province:
                //第一步：若省列表不为空，则
                if (provinces != null && provinces.length > 0) {
                    //设置省列表的ListView显示的 adaper
                    companyTypeLv.setAdapter(provinceAdapter);
                    //初始化popwindow
                    initTypePopup(provinceTv.getWidth());
                }
                //第二步：若popwindow对象不为空 并且popwindow没有显示
                if (typePopupWindow != null && !isPopShow) {
                    //浮动显示popwindow
                    typePopupWindow.showAsDropDown(provinceTv, 2, 0);
                    //设置类型为省
                    type = TYPE_PROVINCE;
                    //将popwindow的标志位改为true
                    isPopShow = true;
                }
                break;
            //公司所在市
            case R.id.tv_select_city:
                //第一步：若市列表不为空，则
                if (cities != null && cities.length > 0) {
                    //设置市列表的ListView显示的 adaper
                    companyTypeLv.setAdapter(cityAdapter);
                    //初始化popwindow
                    initTypePopup(cityTv.getWidth());
                }
                //第二步：若popwindow对象不为空 并且popwindow没有显示
                if (typePopupWindow != null && !isPopShow) {
                    //浮动显示popwindow
                    typePopupWindow.showAsDropDown(cityTv, 2, 0);
                    //设置类型为市
                    type = TYPE_CITY;
                    //将popwindow的标志位改为true
                    isPopShow = true;
                }
                break;
        }
    }



    /**
     * 初始化popwindow
     * @param width popwindow的宽
     */
    private void initTypePopup(int width) {
        //新建popwindow，并设置其宽、高
        typePopupWindow = new PopupWindow(companyTypeLv, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置popwindow的背景
        Drawable drawable = getResources().getDrawable(R.drawable.bg_pupwindow);
        // The background drawable, together with setOutsideTouchable, lets a tap outside close the
        // popup; closing it calls onDismiss through the listener set below.
        typePopupWindow.setBackgroundDrawable(drawable);
        //设置其能够获取焦点
        typePopupWindow.setFocusable(true);
        //设置其能够响应外部点击事件
        typePopupWindow.setOutsideTouchable(true);
        //设置其dismiss监听
        typePopupWindow.setOnDismissListener(this);
    }

    /**
     * 未认证状态
     */
    public void unAuthentic() {
        // The prefilled company name comes from a static field of the screen the user arrived
        // from; when that field is null, the EditText keeps whatever it already shows.
        if(isFromAuthentic){
            if(MineFragment.companyName != null){
                //没有认证记录时，把用户中心的公司名称显示给用户
                companyNameEt.setText(MineFragment.companyName);
            }
        }else{
            if(RegisterThirdActivity.companyName != null){
                //没有认证记录时（即第一次注册），用户注册第三步时填写的公司名称显示给用户
                companyNameEt.setText(RegisterThirdActivity.companyName);
            }
        }

        stateTv.setText(R.string.unauthentication);
        stateTv.setBackgroundResource(R.color.c_ef5f45);
        // The verification amount row stays hidden until a first submit succeeds.
        verifyMoneyRl.setVisibility(View.GONE);
        // Starts the province load, which in turn loads the first province's cities.
        getProvinceList();//获取省列表
        submitBtn.setVisibility(View.VISIBLE);
        headOfficeBtn.setVisibility(View.VISIBLE);    //让开户行总行button显示出来
        subBranchBtn.setVisibility(View.VISIBLE);     //让开户行支行button显示出来
        // setBankName makes the branch button clickable once a head office is chosen, because the
        // branch lookup needs the head office name.
        subBranchBtn.setClickable(false);     //选择总行之前支行button不可点击
    }

    /**
     * 设置审核通过后允许的操作按钮状态
     */
    private void initCommitBtnText(){
        // A bankaudit of 0 turns the submit button into the bank-info confirmation that SubmitBtn
        // routes to VertifyBankInfoTask for approved records. Any other value leaves the button's
        // text and visibility unchanged; the method is also called again after the bank commit.
        if(PridanorCache.getLoginInfo(this).bankaudit==0){//银行信息未审核，按钮用于确认银行信息
            submitBtn.setText("确认银行信息");
            submitBtn.setVisibility(View.VISIBLE);
        }else{
            int bankaudit = PridanorCache.getLoginInfo(this).bankaudit;
        }
    }

    /**
     * 获取省列表
     */
    public void getProvinceList() {
        //开启 异步任务，获取省列表
        new GetProvinceTask().execute(new Province());
    }

    /**
     * 根据选择的省份获取市列表
     * @param city
     */
    public void getCitiesList(City city) {
        // The City argument carries only the provinceCode to query by.
        new GetCitiesTask().execute(city);
    }

    /**
     * 根据选择的省市和总行获取支行
     * @param view
     */
    public void getSubBankList(View view) {
        // province must be non-null. city stays unset until a city list loads or the archive
        // supplies one; until then the user is asked to complete the input. For example, province "A", city "B" and head office "C" give
        // "ABC". allName is also the title passed to the branch dialog. Only the first page of 8
        // branches is requested.
        if (city == null) {
            showToast(R.string.please_input_all);
            return;
        }
        allName = province.provinceName+city.cityName+headOfficeBtn.getText().toString();//获取地址
        // This local request object shadows the subBank field; the field changes only when the
        // branch dialog calls setSubBankName.
        SubBank subBank = new SubBank();
        subBank.bankName = allName;//地址完整名字
        subBank.searchKey = "";//于异步搜索的关键字 传“”或者不传
        subBank.curPage = 1;//页数
        subBank.pageSize = 8;//每页显示的个数
        new GetSubBankListTask().execute(subBank);
    }

    /**
     * 设置null值，防止显示null字样
     */
    public void initData() {
        //设置公司名称与商业注册号
        setMsg(companyNameEt, companyCreditArchive.company.companyName == null ? "" : companyCreditArchive.company.companyName); //公司名称
        setMsg(iCRegisterNoEt, companyCreditArchive.busRegNo == null ? "" : companyCreditArchive.busRegNo);      //公司商业注册号
        setMsg(bankAccountEt, companyCreditArchive.bankAccount == null ? "" : companyCreditArchive.bankAccount); //公司银行账号
        // Formats the amount with at least one integer digit and exactly two decimals: 1.5 gives
        // "1.50", 0 gives "0.00" and 1234.567 gives "1234.57". A null sureMoney leaves the field
        // empty.
        DecimalFormat df=new DecimalFormat("##0.00");
        setMsg(mobilePhoneEt, companyCreditArchive.mobilePhone == null ? "" : companyCreditArchive.mobilePhone);  //公司手机号码
        verifyMoneyEt.setText(String.valueOf(companyCreditArchive.sureMoney==null?"":df.format(companyCreditArchive.sureMoney)));//获取给公司的验证金额
        // province and city are dereferenced here, so the record must carry both objects even when
        // their names are null.
        provinceTv.setText(companyCreditArchive.province.provinceName == null ? "" : companyCreditArchive.province.provinceName);  //公司省份
        cityTv.setText(companyCreditArchive.city.cityName == null ? "" : companyCreditArchive.city.cityName);        //公司市份

        headOfficeBtn.setText(companyCreditArchive.headOffice == null ? "" : companyCreditArchive.headOffice);      //公司总行名称
        subBranchBtn.setText(companyCreditArchive.subBranch == null ? "" : companyCreditArchive.subBranch);         //公司支行名称
    }

    /**
     * 显示银行总行弹出框
     */
    public void showBankDialog(View view) {
        // An empty keyword and search key with a page size of 8 ask for the head-office list, with
        // no page number set; the chosen name comes back through setBankName.
        Bank bankEntity = new Bank();
        bankEntity.bankName = "";      //异步搜索的关键字
        bankEntity.searchKey = "";   //用于区分搜索类型
        bankEntity.pageSize = 8;    //每页显示的个数
        //开启异步获取总行列表
        new GetBankListTask().execute(bankEntity);
    }

    /**
     * 对验证金额进行校验，并提交审核
     */
    public void verifyRealname() {
        // entity is replaced with a fresh archive on every call, so nothing from an earlier submit
        // carries over; each early return shows a toast and sends nothing.
        entity = new CompanyCreditArchive();
        if (isOnce){
            // Amount path: the amount must be non-empty, pass FormatUtil.twoMumber, and be at
            // least 0 and below 100000000. For example, "12.34" is sent as 12.34, while
            // "100000000" is rejected with balance_to_much.
            if(getEtMsg(verifyMoneyEt).isEmpty()){
                showToast(R.string.please_input_all);
                return;
            }else{
                if(FormatUtil.twoMumber(getEtMsg(verifyMoneyEt))){
                    if(TextUtils.isEmpty(verifyMoneyEt.getText().toString())){
                        showToast(R.string.input_cash);
                        return;
                    }else{
                        if(Double.valueOf(getEtMsg(verifyMoneyEt))<0){
                            showToast(R.string.balance_error);
                            return;
                        }else if(Double.valueOf(getEtMsg(verifyMoneyEt))>=100000000){
                            showToast(R.string.balance_to_much);
                            return;
                        }else{
                            // Only this path sends sureMoney, and it sends the branch number as an
                            // empty string.
                            entity.sureMoney = Double.valueOf(getEtMsg(verifyMoneyEt)); //用于存储给用户的验证金额
                            entity.headOffice = headOfficeBtn.getText().toString(); //用于公司总行名称
                            entity.subBranch = subBranchBtn.getText().toString();   //用于存储公司支行名称
                            entity.subBranchNo ="";
                        }
                    }
                }else{
                    showToast(R.string.type_error_money);
                    return;
                }
            }
        }else{
            // Form path: the four text fields must be filled, the phone must pass
            // FormatUtil.isMobileNum, and a branch must have been chosen in the dialog or restored
            // by name for a returned record.
            if(checkContent()){//验证其他信息
                if(FormatUtil.isMobileNum(getEtMsg(mobilePhoneEt))){
                    if(subBank == null || subBank.subBankName == null){
                        showToast(R.string.empty_bank_sub);
                        return;
                    }else{
                        entity.headOffice = headOfficeBtn.getText().toString(); //用于公司总行名称
                        entity.subBranch = subBranchBtn.getText().toString();   //用于存储公司支行名称
                        // The branch number comes from the SubBank chosen in the dialog; for a
                        // returned record restored in onCreate, only the branch name was set on
                        // that object.
                        entity.subBranchNo = subBank.subBankNo;   //用于存储公司支行编号
                        headOfficeBtn.setText(entity.headOffice);
                        subBranchBtn.setText(entity.subBranch);
                    }
                }else{
                    showToast(R.string.type_error_contact_phone);
                    return;
                }
            }else{
                showToast(R.string.please_input_all);
                return;
            }
        }
        // These fields are common to both paths. province and city are the committed picks, so
        // city must be non-null here; in the amount path, the locked text fields still hold the
        // values initData filled in.
        entity.city = new City();
        entity.company = new Company();
        entity.province = new Province();
        // The login token is read from the cached login info at submit time.
        entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;//获取用户令牌并存储->>用于登录验证
        entity.busRegNo = getEtMsg(iCRegisterNoEt);               //将商业注册号存储到 entity对象中
        entity.province.provinceId = province.provinceId;         //将省份id存储到 entity对象中
        entity.city.cityId = city.cityId;                         //将城市id存储到 entity对象中
        entity.bankAccount = getEtMsg(bankAccountEt);             //将银行账号存储到 entity对象中
        entity.mobilePhone = getEtMsg(mobilePhoneEt);             //将公司联系电话存储到 entity对象中
        entity.company.companyName = getEtMsg(companyNameEt);     //将公司名称存储到 entity对象中
        //开启认证的异步任务
        new VerifyRealnameTask().execute(entity);

    }

    /**
     * 设置控件内容
     * @param et 控件
     * @param msg 内容
     */
    public void setMsg(EditText et, String msg) {
        et.setText(msg);
    }

    /**
     * 获取控件内容
     * @param et 控件
     * @return 控件的内容
     */
    public String getEtMsg(EditText et) {
        // Returns the raw text without trimming, so a field of only spaces counts as filled in
        // checkContent.
        return et.getText().toString();
    }



    @Override
    public void onBack(View v) {
        finish();
    }

    /**
     * 设置一些 控件为不可编辑的状态（根据认证状态来设置）
     */
    public void setEditStates() {
        // Locks the company, registration, bank and phone inputs; the province and city pickers
        // and the amount field are not changed here.
        companyNameEt.setEnabled(false);
        iCRegisterNoEt.setEnabled(false);
        headOfficeBtn.setEnabled(false);
        subBranchBtn.setEnabled(false);
        bankAccountEt.setEnabled(false);
        mobilePhoneEt.setEnabled(false);
    }

    /**
     * 对提交的一些信息进行检查（是否有为空的内容）
     * @return true 代表所有都填写完毕，false 代表有的内容没有填写
     */
    public Boolean checkContent() {
        //如果所有内容都填写了，则 返回 true
        if (!getEtMsg(companyNameEt).isEmpty() && !getEtMsg(iCRegisterNoEt).isEmpty() && !getEtMsg(bankAccountEt).isEmpty() && !getEtMsg(mobilePhoneEt).isEmpty()) {
            // Only the four text fields are checked; the branch pick is checked separately in
            // verifyRealname.
            return true;
        } else {
            return false;
        }

    }

    /**
     * popwindow显示的省、市列表的点击事件（选择具体的某一个省/市）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // type was set by showCompany when the popup opened; its initial value of 0 matches no
        // case.
        switch (type) {
            //选择的省
            case TYPE_PROVINCE:
                //先把当前选择的省存储
                pendingProvince = provinceAdapter.getItem(position);
                //设置公司所在省份的内容为被选择的省
                provinceTv.setText(provinceAdapter.getItem(position).provinceName);
                // A separate city object is the query carrier, and the chosen province is kept
                // until its city list loads. Only provinceCode is set for the lookup.
                City query = new City();
                query.provinceCode = provinceAdapter.getItem(position).provinceCode;//获取用于查询市的条件
                //请求对应的数据（根据省获取市列表）
                getCitiesList(query);
                //让显示popwindow的布局消失
                typePopupWindow.dismiss();
                break;
            case TYPE_CITY:
                //选择的市
                city = cityAdapter.getItem(position);
                cityTv.setText(cityAdapter.getItem(position).cityName);
                typePopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 当 popwindow消失的时候，改变是否显示标志位
     */
    @Override
    public void onDismiss() {
        // Reset so the next tap on province or city can open the popup again; isNotCommit is
        // cleared here as well.
        isPopShow = false;
        isNotCommit = false;
    }

    /**
     * 设置银行总行的数据
     */
    @Override
    public void setBankName(String name) {
        // Called by ChooseBankDialog with the chosen head office; enabling the branch button lets
        // getSubBankList run with this name.
        headOfficeBtn.setText(name);
        subBranchBtn.setClickable(true);
    }

    /**
     * 设置银行支行的数据
     */
    @Override
    public void setSubBankName(SubBank subBank) {
        // Keeps the whole SubBank so verifyRealname can send its subBankNo.
        this.subBank = subBank;
        subBranchBtn.setText(subBank.subBankName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the task held in uiTaskV2 is cancelled here.
        if(uiTaskV2!=null){
            uiTaskV2.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TYPE_BANK is the request code and the webview type passed by VertifyBankInfoTask; requestCode
        // is not checked. When the bank page returns TYPE_BANK, the bank information is committed with
        // the current login token.
        if(resultCode == CommonWebviewActivity.TYPE_BANK){//银行页面返回，提交银行信息
            // The commit task sends only the login token; its result updates the cached bankaudit.
            getBankCommitTask = new GetBankCommitTask();
            Fund fund = new Fund();
            fund.loginToken = PridanorCache.getLoginInfo(this).loginToken;
            getBankCommitTask.execute(fund);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 实名认证异步校验类
     */
    class VerifyRealnameTask extends UIConsumingTaskV2<CompanyCreditArchive, ResultEntityV2<CompanyCreditArchive>> {

        @Override
        protected void jobPre() {
            // The loading indicator stays up until jobDone, on both success and failure.
            showCustomLoading();
        }

        @Override
        protected ResultEntityV2<CompanyCreditArchive> doJob(CompanyCreditArchive entity) {
            return biz.verifyRealname(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<CompanyCreditArchive> result) {
            hideCustomLoading();
            // On success the form is locked and the amount row appears, so the user can enter the
            // received amount next.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "实名认证中···");
                stateTv.setText(R.string.authenticating);           //设置textview显示实名认证中
                stateTv.setBackgroundResource(R.color.c_ff773d);          //设置textview的颜色为橙色
                verifyMoneyRl.setVisibility(View.VISIBLE);          //让验证金额这一布局显示
                setEditStates();
                headOfficeBtn.setClickable(false);
                subBranchBtn.setClickable(false);
                showToast(R.string.hand_success);
                // The first success sets isOnce, so the next submit takes the amount path; a later
                // success disables the amount row.
                if(!isOnce){
                    isOnce = true;      //正在认证中的标志位为true
                }else{
                    verifyMoneyRl.setEnabled(false);//设置不可点击
                }
            } else {
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(CompanyCreditArchive entity) {

        }

        @Override
        protected void doCancel() {
            // Cancels the shared AuthenticBiz, which the other list tasks also use.
            if(biz!=null){
                biz.cancel();
            }
        }

    }

    /**
     * 获取省列表异步任务
     */
    class GetProvinceTask extends UIConsumingTaskV2<Province, ResultEntityV2<Province>> {

        @Override
        protected void jobPre() {
            showCustomLoading();
        }

        @Override
        protected ResultEntityV2<Province> doJob(Province entity) {
            return biz.getProvince(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Province> result) {
            // When the province list is non-empty, the loading shown in jobPre stays up until
            // GetCitiesTask finishes, because that task hides it without showing its own.
            // Otherwise it is hidden here.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "获取省份列表成功！");
                // dataList may be null or empty; only a non-empty list becomes the adapter data
                // and the default selection.
                provinces = result.dataList;
                //获取到省列表后执行
                if(provinces != null && provinces.length > 0){
                    provinceAdapter.setData(provinces);
                    provinceTv.setText(provinces[0].provinceName);
                    // The first province is committed directly, not through pendingProvince, and
                    // its cities are loaded next.
                    province = provinces[0];
                    provinceName = provinces[0].provinceName;
                    City city = new City();
                    city.provinceCode =  provinces[0].provinceCode;//获取用于查询市的条件
                    //请求对应的数据（根据省获取市列表）
                    getCitiesList(city);
                } else {
                    hideCustomLoading();
                }
            } else {
                hideCustomLoading();
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }


        @Override
        protected void updateProgress(Province entity) {

        }

        @Override
        protected void doCancel() {

        }

    }
    /**
     * 获取某一个省的市列表
     */
    class GetCitiesTask extends UIConsumingTaskV2<City, ResultEntityV2<City>> {

        @Override
        protected void jobPre() {

        }

        @Override
        protected ResultEntityV2<City> doJob(City entity) {

            return biz.getCity(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<City> result) {
            hideCustomLoading();
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "获取城市列表成功！");
                // Commits the province picked in the popup only now that its cities have arrived;
                // after the initial province load this is null, because province was already set.
                if (pendingProvince != null) {
                    province = pendingProvince;
                    provinceName = pendingProvince.provinceName;
                    pendingProvince = null;
                }
                // The city field and the city text keep their previous values when the returned
                // list is null or empty.
                cities = result.dataList;   //将返回数据存储到 cities中
                //并显示
                cityAdapter.setData(cities);
                if (cities != null && cities.length > 0) {
                    //将市名称设置在 textview上
                    cityTv.setText(cities[0].cityName);
                    //动态改变市数据
                    city = cities[0];
                }
            } else {
                // On failure the pick is dropped and the province text reverts to provinceName,
                // the last committed name, while province and city stay as they were.
                pendingProvince = null;
                provinceTv.setText(provinceName); //将上次选择的省所对应的textview的显示为原始值
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(City entity) {

        }

        @Override
        protected void doCancel() {
            if (biz != null) {
                biz.cancel();
            }
        }

    }
    /**
     * 获取支行列表异步任务
     */
    class GetSubBankListTask extends UIConsumingTaskV2<SubBank, ResultEntityV2<SubBank>> {

        @Override
        protected void jobPre() {
            showCustomLoading();
        }

        @Override
        protected ResultEntityV2<SubBank> doJob(SubBank entity) {
            return biz.getSubBankList(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<SubBank> result) {
            hideCustomLoading();
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                subBanks = result.dataList; //将返回的支行列表存储到 subBanks变量中
                //开启选择支行的弹出框
                ChooseSubBankDialog dialog = new ChooseSubBankDialog(NameAuthenticActivity.this, R.style.CommonDialog);
                dialog.setSubData(allName,subBanks);
                dialog.setIBankNameCallback(NameAuthenticActivity.this);
                dialog.show();
            } else {
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(SubBank entity) {

        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }

    }
    /**
     * 获取 银行总行列表异步任务
     */
    class GetBankListTask extends UIConsumingTaskV2<Bank, ResultEntityV2<Bank>> {

        @Override
        protected void jobPre() {
            showCustomLoading();
        }

        @Override
        protected ResultEntityV2<Bank> doJob(Bank bank) {
            return biz.getBankList(bank);
        }

        @Override
        protected void jobDone(ResultEntityV2<Bank> result) {
            hideCustomLoading();
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                // The chosen head-office name comes back through setBankName.
                Bank[] banks = result.dataList; //将返回的总行列表存储到 Bank 的数组中

                //后台获取有关机构的总行列表，用于银行总行选择弹出框
                ChooseBankDialog dialog = new ChooseBankDialog(NameAuthenticActivity.this, R.style.CommonDialog);
                dialog.setIBankNameCallback(NameAuthenticActivity.this);
                dialog.setBankData(banks);
                //显示选择 银行总行的弹出框
                dialog.show();
            } else {
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(Bank entity) {

        }

        @Override
        protected void doCancel() {

        }

    }
    //验证银行信息的异步任务
    private class VertifyBankInfoTask extends UIConsumingTaskV2<Fund, ResultEntityV2<Fund>>{

        /**
         * This FundBiz shadows the activity's AuthenticBiz inside the task; it is created lazily
         * in jobPre, and doJob and doCancel use it rather than the outer biz.
         */
        FundBiz biz;
        @Override
        protected void jobPre() {
            showCustomLoading();
            if(biz==null){
                biz = new FundBiz(NameAuthenticActivity.this);
            }
        }

        @Override
        protected ResultEntityV2<Fund> doJob(Fund entity) {
            return biz.vertifyBankInfo(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Fund> result) {
            hideCustomLoading();
            if(result.rcode!=AppConstants.RCODE_SUCCESS){
                showErrorMsg(result.rcode, result.resultMsg);
            }else{
                // The server returns a url for the bank page, which CommonWebviewActivity loads.
                String bankUrl=result.data.url;
                Intent intent = new Intent(NameAuthenticActivity.this,CommonWebviewActivity.class);
                intent.putExtra("CommonWebview.link.url", bankUrl);
                intent.putExtra("commonwebview.webview.type", CommonWebviewActivity.TYPE_BANK);
                // The result is handled in onActivityResult with the same code.
                startActivityForResult(intent, CommonWebviewActivity.TYPE_BANK);//跳转
            }
        }

        @Override
        protected void updateProgress(Fund entity) {

        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }
    }

    private class GetBankCommitTask extends UIConsumingTaskV2<Fund, ResultEntityV2<Fund>>{

        /**
         * Shadows the outer AuthenticBiz in the same way as in VertifyBankInfoTask.
         */
        FundBiz biz;
        @Override
        protected void jobPre() {
            showCustomLoading();
            if(biz==null){
                biz = new FundBiz(NameAuthenticActivity.this);
            }
        }

        @Override
        protected ResultEntityV2<Fund> doJob(Fund entity) {
            return biz.bankCommitInfo(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Fund> result) {
            hideCustomLoading();
            if(result.rcode!=AppConstants.RCODE_SUCCESS){
                showErrorMsg(result.rcode, result.resultMsg);
            }else{
                // The new bankaudit is written into the cached Account and saved;
                // initCommitBtnText then reads it back from the cache to set the button.
                Account account = PridanorCache.getLoginInfo(NameAuthenticActivity.this);
                account.bankaudit = result.data.bankaudit;
                PridanorCache.saveLoginInfo(NameAuthenticActivity.this, account);
                initCommitBtnText();

            }
        }

        @Override
        protected void updateProgress(Fund entity) {

        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }
    }

    /**
     * 认证提交
     *
     */
    private class SubmitBtn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only a record that arrived approved, with isNotCommit false, takes the bank-check
            // path. The status comes from the intent and is not updated by a successful submit, so
            // a screen opened for any other status always goes to verifyRealname.
            if(companyCreditArchive!=null && companyCreditArchive.status != null && companyCreditArchive.status.equals(Verification.VerificateStatus.STATUS_YES)&&!isNotCommit){//审核通过
                vertifyBankInfoTask = new VertifyBankInfoTask();
                Fund fund = new Fund();
                fund.loginToken = PridanorCache.getLoginInfo(NameAuthenticActivity.this).loginToken;
                vertifyBankInfoTask.execute(fund);
            }else{
                verifyRealname();
            }
        }
    }
}
