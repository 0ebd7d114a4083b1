/*
 * Builds a device identifier of at least 29 characters from the phone's IMEI and a hardware
 * address, using the Wi-Fi MAC if available, otherwise the Bluetooth address, otherwise no
 * address. createDeviceId calls the readers and then formatDeviceId. That method writes a
 * two-character type prefix, pads the IMEI to 15 characters with zeros, appends the address with
 * its colons removed, and zero-pads the result to 29. Each address reader may switch its radio on,
 * poll once a second for up to ten seconds, and switch it off again, so a call can block for
 * several seconds.
 */
package com.pridanor.mt.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.pridanor.ua.common.utils.log.LogUtil;

/**
 * <p>
 * 系统设备管理
 * </p>
 * 
 * 
 */
public class SystemDeviceManager {

	/**
	 * imei码长度
	 */
	private static final int IMEI_LENGTH = 15;

	/**
	 * 数字长度
	 */
	private static final int DIGIT = 29;

	/**
	 * 手机IMEI码和无线网手机Mac地址.
	 */
	private final static int IMEI_MACADDRESS_TYPE = 1;
	/**
	 * 手机IMEI码和蓝牙设备地址
	 */
	private final static int IMEI_BLUETOOTH_TYPE = 2;
	/**
	 * 其他类型【用 0 填充，按 DIGIT 的长度】
	 */
	private final static int IMEI_OTHER_TYPE = 3;

	private SystemDeviceManager() {
		// nothing to do here!
	}

	/**
	 * 生成设备ID
	 * 
	 * @param context
	 *            上下文
	 * @return String 设备ID
	 */
	public static String createDeviceId(Context context) {

		// Looper.prepare throws if the thread already has a Looper, so it is only called when the
		// thread has none.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		String imei = getIMEI(context);
		String macAddress = getMacAddress(context);
		String deviceId = "";
		// The Wi-Fi MAC wins when present. With the six-byte colon-separated form stripped to 12
		// characters, "01" plus a 15-character IMEI plus 12 gives exactly 29, so no padding is
		// added.
		if (null != macAddress) {
			macAddress = macAddress.replaceAll(":", "");
			deviceId = formatDeviceId(IMEI_MACADDRESS_TYPE, imei, macAddress);
		} else {
			// If the Bluetooth lookup throws, only the message is logged and macAddress stays
			// null, so the code falls through to the IMEI-only format.
			try {
				macAddress = getBluetoothAddress(context);
			} catch (Exception e) {
				LogUtil.e("SystemDeviceManager", e.getMessage());
			}
			if (null != macAddress) {
				macAddress = macAddress.replaceAll(":", "");
				deviceId = formatDeviceId(IMEI_BLUETOOTH_TYPE, imei, macAddress);
			} else {
				deviceId = formatDeviceId(IMEI_OTHER_TYPE, imei, null);
			}
		}

		return deviceId;
	}

	/**
	 * 格式化设备ID 格式为：PREFIX(2) + IMEI~~~(imei长度不足的用0补齐) +
	 * 剩余的硬件字符串(mac地址、蓝牙地址) + 不足DIGIT长度的用0补齐
	 * 
	 * @param imeiMacaddressType
	 *            IMEI,MAC,BLUETOOTH
	 * @param imei
	 *            imei号
	 * @param hardware
	 *            硬件信息(mac地址或者蓝牙地址)
	 * @return 返回格式化后设备ID
	 */
	private static String formatDeviceId(int imeiMacaddressType, String imei,
			String hardware) {
		StringBuilder sb = new StringBuilder();

		// A null IMEI becomes "", which formatLength then turns into 15 zeros.
		imei = null == imei ? "" : imei;
		imei = formatLength(IMEI_LENGTH, new StringBuilder(imei));

		switch (imeiMacaddressType) {
		case IMEI_MACADDRESS_TYPE:
			sb.append("01").append(imei) // 拼接网卡地址
					.append(hardware);
			break;
		case IMEI_BLUETOOTH_TYPE:
			sb.append("10").append(imei) // 拼接蓝牙地址
					.append(hardware);
			break;
		default:
			sb.append("11").append(imei); // 拼接其他(11 只有IMEI)
			break;
		}

		// formatLength only pads and never truncates, so an IMEI longer than 15 characters or a
		// longer address gives an ID longer than 29. For the IMEI-only case, "11" plus 15
		// characters is 17, padded with 12 zeros.
		return formatLength(DIGIT, sb);
	}

	/**
	 * 补齐字符串的长度【不足的，补0】
	 * 
	 * @param len
	 *            字符串总长度
	 * @param sb
	 *            待补齐字符串
	 * @return 补齐后的字符串
	 */
	private static String formatLength(int len, StringBuilder sb) {

		String str = sb.toString();
		int lackDiff = len - str.length();

		// For example, with len 29 and a 17-character input, lackDiff is 12 and twelve "0"
		// characters are appended; a zero or negative difference leaves sb unchanged.
		if (lackDiff > 0) {
			for (int i = 0; i < lackDiff; i++) {
				sb.append("0");
			}
		}

		return sb.toString();
	}

	/**
	 * 找出手机的IMEI
	 * 
	 * @param context
	 *            上下文
	 * @return imei的字符串形式
	 */
	public static String getIMEI(Context context) {

		String imeiString = "";
		TelephonyManager telephone = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		imeiString = telephone.getDeviceId();

		return imeiString;
	}

	/**
	 * 得到手机的MAC地址
	 * 
	 * @param context
	 *            上下文
	 * @return 手机的MAC地址
	 */
	private static String getMacAddress(Context context) {

		String macAddress = null;
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = null;

		if (null != wifiMgr) {
			wifiInfo = wifiMgr.getConnectionInfo();

			// Wi-Fi is switched on only when there is no connection info and Wi-Fi is off.
			if (null == wifiInfo && !wifiMgr.isWifiEnabled()) {
				// WIFI网卡不可用
				wifiMgr.setWifiEnabled(true);
				// The do-while sleeps at least once, so this path costs at least one second and
				// stops after about ten seconds, or sooner once Wi-Fi reports enabled.
				long futureTime = System.currentTimeMillis() + 10000;
				do {
					SystemClock.sleep(1000);
				} while (System.currentTimeMillis() < futureTime
						&& !wifiMgr.isWifiEnabled());
				wifiInfo = wifiMgr.getConnectionInfo(); // 重新获取连接信息
				// Switches Wi-Fi off again, because this branch is only entered when it was off
				// before.
				wifiMgr.setWifiEnabled(false);
			}

			if (null != wifiInfo) {
				macAddress = wifiInfo.getMacAddress();
			}
		}

		return macAddress;
	}

	/**
	 * 
	 * 得到蓝牙设备的MAC地址
	 * 
	 * @param context
	 *            上下文
	 * @return 蓝牙设备的地址
	 * @throws Exception
	 *             异常
	 */
	private static String getBluetoothAddress(Context context) throws Exception {
		String iMac = null;
		try {
			BluetoothAdapter iBA = BluetoothAdapter.getDefaultAdapter();

			if (null != iBA) {
				iMac = iBA.getAddress();

				// Mirrors the Wi-Fi path: Bluetooth is enabled only when no address was returned
				// and the adapter is off, then polled for up to ten seconds and disabled again.
				if (null == iMac && !iBA.isEnabled()) {
					iBA.enable(); // 蓝牙网卡不可用，开启蓝牙

					long futureTime = System.currentTimeMillis() + 10000;
					do {
						SystemClock.sleep(1000);
					} while (System.currentTimeMillis() < futureTime
							&& !iBA.isEnabled());

					iMac = iBA.getAddress(); // 重新读取
					iBA.disable(); // 关闭蓝牙资源
				}
			}
		} catch (Exception e) {
			// Any failure is replaced by this fixed message, which createDeviceId logs before
			// falling back to the IMEI-only format.
			throw new Exception(
					"get bluetooth address fail,"
							+ " please check network open");
		}

		return iMac;
	}

}
