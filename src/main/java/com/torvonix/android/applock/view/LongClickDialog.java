package com.torvonix.android.applock.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.torvonix.android.applock.utils.DialogUtils;

/**
 * 长按事件触发dialog
 * 
 * @ClassName: LongClickDialog
 * 
 */
public class LongClickDialog {

	/** 回调事件 */
	private OnClickListener mOnClickListener;

	/** AlertDialog */
	private AlertDialog mDialog;

	/** 标题 */
	private String mTitle;

	/** 信息 */
	private String mMessage;

	/** 按钮名称 */
	private String mBtnName = "";

	/** Button */
	private Button mPositiveButton;

	/** Context */
	private Context mContext;

	/**
	 * onkey回调
	 */
	private OnKeyListener mOnKeyListener;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 */
	public LongClickDialog(Context context) {
		// Only keeps the context; no dialog exists until createAndShowLongClickDialog runs.
		mContext = context;
	}

	/**
	 * 自定义dialog
	 * 
	 * @Title: getInstance
	 * @param context
	 *            Context
	 * @return LongClickDialog
	 */
	public static LongClickDialog getInstance(Context context) {
		// Returns a new instance on every call; nothing is shared between callers.
		return new LongClickDialog(context);
	}

	/**
	 * 创建并显示长按的dialog
	 * 
	 * @Title: createAndShowLongClickDialog
	 * @return LongClickDialog
	 */
	public LongClickDialog createAndShowLongClickDialog() {
		// 初始化dialog
		initDialog();
		return this;
	}

	/**
	 * 初始化dialog
	 * 
	 * @Title: initDialog
	 */
	private void initDialog() {
		// Title, message and button text are read here once, so they must be set before this call.
		AlertDialog.Builder builder = createAlertDialogBuilder();
		mDialog = builder.create();
		mDialog.setOnKeyListener(initKeyListener());
		mDialog.show();
		// AlertDialog creates its buttons only once shown, so the positive button is looked up
		// after show().
		setPositiveButtonAndListener();
	}

	/**
	 * 创建AlertDialog
	 * 
	 * @Title: createAlertDialogBuilder
	 * @return AlertDialog.Builder
	 */
	private AlertDialog.Builder createAlertDialogBuilder() {
		// A positive button is declared with no listener so it exists. Its view listener is
		// replaced later, so a click does not dismiss the dialog by itself.
		AlertDialog.Builder builder = DialogUtils.getAlertDialog(mContext,
				false);
		builder.setTitle(mTitle)
				.setMessage(mMessage)
				.setPositiveButton(mBtnName, null)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// onCancel is the only callback guarded against a null listener.
						if (mOnClickListener != null) {
							mOnClickListener.onCancel();
						}
					}
				});
		return builder;
	}

	/**
	 * 初始化监听
	 * 
	 * @Title: initKeyListener
	 * @return DialogInterface.OnKeyListener
	 */
	private DialogInterface.OnKeyListener initKeyListener() {
		DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (mOnKeyListener != null) {
					// The wrapped listener decides; false lets default key handling such as Back
					// run.
					return mOnKeyListener.onKey(dialog, keyCode, event);
				}
				return false;
			}
		};
		return listener;
	}

	/**
	 * 自定义dialog按钮的点击事件
	 * 
	 * @Title: setPositiveButtonAndListener
	 */
	private void setPositiveButtonAndListener() {
		// setCanceledOnTouchOutside, dismiss and isShowing use mDialog, so they need
		// createAndShowLongClickDialog to have run first.
		mPositiveButton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		mPositiveButton.setOnClickListener(initClickListener());
		mPositiveButton.setOnLongClickListener(initLongClickListener());
	}

	/**
	 * 点击事件
	 * 
	 * @Title: initClickListener
	 * @return View.OnClickListener
	 */
	private View.OnClickListener initClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires setPositiveButton to have been given a non-null listener.
				mOnClickListener.onClick();
			}
		};
		return listener;
	}

	/**
	 * 长按事件
	 * 
	 * @Title: initLongClickListener
	 * @return View.OnLongClickListener
	 */
	private View.OnLongClickListener initLongClickListener() {
		View.OnLongClickListener listener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 回调上层
				// The caller's true consumes the long press, so no click follows when the finger
				// lifts.
				return mOnClickListener.onLongClick();
			}
		};
		return listener;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题文字
	 * @return LongClickDialog
	 */
	public LongClickDialog setTitle(String title) {
		mTitle = title;
		return this;
	}

	/**
	 * 设置内容
	 * 
	 * @param message
	 *            内容文字
	 * @return LongClickDialog
	 */
	public LongClickDialog setMessage(String message) {
		mMessage = message;
		return this;
	}

	/**
	 * 设置按钮信息和监听
	 * 
	 * @param btnName
	 *            按钮名称
	 * @param onClickListener
	 *            回调
	 * @return LongClickDialog
	 */
	public LongClickDialog setPositiveButton(String btnName,
			OnClickListener onClickListener) {
		mBtnName = btnName;
		mOnClickListener = onClickListener;
		return this;
	}

	/**
	 * 设置点击外部是否隐藏
	 * 
	 * @param cancel
	 *            true：允许点击外部隐藏对话框，false：不允许点击外部隐藏对话框
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * 设置监听
	 * 
	 * @param onKeyListener
	 *            监听
	 */
	public void setOnKeyListener(OnKeyListener onKeyListener) {
		// Read on each key event, so this can be set before or after the dialog is shown.
		mOnKeyListener = onKeyListener;
	}

	/**
	 * 关闭对话框
	 * 
	 * @Title: dismiss
	 */
	public void dismiss() {
		mDialog.dismiss();
	}

	/**
	 * 其他回调
	 * 
	 * @ClassName: OnClickListener
	 * 
	 */
	public static interface OnClickListener {

		/**
		 * 确认
		 * 
		 * @Title: onClick
		 */
		void onClick();

		/**
		 * 长按
		 * 
		 * @Title: onLongClick
		 * @return boolean
		 */
		boolean onLongClick();

		/**
		 * 取消
		 * 
		 * @Title: onCancel
		 */
		void onCancel();
	}

	/**
	 * 其他回调
	 * 
	 * @ClassName: OnKeyListener
	 * 
	 */
	public static interface OnKeyListener {

		/**
		 * 来自按键事件
		 * 
		 * @Title: onKey
		 * @param dialog
		 *            dialog
		 * @param keyCode
		 *            keyCode
		 * @param event
		 *            event
		 * @return boolean
		 */
		boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
	}

	/**
	 * 是否显示 return true if showing
	 * 
	 * isShowing
	 */
	public boolean isShowing() {
		return mDialog.isShowing();
	}

	/**
	 * Get positive button
	 * 
	 * @return positive
	 */
	public Button getPositiveButton() {
		// Null until the dialog has been created and shown.
		return mPositiveButton;
	}
}
