package com.elex.chatservice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup built from a layout: subclasses find their views in initView and attach listeners in
 * initEvent. With a duration set, the popup closes itself that long after it is shown.
 */
public abstract class CommonPopupWindow {
	private final View contentView;
	private final PopupWindow popupWindow;
	private int duration;

	public CommonPopupWindow(Context context, int layoutId, int width, int height) {
		contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
		// The last argument makes the popup focusable, so it takes key input such as back.
		popupWindow = new PopupWindow(contentView, width, height, true);
		// These hooks run from the constructor, before the subclass's own field initializers.
		initView();
		initEvent();
	}

	protected abstract void initView();

	protected abstract void initEvent();

	public View getContentView() {
		return contentView;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/** How long the popup stays, in milliseconds; 0 keeps it until dismissed. */
	public void setDuringtion(int duration) {
		this.duration = duration;
	}

	public void setOutsideTouchable(boolean touchable) {
		popupWindow.setOutsideTouchable(touchable);
		popupWindow.setFocusable(touchable);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
		// A duration of 0 or less keeps the popup until it is dismissed.
		if (duration > 0) {
			contentView.postDelayed(() -> {
				// The popup may already be gone when the delay ends, so it is checked first.
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}, duration);
		}
	}
}
