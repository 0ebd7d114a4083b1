package com.pridanor.ua.common.component.crashlog;

import android.content.Context;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理: writes the crash through CrashLogDao, then hands it on to the handler that was
 * installed before (normally the system's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHandler.class.getSimpleName();

	private static CrashHandler instance;

	private Context context;

	private Thread.UncaughtExceptionHandler previousHandler;

	private final CrashLogDao dao = new CrashLogDao();

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Installs this handler. Called from every screen's onCreate: only the first call installs,
	 * later ones only keep the application context.
	 */
	public synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			CrashLog log = new CrashLog();
			log.when = System.currentTimeMillis();
			log.content = getStackTrace(thread, ex);
			dao.addCrashLog(context, log, CrashLogManager.getInstance().getMaxCrashLogSize());
		} catch (Throwable t) {
			LogUtil.e(TAG, t, "保存异常日志失败");
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	private static String getStackTrace(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("Thread: " + thread.getName());
		ex.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
