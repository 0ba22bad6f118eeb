/*
 * Shows a loading or status indicator built from one inflated layout, either as a centered
 * frameless dialog or as a centered toast, depending on a numeric mode. Callers set the mode,
 * icon, title and cancelable flag through chained setters, then call show, which first tears down
 * whatever the previous show created. The same layout and child views are reused for every show,
 * so visibility changes made for one mode stay in place for later shows. dismiss releases the
 * current dialog or toast and can be called at any time, including when nothing is showing.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.common.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.widget.CommonImageProgress;

public class IndicatorDialog {
	private Context context;
	private Dialog dialog;
	private Toast toast;
	private LinearLayout layout;
	private TextView title;
	private View iconTextSpace;
	private ImageView icon;
	private ProgressBar progressBar;
	private CommonImageProgress imageProgress;
	
	/**
	 * Selects the branch in show; 1 is the default, and a value outside 1 to 6 makes show only
	 * dismiss and then display nothing.
	 */
	private int mode = 1;
	/**
	 * Applied to both back-key cancelling and touch-outside cancelling in the dialog modes; it is
	 * not applied to toasts.
	 */
	private boolean cancelable = true;
	/**
	 * Passed to Toast.setDuration, so it only affects modes 3 to 5.
	 */
	private int duration = Toast.LENGTH_SHORT;
	private int spare = Toast.LENGTH_SHORT;
	
	public IndicatorDialog(Context context) {
		this.context = context;
		// Inflated once without a parent; this same view is handed to every dialog or toast that
		// show creates.
		layout = (LinearLayout) LayoutInflaterManager.getInstance().getLayoutInflater(context).inflate(R.layout.common_loading, null);
		title = (TextView) layout.findViewById(R.id.title);
		iconTextSpace = layout.findViewById(R.id.icon_text_space);
		icon = (ImageView) layout.findViewById(R.id.icon);
		progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
		imageProgress = (CommonImageProgress) layout.findViewById(R.id.image_progress);
	}
	
	public IndicatorDialog setMode(int mode) {
		this.mode = mode;
		return this;
	}
	
	public IndicatorDialog setIcon(int resId) {
		icon.setImageResource(resId);
		return this;
	}
	
	public IndicatorDialog setTitleRes(int rid) {
		return setTitle(context.getString(rid));
	}
	
	/**
	 * Forces the title visible, so a title set after a mode 4 toast has hidden it appears again.
	 */
	public IndicatorDialog setTitle(String title) {
		if(this.title.getVisibility() != View.VISIBLE) {
			this.title.setVisibility(View.VISIBLE);
		}
		this.title.setText(title);
		return this;
	}
	
	public IndicatorDialog setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}
	
	// Modes 1, 2 and 6 show a dialog; modes 3 to 5 show a toast.
	@SuppressWarnings("deprecation")
	public void show(){
		// Dismissing first keeps at most one dialog or toast owned by this object at a time.
		dismiss();
		switch(mode){
			case 1:{
				if(mode == 2){
					title.setVisibility(View.VISIBLE);
					iconTextSpace.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.VISIBLE);
				dialog = new Dialog(context, R.style.NoFrameDimDialog);
				dialog.setCancelable(cancelable);
				dialog.setCanceledOnTouchOutside(cancelable);
				dialog.setContentView(layout);
				Window window = dialog.getWindow();
				if (window != null) {
					WindowManager.LayoutParams params = window.getAttributes();
					params.gravity = Gravity.CENTER;
					window.setAttributes(params);
				}
				dialog.show();
			}
			break;
			case 2:{
				if(mode == 2){
					title.setVisibility(View.VISIBLE);
					iconTextSpace.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.VISIBLE);
				dialog = new Dialog(context, R.style.NoFrameDimDialog);
				dialog.setCancelable(cancelable);
				dialog.setCanceledOnTouchOutside(cancelable);
				dialog.setContentView(layout);
				Window window = dialog.getWindow();
				if (window != null) {
					WindowManager.LayoutParams params = window.getAttributes();
					params.gravity = Gravity.CENTER;
					window.setAttributes(params);
				}
				dialog.show();
			}
			break;
			case 3:
			case 4:
			case 5:{
				// Both views are reset to visible before the mode hides one: mode 3 shows the text
				// only, mode 4 the icon only, and mode 5 both with the spacer between them.
				title.setVisibility(View.VISIBLE);
				icon.setVisibility(View.VISIBLE);
				if(mode == 3){
					icon.setVisibility(View.GONE);
				}else if(mode == 4){
					title.setVisibility(View.GONE);
				}else{
					iconTextSpace.setVisibility(View.VISIBLE);
				}
				toast = new Toast(context);
				toast.setDuration(duration);
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
			case 6:{
				// Uses the image progress view instead of the progress bar that modes 1 and 2
				// show.
				imageProgress.setVisibility(View.VISIBLE);
				dialog = new Dialog(context, R.style.NoFrameDimDialog);
				dialog.setCancelable(cancelable);
				dialog.setCanceledOnTouchOutside(cancelable);
				dialog.setContentView(layout);
				Window window = dialog.getWindow();
				if (window != null) {
					WindowManager.LayoutParams params = window.getAttributes();
					params.gravity = Gravity.CENTER;
					window.setAttributes(params);
				}
				dialog.show();
			}
			break;
		}
	}
	
	public void dismiss(){
		// Only a showing dialog is dismissed; if dismiss throws IllegalArgumentException, the
		// trace is printed and the reference is still cleared.
		if(dialog != null && dialog.isShowing()){
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			dialog = null;
		}
		if(toast != null){
			toast.cancel();
			toast = null;
		}
	}
}
