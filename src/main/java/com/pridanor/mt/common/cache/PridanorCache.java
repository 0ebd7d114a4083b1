/*
 * Static helpers that keep login, account, sound, IM history, navigation flags and
 * customer-service contact data in private SharedPreferences, with no instance state. Each group
 * of values has its own preference file: the login fields share one file, while most single
 * settings use a file named the same as their key. Every save goes through an editor and commit().
 * Every get supplies a default, so a read before any save returns "", -1, 0, false or true
 * depending on the key. A save and a get only see each other's data when they use the same file
 * and key constants.
 */
package com.pridanor.mt.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.AccountInfo;
import com.pridanor.mt.common.entity.BankAccount;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.CompanyContact;

import java.util.ArrayList;
import java.util.List;

public class PridanorCache {

	/********* 用户登录相关--start **********/
	// 用于记住密码
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String ROLE_TYPE = "RoleType";
	private static final String LOGIN_TOKEN = "loginToken"; // 用户登录成功后得到的loginToken
	private static final String ACCOUNT_TYPE = "accountType";
	private static final String ACCOUNT_ID = "accountId";
	private static final String COMPANYLOGO = "companyLogo";
	private static final String COMPANYNAME = "companyName";

	// Key:帐号信息
	private static final String ACCOUNT_INFO = "accountInfo";

	private static final String BANKAUDIT = "bankaudit";

	/**
	 * 保存登录信息
	 * 
	 * @param context
	 * @param accountInfo
	 */
	public static void saveLoginInfo(Context context, Account accountInfo) {
		// Mode 0 is Context.MODE_PRIVATE. Every login field goes into the ACCOUNT_INFO file, so
		// clearLoginInfo can wipe them all in one call.
		SharedPreferences sharedPre = context.getSharedPreferences(
				ACCOUNT_INFO, 0);
		SharedPreferences.Editor editor = sharedPre.edit();

		editor.putString(ACCOUNT_ID, accountInfo.id);
		editor.putInt(BANKAUDIT, accountInfo.bankaudit);
		editor.putString(ACCOUNT, accountInfo.account);
		editor.putString(PASSWORD, accountInfo.password);
		editor.putString(LOGIN_TOKEN, accountInfo.loginToken);
		editor.putInt(ROLE_TYPE, accountInfo.roleType);
		editor.putInt(ACCOUNT_TYPE, accountInfo.accountType);
		editor.putString(COMPANYLOGO, accountInfo.companyLogo);
		editor.putString(COMPANYNAME, accountInfo.companyName);
		// MOBILE_PHONE is declared further down the class, which a static final constant allows
		// inside a method body. This copy lives in the login file, apart from the one
		// saveMobilePhone writes, so updating one does not change the other.
		editor.putString(MOBILE_PHONE, accountInfo.mobilePhone);
		// commit() writes synchronously on the calling thread. Its boolean result is ignored, so a
		// failed write goes unreported.
		editor.commit();
	}

	/**
	 * 获取缓存中的登录信息
	 * 
	 * @param context
	 * @return
	 */
	public static Account getLoginInfo(Context context) {
		// A new object is filled from the file even when nothing was saved; the token check below
		// decides whether it is returned.
		Account accountInfo = new Account();
		SharedPreferences sharedPre = context.getSharedPreferences(
				ACCOUNT_INFO, 0);
		accountInfo.account = sharedPre.getString(ACCOUNT, "");
		accountInfo.password = sharedPre.getString(PASSWORD, "");
		accountInfo.loginToken = sharedPre.getString(LOGIN_TOKEN, "");
		accountInfo.roleType = sharedPre.getInt(ROLE_TYPE, -1);
		accountInfo.accountType = sharedPre.getInt(ACCOUNT_TYPE, -1);
		accountInfo.id = sharedPre.getString(ACCOUNT_ID, "");
		accountInfo.companyLogo = sharedPre.getString(COMPANYLOGO, "");
		accountInfo.companyName = sharedPre.getString(COMPANYNAME, "");
		accountInfo.bankaudit = sharedPre.getInt(BANKAUDIT, -1);
		accountInfo.mobilePhone = sharedPre.getString(MOBILE_PHONE, "");
		// A missing or empty token means no logged-in user. For example, after clearLoginInfo
		// every key is gone, loginToken reads as "" and the method returns null, so callers must
		// check for null.
		if (TextUtils.isEmpty(accountInfo.loginToken)) {
			accountInfo = null;
		}

		return accountInfo;
	}

	/**
	 * 清除登录信息
	 * 
	 * @param context
	 */
	public static void clearLoginInfo(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				ACCOUNT_INFO, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		// clear() removes every key in the login file, including the stored account and password,
		// not only the token.
		editor.clear();
		editor.commit();
	}

	/********* 用户登录相关--end **********/

	/********* 我的-信息相关 --start **********/
	// Key:我的-帐号信息
	private static final String MINE_ACCOUNT_INFO = "mineAccountInfo";
	private static final String BANKNO = "bankNo";
	private static final String BANKNAME = "bankName";
	private static final String DGACCOUNT = "dgAccount";

	public static void saveAccountInfo(Context context, AccountInfo accountInfo) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				MINE_ACCOUNT_INFO, 0);
		SharedPreferences.Editor editor = sharedPre.edit();

		// A null bankAccount is saved as empty strings, so getAccountInfo later returns a
		// BankAccount with "" fields rather than null.
		editor.putString(BANKNAME, accountInfo.bankAccount == null ? ""
				: accountInfo.bankAccount.bankName);
		editor.putString(BANKNO, accountInfo.bankAccount == null ? ""
				: accountInfo.bankAccount.bankNo);

		editor.putString(DGACCOUNT, accountInfo.dgAccount == null ? ""
				: accountInfo.dgAccount);
		editor.commit();
	}

	public static AccountInfo getAccountInfo(Context context) {
		AccountInfo mineAccountInfo = new AccountInfo();
		SharedPreferences sharedPre = context.getSharedPreferences(
				MINE_ACCOUNT_INFO, 0);
		// bankAccount is always created here, so callers never get a null bankAccount, even when
		// nothing was ever saved.
		mineAccountInfo.bankAccount = new BankAccount();
		mineAccountInfo.bankAccount.bankNo = sharedPre.getString(BANKNO, "");
		mineAccountInfo.bankAccount.bankName = sharedPre.getString(BANKNAME, "");
		mineAccountInfo.dgAccount = sharedPre.getString(DGACCOUNT, "");
		return mineAccountInfo;
	}

	/********* 我的-信息相关--end **********/

	/********* 听筒说话设定相关--start **********/
	// 听筒说话
	private static final String TELRECEIVE = "telReceive";

	public static void saveTelReceive(Context context, boolean telReceive_state) {
		SharedPreferences sharedPre = context.getSharedPreferences(TELRECEIVE,
				0);
		SharedPreferences.Editor editor = sharedPre.edit();

		editor.putBoolean(TELRECEIVE, telReceive_state);
		editor.commit();
	}

	// 声音
	private static final String VOICE = "voice";

	public static void saveVoice(Context context, boolean voice_state) {
		SharedPreferences sharedPre = context.getSharedPreferences(VOICE, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(VOICE, voice_state);
		editor.commit();
	}

	// 振动
	private static final String VIBRATOR = "vibrator";

	/**
	 * The parameter is named voice_state, but its value is stored under VIBRATOR in the vibrator
	 * file.
	 */
	public static void saveVibrator(Context context, boolean voice_state) {
		SharedPreferences sharedPre = context
				.getSharedPreferences(VIBRATOR, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(VIBRATOR, voice_state);
		editor.commit();
	}

	// 听筒说话
	public static Boolean getTelReceive(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(TELRECEIVE,
				0);
		// Defaults to false when never saved, while voice and vibration below default to true.
		return sharedPre.getBoolean(TELRECEIVE, false);
	}

	// 声音
	public static Boolean getVoice(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(VOICE, 0);
		return sharedPre.getBoolean(VOICE, true);

	}

	// 振动
	public static Boolean getVibrtor(Context context) {
		// Defaults to true, so vibration reads as on until saveVibrator(context, false) is called.
		SharedPreferences sharedPre = context.getSharedPreferences(VIBRATOR, 0);
		return sharedPre.getBoolean(VIBRATOR, true);
	}

	/********* 听筒说话设定相关--end **********/

	/********* IM用户名存储--start **********/

	// 上次登录用户
	private static final String USERNAME = "username";

	private static final String STATUS_SIZE = "Status_size";

	private static final String STATUS_NEXT = "Status_";

	public static void saveLoginedInfo(Context context, List<String> status) {
		SharedPreferences sharedPre = context
				.getSharedPreferences(USERNAME, 0);
		SharedPreferences.Editor et = sharedPre.edit();

		// A null list is saved as size 0, so getUserName then returns an empty list.
		if (status == null) {
			et.putInt(STATUS_SIZE, 0);
		} else {
			et.putInt(STATUS_SIZE, status.size());
			// Entries are stored as Status_0, Status_1 and so on, with the count in Status_size.
			// Keys past the new size are not removed: saving [a, b, c] and then [x] leaves
			// Status_1 and Status_2 in the file, but Status_size is 1, so only x is read back.
			for (int i = 0; i < status.size(); i++) {
				et.remove(STATUS_NEXT + i);
				et.putString(STATUS_NEXT + i, status.get(i));
			}
		}

		et.commit();
	}

	// 清除上次退出记录
	public static void clearLoginedInfo(Context context) {
		SharedPreferences sharedPre = context
				.getSharedPreferences(USERNAME, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		// Clears the whole username file, so the next getUserName returns an empty list.
		editor.clear();
		editor.commit();
	}

	// 获得上次登录用户
	public static List<String> getUserName(Context context) {
		List<String> status = new ArrayList<String>();
		SharedPreferences sharedPre = context
				.getSharedPreferences(USERNAME, 0);

		int size = sharedPre.getInt(STATUS_SIZE, 0);
		// Reads exactly Status_size entries. An index whose key is missing is added as null, so
		// the returned list may hold nulls.
		for (int i = 0; i < size; i++) {
			status.add(sharedPre.getString(STATUS_NEXT + i, null));
		}
		return status;
	}

	/********* IM用户名存储--end **********/

	/********* IM未读取用户数存储--start **********/

	private static final String UNREADEDMSG = "unReadedMsg";

	// 保存通知提醒没有读的请求数量及没有读的消息数量
	public static void saveUnReadedMsgCount(Context context,
			int unReadedMsgCount) {
		SharedPreferences sharedPre = context.getSharedPreferences(UNREADEDMSG,
				0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putInt(UNREADEDMSG, unReadedMsgCount);
		editor.commit();
	}

	// 获取通知提醒没有读的请求数量及没有读的消息数量
	public static int getUnReadedMsgCount(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(UNREADEDMSG,
				0);
		// Returns 0 until saveUnReadedMsgCount is first called; the stored count is returned as
		// saved, with no range check.
		return sharedPre.getInt(UNREADEDMSG, 0);
	}

	/********* IM未读取用户数存储--end **********/

	/********* 关注方法--start **********/

	private static final String IS_FROM_ATTENTION = "isFromAttention";

	/**
	 * 存储值，用于标识此次是不是从"我的关注"界面跳转到"我的前台"
	 **/
	public static void saveIsFromAttentionValue(Context context,
			boolean isFromAttention) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				IS_FROM_ATTENTION, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(IS_FROM_ATTENTION, isFromAttention);
		editor.commit();

	}

	/**
	 * 查询是否从"我的关注"界面跳转到"我的前台"
	 **/
	public static Boolean getIsFromAttentionValue(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				IS_FROM_ATTENTION, 0);
		// Defaults to false. Once saved, the flag persists across app restarts until
		// saveIsFromAttentionValue overwrites it.
		return sharedPre.getBoolean(IS_FROM_ATTENTION, false);
	}

	/********* 关注方法--end **********/

	/********* 我的运单被拖进黑名单的处理方式--start **********/

	private static final String IS_FROM_DIALOG = "isFromDialog";
	// false不是从黑名单跳进来的, true是从黑名单中跳进来
	public static void saveIsFromDialogValue(Context context,
			boolean isFromDialog) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				IS_FROM_DIALOG, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(IS_FROM_DIALOG, isFromDialog);
		editor.commit();

	}

	public static Boolean getIsFromDialogValue(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				IS_FROM_DIALOG, 0);
		// Defaults to false and, like the other flags, keeps its last saved value across restarts
		// until it is overwritten.
		return sharedPre.getBoolean(IS_FROM_DIALOG, false);
	}

	// 是否还需要弹出"黑名单"
	private static final String IS_SURE = "isSure";

	public static void saveIsSure(Context context, boolean isSure) {
		SharedPreferences sharedPre = context.getSharedPreferences(IS_SURE, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(IS_SURE, isSure);
		editor.commit();

	}

	public static Boolean getIsSure(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(IS_SURE, 0);
		// Defaults to false when saveIsSure has never been called.
		return sharedPre.getBoolean(IS_SURE, false);
	}

	/********* 我的运单被拖进黑名单的处理方式--end **********/

	/********* 判断跳进"意见留言"界面的方式--始 **********/

	// 判断比较特别的，是从"我的"界面进入的还是从"通知提醒"界面进入的
	// 是否从"我的"界面进入的
	private static final String IS_FROM_MINEFRRAGMENT = "isFromMineFragment";

	// 保存值，用于标识此次是不是从"我的"界面，跳转到"意见留言"界面
	public static void saveIsFromMineFragment(Context context,
			boolean isFromMineFragment) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				IS_FROM_MINEFRRAGMENT, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(IS_FROM_MINEFRRAGMENT, isFromMineFragment);
		editor.commit();

	}

	// 查询是否从"我的"界面，跳转到"意见留言"界面
	public static Boolean getIsFromMineFragment(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				IS_FROM_MINEFRRAGMENT, 0);
		// Defaults to false; the flag stays at its last saved value until saveIsFromMineFragment
		// is called again.
		return sharedPre.getBoolean(IS_FROM_MINEFRRAGMENT, false);
	}

	/********* 判断跳进"意见留言"界面的方式--终 **********/

	/********* 我的 - 用户手机号码--始 **********/
	private static final String MOBILE_PHONE = "mobilePhone";

	// 保存用户手机号码
	public static void saveMobilePhone(Context context, String mobilePhone) {
		// Written to a file named mobilePhone, not to the login file, so clearLoginInfo leaves
		// this value in place.
		SharedPreferences sharedPre = context.getSharedPreferences(MOBILE_PHONE, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(MOBILE_PHONE, mobilePhone);
		editor.commit();
	}
	 
	// 获取用户手机号码
	public static String getMobilePhone(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(MOBILE_PHONE, 0);
		// Returns "" when saveMobilePhone has never been called, whatever number saveLoginInfo
		// stored in the login file.
		return sharedPre.getString(MOBILE_PHONE, "");
	}

	/********* 我的 - 用户手机号码--终 **********/

	/********* 客服电话-- 我的界面-意见留言--始 **********/
	// 客服电话
	private static final String COMPANY_CONTANT = "companyContact";
	private static final String COMPANY_CONTANT_NAME = "companyContactName";
	private static final String COMPANY_CONTANT_CONTACTER = "companyContactContacter";
	private static final String COMPANY_CONTANT_PHONE = "companyContactPhone";
	private static final String COMPANY_CONTANT_FIXPHONE = "companyContactFixphone";
	private static final String COMPANY_CONTANT_ADDRESS = "companyContactAddress";
	private static final String COMPANY_ISPLATFORM = "isPlatform";
	private static final String COMANY_CONTANT_ID = "contactId";
	private static final String COMANY_CUSID = "cusid";

	public static void saveCompanyContact(Context context, CompanyContact companyContact) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				COMPANY_CONTANT, 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		// companyContact.company must be non-null because its companyName is read directly; a null
		// there throws NullPointerException before anything is committed.
		editor.putString(COMPANY_CONTANT_NAME, companyContact.company.companyName);
		editor.putString(COMPANY_CONTANT_CONTACTER, companyContact.contacter);
		editor.putString(COMPANY_CONTANT_PHONE, companyContact.contactPhone);
		editor.putString(COMPANY_CONTANT_FIXPHONE, companyContact.fixedPhone);
		editor.putString(COMPANY_CONTANT_ADDRESS, companyContact.address);
		editor.putString(COMPANY_ISPLATFORM, companyContact.isPlatform);
		editor.putString(COMANY_CONTANT_ID, companyContact.contactId);
		editor.putString(COMANY_CUSID, companyContact.cusid);
		editor.commit();
	}

	public static CompanyContact getCompanyContact(Context context) {
		CompanyContact companyContact = new CompanyContact();
		SharedPreferences sharedPre = context.getSharedPreferences(COMPANY_CONTANT, 0);
		// company is always created, so the nested object that saveCompanyContact dereferences is
		// never null on read.
		companyContact.company = new Company();
		companyContact.company.companyName = sharedPre
				.getString(COMPANY_CONTANT_NAME, "");
		companyContact.contacter = sharedPre.getString(
				COMPANY_CONTANT_CONTACTER, "");
		companyContact.contactPhone = sharedPre.getString(
				COMPANY_CONTANT_PHONE, "");
		companyContact.fixedPhone = sharedPre.getString(
				COMPANY_CONTANT_FIXPHONE, "");
		companyContact.address = sharedPre.getString(COMPANY_CONTANT_ADDRESS,
				"");
		// isPlatform and cusid default to "-1" while the other fields default to "", so an unsaved
		// value of these two reads as "-1".
		companyContact.isPlatform = sharedPre.getString(COMPANY_ISPLATFORM,
				"-1");
		companyContact.contactId = sharedPre.getString(COMANY_CONTANT_ID, "");
		companyContact.cusid = sharedPre.getString(COMANY_CUSID, "-1");
		return companyContact;
	}

	/********* 客服电话-- 我的界面-意见留言--终 **********/

}
