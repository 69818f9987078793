package com.android.graphics.helpers.screen_cast;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Ring buffer of encoded video chunks: the bytes go into one circular byte array and each chunk
 * keeps its offset, size, flags and time in a circular table. When either is full the oldest
 * chunks are dropped. One thread adds, another reads; a reader waits in getNextIntCustom until
 * the next chunk has arrived.
 */
public class CircularEncoderBuffer {
    private final byte[] mData;
    private final int[] mOffset;
    private final int[] mSize;
    private final int[] mFlags;
    private final long[] mPtsUs;
    private int mHead;      // table slot the next chunk goes to
    private int mTail;      // oldest chunk; mHead == mTail when empty
    private int mDataHead;  // where the next bytes go

    /**
     * @param bytes room for chunk data
     * @param fps expected frames per second; with seconds it sizes the chunk table (twice the
     *            frames expected, as the data usually runs out first)
     */
    public CircularEncoderBuffer(int bytes, int fps, int seconds) {
        mData = new byte[bytes];
        int chunks = Math.max(2, fps * seconds * 2);
        mOffset = new int[chunks];
        mSize = new int[chunks];
        mFlags = new int[chunks];
        mPtsUs = new long[chunks];
    }

    /**
     * Copies the remaining bytes of buf (its position is kept) as a new chunk.
     *
     * @throws IllegalArgumentException when the chunk is larger than the whole buffer
     */
    public synchronized void add(ByteBuffer buf, int flags, long ptsUs) {
        int size = buf.remaining();
        if (size >= mData.length) {
            throw new IllegalArgumentException("chunk of " + size + " bytes exceeds buffer of " + mData.length);
        }
        while (!isEmpty() && (next(mHead) == mTail || freeBytes() <= size)) {
            mTail = next(mTail);
        }
        if (isEmpty()) {
            mDataHead = 0;
        }
        ByteBuffer src = buf.duplicate();
        int first = Math.min(size, mData.length - mDataHead);
        src.get(mData, mDataHead, first);
        src.get(mData, 0, size - first);
        mOffset[mHead] = mDataHead;
        mSize[mHead] = size;
        mFlags[mHead] = flags;
        mPtsUs[mHead] = ptsUs;
        mDataHead = (mDataHead + size) % mData.length;
        mHead = next(mHead);
        notifyAll();
    }

    /**
     * Index of the oldest key frame held, or -1 when there is none.
     */
    public synchronized int getFirstIndex() {
        for (int i = mTail; i != mHead; i = next(i)) {
            if ((mFlags[i] & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A copy of the chunk at index; info gets its offset (0), size, time and flags.
     */
    public synchronized ByteBuffer getChunk(int index, MediaCodec.BufferInfo info) {
        int size = mSize[index];
        byte[] copy = new byte[size];
        int first = Math.min(size, mData.length - mOffset[index]);
        System.arraycopy(mData, mOffset[index], copy, 0, first);
        System.arraycopy(mData, 0, copy, first, size - first);
        info.set(0, size, mPtsUs[index], mFlags[index]);
        return ByteBuffer.wrap(copy);
    }

    /**
     * Index of the chunk after index, waiting until it has been added. If the reader fell so far
     * behind that it was dropped, the oldest chunk held is next.
     */
    public synchronized int getNextIntCustom(int index) throws InterruptedException {
        int nextIndex = next(index);
        while (nextIndex == mHead) {
            wait();
        }
        return isHeld(nextIndex) ? nextIndex : mTail;
    }

    private boolean isHeld(int index) {
        return mTail <= mHead ? index >= mTail && index < mHead : index >= mTail || index < mHead;
    }

    private boolean isEmpty() {
        return mHead == mTail;
    }

    private int freeBytes() {
        return isEmpty() ? mData.length : (mOffset[mTail] - mDataHead + mData.length) % mData.length;
    }

    private int next(int index) {
        return (index + 1) % mOffset.length;
    }
}
