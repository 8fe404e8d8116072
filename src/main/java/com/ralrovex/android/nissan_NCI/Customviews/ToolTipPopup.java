package com.ralrovex.android.nissan_NCI.Customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Makes the popup window that shows a {@link ToolTipLayout}. The caller sizes it and shows it
 * anchored to a view.
 */
public class ToolTipPopup {

    public static PopupWindow create(Context context, ToolTipLayout toolTipLayout) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(toolTipLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bubble draws itself, so the window has no frame of its own. A background (even a
        // clear one) is also what lets a touch outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
