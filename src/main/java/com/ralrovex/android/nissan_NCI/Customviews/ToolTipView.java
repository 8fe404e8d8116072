/*
 * Shows a tooltip popup beside an anchor view. Each show method inflates a tooltip layout, puts
 * the given styled text into its message view, wraps the layout through ToolTipPopup, sizes it
 * from the screen width and shows it at an offset from the anchor. The three methods differ only
 * in layout, width share, vertical offset and gravity. All of them store the popup in one static
 * field, so closeDialog can reach only the most recently shown one.
 */
package com.ralrovex.android.nissan_NCI.Customviews;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

public class ToolTipView {

	/**
	 * Shared by all show methods and overwritten on each call; null until the first show.
	 */
	private static PopupWindow mDropdown;

	public static void closeDialog() {
		// Does nothing when no popup has been shown yet or the last one is already gone.
		if (mDropdown != null && mDropdown.isShowing()) {
			mDropdown.dismiss();
		}
	}

	public static PopupWindow showAlertPopUpWindow(Context ctx,ViewGroup vg, SpannableStringBuilder alertMessage,
			View view, String widthFlag) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popLayout = inflater.inflate(R.layout.tooltip_layout, vg, false);

		TextView alertMsg = popLayout
				.findViewById(R.id.toolTip_message_tv);

		alertMsg.setText(alertMessage);

		float popWidth = ctx.getResources().getDisplayMetrics().widthPixels;

		mDropdown = ToolTipPopup.create(ctx, (ToolTipLayout) popLayout);

		if (popWidth > 0.0f) {
				// The cast binds before the division, so a 1081-pixel-wide screen gives (int) 1081
				// / 2 = 540 pixels, about half the width.
				mDropdown.setWidth((int) popWidth / 2);			
		}

		// The x offset of the anchor's width puts the popup's left edge at the anchor's right
		// edge. The y offset lifts its top from the anchor's bottom to 22 pixels above the
		// anchor's top.
		mDropdown.showAsDropDown(view, view.getWidth(), -(view.getHeight() + 22),Gravity.TOP | Gravity.LEFT);


		mDropdown.setOutsideTouchable(true);
		mDropdown.setFocusable(false);
		return mDropdown;
	}

	public static PopupWindow showAlertPopUpWindowExtendedWidth(Context ctx,ViewGroup vg, SpannableStringBuilder alertMessage,
			View view, String widthFlag) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popLayout = inflater.inflate(R.layout.tooltip_layout, vg, false);

		TextView alertMsg = popLayout
				.findViewById(R.id.toolTip_message_tv);

		alertMsg.setText(alertMessage);

		float popWidth = ctx.getResources().getDisplayMetrics().widthPixels;

		mDropdown = ToolTipPopup.create(ctx, (ToolTipLayout) popLayout);

		if (popWidth > 0.0f) {
				// A 1080-pixel screen gives 1080 / 1.5 = 720 pixels, two thirds of the width.
				mDropdown.setWidth((int) (popWidth/ 1.5f));			
		}

		mDropdown.showAsDropDown(view, view.getWidth(), -(view.getHeight() + 22),
				Gravity.TOP | Gravity.LEFT);

		mDropdown.setOutsideTouchable(true);
		mDropdown.setFocusable(false);
		return mDropdown;
	}

	public static PopupWindow showAlertPopUpWindowExtendedWidthpsw(Context ctx,ViewGroup vg, SpannableStringBuilder alertMessage,
			View view, String widthFlag) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popLayout = inflater.inflate(R.layout.tooltip_layout_psw, vg, false);

		TextView alertMsg = popLayout
				.findViewById(R.id.toolTip_message_tv);

		alertMsg.setText(alertMessage);

		float popWidth = ctx.getResources().getDisplayMetrics().widthPixels;

		mDropdown = ToolTipPopup.create(ctx, (ToolTipLayout) popLayout);

		if (popWidth > 0.0f) {
			// Dividing by 1.0 keeps the full width, 1080 pixels on a 1080-pixel screen.
			mDropdown.setWidth((int) (popWidth/ 1.0f));
		}

		mDropdown.showAsDropDown(view, view.getWidth(), -(view.getHeight() + 50),
				Gravity.TOP | Gravity.RIGHT);


		mDropdown.setOutsideTouchable(true);
		mDropdown.setFocusable(false);
		return mDropdown;
	}
}
