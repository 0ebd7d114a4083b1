/*
 * Shows one client contact either for viewing, editing and deleting or for adding a new one, with
 * the mode chosen in onCreate from a cached flag or the saved instance state. On start it always
 * fetches the related-company list into companies and the RelativeCompanyAdapter. Picking a
 * company from the drop-down popup fetches that company's details, which fill the fields and set
 * companyId. The isPlatform flag, set from the contact or the radio group, decides which fields
 * are editable, which checks etComplete applies and which platform code is sent. Add, save and
 * delete each build a CompanyContact into the inherited entity and run a background task through
 * uiTaskV2; each task finishes the activity on success.
 */
package com.pridanor.mt.modules.mine.ui.client;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.modules.account.biz.CompanyBiz;
import com.pridanor.mt.modules.mine.biz.MineBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * @ClassName: MyClientDetailActivity
 * @Description: 我的客户详情
 */
public class MyClientDetailActivity extends DGBaseActivity<CompanyContact> implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = MyClientDetailActivity.class.getSimpleName();

	// biz & task
	private MineBiz biz = new MineBiz();
	/**
	 * Used only by GetRelationCompanyTask to load the related-company list; the other requests go
	 * through biz.
	 */
	private CompanyBiz companyBiz = new CompanyBiz();

	// Relative Company and PopupWindow
	private Company[] companies;
	/**
	 * The adapter and companies hold the same array, both set in GetRelationCompanyTask.jobDone,
	 * so a list position indexes companies directly in onItemClick.
	 */
	private RelativeCompanyAdapter relativeCompanyAdapter;
	private ListView companyLv;
	/**
	 * Created once, in initPopup, on the first showCompany call after a non-empty list has loaded;
	 * until then it is null and tapping the icon does nothing.
	 */
	private PopupWindow popupWindow;
	/**
	 * Set when the popup is shown and cleared in onDismiss, so showCompany never shows a popup
	 * that is already open.
	 */
	private boolean isPopShow = false;

	// 是否是平台公司.
	private boolean isPlatform = true;

	// 选择平台公司后获取到的 companyId
	private String companyId;

	// UI
	@ViewInject(id = R.id.rgs_clientType)
	private RadioGroup clientTypeRgs;
	@ViewInject(id = R.id.rb_PlatformCommpany)
	private RadioButton platformCommpanyRb;
	@ViewInject(id = R.id.rb_noPlatformCommpany)
	private RadioButton noPlatformCommpanyRb;
	@ViewInject(id = R.id.et_client_company_name)
	private EditText companyNameEt;
	@ViewInject(id = R.id.et_client_address)
	private EditText addressEt;
	@ViewInject(id = R.id.et_client_contact)
	private EditText contacterEt;
	@ViewInject(id = R.id.et_client_mobile_phone)
	private EditText mobliePhonEt;
	@ViewInject(id = R.id.et_client_static_number)
	private EditText staticPhoneEt;

	/**
	 * The icon's selected state mirrors whether the popup is open: set in showCompany, cleared in
	 * onDismiss.
	 */
	@ViewInject(id = R.id.iv_spinner_companyname, click = "showCompany")
	private ImageView companyNameIv;

	/**
	 * Taps on the background layout reach onClick, which hides the soft keyboard.
	 */
	@ViewInject(id = R.id.ll_my_client_layout, click = "onClick")
	private LinearLayout parentLl;

	/**
	 * All four buttons go to onClick, which switches on the view id; which of them are visible
	 * depends on the mode set in onCreate and on the edit button.
	 */
	@ViewInject(id = R.id.bt_attention_client_add, click = "onClick")
	private Button addBtn;
	@ViewInject(id = R.id.bt_attention_client_delete, click = "onClick")
	private Button deleteBtn;
	@ViewInject(id = R.id.bt_attention_client_edit, click = "onClick")
	private Button editBtn;
	@ViewInject(id = R.id.bt_attention_client_save, click = "onClick")
	private Button saveBtn;

	// 从 Intent 传过来的 CompanyContact
	private CompanyContact companyContact;

	// 判断它是否是从对话框那里跳过来的。 true修改、删除、编辑 false添加
	private boolean isFromDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.dg_mine_detail_client_activity);

		// 初始化固定控件
		setTitleView(R.string.my_client, null, null);
		backBtn.setVisibility(View.VISIBLE);

		// 初始化控件
		relativeCompanyAdapter = new RelativeCompanyAdapter(this);
		// This list is the popup's content, built once here and reused by every later show.
		companyLv = new ListView(this);
		companyLv.setAdapter(relativeCompanyAdapter);

		// The add/view mode comes from the cached flag (or the saved state on recreation), not from the intent.
		isFromDialog = savedInstanceState != null ? savedInstanceState.getBoolean("isFromDialog") : PridanorCache.getIsFromDialogValue(this);

		// 判断是从哪里来的数据。 true表示修改、删除、查看。 false表示添加
		if (isFromDialog) {
			// View mode needs the launching intent to carry a CompanyContact with a non-null
			// company under the "companycontact" key.
			companyContact = (CompanyContact) getIntent().getExtras().get("companycontact");

			LogUtil.i(TAG, companyContact.company.companyName + companyContact.contacter);

			// 初始化数据并将随之内容对控件编辑关闭
			initData();
			edtUnEnable();

			// Resets the cached flag so a later launch opens in add mode unless the flag is saved
			// as true again. A recreated instance keeps its own mode through onSaveInstanceState
			// instead.
			PridanorCache.saveIsFromDialogValue(MyClientDetailActivity.this, false);
			// Hidden rather than disabled, so the picker cannot be tapped for an existing contact
			// even after edtEnable re-enables it.
			companyNameIv.setVisibility(View.INVISIBLE);

			// isPlatform is a numeric string: "0" means a platform company and any other number a
			// non-platform one; a non-numeric value throws NumberFormatException. Only the
			// matching radio button stays visible, and no group listener is attached in this mode,
			// so the type cannot be switched.
			if (Integer.parseInt(companyContact.isPlatform) == 0) {
				// 平台
				this.isPlatform = true;

				noPlatformCommpanyRb.setVisibility(View.GONE);
				platformCommpanyRb.setChecked(true);

			} else {
				// 非平台
				this.isPlatform = false;
				platformCommpanyRb.setVisibility(View.GONE);
				noPlatformCommpanyRb.setChecked(true);
			}

		} else {
			// 初始化按钮控件
			editBtn.setVisibility(View.GONE);
			// Add mode starts from the default isPlatform of true: the fields stay locked and only
			// the picker icon is enabled, so the details come from a chosen platform company.
			addBtn.setVisibility(View.VISIBLE);

			// 关闭编辑，仅开启公司选择
			edtUnEnable();

			companyNameIv.setEnabled(true);

			// The listener is attached only in add mode, after setup, so only a switch of client
			// type by the user clears and re-locks the fields.
			clientTypeRgs.setOnCheckedChangeListener(MyClientDetailActivity.this);
		}
		// Runs in both modes; the loaded list is used only by the popup.
		getRelationCompany();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Needed because onCreate has already reset the cached flag to false; without this, a
		// recreated view screen would reopen as an add screen.
		outState.putBoolean("isFromDialog", isFromDialog);
	}

	public void initData() {
		companyNameEt.setText(companyContact.company.companyName);
		contacterEt.setText(companyContact.contacter);
		// A null mobile number is shown as empty text; the other fields are set as they come.
		if (companyContact.contactPhone != null) {
			mobliePhonEt.setText(companyContact.contactPhone);
		} else {
			mobliePhonEt.setText("");
		}
		staticPhoneEt.setText(companyContact.fixedPhone);
		addressEt.setText(companyContact.address);
	}

	public void getRelationCompany() {
		Company company = new Company();
		// The list request carries only the login token.
		company.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		new GetRelationCompanyTask().execute(company);
	}

	/**
	 * @Title: showCompany
	 * @Description: 展示Ppwindow对话框，更新关联公司
	 * @param: @param v
	 * @return: void
	 */
	public void showCompany(View v) {
		// 初始化Relative，给其设置监听及data
		if (companies != null && companies.length > 0) {
			// Runs on every tap once the list has loaded. It re-applies the listener and
			// background to the popup that the first call created.
			initPopup();
		}
		// 展示
		if (popupWindow != null && !isPopShow) {
			// Shown below the company name field, offset 2 pixels to the right.
			popupWindow.showAsDropDown(companyNameEt, 2, 0);
			companyNameIv.setSelected(true);
			isPopShow = true;
		}
	}

	/**
	 * @Title: initPopup
	 * @Description: 初始化PopupWindow控件
	 * @param:
	 * @return: void
	 */
	private void initPopup() {

		companyLv.setOnItemClickListener(this);

		if (popupWindow == null) {
			// The width is taken from the name field only at first creation and is not updated
			// later; the last argument makes the popup focusable.
			popupWindow = new PopupWindow(companyLv, companyNameEt.getWidth(), LayoutParams.WRAP_CONTENT, true);
		}
		Drawable drawable = getResources().getDrawable(R.drawable.bg_pupwindow);

		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setFocusable(true);
		// Outside touches dismiss the popup, and onDismiss then resets the icon and isPopShow.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * @Title: modifyClient
	 * @Description: 修改客户异步任务
	 * @param:
	 * @return: void
	 */
	public void modifyClient() {
		// 更改客户异步请求
		entity = new CompanyContact();
		entity.company = new Company();
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		// Ids come from the original contact; the edited values come from the fields.
		entity.company.companyId = companyContact.company.companyId;
		entity.company.companyName = companyNameEt.getText().toString();
		entity.address = addressEt.getText().toString();
		entity.contactId = companyContact.contactId;
		entity.contactPhone = mobliePhonEt.getText().toString();
		entity.fixedPhone = staticPhoneEt.getText().toString();
		entity.contacter = contacterEt.getText().toString();
		// Always sent as the non-platform code "1", since onClick shows the save button only for
		// non-platform contacts.
		entity.isPlatform = "1";
		entity.cusid = companyContact.cusid;

		uiTaskV2 = new ModifyClientTask();
		uiTaskV2.execute(entity);

	}

	/**
	 * @Title: addClient
	 * @Description: 添加客户异步任务
	 * @param:
	 * @return: void
	 */
	public void addClient() {
		// 添加客户请求
		entity = new CompanyContact();
		entity.company = new Company();
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		entity.company.companyName = companyNameEt.getText().toString();
		// Sent only for a platform client. It is the value that GetPlatform_DetailsTask stored,
		// and it stays null until a picked company's details have loaded.
		entity.company.companyId = isPlatform ? companyId : null;
		entity.address = addressEt.getText().toString();
		entity.contactPhone = mobliePhonEt.getText().toString();
		entity.contacter = contacterEt.getText().toString();
		entity.fixedPhone = staticPhoneEt.getText().toString();

		// 选择为非平台用户 isPlatform = 1
		if (!isPlatform) {
			entity.isPlatform = "1";
		} else {
			// Platform clients are sent as "0", the code that onCreate reads back as platform.
			entity.isPlatform = "0";
		}

		uiTaskV2 = new AddClientTask();
		uiTaskV2.execute(entity);
	}

	/**
	 * @Title: deleteClient
	 * @Description: 删除客户异步请求
	 * @param:
	 * @return: void
	 */
	public void deleteClient() {
		entity = new CompanyContact();
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		// Delete identifies the contact by contactId and cusid only; the fields' contents are not
		// sent.
		entity.contactId = companyContact.contactId;
		entity.cusid = companyContact.cusid;

		uiTaskV2 = new deleteTask();
		uiTaskV2.execute(entity);
	}

	/**
	 * @Title: edtEnable
	 * @Description: EditView编辑开始******
	 * @param:
	 * @return: void
	 */
	public void edtEnable() {
		companyNameEt.setEnabled(true);
		contacterEt.setEnabled(true);
		mobliePhonEt.setEnabled(true);
		staticPhoneEt.setEnabled(true);
		addressEt.setEnabled(true);

		// This also enables the picker icon, but in view mode the icon stays INVISIBLE, so it
		// still cannot be tapped.
		companyNameIv.setEnabled(true);
	}

	/**
	 * @Title: edtUnEnable
	 * @Description: EditView编辑结束******
	 * @param:
	 * @return: void
	 */
	public void edtUnEnable() {
		companyNameEt.setEnabled(false);
		contacterEt.setEnabled(false);
		mobliePhonEt.setEnabled(false);
		staticPhoneEt.setEnabled(false);
		addressEt.setEnabled(false);

		companyNameIv.setEnabled(false);
	}

	public String getEtMsg(EditText et) {
		return et.getText().toString();
	}

	/**
	 * @Title: etComplete
	 * @Description: 判断编辑内容是否不为空
	 * @param:
	 * @return: boolean
	 */
	public boolean etComplete() {
		// Checks run in this order and stop at the first failure, with one toast: company name,
		// contacter, at least one phone, phone formats, then address.
		if (getEtMsg(companyNameEt).isEmpty()) {
			showToast(R.string.entertpye_error);
			return false;
		} else if (getEtMsg(contacterEt).isEmpty()) {
			showToast(R.string.contacter_error);
			return false;
		} else if (getEtMsg(mobliePhonEt).isEmpty() && getEtMsg(staticPhoneEt).isEmpty()) {
			showToast(R.string.phone_error);
			return false;
		} else {
			// 判断是否是手机号的格式
			if (!getEtMsg(mobliePhonEt).isEmpty()) {
				if (!FormatUtil.isMobileNum(getEtMsg(mobliePhonEt))) {
					showToast(R.string.type_error_phone);
					return false;
					// 手机号不为空时，固定电话要为空。或符合固话或400电话的格式
				} else if (!getEtMsg(staticPhoneEt).isEmpty() && !isPlatform) {
					// 固话或 400 电话的格式判断
					if (!FormatUtil.isStatic(getEtMsg(staticPhoneEt)) && !FormatUtil.isNewStatic(getEtMsg(staticPhoneEt))) {
						// 固定电话不正确
						showToast(R.string.type_error_static_phone);
						return false;
					}

				}
			} else {
				// Here the mobile number is empty, so the fixed number, already known to be
				// non-empty, must match one of the two fixed formats whatever the client type.
				if (!FormatUtil.isStatic(getEtMsg(staticPhoneEt)) && !FormatUtil.isNewStatic(getEtMsg(staticPhoneEt))) {
					showToast(R.string.type_error_static_phone);
					return false;
				}
			}

			// 是否有地址
			if (getEtMsg(addressEt).isEmpty()) {
				showToast(R.string.address_error);
				return false;
			}

			return true;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ll_my_client_layout:
			// 当点击到该界面时，隐藏软键盘。
			hideKeyboard(view);
			break;
		case R.id.bt_attention_client_edit:

			// Edit makes the screen editable. Delete always appears, but save appears only for
			// non-platform contacts, so platform contacts can be deleted but not modified.
			editBtn.setVisibility(View.GONE);
			if (!isPlatform) {
				saveBtn.setVisibility(View.VISIBLE);
			}
			deleteBtn.setVisibility(View.VISIBLE);

			edtEnable();
			break;
		case R.id.bt_attention_client_add:
			// Add and save send a request only when etComplete passes; delete has no validation.
			if (etComplete()) {
				addClient();
			}
			break;
		case R.id.bt_attention_client_delete:
			deleteClient();
			break;
		case R.id.bt_attention_client_save:
			if (etComplete()) {
				modifyClient();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBack(View view) {
		finish();

	}

	/**
	 * @ClassName: GetRelationCompanyTask
	 * @Description: 获取关联公司异步请求
	 */
	class GetRelationCompanyTask extends UIConsumingTaskV2<Company, ResultEntityV2<Company>> {

		@Override
		protected void jobPre() {

		}

		@Override
		protected ResultEntityV2<Company> doJob(Company entity) {
			return companyBiz.getList(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Company> result) {
			int rcode = result.rcode.intValue();
			if (rcode == AppConstants.RCODE_SUCCESS) {
				// A null list keeps any earlier companies and adapter data.
				if (result.dataList != null) {
					companies = result.dataList;

					relativeCompanyAdapter.setData(companies);
				}

			} else {
				// 提示rcode错误信息
				showErrorMsg(result.rcode, result.resultMsg);
			}

		}

		@Override
		protected void updateProgress(Company entity) {

		}

		@Override
		protected void doCancel() {

		}

	}

	@Override
	public void onDismiss() {
		// Runs however the popup closes, so the icon and isPopShow always return to the closed
		// state.
		companyNameIv.setSelected(false);
		isPopShow = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes companies directly because the adapter shows that same array.
		companyNameEt.setText(companies[position].companyName);

		// 获取所选平台公司的详情
		entity = new CompanyContact();
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		// The details request puts companyId at the top level of CompanyContact, not in
		// entity.company.
		entity.companyId = companies[position].companyId;

		new GetPlatform_DetailsTask().execute(entity);

		popupWindow.dismiss();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_PlatformCommpany:
			// Platform type: the fields are locked and the picker is shown and enabled, so the
			// data comes from a picked company.
			edtUnEnable();

			companyNameIv.setEnabled(true);
			companyNameIv.setVisibility(View.VISIBLE);
			// Clearing on each switch keeps values entered for one type from carrying over to the
			// other.
			clearAllMsg();
			this.isPlatform = true;
			break;
		case R.id.rb_noPlatformCommpany:
			// Non-platform type: the fields are editable and the picker is hidden, so the user
			// types every value.
			edtEnable();
			companyNameIv.setVisibility(View.INVISIBLE);
			clearAllMsg();
			this.isPlatform = false;
			break;
		}
	}

	private void clearAllMsg() {
		companyNameEt.setText("");
		contacterEt.setText("");
		mobliePhonEt.setText("");
		staticPhoneEt.setText("");
		addressEt.setText("");
	}

	/**
	 * @ClassName: GetPlatform_DetailsTask
	 * @Description: 获取平台公司详情异步请求
	 */
	class GetPlatform_DetailsTask extends UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
			return biz.getPlatformComDetails(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<CompanyContact> result) {
			// Loading is hidden before the rcode check, so it closes on success and on failure
			// alike.
			hideCustomLoading();
			int rcode = result.rcode.intValue();
			if (rcode == AppConstants.RCODE_SUCCESS) {
				if (result.data != null) {

					setPlatformMsg(result.data);
					// Saved for addClient, which sends it only while isPlatform is true.
					companyId = result.data.company.companyId;

				}
			} else { // 提示rcode错误信息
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

	private void setPlatformMsg(CompanyContact companycontact) {
		// Null or empty values become empty text.
		contacterEt.setText(TextUtils.isEmpty(companycontact.contacter) ? "" : companycontact.contacter);
		mobliePhonEt.setText(TextUtils.isEmpty(companycontact.contactPhone) ? "" : companycontact.contactPhone);
		staticPhoneEt.setText(TextUtils.isEmpty(companycontact.fixedPhone) ? "" : companycontact.fixedPhone);
		addressEt.setText(TextUtils.isEmpty(companycontact.address) ? "" : companycontact.address);
		// The address is made multi-line so a long platform address wraps instead of scrolling
		// sideways.
		addressEt.setSingleLine(false);
		addressEt.setHorizontallyScrolling(false);
	}

	/**
	 * @ClassName: ModifyClientTask
	 * @Description: 修改客户异步请求
	 */
	class ModifyClientTask extends UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
			return biz.modifyCustomer(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<CompanyContact> result) {
			hideCustomLoading();
			int rcode = result.rcode.intValue();
			if (rcode == AppConstants.RCODE_SUCCESS) {
				showToast(R.string.my_client_modify_success);
				// The screen closes only on success; on failure it stays open with the entered
				// data and shows the server message.
				finish();
			} else {
				// 提示rcode错误信息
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
	 * @ClassName: AddClientTask
	 * @Description: 添加客户异步请求
	 */
	class AddClientTask extends UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
			return biz.addCustomer(entity);

		}

		@Override
		protected void jobDone(ResultEntityV2<CompanyContact> result) {
			hideCustomLoading();
			int rcode = result.rcode.intValue();
			if (rcode == AppConstants.RCODE_SUCCESS) {
				showToast(R.string.my_client_add_seccess);
				finish();
			} else {
				// 提示rcode错误信息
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
	 * @ClassName: deleteTask
	 * @Description: 删除客户异步请求
	 */
	class deleteTask extends UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
			return biz.deleteCustomer(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<CompanyContact> result) {
			hideCustomLoading();
			int rcode = result.rcode.intValue();
			// As in the add and modify tasks, success shows a toast and finishes, and failure
			// shows the error message while the screen stays open.
			if (rcode == AppConstants.RCODE_SUCCESS) {
				showToast(R.string.my_client_delete_success);
				finish();
			} else {
				// 提示rcode错误信息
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

}
