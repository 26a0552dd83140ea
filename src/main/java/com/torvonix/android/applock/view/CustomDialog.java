package com.torvonix.android.applock.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.applock.R;

/**
 * 自定义Dialog
 * 
 * @ClassName: CustomDialog
 * 
 */
public class CustomDialog extends Dialog {

	/**
	 * 对话框正文内容
	 */
	private CharSequence mBodyText;

	/**
	 * 对话框第一个按钮显示内容
	 */
	private CharSequence mNegativeBtnText;

	/**
	 * 对话框第一个按钮监听器
	 */
	private View.OnClickListener mNegativeBtnListener;

	/**
	 * 对话框第二个按钮显示内容
	 */
	private CharSequence mPositiveBtnText;

	/**
	 * 对话框第二个按钮的监听器
	 */
	private View.OnClickListener mPositiveBtnListener;

	/**
	 * 对话框标题
	 */
	private CharSequence mTitleText;

	/**
	 * icon view
	 */
	private Drawable mIconDrawable;

	/**
	 * 资源
	 */
	private Resources mResources;

	/**
	 * 对话框主体长按监听事件
	 */
	private View.OnLongClickListener mBodyTextLongClickListener;

	/**
	 * Resources are taken from the activity here; the int overloads of setCustomTitle and setBody
	 * resolve through them, while setIcon and the button overloads go through getContext().
	 */
	public CustomDialog(Activity context) {
		super(context, R.style.recommend_theme);
		mResources = context.getResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initView, or findViewById would find no views.
		setContentView(R.layout.dialog_layout);
		// Runs once, when the dialog is first shown. Setters called after that only change the
		// fields, not the views already filled in.
		initView();
	}

	/**
	 * Every stored field is copied into its view as is. Anything never set is passed as null, and
	 * a null listener leaves that button without a click handler.
	 */
	private void initView() {
		ImageView icon = (ImageView) findViewById(R.id.icon);
		TextView titleText = (TextView) findViewById(R.id.title);
		TextView bodyText = (TextView) findViewById(R.id.body);
		Button negativeBtn = (Button) findViewById(R.id.negative_btn);
		Button positiveBtn = (Button) findViewById(R.id.positive_btn);
		icon.setImageDrawable(mIconDrawable);
		titleText.setText(mTitleText);
		bodyText.setText(mBodyText);
		negativeBtn.setText(mNegativeBtnText);
		positiveBtn.setText(mPositiveBtnText);
		negativeBtn.setOnClickListener(mNegativeBtnListener);
		positiveBtn.setOnClickListener(mPositiveBtnListener);
		bodyText.setOnLongClickListener(mBodyTextLongClickListener);
	}

	/**
	 * 显示对话框
	 * 
	 * @Title: show
	 */
	@Override
	public void show() {
		super.show();
	}

	/**
	 * 设置图标
	 * 
	 * @Title: setIcon
	 * @param drawable
	 *            drawable
	 */
	public CustomDialog setIcon(Drawable drawable) {
		mIconDrawable = drawable;
		// Setters return this so calls can be chained before show().
		return this;
	}

	/**
	 * 设置图标
	 * 
	 * @Title: setIcon
	 * @param drawableId
	 *            drawableId
	 */
	public CustomDialog setIcon(int drawableId) {
		return setIcon(getContext().getResources().getDrawable(drawableId));
	}

	/**
	 * 设置标题
	 * 
	 * @Title: setCustomTitle
	 * @return CustomDialog
	 * @param text
	 *            对话框标题
	 */
	public CustomDialog setCustomTitle(CharSequence text) {
		mTitleText = text;
		return this;
	}

	/**
	 * 设置标题
	 * 
	 * @Title: setCustomTitle
	 * @return CustomDialog
	 * @param textId
	 *            对话框标题id
	 */
	public CustomDialog setCustomTitle(int textId) {
		return setCustomTitle(mResources.getText(textId));
	}

	/**
	 * 设置对话框内容
	 * 
	 * @Title: setBody
	 * @param text
	 *            CharSequence
	 */
	public CustomDialog setBody(CharSequence text) {
		mBodyText = text;
		return this;
	}

	/**
	 * 设置对话框内容
	 * 
	 * @Title: setBody
	 * @param textId
	 *            int
	 */
	public CustomDialog setBody(int textId) {
		return setBody(mResources.getText(textId));
	}

	/**
	 * 设置第二个按钮
	 * 
	 * @Title: setPositiveButton
	 * @param text
	 *            本按钮上的文字
	 * @param rightListener
	 *            本按钮对应的监听器
	 */
	public CustomDialog setPositiveButton(CharSequence text,
			View.OnClickListener rightListener) {
		mPositiveBtnText = text;
		mPositiveBtnListener = rightListener;
		return this;
	}

	/**
	 * 设置第二个按钮
	 * 
	 * @Title: setPositiveButton
	 * @param textId
	 *            本按钮上的文字资源id
	 * @param rightListener
	 *            本按钮对应的监听器
	 * @return CustomDialog
	 */
	public CustomDialog setPositiveButton(int textId,
			View.OnClickListener rightListener) {
		return setPositiveButton(getContext().getResources().getText(textId),
				rightListener);
	}

	/**
	 * 设置第一个按钮
	 * 
	 * @Title: setNegativeButton
	 * @param text
	 *            本按钮上的文字
	 * @param leftListener
	 *            本按钮对应的监听器
	 * @return CustomDialog
	 */
	public CustomDialog setNegativeButton(CharSequence text,
			View.OnClickListener leftListener) {
		mNegativeBtnText = text;
		mNegativeBtnListener = leftListener;
		return this;
	}

	/**
	 * 设置第一个按钮
	 * 
	 * @Title: setNegativeButton
	 * @param textId
	 *            本按钮上的文字资源id
	 * @param leftListener
	 *            本按钮对应的监听器
	 * @return CustomDialog
	 */
	public CustomDialog setNegativeButton(int textId,
			View.OnClickListener leftListener) {
		return setNegativeButton(getContext().getResources().getText(textId),
				leftListener);
	}

	/**
	 * 设置对话框内容及其长按监听器
	 * 
	 * @Title: setBody
	 * @param text
	 *            内容文字
	 * @param bodyLongClickListener
	 *            内容的长按监听器
	 * @return CustomDialog
	 */
	public CustomDialog setBody(CharSequence text,
			View.OnLongClickListener bodyLongClickListener) {
		// Delegates the text to the plain overload, then stores the long-click listener. The plain
		// setBody leaves any earlier long-click listener in place.
		setBody(text);
		mBodyTextLongClickListener = bodyLongClickListener;
		return this;
	}

	/**
	 * 设置对话框内容及其长按监听器
	 * 
	 * @Title: setBody
	 * @param textId
	 *            内容文字id
	 * @param bodyLongClickListener
	 *            内容的长按监听器
	 * @return CustomDialog
	 */
	public CustomDialog setBody(int textId,
			View.OnLongClickListener bodyLongClickListener) {
		setBody(textId);
		mBodyTextLongClickListener = bodyLongClickListener;
		return this;
	}

}
