/*
 * Measures how many items fit fully inside the attached RecyclerView and snaps scrolling so the
 * first visible item lands on a multiple of that block size, aligned to the list's start edge. The
 * measurements are taken lazily from laid-out children and kept until another RecyclerView is
 * attached. Drag snaps go through findSnapView, which rounds using the previous first position and
 * offset; flings go through findTargetSnapPosition, which turns fling distance into whole blocks.
 * An optional SnapBlockCallback hears about each snap.
 */
package com.quadator.einsview.activity;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * An implementation of {@link SnapHelper} that snaps in blocks of the items fully visible in the
 * attached {@link RecyclerView}, in either vertical or horizontal orientation.
 * <p>
 * The start of the target child view is aligned with the start of the attached
 * {@link RecyclerView}.
 */
public class SnapToBlock extends SnapHelper {
    private static final String TAG = "SnapToBlock";
    private final int mMaxFlingBlocks;
    // Orientation helper, lazily created for the attached LayoutManager.
    private OrientationHelper mOrientationHelper;
    // Maximum distance (in positions) to scroll when flinging.
    private int mMaxPositionsToMove;
    // Width (for horizontal scrolling) or Height (for vertical) for one possible snap position.
    private int mItemDimension;
    // Number of items to move in each block.
    private int mBlocksize;
    // Current RecyclerView to which SnapHelper is attached.
    private RecyclerView mRecyclerView;
    //The callback to inform when the snap position has changed.
    private SnapBlockCallback mSnapBlockCallback;

    /**
     * First visible position and its start-edge pixel offset from the previous findSnapPosition
     * call, used to infer drag direction; NO_POSITION (-1) means none yet, so the first call
     * counts as forward movement.
     */
    private int mPriorFirstPosition = RecyclerView.NO_POSITION;

    private int mPriorPositionOffset;

    SnapToBlock(int maxFlingBlocks) {
        mMaxFlingBlocks = maxFlingBlocks;
    }

    SnapToBlock() {
        this(1);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // Detaching clears measurements and the callback; a different view resets them and
        // measures at once, while reattaching the same view keeps them.
        if (recyclerView == null) {
            mRecyclerView = null;
            mOrientationHelper = null;
            mItemDimension = 0;
            mSnapBlockCallback = null;
        } else if(recyclerView!= mRecyclerView){
            mRecyclerView = recyclerView;
            mOrientationHelper = null;
            mItemDimension = 0;
            initItemDimensionIfNeeded();
        }
        super.attachToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = getScrollToAlignView(layoutManager, targetView);
        if (mSnapBlockCallback!=null) {
            // A zero distance means the target is already aligned, so onBlockSnapped fires;
            // otherwise onBlockSnap reports the adapter position being scrolled to.
            if (out[0]==0 && out[1] == 0) {
                mSnapBlockCallback.onBlockSnapped(layoutManager.getPosition(targetView));
            } else {
                mSnapBlockCallback.onBlockSnap(layoutManager.getPosition(targetView));
            }
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        initItemDimensionIfNeeded();
        int position = findSnapPosition((LinearLayoutManager) layoutManager);
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        View snapView = layoutManager.findViewByPosition(position);
        if (snapView != null) return snapView;
        // The view is not visible, so scroll instead.
        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        if (smoothScroller == null) return null;
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                                      int velocityY) {
        initItemDimensionIfNeeded();
        // Horizontal velocity takes precedence; with zero velocity on both axes NO_POSITION is
        // returned and no fling snap happens.
        int[] scrollDistance = calculateScrollDistance(velocityX, velocityY);
        if (velocityX != 0)
            return getTargetPosition(scrollDistance[0]);
        if (velocityY != 0)
            return getTargetPosition(scrollDistance[1]);
        return RecyclerView.NO_POSITION;
    }

    private int findSnapPosition(LinearLayoutManager layoutManager) {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisiblePosition == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION;
        View firstView = layoutManager.findViewByPosition(firstVisiblePosition);
        int offset = layoutManager.canScrollVertically() ? firstView.getTop() : firstView.getLeft();
        int snapPosition;

        // With the same first item as before, an unchanged offset keeps it, a smaller offset
        // (moved toward the end) rounds up past it to the next block, and a larger one rounds back
        // to its block start. A new first item rounds up if larger and down if smaller, e.g. with
        // block 3, first 4 after 2 gives 6.
        if (firstVisiblePosition == mPriorFirstPosition) {
            if (offset == mPriorPositionOffset) {
                snapPosition = firstVisiblePosition;
            } else if (isDirectionToBottom(layoutManager, mPriorPositionOffset-offset<0)) {
                snapPosition = roundUpToBlockSize(firstVisiblePosition + 1);
            } else {
                snapPosition = roundDownToBlockSize(firstVisiblePosition);
            }
        } else if (firstVisiblePosition > mPriorFirstPosition) {
            snapPosition = roundUpToBlockSize(firstVisiblePosition);
        } else {
            snapPosition = roundDownToBlockSize(firstVisiblePosition);
        }

        mPriorFirstPosition = firstVisiblePosition;
        mPriorPositionOffset = offset;

        return snapPosition;
    }

    /**
     * Return the distance required to scroll childView to align with the RecyclerView based
     * on the RecyclerView's direction.
     *
     * @param layoutManager The LayoutManger associated with the attached RecyclerView.
     * @param childView     The View which is to be aligned.
     * @return The pixels needed to align the childView.
     */
    int[] getScrollToAlignView(RecyclerView.LayoutManager layoutManager, View childView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            if (layoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // In RTL the end edges are aligned, giving zero or a negative distance when the
                // view's end lies left of the parent's right edge.
                out[0] = getOrientationHelper(layoutManager).getDecoratedEnd(childView)
                        - mRecyclerView.getWidth();
            } else {
                out[0] = getOrientationHelper(layoutManager).getDecoratedStart(childView);
            }
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = getOrientationHelper(layoutManager).getDecoratedStart(childView);
        }
        return out;
    }

    int getTargetPosition(int scrollDistance) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView
                .getLayoutManager();
        int position;

        // Distance becomes whole blocks of items, clamped between one block and
        // mMaxPositionsToMove. With 300 px items, block 3 and one fling block, 1500 px gives 5
        // items, rounded up to 6, then clamped to 3.
        int offset = roundUpToBlockSize(Math.abs(scrollDistance)/ mItemDimension);
        if (offset < mBlocksize) offset = mBlocksize;
        else if (offset > mMaxPositionsToMove) offset = mMaxPositionsToMove;

        // The step turns negative for a negative distance, with the sign flipped again in a
        // horizontal RTL list, where positions grow leftward.
        if ((scrollDistance < 0) !=
                (layoutManager.getOrientation() != RecyclerView.VERTICAL &&
                        layoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)) {
            offset *= -1;
        }

        // Moving toward the end starts from the current block start and is capped at the last
        // block start, e.g. first visible 7, block 3, step 3 gives 6 + 3 = 9. Moving back starts
        // one block further on, since the step is negative, and is floored at 0.
        if (isDirectionToBottom(layoutManager, scrollDistance<0)) {
            position = roundDownToBlockSize(layoutManager.findFirstVisibleItemPosition()) + offset;
            if (position >= layoutManager.getItemCount()) {
                position = roundDownToBlockSize(layoutManager.getItemCount() - 1);
            }
        } else {
            position = roundDownToBlockSize(layoutManager.findFirstVisibleItemPosition() + mBlocksize) + offset;
            if (position < 0) position = 0;
        }

        return position;
    }

    private void initItemDimensionIfNeeded() {
        if (mItemDimension != 0 || mRecyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View child = layoutManager.getChildAt(0);
        if (child == null) return;
        Rect childBounds = new Rect();
        layoutManager.getDecoratedBoundsWithMargins(child, childBounds);
        // The first child's distance from the start edge (end edge minus width in RTL) is
        // subtracted from every child, so measuring works mid-scroll.
        int offset;
        if (layoutManager.canScrollHorizontally()) {
            if (layoutManager.getLayoutDirection() == View
                    .LAYOUT_DIRECTION_LTR) {
                offset = childBounds.left;
            } else {
                offset = childBounds.right - mRecyclerView.getWidth();
            }
        } else {
            offset = childBounds.top;
        }
        mItemDimension = 0;
        mBlocksize = 0;

        // Children whose shifted end fits inside the RecyclerView count toward the block, and the
        // largest sets mItemDimension. In a 1000 px wide list of 300 px items starting at 0, ends
        // at 300, 600 and 900 fit and 1200 does not, giving block 3 and dimension 300.
        for (int pos = 0; pos < layoutManager.getChildCount(); pos++) {
            layoutManager.getDecoratedBoundsWithMargins(layoutManager.getChildAt(pos), childBounds);
            if (layoutManager.canScrollHorizontally()) {
                childBounds.left-=offset;
                childBounds.right-=offset;
                if(childBounds.right<=mRecyclerView.getWidth()){
                    mBlocksize++;
                    if(childBounds.right - childBounds.left > mItemDimension) mItemDimension = childBounds.right - childBounds.left;
                }
            } else if(layoutManager.canScrollVertically()) {
                childBounds.top -= offset;
                childBounds.bottom -= offset;
                if(childBounds.bottom<=mRecyclerView.getHeight()){
                    mBlocksize++;
                    if(childBounds.bottom - childBounds.top > mItemDimension) mItemDimension = childBounds.bottom - childBounds.top;
                }
            }
        }
        // At least one item per block, so the rounding helpers never take a remainder by zero.
        if(mBlocksize==0) mBlocksize = 1;
        mMaxPositionsToMove = mBlocksize * mMaxFlingBlocks;
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (mOrientationHelper == null) {
            if (layoutManager.canScrollHorizontally()) {
                mOrientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            } else if (layoutManager.canScrollVertically()) {
                mOrientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
            } else {
                throw new IllegalStateException("RecyclerView must be scrollable");
            }
        }
        return mOrientationHelper;
    }

    private int roundDownToBlockSize(int i){
        // Java's % keeps the dividend's sign, so this rounds toward zero: with block 3, 7 gives 6
        // and -4 gives -3.
        return i - i%mBlocksize;
    }

    private int roundUpToBlockSize(int i){
        // Adding blocksize-1 first makes this a ceiling for non-negative input: with block 3, 7
        // gives 9 and 6 stays 6.
        return roundDownToBlockSize(i+mBlocksize-1);
    }

    public void setSnapBlockCallback(@Nullable SnapBlockCallback callback) {
        mSnapBlockCallback = callback;
    }

    /**
     * True means movement toward higher positions: vertical and LTR horizontal lists negate
     * inverse, while RTL horizontal lists return it unchanged.
     */
    boolean isDirectionToBottom(RecyclerView.LayoutManager layoutManager,boolean inverse) {
        if (layoutManager.canScrollVertically()) {
            return !inverse;
        } else {
            return (!(layoutManager.getLayoutDirection()==View.LAYOUT_DIRECTION_LTR)==inverse);
        }
    }

    public interface SnapBlockCallback {

        void onBlockSnap(int position);

        void onBlockSnapped(int position);
    }
}
