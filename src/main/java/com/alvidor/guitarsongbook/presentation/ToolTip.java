/*
 * Shows a text tip in a popup window at an anchor view and closes it again three seconds later.
 * The constructor inflates one content view and one popup, and every showToolTip call reuses them.
 * Each call sets the text, measures the content, picks an x that keeps the tip on screen, sets y
 * to the anchor's vertical middle and shifts the pointer image over the anchor's center. A delayed
 * message to the handler then calls dismissTooltip, which closes the popup only if it is still
 * showing.
 */
package com.alvidor.guitarsongbook.presentation;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvidor.guitarsongbook.R;

public class ToolTip {

    private static final int MSG_DISMISS_TOOLTIP = 100;
    private Context context;
    private PopupWindow tipWindow;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Pointer image width in pixels; half of it, 12 after integer division, is subtracted so the
     * pointer's middle lands on the anchor's center.
     */
    private int navigatorWidth = 25;

    /**
     * Runs on the looper of the thread that builds the ToolTip; any message code other than
     * MSG_DISMISS_TOOLTIP is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS_TOOLTIP) {
                dismissTooltip();
            }
        }
    };

    public ToolTip(Context context) {
        this.context = context;
        tipWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.tooltip_layout, null);
    }

    public void showToolTip(View anchor, String text) {
        tipWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(new BitmapDrawable());


        tipWindow.setContentView(contentView);
        TextView tooltipText = contentView.findViewById(R.id.tooltip_text);
        tooltipText.setText(text);

        //calculate position of tooltip
        int[] anchorCoordinates = new int[2];
        anchor.getLocationOnScreen(anchorCoordinates);
        Rect anchorRect = new Rect(anchorCoordinates[0], anchorCoordinates[1],
                anchorCoordinates[0] + anchor.getWidth(),
                anchorCoordinates[1] + anchor.getHeight());

        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        int contentWidth = contentView.getMeasuredWidth();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int popupX;
        // If the tip would overflow on the right, it is pinned to the screen's right edge. If it
        // would stick out on the left, it starts at the anchor; otherwise it is centered. With a
        // 1080 px screen and 400 px content, left 900 gives 1300 > 1080, so x = 680; left 100
        // gives 100 - 200 < 0, so x = 100.
        if (anchorRect.left + contentWidth > screenWidth) {
            popupX = screenWidth - contentWidth;
        } else if (anchorRect.left - contentWidth / 2 < 0) {
            popupX = anchorRect.left;
        } else {
            popupX = anchorRect.centerX() - contentWidth / 2;
        }

        int popupY = anchorRect.bottom - anchorRect.height() / 2;


        ImageView navigator = contentView.findViewById(R.id.tooltip_navigator);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) navigator.getLayoutParams();

        if (contentWidth >= screenWidth) {
            lp.leftMargin = anchorRect.centerX() - (navigatorWidth / 2);
        } else {
            // The pointer margin is measured from the popup's left edge, e.g. anchor center 550
            // and popupX 350 give 550 - 350 - 12 = 188.
            lp.leftMargin = anchorRect.centerX() - popupX - (navigatorWidth / 2);
        }

        tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);

        // Each call queues its own dismissal; messages from earlier calls are not removed first.
        handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 3000L);
    }

    boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    void dismissTooltip() {

        if (isTooltipShown()) {
            tipWindow.dismiss();
        }
    }

}
