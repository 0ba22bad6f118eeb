/*
 * An alert dialog whose content, window setup and key handling are delegated to an
 * MLAlertController. Callers fill a Builder, whose params are applied to the controller when
 * create() runs. show() stretches the window to full width and wraps it to its content height. It
 * then applies a vertical offset and, if the controller's view is an EditText, requests the soft
 * keyboard 200 ms later. dismiss() hides the keyboard and wraps the base dismissal in an optional
 * pre and post callback.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.xiaomi.common.R;
import com.xiaomi.pluginbase.XmPluginCommonApi;

import java.util.Timer;
import java.util.TimerTask;

public class MLAlertDialog extends Dialog implements DialogInterface {
	private MLAlertController mAlert;

	protected MLAlertDialog(Context context) {
		this(context, R.style.V5_AlertDialog);
	}
	
	protected MLAlertDialog(Context context, int themeId) {
		// Defaults to bottom gravity with no vertical shift.
		this(context, themeId,Gravity.BOTTOM,0);
	}

	private int offsety_shift = 0;
	private Context context;
	
	protected MLAlertDialog(Context context, int themeId,int gravity,int vShift) {
		super(context, themeId);
		// getWindow() is valid here because the Dialog constructor has already run, and the
		// controller keeps this window and gravity for later setup.
		mAlert = new MLAlertController(context, this, getWindow(),gravity);
		this.context = context;
		offsety_shift = vShift;
	}

	/**
	 * Copied from the builder's params in create(); nothing else in this class reads it.
	 */
	public CharSequence[] items;

	
	/**
	 * Each task owns a Timer used for this single run, so run() executes on that timer's thread
	 * rather than the caller's.
	 */
	private class ShowSoftTimerTask extends TimerTask{
		private final Timer timer = new Timer();

		@Override
		public void run() {
			((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mAlert.getView(), InputMethodManager.SHOW_FORCED);
			// The timer holds only this task, so its thread ends here.
			timer.cancel();
		}
	}
	
	private void showSoftInput(){
		// Only an EditText view gets the keyboard; the 200 ms delay lets the request follow the
		// window being shown.
		if(mAlert.getView() != null && mAlert.getView() instanceof EditText){
			ShowSoftTimerTask task = new ShowSoftTimerTask();
			task.timer.schedule(task,200);
		}
	}
	
	private void hideSoftInput() {
		// Uses the controller view's window token, so nothing happens when the controller has no
		// view.
		if (mAlert.getView() != null) {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mAlert.getView().getWindowToken(), 0);
		}
	}

	@Override
	public void dismiss() {
		
		// The order is onPreDismiss, keyboard hide, base dismiss, then onPostDismiss; with no
		// callback set, only the middle two steps run.
		if(dismissCallBack != null){
			dismissCallBack.onPreDismiss();
		}
		
		hideSoftInput();
		super.dismiss();
		
		if(dismissCallBack != null){
			dismissCallBack.onPostDismiss();
		}
	}
	
	/**
	 * 设置关闭的回调
	 * @param dismissCallBack
	 */
	public void setDismissCallBack(DismissCallBack dismissCallBack){
		this.dismissCallBack = dismissCallBack;
	}

	private DismissCallBack dismissCallBack;

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mAlert.setTitle(title);
	}

	@Override
	public void show() {
		super.show();
		// The attributes are changed after super.show() so they apply to the window now on screen.
		// For example, with the default bottom gravity and vShift 0, lp.y of 0 leaves the dialog
		// flush with the bottom edge.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.y = offsety_shift;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		showSoftInput();
	}

	/**
	 * set a customized view item
	 * 
	 * @param view
	 *            the customized view
	 * @param viewSpacingLeft
	 *            left spacing of {@link AlertDialog} view
	 * @param viewSpacingTop
	 *            top spacing of {@link AlertDialog} view
	 * @param viewSpacingRight
	 *            right spacing of {@link AlertDialog} view
	 * @param viewSpacingBottom
	 *            bottom spacing of {@link AlertDialog} view
	 */
	public void setViewWithPadding(View view, int viewSpacingLeft,
			int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
		mAlert.setViewWithSpacing(view, viewSpacingLeft, viewSpacingTop,
				viewSpacingRight, viewSpacingBottom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window contents come entirely from the controller's setupWindow.
		mAlert.setupWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees each key first; when it returns true the event stops here.
		if (mAlert.handleKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mAlert.handleKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public static class Builder {
		/**
		 * Every setter only records into these params; nothing reaches a dialog until create()
		 * applies them.
		 */
		private final MLAlertController.AlertParams mP;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			mP = new MLAlertController.AlertParams(context);
		}

		public Builder setMessage(int messageId) {
			// Resource ids are resolved to text at once through the params' context.
			mP.message = mP.context.getText(messageId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mP.message = message;
			return this;
		}

		public Builder setTitle(int titleId) {
			mP.title = mP.context.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mP.title = title;
			return this;
		}

		public Builder setPositiveButton(int textId,
				final OnClickListener listener) {
			mP.positiveButtonText = mP.context.getText(textId);
			mP.positiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence text,
				final OnClickListener listener) {
			mP.positiveButtonText = text;
			mP.positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				final OnClickListener listener) {
			mP.negativeButtonText = mP.context.getText(textId);
			mP.negativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text,
				final OnClickListener listener) {
			mP.negativeButtonText = text;
			mP.negativeButtonListener = listener;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable){
			mP.cancelable = cancelable;
			return this;
		}
		
		public MLAlertDialog create() {
			// Uses the one-argument constructor, so built dialogs always get the default theme,
			// bottom gravity and zero shift.
			MLAlertDialog mAlertDialog = new MLAlertDialog(mP.context);
			mAlertDialog.items = mP.items;
		
			mP.apply(mAlertDialog.mAlert);
			mAlertDialog.setCancelable(mP.cancelable);
			// Touch-outside cancelling is switched on only for cancelable dialogs.
			if (mP.cancelable) {
				mAlertDialog.setCanceledOnTouchOutside(true);
			}
			// Applied even when no cancel listener was set, in which case null is passed.
			mAlertDialog.setOnCancelListener(mP.cancelListener);
			if (mP.keyListener != null) {
				mAlertDialog.setOnKeyListener(mP.keyListener);
			}
			mAlertDialog.setDismissCallBack(mP.dismissCallBack);
			// Any Throwable from setting window animations is swallowed, so create() still returns
			// the dialog.
			try {
                XmPluginCommonApi.instance().setWindowAnimations(mAlertDialog);
            }
            catch (Throwable e){
            }
			return mAlertDialog;
		}

		public MLAlertDialog show() {
			MLAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
		
	}
	

	
	/**
	 * onPreDismiss runs before the keyboard is hidden and the dialog closes; onPostDismiss runs
	 * after super.dismiss().
	 */
	public interface DismissCallBack{
		void onPreDismiss();
		void onPostDismiss();
	}

}
