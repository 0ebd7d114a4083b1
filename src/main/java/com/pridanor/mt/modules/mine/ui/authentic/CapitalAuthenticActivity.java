/*
 * Shows a company's business-licence qualification and submits it for review. onCreate reads a
 * CompanyBusLicense from the launching intent and picks a state from its status: filled and
 * locked, filled and editable, or blank. The editable states load provinces, then cities, and
 * enterprise types through background tasks, which fill the arrays and adapters. A single
 * PopupWindow shows those lists, and the type field decides what onItemClick updates. A camera or
 * gallery photo is stored at filePath, shown, and passed to UploadFile.toUpoad; submitting then
 * validates the form, builds a new entity and runs VerifyQualificationTask.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.annotation.SuppressLint;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridanor.mt.common.constants.BasicConstants;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.City;
import com.pridanor.mt.common.entity.CompanyBusLicense;
import com.pridanor.mt.common.entity.EnterpriseType;
import com.pridanor.mt.common.entity.Province;
import com.pridanor.mt.common.entity.Verification;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.common.utils.UploadFile;
import com.pridanor.mt.modules.mine.biz.AuthenticBiz;
import com.pridanor.ua.common.component.imagecache.AsynImageLoader;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import com.pridanor.ua.common.constants.AppConstants;

public class CapitalAuthenticActivity extends DGBaseActivity<CompanyBusLicense>
		implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
	private static final String TAG = CapitalAuthenticActivity.class
			.getSimpleName();

	/**选择相片*/
	public static final int CODE_SELECTED_IMAGES_CHANGE = 0x66;
	/**拍照照片标号*/
	private static final int CODE_TAKE_PICTURE = 0x64;

	@ViewInject(id = R.id.tv_capital_state)
	private TextView capitalStateTv;

	// 监管资质注册号
	@ViewInject(id = R.id.et_register_no)
	private EditText regNoEt;
	// 注册卡时间
	@ViewInject(id = R.id.et_capital_register_time)
	private EditText regDateEt;
	//注册基金
	@ViewInject(id = R.id.et_registered_capital)
	private EditText regFundEt;
	//法人代表
	@ViewInject(id = R.id.et_legal_representative)
	private EditText ecorporateEt;
	//营业执照照片
	@ViewInject(id = R.id.iv_capital_img)
	private ImageView photoIv;

	@ViewInject(id = R.id.sp_type_of_company)
	private Spinner enterpriseTypeSp;
	@ViewInject(click = "showCompany", id = R.id.et_type_of_company)
	private TextView enterpriseTypeTv;
	@ViewInject(click = "showCompany", id = R.id.tv_capital_select_province)
	private TextView provinceTv;
	@ViewInject(click = "showCompany", id = R.id.tv_capital_select_city)
	private TextView cityTv;

	@ViewInject(click = "choosePhoto", id = R.id.tv_choose_photo)
	private TextView choosePhotoTv;
	@ViewInject(click = "takePhoto", id = R.id.tv_take_photo)
	private TextView takePhotoTv;	
	@ViewInject(click = "submitClick", id = R.id.bt_capital_submit_audit)
	private Button submitBtn;
	@ViewInject(id = R.id.ll_capital_authentic_page)
	private LinearLayout parentLl;

	private AuthenticBiz biz = new AuthenticBiz();
	/**
	 * Single-slot array reused as busLicensePhotos on each submission; slot 0 holds the uploaded
	 * photo URL.
	 */
	private String[] images = new String[1];

	/**
	 * Enterprise type sent on submit; set to the first loaded type, then replaced by a popup pick.
	 */
	private EnterpriseType enterpriseType;
	private Province[] provinces;
	private City[] cities;
	private EnterpriseType[] enterpriseTypes;
	/**
	 * Ids sent on submit; only these ids, not the displayed names, go into the new entity's
	 * Province and City.
	 */
	private String provinceId;
	private String cityId;
	/**
	 * Name of the selected province, kept so GetCitiesTask can restore the province text when the
	 * city request fails.
	 */
	private String province;
	
	private CompanyBusLicense companyBusLicense;

	/**
	 * Rebuilt by initTypePopup around the shared companyTypeLv each time a non-empty list is
	 * opened.
	 */
	private PopupWindow typePopupWindow;
	private ListView companyTypeLv;
	private EnterpriseTypeAdapter enterpriseTypeAdapter;
	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private static final int TYPE_ENTERTYPE = 1;
	private static final int TYPE_PROVINCE = 2;
	private static final int TYPE_CITY = 3;
	/**
	 * Which list the popup is showing (TYPE_ENTERTYPE, TYPE_PROVINCE or TYPE_CITY); showCompany
	 * sets it when the popup opens and onItemClick reads it to decide which fields to update.
	 */
	private int type;
	/** 图片文件的保存路径 */
	public static String filePath = "";

	/**
	 * Stops showCompany from opening the popup a second time; onDismiss clears it.
	 */
	private boolean isPopShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_mine_capital_authentic_activity);
		setTitleView(R.string.capital_authentication, null, null);
		rightIv.setVisibility(View.GONE);

		// 初始化选项卡
		enterpriseTypeAdapter = new EnterpriseTypeAdapter(this);
		// One ListView serves all three lists; showCompany swaps its adapter before each popup
		// opens.
		companyTypeLv = new ListView(this);
		companyTypeLv.setOnItemClickListener(this);

		// The extra may hold null, which leads to the blank, editable state below.
		companyBusLicense = (CompanyBusLicense) getIntent().getExtras()
				.get("getCapVerification");
		// Null or unrecognised status: blank form plus type loading. Approved or in review: saved
		// data filled and form locked, with submit hidden for in review. Returned: saved data
		// filled and left editable.
		if (companyBusLicense != null) {
			if (companyBusLicense.status == null) {
				unAuthenticState();
				getEnterpriseType();
			} else if (companyBusLicense.status
					.equals(Verification.VerificateStatus.STATUS_YES)) {// "通过"
				capitalStateTv.setText(R.string.authenticated);
				capitalStateTv.setBackgroundResource(R.color.green);
				initData();
				setEdtState();
			} else if (companyBusLicense.status
					.equals(Verification.VerificateStatus.STATUS_ING)) {// "审核中"
				capitalStateTv.setText(R.string.authenticating);
				capitalStateTv.setBackgroundResource(R.color.c_ff773d);
				submitBtn.setVisibility(View.GONE);
				initData();
				setEdtState();
			} else if (companyBusLicense.status
					.equals(Verification.VerificateStatus.STATUS_BACK)) {// "退回"
				// initData starts the enterprise-type load for this status, and unAuthenticState
				// starts the province load, whose result later sets the province and city texts to
				// the first list entries.
				initData();
				unAuthenticState();
			} else {
				unAuthenticState();
				getEnterpriseType();
			}
		} else {
			unAuthenticState();
			getEnterpriseType();
		}
		// Created after the tasks are started; the tasks' jobDone callbacks, which use these
		// adapters, run later.
		provinceAdapter = new ProvinceAdapter(this);
		cityAdapter = new CityAdapter(this);
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	/**
	 * Shared click handler for the type, province and city views. A list is attached and the popup
	 * rebuilt only when that list has loaded with at least one entry. Otherwise any earlier popup
	 * is reopened with its old adapter, and type changes to match the clicked view.
	 */
	public void showCompany(View v) {
		switch (v.getId()) {
		case R.id.et_type_of_company:
			if (enterpriseTypes != null && enterpriseTypes.length > 0) {
				companyTypeLv.setAdapter(enterpriseTypeAdapter);
				initTypePopup(enterpriseTypeTv.getWidth());
			}
			if (typePopupWindow != null && !isPopShow) {
				// Shown 2 px to the right of the anchor; type is recorded only when the popup
				// actually opens.
				typePopupWindow.showAsDropDown(enterpriseTypeTv, 2, 0);
				type = TYPE_ENTERTYPE;
				isPopShow = true;
			}
			break;
		case R.id.tv_capital_select_province:
			if (provinces != null && provinces.length > 0) {
				companyTypeLv.setAdapter(provinceAdapter);
				initTypePopup(provinceTv.getWidth());
			}
			if (typePopupWindow != null && !isPopShow) {
				typePopupWindow.showAsDropDown(provinceTv, 2, 0);
				type = TYPE_PROVINCE;
				isPopShow = true;
			}
			break;
		case R.id.tv_capital_select_city:
			if (cities != null && cities.length > 0) {
				companyTypeLv.setAdapter(cityAdapter);
				initTypePopup(cityTv.getWidth());
			}
			if (typePopupWindow != null && !isPopShow) {
				typePopupWindow.showAsDropDown(cityTv, 2, 0);
				type = TYPE_CITY;
				isPopShow = true;
			}
			break;
		}
	}

	/**
	 * Builds a focusable popup as wide as the anchor view, passed as width. With focus, a
	 * background and outside touch, a tap outside dismisses it, and the dismiss calls onDismiss,
	 * which clears isPopShow.
	 */
	private void initTypePopup(int width) {
		typePopupWindow = new PopupWindow(companyTypeLv, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Drawable drawable = getResources().getDrawable(
				R.drawable.bg_pupwindow);
		typePopupWindow.setBackgroundDrawable(drawable);
		typePopupWindow.setFocusable(true);
		typePopupWindow.setOutsideTouchable(true);
		typePopupWindow.setOnDismissListener(this);

	}

	/**
	 * 将已提交的资质信息回填到界面；
	 * 
	 * 如果为退回状态，可重新选择企业类型
	 */
	@SuppressLint("UseValueOf")
	public void initData() {
		provinceTv.setVisibility(View.VISIBLE);
		cityTv.setVisibility(View.VISIBLE);
		//如果为退回状态时可以编辑企业类型
		if (companyBusLicense.status
				.equals(Verification.VerificateStatus.STATUS_BACK)) {
			enterpriseTypeSp.setVisibility(View.VISIBLE);
			enterpriseTypeSp.setEnabled(true);
			// Only a returned licence reloads the type list, so the user can choose again; other
			// statuses show the saved type as fixed text.
			getEnterpriseType();
		} else {
			enterpriseTypeSp.setVisibility(View.GONE);
			enterpriseTypeTv.setVisibility(View.VISIBLE);
		}
		//企业类型
		if(companyBusLicense.enterpriseType != null){
			enterpriseTypeTv.setText(companyBusLicense.enterpriseType.enterpriseTypeName == null ? "" : companyBusLicense.enterpriseType.enterpriseTypeName);
		}
		//注册号
		regNoEt.setText(companyBusLicense.regNo == null ? "" : companyBusLicense.regNo);
		regDateEt.setText(companyBusLicense.regDate == null ? "" : companyBusLicense.regDate);
		//注册资本
		regFundEt.setText(String.valueOf(companyBusLicense.regFund == null ? ""
				: (Object) new Double(companyBusLicense.regFund.doubleValue()).intValue()));
		ecorporateEt.setText(companyBusLicense.corporate == null ? "" : companyBusLicense.corporate);
		// province and city are dereferenced without a null check, so a filled-in licence must
		// carry both objects.
		provinceTv.setText(companyBusLicense.province.provinceName == null ? "" : companyBusLicense.province.provinceName);
		cityTv.setText(companyBusLicense.city.cityName == null ? "" : companyBusLicense.city.cityName);
		// Only the first stored photo is shown. Copying its URL into UploadFile.darwingUrl lets
		// submitClick pass without a new upload.
		if (companyBusLicense.busLicensePhotos != null) {
			if (companyBusLicense.busLicensePhotos[0] != null) {
				AsynImageLoader.getInstance().showImg(
						companyBusLicense.busLicensePhotos[0], photoIv);
				AsynImageLoader.getInstance().loadImg();
				//赋值darwingUrl
				UploadFile.darwingUrl = companyBusLicense.busLicensePhotos[0];
			}
		}
	}
	
	/**
	 * Submission needs a photo URL in the static UploadFile.darwingUrl before any field validation
	 * runs.
	 */
	public void submitClick(View v){
		if (UploadFile.darwingUrl == null) {
			showToast(R.string.please_upload_pic);
		}else {
			verifyQualification();
		}
	}
	/**
	 * "未认证"状态
	 */
	public void unAuthenticState() {
		// Marks the page as unauthenticated and starts the province request, which chains to the
		// city request for the first province.
		capitalStateTv.setText(R.string.unauthentication);
		capitalStateTv.setBackgroundResource(R.color.c_ef5f45);
		submitBtn.setVisibility(View.VISIBLE);
		getProvinceList();
	}

	/**
	 * 设置为不可编辑状态
	 */
	public void setEdtState() {
		// Locks every input, including the photo buttons and popup triggers, so the shown data
		// cannot be changed after approval or during review.
		enterpriseTypeSp.setEnabled(false);
		regNoEt.setEnabled(false);
		regDateEt.setEnabled(false);
		regFundEt.setEnabled(false);
		ecorporateEt.setEnabled(false);
		takePhotoTv.setEnabled(false);
		choosePhotoTv.setEnabled(false);
		enterpriseTypeTv.setEnabled(false);
		provinceTv.setEnabled(false);
		cityTv.setEnabled(false);
	}

	/**
	 * 前台页面验证
	 * 
	 * @return
	 */
	public Boolean checkContent() {
		//验证监管注册号
		if(getEtMsg(regNoEt).isEmpty()) {
			return false;
		}
		//验证监管注册日期
		if(regDateEt.getText().toString().isEmpty()) {
			return false;
		}
		//验证监管注册资本
		if(getEtMsg(regFundEt).isEmpty()) {
			return false;
		}
		//验证监管注册法人
		if(getEtMsg(ecorporateEt).isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * 验证信息,组装数据,提交服务端
	 */
	public void verifyQualification() {
		// Checks run in this order: required fields, then the year limit, then the photo URL. Each
		// failure shows a toast and sends nothing.
		if (!checkContent()) {
			showToast(R.string.please_input_all);
		} else {
			// A fresh entity is built for each submit, so fields not set here, such as status, are
			// not sent.
			entity = new CompanyBusLicense();
			entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
			entity.enterpriseType = enterpriseType;
			entity.regNo = getEtMsg(regNoEt);
			entity.regDate = regDateEt.getText().toString();
			//注册时间不能超过本年
			if (Integer.valueOf(entity.regDate) > Integer.valueOf(getYear())) {
				showToast(R.string.error_register_time);
			} else {
				entity.province = new Province();
				entity.province.provinceId = provinceId;
				entity.city = new City();
				entity.city.cityId = cityId;
				// Parsed as a Double, so the fund field must contain a number.
				entity.regFund = Double.valueOf(regFundEt.getText()
						.toString());
				entity.corporate = getEtMsg(ecorporateEt);
				if (!TextUtils.isEmpty(UploadFile.darwingUrl)) {
					images[0] = UploadFile.darwingUrl;
					entity.busLicensePhotos = images;
					// Stored in the inherited uiTaskV2 field so that onDestroy can cancel it.
					uiTaskV2 = new VerifyQualificationTask();
					uiTaskV2.execute(entity);
				} else {
					showToast(R.string.please_upload_pic);
				}
			}
		}
	}

	/**
	 * 获取界面值
	 * 
	 * @param editText
	 * @return
	 */
	public String getEtMsg(EditText editText) {
		return editText.getText().toString();
	}

	/**
	 * 获取系统时间,当年
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getYear(){
		Date date=new Date();
		// Uses the default locale; the result is a four-digit year string that verifyQualification
		// parses as an integer.
		SimpleDateFormat dfDateFormat=new SimpleDateFormat("yyyy");
		return dfDateFormat.format(date);
	}
	/**
	 * 获取省份
	 */
	public void getProvinceList() {
		// An empty Province serves as the request parameter for the full province list.
		Province p = new Province();
		new GetProvinceTask().execute(p);
	}

	/**
	 * 获取城市
	 * 
	 * @param p
	 */
	public void getCitiesList(City p) {
		new GetCitiesTask().execute(p);
	}

	/**
	 * 获取企业类型
	 */
	public void getEnterpriseType() {
		// The type list request carries the current login token from PridanorCache.
		EnterpriseType eType = new EnterpriseType();
		eType.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		new GetEnterpriseTypeTask().execute(eType);
	}

	/**
	 * 选择照片
	 * 
	 * @param v
	 */
	public void choosePhoto(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, CODE_SELECTED_IMAGES_CHANGE);
	}

	/**
	 * 拍照
	 * 
	 * @param v
	 */
	public void takePhoto(View v) {
		// The permission check comes first, and the camera opens only when external storage is
		// mounted, because the result is saved there.
		if (!FormatUtil.checkCameraPermission(this)) {
			showToast(R.string.no_camera_permissinon);
			return;
		}
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 如果有SD卡，跳转至系统相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CODE_TAKE_PICTURE);
		} else {
			showToast(R.string.contact_unable_save_picture);
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Camera path: the thumbnail Bitmap is saved as a JPEG named by the current time under the
		// external storage "/Image/" folder. It is then decoded back from that file, shown, and
		// followed by the upload call.
		if ((requestCode == CODE_TAKE_PICTURE) && (resultCode == RESULT_OK)) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				return;
			}
			FileOutputStream fos = null;
			Bitmap bitmap = null;
			// 获取系统时间作为图片文件命名
			String imgName = DateFormat.format(
					BasicConstants.FORMAT_YYYYMMDD_HHMMSS,
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			bitmap = (Bitmap) data.getExtras().get("data");
			// 创建目录
			File dirFile = new File(Environment.getExternalStorageDirectory()
					.toString() + "/Image/");
			// mkdirs also creates any missing parent folders; its result is not checked.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File files = new File(Environment.getExternalStorageDirectory()
					.toString() + "/Image/" + imgName);
			if (!files.exists()) {
				try {
					files.createNewFile();
				} catch (IOException e) {
					LogUtil.e(TAG, e, e.getMessage());
				}
			}
			filePath = files.getPath();
			try {
				try {
					fos = new FileOutputStream(filePath);
					// Quality 100 re-encodes the returned thumbnail with the least JPEG loss.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (FileNotFoundException e) {
					LogUtil.e(TAG, e.getMessage());
				}
			} finally {
				// The stream is flushed and closed even when compression is skipped because the
				// file could not be opened.
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					LogUtil.e(TAG, e.getMessage());
				}

			}
			LogUtil.i(TAG, "开始上传。。。。");
			Bitmap bt = BitmapFactory.decodeFile(filePath);
			photoIv.setImageBitmap(bt);
			// Called with the login token; filePath, set just above, holds the saved image.
			UploadFile.toUpoad(PridanorCache
					.getLoginInfo(CapitalAuthenticActivity.this).loginToken);

		} else if ((requestCode == CODE_SELECTED_IMAGES_CHANGE)
				&& (resultCode == RESULT_OK)) {
			// 通过URI获取图片的路径，并在imageview中显示
			try {
				
				// Gallery path: the MediaStore DATA column for the picked URI gives the file path.
				// loadInBackground runs the query on this thread, and any failure is only logged,
				// leaving filePath as it was.
				Uri originalUri = data.getData(); // 获得图片的uri

				String[] proj = { MediaStore.Images.Media.DATA };

				CursorLoader loader = new CursorLoader(getApplicationContext(),
						originalUri, proj, null, null, null);

				Cursor cursor = loader.loadInBackground();
				// 将光标移至开头
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径

				filePath = cursor.getString(cursor

				.getColumnIndex(proj[0]));

				LogUtil.i(TAG, filePath + "~~~~~~~~");
				
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
			}
			// Runs even when the lookup failed, so the image decoded and passed on is whatever
			// filePath last held.
			Bitmap bt = BitmapFactory.decodeFile(filePath);
			photoIv.setImageBitmap(bt);
			UploadFile.toUpoad(PridanorCache
					.getLoginInfo(CapitalAuthenticActivity.this).loginToken);
		}
	}

	/**
	 * Decodes a byte array into a Bitmap, using opts when given. Null bytes return null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Copies the stream into a byte array in 1024-byte chunks until read returns -1. It closes the
	 * caller's input stream as well as its own buffer.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_capital_submit_audit:
			// filePath starts as an empty string rather than null.
			if (filePath == null) {
				showToast("请添加图片");
			}
			break;

		default:
			break;
		}
	}

	class GetProvinceTask extends
			UIConsumingTaskV2<Province, ResultEntityV2<Province>> {

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<Province> doJob(Province param) {
			return biz.getProvince(param);
		}

		@Override
		protected void updateProgress(Province entity) {

		}

		@Override
		protected void jobDone(ResultEntityV2<Province> result) {
			// On success the first province is selected at once and its code starts the city
			// request. The loading shown in jobPre is then closed by GetCitiesTask, or here on
			// failure.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				LogUtil.i(TAG, "获取省份列表成功！");
				provinces = result.dataList;
				if (provinces != null) {
					if (provinces.length > 0) {
						provinceAdapter.setData(provinces);
						provinceTv.setText(provinces[0].provinceName);
						provinceId = provinces[0].provinceId;
						province = provinces[0].provinceName;
						City p = new City();
						p.provinceCode = provinces[0].provinceCode;
						getCitiesList(p);
					}
				}
			} else {
				hideCustomLoading();
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
		}

	}

	class GetCitiesTask extends
			UIConsumingTaskV2<City, ResultEntityV2<City>> {

		@Override
		protected void jobPre() {

		}

		@Override
		protected ResultEntityV2<City> doJob(City param) {
			return biz.getCity(param);
		}

		@Override
		protected void updateProgress(City entity) {

		}

		@Override
		protected void jobDone(ResultEntityV2<City> result) {
			// Closes the loading opened by GetProvinceTask, since this task opens none of its own.
			hideCustomLoading();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				LogUtil.i(TAG, "获取城市列表成功！");
				cities = result.dataList;
				cityAdapter.setData(cities);
				// The first city becomes the default, so picking a new province also resets the
				// city choice.
				cityTv.setText(cities[0].cityName);
				cityId = result.dataList[0].cityId;
			} else {
				// On failure the province text falls back to the name kept in province.
				provinceTv.setText(province);
				showErrorMsg(result.rcode, result.resultMsg);
			}

		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}

	}

	class GetEnterpriseTypeTask
			extends
			UIConsumingTaskV2<EnterpriseType, ResultEntityV2<EnterpriseType>> {

		@Override
		protected void jobPre() {
		}

		@Override
		protected ResultEntityV2<EnterpriseType> doJob(EnterpriseType param) {
			return biz.getEnterpriseTypeList(param);
		}

		@Override
		protected void updateProgress(EnterpriseType entity) {
		}

		@Override
		protected void jobDone(ResultEntityV2<EnterpriseType> result) {
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				LogUtil.i(TAG, "获取企业类型成功！");
				enterpriseTypes = result.dataList;
				// The first type becomes the default selection and the submitted value until the
				// user picks from the popup.
				enterpriseTypeAdapter.setData(enterpriseTypes);
				enterpriseTypeTv.setText(enterpriseTypes[0].enterpriseTypeName);
				enterpriseType = enterpriseTypes[0];
				//如果是退回时需要赋值
				if(companyBusLicense != null && companyBusLicense.status.equals(Verification.VerificateStatus.STATUS_BACK)){
					enterpriseTypeTv.setText(companyBusLicense.enterpriseType.enterpriseTypeName);
					enterpriseTypeTv.setEnabled(true);
				}
			} else {
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}

	}

	class VerifyQualificationTask
			extends
			UIConsumingTaskV2<CompanyBusLicense, ResultEntityV2<CompanyBusLicense>> {
		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<CompanyBusLicense> doJob(CompanyBusLicense param) {
			return biz.verifyQualification(param);
		}

		@Override
		protected void updateProgress(CompanyBusLicense entity) {
		}

		@Override
		protected void jobDone(ResultEntityV2<CompanyBusLicense> result) {
			hideCustomLoading();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				// On success the page switches to the in-review state: inputs locked, status text
				// and colour changed, submit hidden.
				setEdtState();
				capitalStateTv.setText(R.string.authenticating);//将认证状态变成"审核中"
				capitalStateTv.setBackgroundResource(R.color.c_ff773d);
				submitBtn.setVisibility(View.GONE);
				setEdtState();
				showToast(R.string.hand_success);
			} else {
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}

	/** 弹出框的关闭监听事件 */
	@Override
	public void onDismiss() {
		// Lets showCompany open the popup again after any dismissal, whether from a pick or an
		// outside tap.
		isPopShow = false;

	}

	/**
	 * 选项卡的选项点击监听事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the list the popup showed, chosen by type when it opened.
		switch (type) {
		case TYPE_ENTERTYPE:
			enterpriseType = enterpriseTypes[position];
			enterpriseTypeTv.setText(enterpriseType.enterpriseTypeName);
			LogUtil.i(TAG, enterpriseType.enterpriseTypeName
					+ enterpriseType.enterpriseTypeCode
					+ enterpriseType.enterpriseTypeId);
			typePopupWindow.dismiss();
			break;
		case TYPE_PROVINCE:
			// A province pick stores its id and name and then reloads cities by province code,
			// which resets the city to that province's first city.
			provinceId = provinceAdapter.getItem(position).provinceId;
			provinceTv.setText(provinceAdapter.getItem(position).provinceName);
			province = provinceAdapter.getItem(position).provinceName;
			City p = new City();
			p.provinceCode = provinceAdapter.getItem(position).provinceCode;
			getCitiesList(p);
			typePopupWindow.dismiss();
			break;
		case TYPE_CITY:
			// A city pick changes only cityId and the city text.
			cityId = cityAdapter.getItem(position).cityId;
			cityTv.setText(cityAdapter.getItem(position).cityName);
			typePopupWindow.dismiss();
			break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the submission task is kept in uiTaskV2, so it is the one cancelled when the screen
		// closes.
		if (uiTaskV2 != null) {
			uiTaskV2.cancel();
		}
	}
}
