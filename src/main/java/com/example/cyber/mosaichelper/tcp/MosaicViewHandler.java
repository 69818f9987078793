/*
 * Shows a number received from a peer in a full-screen overlay, keeping at most one overlay at a
 * time. displayNumber is synchronized: "-1" removes the overlay, a different number replaces it,
 * and the same number leaves it as it is. Window add and remove calls are posted to the main
 * looper because displayNumber runs on TCPHelper's listener thread. The overlay's close button
 * clears currentView under the same lock and removes its own view.
 */
package com.example.cyber.mosaichelper.tcp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.cyber.mosaichelper.MosaicHelper;
import com.example.cyber.mosaichelper.R;

public class MosaicViewHandler implements IMosaicViewHandler {
    private static IMosaicViewHandler iMosaicViewHandler;
    /**
     * Not cleared on removal, so after "-1" or a close the next number always creates a new
     * overlay, because currentView is null.
     */
    private String currentNumber = "";
    private View currentView = null;

    private MosaicViewHandler() {
    }

    public static synchronized IMosaicViewHandler getInstance(){
        if(iMosaicViewHandler == null){
            iMosaicViewHandler = new MosaicViewHandler();
        }

        return iMosaicViewHandler;
    }

    @Override
    public synchronized void displayNumber(String number) {
        if(number.equals("-1")){
            if(currentView != null){
                removeViewFromWindow(currentView);
                currentView = null;
            }
        } else if(currentView == null){
            currentView = makeDisplay(number);
            currentNumber = number;
            addViewToWindow(currentView);
        }else if(!number.equals(currentNumber)){
            removeViewFromWindow(currentView);
            View view = makeDisplay(number);
            currentView = view;
            currentNumber = number;
            addViewToWindow(view);
        }
    }

    private View makeDisplay(String number) {
        LayoutInflater inflater = LayoutInflater.from(MosaicHelper.mContext);
        final View view = inflater.inflate(R.layout.mosaic_number_display,null);
        TextView displayView = (TextView) view.findViewById(R.id.display_view);
        displayView.setText(number);
        Button closeBtn = (Button)view.findViewById(R.id.cancelBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Same lock as displayNumber, so clearing cannot interleave with a replacement
                // under way.
                synchronized (MosaicViewHandler.this) {
                    currentView = null;
                }
                // Removes the view this button belongs to, which may no longer be currentView.
                removeViewFromWindow(view);
            }
        });
        return view;
    }

    private void addViewToWindow(final View view) {
        final WindowManager windowManager = (WindowManager) MosaicHelper.mContext.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_PHONE overlay above other apps, centered and not focusable, so input still reaches
        // the window underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.CENTER;
        params.x=0;
        params.y=0;
        // WindowManager calls must run on the main thread; posts to one looper run in order, so a
        // remove followed by an add keeps its sequence.
        Handler handler = new Handler(MosaicHelper.mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(view,params);
            }
        });
    }

    private void removeViewFromWindow(final View view){
        final WindowManager windowManager = (WindowManager) MosaicHelper.mContext.getSystemService(Context.WINDOW_SERVICE);
        Handler handler = new Handler(MosaicHelper.mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(view != null){
                    windowManager.removeViewImmediate(view);
                }
            }
        });
    }
}
