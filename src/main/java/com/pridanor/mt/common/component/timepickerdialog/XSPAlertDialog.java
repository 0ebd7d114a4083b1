/*
 * Manages a single AlertDialog at a time, drawn either from the xsp_dialog_001_alert_base layout
 * with a title, a message and up to three buttons, or from a view the caller supplies. Each show
 * method first calls dismissAlertDialog, then creates and shows the dialog, and only afterwards
 * sets its content view and looks up child views through window. The alertDialog and window fields
 * are the shared state, and the private helpers read window, so they work only while a dialog is
 * shown. Buttons with empty text are hidden, and buttons without a listener close the dialog.
 */
package com.pridanor.mt.common.component.timepickerdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pridanor.mt.R;

/*
 * 
 * 全局弹出框。
 * 
 * **/

public class XSPAlertDialog {
	/**
	 * Context from which every dialog is built.
	 */
	private Context ctx;

	/**
	 * The current dialog and its window; both are null when no dialog exists, and
	 * dismissAlertDialog resets them together.
	 */
	private AlertDialog alertDialog;
	private Window window;

	public XSPAlertDialog(Context context) {
		super();
		ctx = context;
	}

	/**
	 * Needs a shown dialog, since window is null before any show call and after
	 * dismissAlertDialog.
	 */
	public void setMessgeText(String txtMessage) {
		TextView txtDialogMessage = (TextView) window
				.findViewById(R.id.alert_dialog_message);
		txtDialogMessage.setText(txtMessage);
	}

	public boolean isAlertDialogShowing() {
		if (alertDialog != null) {
			return (alertDialog.isShowing());
		} else {
			return (false);
		}
	}

	/**
	 * Hides, dismisses and forgets the dialog so that the next show call starts fresh; it does
	 * nothing when no dialog exists.
	 */
	public void dismissAlertDialog() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.hide();
			}
			alertDialog.dismiss();

			alertDialog = null;
			window = null;
		}
	}

	/**
	 * Common path for the showAlertDialog1, 2 and 3 variants. The three button slots are ok,
	 * cancel and other, and a null or empty text removes that slot.
	 */
	private void showAlertDialogBase(String txtTitle, String txtMessage,
			String txtButton1, View.OnClickListener clickListener1,
			String txtButton2, View.OnClickListener clickListener2,
			String txtButton3, View.OnClickListener clickListener3,
			boolean cancelable) {
		dismissAlertDialog();

		alertDialog = new AlertDialog.Builder(ctx).create();

		// The dialog is shown first because AlertDialog installs its own layout when it is
		// created, so the custom layout must be set afterwards.
		alertDialog.show();

		window = alertDialog.getWindow();
		window.setContentView(R.layout.xsp_dialog_001_alert_base);

		setAlertTitleText(txtTitle);
		setMessgeText(txtMessage);
		setButtonInfo(R.id.dialog_button_ok, txtButton1, clickListener1);
		setButtonInfo(R.id.dialog_button_cancel, txtButton2, clickListener2);
		setButtonInfo(R.id.dialog_button_other, txtButton3, clickListener3);
		alertDialog.setCancelable(cancelable);
	}

	public void showAlertDialog0(String txtTitle, String txtMessage,
			boolean cancelable) {
		dismissAlertDialog();

		alertDialog = new AlertDialog.Builder(ctx).create();

		alertDialog.show();

		window = alertDialog.getWindow();
		window.setContentView(R.layout.xsp_dialog_001_alert_base);

		// Fixes the size at 29% of the screen height and 90% of its width; on a 1920×1080 screen
		// that is 556 by 972 pixels.
		setWindowHeight((int) (getWindowHeight() * 0.29));
		setWindowWidth((int) (getWindowWidth() * 0.9));

		setAlertTitleText(txtTitle);
		setMessgeText(txtMessage);

		alertDialog.setCancelable(cancelable);
	}

	/**
	 * Message-only variant whose single button closes the dialog, because its listener is null.
	 */
	public void showAlertDialog1(String txtMessage, String txtButton1) {
		showAlertDialogBase(null, txtMessage, txtButton1, null, null, null, null,
				null, true);
	}

	public void showAlertDialog1(String txtTitle, String txtMessage,
			String txtButton1, View.OnClickListener clickListener1,
			boolean cancelable) {
		showAlertDialogBase(txtTitle, txtMessage, txtButton1, clickListener1,
				null, null, null, null, cancelable);
	}

	public void showAlertDialog1(String txtTitle, String txtMessage,
			String txtButton1, View.OnClickListener clickListener1) {
		showAlertDialogBase(txtTitle, txtMessage, txtButton1, clickListener1,
				null, null, null, null, true);
	}

	public void showAlertDialog2(String txtTitle, String txtMessage,
			String txtButton1, View.OnClickListener clickListener1,
			String txtButton2, View.OnClickListener clickListener2,
			boolean cancelable) {
		showAlertDialogBase(txtTitle, txtMessage, txtButton1, clickListener1,
				txtButton2, clickListener2, null, null, cancelable);
	}

	public void showAlertDialog3(String txtTitle, String txtMessage,
			String txtButton1, View.OnClickListener clickListener1,
			String txtButton2, View.OnClickListener clickListener2,
			String txtButton3, View.OnClickListener clickListener3,
			boolean cancelable) {
		showAlertDialogBase(txtTitle, txtMessage, txtButton1, clickListener1,
				txtButton2, clickListener2, txtButton3, clickListener3,
				cancelable);
	}

	/**
	 * Shows the caller's view at 90% of the screen width; a null view leaves no dialog at all,
	 * because the previous one was already dismissed.
	 */
	public void showAlertDialogWithCustomView(View contentView) {
		dismissAlertDialog();

		if (contentView != null) {
			alertDialog = new AlertDialog.Builder(ctx).create();

			alertDialog.show();
			window = alertDialog.getWindow();
			window.setContentView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			alertDialog.setCancelable(true);
		}
	}

	/**
	 * Same, but the dialog is built from a ContextThemeWrapper so that the given theme styles it.
	 */
	public void showAlertDialogWithCustomView(View contentView, int theme) {
		dismissAlertDialog();

		if (contentView != null) {
			alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ctx,
					theme)).create();

			alertDialog.show();
			window = alertDialog.getWindow();
			window.setContentView(contentView);
			setWindowWidth((int) (getWindowWidth() * 0.9));
			alertDialog.setCancelable(true);
		}
	}

	/**
	 * Affects only the dialog currently shown; a later show call creates a new dialog without this
	 * setting.
	 */
	public void setCanceledOnTouchOutside(boolean outsideCancelable) {
		if (alertDialog != null) {
			alertDialog.setCanceledOnTouchOutside(outsideCancelable);
		}
	}

	/**
	 * Reads the display size through the dialog window's manager, so a dialog must be shown.
	 */
	private int getWindowWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return (dm.widthPixels);
	}

	private int getWindowHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return (dm.heightPixels);
	}

	private void setWindowWidth(int width) {
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = width;
		window.setAttributes(lp);
	}

	private void setWindowHeight(int height) {
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.height = height;
		window.setAttributes(lp);
	}

	/**
	 * A null or empty title hides the title view instead of leaving a blank line.
	 */
	private void setAlertTitleText(String txtTitle) {
		TextView txtDialogTitle = (TextView) window
				.findViewById(R.id.layout_dialog_title);

		if (TextUtils.isEmpty(txtTitle)) {
			txtDialogTitle.setVisibility(View.GONE);
		} else {
			txtDialogTitle.setText(txtTitle);
		}
	}

	/**
	 * Default button action, which closes the dialog and clears its fields.
	 */
	private View.OnClickListener dismissDialogListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismissAlertDialog();
		}
	};

	private void setButtonInfo(int resID, String txtButton,
			View.OnClickListener clickListener) {
		Button btnDialog = (Button) window.findViewById(resID);

		if (TextUtils.isEmpty(txtButton)) {
			btnDialog.setVisibility(View.GONE);
		} else {
			btnDialog.setText(txtButton);
			if (clickListener != null) {
				btnDialog.setOnClickListener(clickListener);
			} else {
				btnDialog.setOnClickListener(dismissDialogListener);
			}
		}
	}
}
