/*
 * Shows a caller-supplied view inside a popup window as a tooltip, with an arrow pointing at an
 * anchor view. The constructor inflates a fixed tooltip layout holding a content container and up
 * and down arrow images, and setCustomContentView adds the caller's view into that container. show
 * needs that content to be set first. It configures the window in preShow and notifies
 * showListener. It then places the popup below the anchor when the anchor's top is in the upper
 * half of the screen, and above it otherwise. It moves the visible arrow so it lines up with the
 * anchor's centre. dismiss closes the window and notifies the listener.
 */
package com.quadator.einsview.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.quadator.einsview.R
import timber.log.Timber

class PopupDialog(private val mContext: Context) {
    private val mWindow: PopupWindow
    private val mView: View
    private val mUpImageView: ImageView
    private val mDownImageView: ImageView
    private val mWindowManager: WindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var animation: Animation? = null
    private val rootView: LinearLayout //root view of custom layout
    /**
     * Caller content inside rootView. It is set once by setCustomContentView and must be non-null
     * before show.
     */
    private var addedView: View? = null
    /**
     * When null, preShow installs an empty BitmapDrawable as the window background instead.
     */
    private var mBackgroundDrawable: Drawable? = null
    var showListener: DialogListener? = null

    fun setText(text: String) {

    }

    /**
     * setCustomContentView must be called first, or preShow throws IllegalStateException before
     * anything is shown.
     */
    fun show(anchor: View) {
        preShow()
        Timber.d("child count " + rootView.childCount)

        // The listener is notified before the popup is positioned and displayed.
        if (showListener != null && addedView != null)
            showListener!!.onDialogShowed(addedView!!)
        val location = IntArray(2)

        anchor.getLocationOnScreen(location)

        // Anchor bounds in screen coordinates. For example, an anchor at (100, 300) of size 50x40
        // gives Rect(100, 300, 150, 340).
        val anchorRect = Rect(
                location[0],
                location[1],
                location[0] + anchor.width,
                location[1] + anchor.height
        )

        /* Measure the view */
        mView.measure(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The popup size is used to place the popup above the anchor and to keep it inside the
        // screen width.
        val rootHeight = mView.measuredHeight
        val rootWidth = mView.measuredWidth
        val screenWidth = mWindowManager.defaultDisplay.width
        val screenHeight = mWindowManager.defaultDisplay.height

        val popupY: Int
        val showArrow: Int

        // With screenHeight 1920, an anchor top of 300 is below 960, so the popup goes under the
        // anchor with the up arrow.
        val onTop = anchorRect.top < screenHeight / 2

        if (onTop) {
            showArrow = R.id.arrow_up
            popupY = anchorRect.bottom // below anchor
        } else {
            // For example, an anchor top of 1500 and rootHeight 200 give popupY 1300.
            showArrow = R.id.arrow_down
            popupY = anchorRect.top - rootHeight // above anchor
        }

        val anchorCenterX = anchorRect.centerX()

        // Left edge of the popup. If the popup would run past the right screen edge, it is pulled
        // left so its right edge meets the screen edge: screenWidth 1080, rootWidth 400 and anchor
        // left 900 give 680. Otherwise it starts at the anchor's left.
        val rightPos = if (anchorRect.left + rootWidth > screenWidth) {
            screenWidth - rootWidth
        } else if (anchorRect.left - rootWidth / 2 < 0) {
            anchorRect.left
        } else {
            anchorRect.left
        }

        // show the arrow pointing at the anchor and hide the other one
        val showArrowView: ImageView
        val hideArrowView: ImageView

        if (showArrow == R.id.arrow_up) {
            showArrowView = mUpImageView
            hideArrowView = mDownImageView
        } else {
            showArrowView = mDownImageView
            hideArrowView = mUpImageView
        }

        val arrowWidth = showArrowView.measuredWidth
        showArrowView.visibility = View.VISIBLE
        val param = showArrowView.layoutParams as ViewGroup.MarginLayoutParams
        // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
        hideArrowView.visibility = View.INVISIBLE

        // Offsets the arrow from the popup's left edge so its centre sits under the anchor's
        // centre: anchor centre 125, rightPos 100 and arrow width 20 give a leftMargin of 15.
        param.leftMargin = anchorCenterX - rightPos - arrowWidth / 2

        // With NO_GRAVITY, the x and y values are absolute screen positions, and the anchor only
        // supplies the window token.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, rightPos, popupY)

        animation?.apply {
            mView.startAnimation(this)
        }

    }

    fun setAnimation(animation: Animation) {
        this.animation = animation
    }

    /**
     * Does nothing when no content has been added yet.
     */
    fun setDialogWidth(width: Int) {
        addedView?.let {
            it.layoutParams.width = width
        }
    }

    /**
     * Runs on each show. It gives the window wrap-content size, makes it touchable and focusable,
     * lets outside touches close it, and sets the tooltip layout as content.
     */
    private fun preShow() {
        if (addedView == null)
            throw IllegalStateException("You need to either pass a view or layoutID of the view")
        if (mBackgroundDrawable == null) {
            mWindow.setBackgroundDrawable(BitmapDrawable())
        } else {
            /** this will allow us to dismissing the popup window even when we touch outside of the view*   */
            mWindow.setBackgroundDrawable(mBackgroundDrawable)
        }
        mWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mWindow.isTouchable = true
        mWindow.isFocusable = true
        mWindow.isOutsideTouchable = true
        mWindow.contentView = mView
    }

    fun setBackgroundDrawable(background: Drawable) {
        this.mBackgroundDrawable = background
    }

    /**
     * Only the first view is kept, so later calls return without changes. The view gets the
     * container's layout params on add, which are cast to MarginLayoutParams to shift it up by 4
     * pixels.
     */
    fun setCustomContentView(view: View) {

        if (addedView != null) {
            return
        }
        addedView = view

        rootView?.let {
            rootView.addView(addedView)
            addedView?.let {
                (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin = -4
            }
        } ?: Timber.d("view not added")

    }

    /**
     * Inflating with no parent drops the resource's root layout params, so the container supplies
     * them when the view is added.
     */
    fun setCustomContentView(layoutResID: Int) {
        val view = LayoutInflater.from(mContext).inflate(layoutResID, null, false)
        setCustomContentView(view)
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener) {
        mWindow.setOnDismissListener(listener)
    }

    /**
     * Only this method notifies showListener. A dismissal by an outside touch reaches only the
     * OnDismissListener set on the window.
     */
    fun dismiss() {
        mWindow.dismiss()
        if (showListener != null)
            showListener?.onDialogDismissed()
    }

    /**
     * Called from show with the added content view, and from dismiss.
     */
    interface DialogListener {
        fun onDialogDismissed()
        fun onDialogShowed(view: View)
    }

    /**
     * The tooltip layout must hold tooltip_contentholder as a LinearLayout and arrow_up and
     * arrow_down as ImageViews, or these casts fail.
     */
    init {
        mWindow = PopupWindow(mContext)
        val inflater = mContext
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
        mView = inflater.inflate(R.layout.layout_custom_tooltip_dialog, null)
        mWindow.contentView = mView

        rootView = mView.findViewById<View>(R.id.tooltip_contentholder) as LinearLayout

        mUpImageView = mView.findViewById<View>(R.id.arrow_up) as ImageView
        mDownImageView = mView.findViewById<View>(R.id.arrow_down) as ImageView

    }
}
