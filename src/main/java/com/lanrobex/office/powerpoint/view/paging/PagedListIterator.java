/*
 * Walks a paged list of entries stored as a sequence of chunks, where each chunk holds its own
 * entry list and running sums of its entries' position and offset deltas. The iterator pairs a
 * cursor over the owner's chunks with a cursor over the current chunk's entries. It also keeps a
 * running position and offset equal to the summed deltas of the entries before the cursor. Insert,
 * set and remove update the entry, the chunk sums, the owner's totals and this iterator's expected
 * totals together, so getLastOffset can notice edits made some other way. Remove, set and
 * clearLast need an entry returned by a preceding step.
 */
package com.lanrobex.office.powerpoint.view.paging;

import com.lanrobex.office.powerpoint.util.EntryList;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;

@SuppressWarnings("ALL")
public class PagedListIterator implements PageListIterator {
    /**
     * The list whose lock guards each cursor step and whose totals this iterator keeps in step.
     */
    final PagedList owner;
    protected boolean forward;
    protected int lastPosition;
    protected int lastOffset;
    /**
     * Entry returned by the latest step. Insert, set, remove and clearLast reset it to null, after
     * which remove, set and clearLast throw IllegalStateException.
     */
    protected PageEntry lastEntry;
    /**
     * Deltas added by the latest forward step, so remove and set can take them back off. A
     * backward step leaves them at zero, because the position already sits before the entry.
     */
    protected int lastPositionDelta;
    protected int lastOffsetDelta;
    /**
     * Kept positioned just after currentBlock, so its next call yields the following chunk and two
     * previous calls reach the chunk before.
     */
    protected ListIterator blockIterator;
    protected PageChunk currentBlock;
    protected ListIterator entryIterator;
    protected int position;
    protected int offset;

    /**
     * Copies of the owner's totalPosition and totalOffset, advanced together with them by this
     * iterator's own edits; getLastOffset compares expectedLength.
     */
    protected int expectedBytes;
    protected int expectedLength;


    /**
     * The chunk cursor, current chunk, entry cursor and starting position and offset are taken as
     * given and must describe the same point. The owner's totals are copied under its lock.
     */
    public PagedListIterator(PagedList pagedList, ListIterator blocks, PageChunk chunk, ListIterator entries, int startPosition, int startOffset) {
        owner = pagedList;
        lastPosition = -1;
        lastOffset = -1;
        lastEntry = null;
        lastPositionDelta = 0;
        lastOffsetDelta = 0;
        synchronized (owner) {
            blockIterator = blocks;
            currentBlock = chunk;
            entryIterator = entries;
            offset = startOffset;
            position = startPosition;
            lastOffset = offset;
            lastPosition = position;
            expectedBytes = pagedList.totalPosition;
            expectedLength = pagedList.totalOffset;
        }
    }

    /**
     * Steps back one entry, crossing into the previous chunk when the current one has nothing
     * before the cursor. Two previous calls move past the current chunk and return the one before
     * it. The next call returns that chunk again, leaving the chunk cursor just after it as
     * nextEntry expects.
     */
    private PageEntry previousEntry() {
        PageEntry entry;
        synchronized (owner) {
            if (!entryIterator.hasPrevious()) {
                blockIterator.previous();
                blockIterator.previous();
                currentBlock = ((PageChunk) blockIterator.next());
                entryIterator = currentBlock.entries.listIteratorAtEnd();
            }

            entry = (PageEntry) entryIterator.previous();

            // Deltas are subtracted before recording, so lastPosition and lastOffset mark the
            // start of the returned entry; for example, position 10 stepping back over a delta of
            // 4 records 6.
            position -= entry.getPositionDelta();
            offset -= entry.getOffsetDelta();

            lastPosition = position;
            lastOffset = offset;

            // Zero deltas make a following remove or set leave the position unchanged, because the
            // cursor is already before the entry.
            lastOffsetDelta = 0;

            lastPositionDelta = 0;

            lastEntry = entry;

            forward = false;
        }
        return entry;
    }

    /**
     * Steps forward one entry, moving to the start of the next chunk when the current one is used
     * up. lastPosition and lastOffset keep the values from before the step, which is the entry's
     * start.
     */
    public final PageEntry nextEntry() {
        synchronized (this.owner) {
            if (!this.entryIterator.hasNext()) {
                this.currentBlock = ((PageChunk) this.blockIterator.next());
                this.entryIterator = this.currentBlock.entries.listIterator();
            }

            this.lastOffset = this.offset;
            this.lastPosition = this.position;

            PageEntry entry = (PageEntry) this.entryIterator.next();
            int offsetDelta = entry.getOffsetDelta();
            int posDelta = entry.getPositionDelta();
            this.offset += offsetDelta;
            this.position += posDelta;
            this.lastOffsetDelta = offsetDelta;
            this.lastPositionDelta = posDelta;
            this.lastEntry = entry;
            this.forward = true;

            return entry;
        }
    }

    /**
     * Forgets the last-returned entry and resets the last position, offset and deltas. A nonzero
     * flag also sets the owner's maxEntrySize to -1.
     */
    @Override
    public final void clearLast(int flag) {
        synchronized (owner) {
            if (lastEntry == null) {
                throw new IllegalStateException();
            }

            if (forward) {
                position += 0;
            }

            lastOffsetDelta = 0;
            lastPositionDelta = 0;
            lastOffset = -1;
            lastPosition = -1;

            currentBlock.positionSum += 0;
            expectedBytes += 0;
            owner.totalPosition += 0;
            if (flag != 0) {
                owner.maxEntrySize = -1;
            }

            lastEntry = null;
        }
    }

    /**
     * Adds the entry at the cursor and leaves the cursor after it. Its deltas go into the cursor
     * position and offset, the chunk sums, the owner totals and the expected totals. maxEntrySize
     * is raised only while positive, so -1 stays -1.
     */
    public final void insertEntry(PageEntry entry) {
        synchronized (owner) {

            // Split an oversized chunk at the cursor before inserting.
            if (this.currentBlock.entries.size() > 100) {
                // A chunk above 100 entries hands the subList tail taken at the cursor to a new
                // chunk added after it, and the summed deltas of that tail move with it. The
                // insert then lands at the new chunk's start.
                PageChunk newChunk = new PageChunk();
                EntryList tail = this.currentBlock.entries.subList(this.entryIterator);
                newChunk.entries = tail;
                ListIterator tailIterator = tail.listIterator();
                int posSum = 0;
                int offsetSum = 0;
                while (tailIterator.hasNext()) {
                    PageEntry tailEntry = (PageEntry) tailIterator.next();
                    posSum += tailEntry.getPositionDelta();
                    offsetSum += tailEntry.getOffsetDelta();
                }

                newChunk.positionSum = posSum;
                newChunk.offsetSum = offsetSum;
                this.currentBlock.positionSum -= newChunk.positionSum;
                this.currentBlock.offsetSum -= newChunk.offsetSum;
                this.blockIterator.add(newChunk);
                this.currentBlock = newChunk;
                this.entryIterator = tail.listIterator();
            }

            PageChunk chunk = this.currentBlock;
            this.entryIterator.add(entry);
            int positionDelta = entry.getPositionDelta();
            int offsetDelta = entry.getOffsetDelta();
            chunk.positionSum += positionDelta;
            chunk.offsetSum += offsetDelta;
            this.position += positionDelta;
            this.offset += offsetDelta;
            // The inserted entry is not a target for remove or set.
            this.lastPosition = -1;
            this.lastOffset = -1;
            this.lastEntry = null;
            this.owner.totalPosition += positionDelta;
            if (this.owner.maxEntrySize > 0)
                this.owner.maxEntrySize = Math.max(this.owner.maxEntrySize, entry.getExtent());
            this.owner.totalOffset += offsetDelta;
            this.expectedBytes += positionDelta;
            this.expectedLength += offsetDelta;
        }
    }

    @Override
    public void add(Object object) {
        insertEntry((PageEntry) object);
    }

    /**
     * Returns the entry after the cursor without moving it, by stepping forward and then back. As
     * a side effect, lastEntry becomes that entry with backward-step state.
     */
    public final PageEntry currentEntry() {
        synchronized (owner) {
            nextEntry();
            PageEntry entry = previousEntry();
            return entry;
        }

    }

    /**
     * Throws ConcurrentModificationException when the owner's totalOffset no longer matches
     * expectedLength. Throws IllegalStateException when an edit has reset lastOffset to -1.
     */
    public final int getLastOffset() {
        if (expectedLength != owner.totalOffset)
            throw new ConcurrentModificationException();
        if (lastOffset < 0)
            throw new IllegalStateException();
        return lastOffset;
    }

    @Override
    public boolean hasNext() {
        synchronized (owner) {
            boolean bool;
            // The chunk cursor sits after currentBlock, so its hasNext reports whether later
            // chunks exist.
            if (blockIterator.hasNext() || entryIterator.hasNext())
                bool = true;
            else
                bool = false;
            return bool;
        }

    }

    @Override
    public boolean hasPrevious() {
        synchronized (owner) {
            boolean bool = entryIterator.hasPrevious();
            // Moves the chunk cursor back over the current chunk to ask whether an earlier chunk
            // exists, then restores it.
            if (!bool) {
                blockIterator.previous();
                bool = blockIterator.hasPrevious();
                blockIterator.next();
            }
            return bool;
        }
    }

    @Override
    public Object next() {
        return nextEntry();
    }

    /**
     * Indexes are not tracked, only positions and offsets.
     */
    @Override
    public int nextIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object previous() {
        return previousEntry();
    }

    @Override
    public int previousIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * After a forward step the cursor position and offset shrink by the removed entry's deltas.
     * After a backward step they stay, since the deltas are zero.
     */
    @Override
    public void remove() {
        synchronized (owner) {
            if (lastEntry == null) {
                throw new IllegalStateException();
            }
            entryIterator.remove();
            position -= lastPositionDelta;
            offset -= lastOffsetDelta;
            lastOffsetDelta = 0;
            lastPositionDelta = 0;
            lastOffset = -1;
            lastPosition = -1;
        }
        dealWithModified();
    }

    /**
     * Takes the removed entry's deltas off the chunk, owner and expected totals and sets
     * maxEntrySize to -1.
     */
    private void dealWithModified() {
        int offsetDiff = lastEntry.getOffsetDelta();
        currentBlock.offsetSum -= offsetDiff;
        expectedLength -= offsetDiff;
        owner.totalOffset -= offsetDiff;

        int posDiff = lastEntry.getPositionDelta();
        currentBlock.positionSum -= posDiff;
        expectedBytes -= posDiff;
        owner.totalPosition -= posDiff;

        owner.maxEntrySize = -1;

        lastEntry = null;
        // Drop a chunk that became empty, unless it is the only one.
        if ((currentBlock.entries.size() == 0) && (owner.pages.size() > 1)) {
            blockIterator.remove();
            // Moves to the start of the following chunk if there is one. Otherwise it moves to the
            // end of the preceding chunk, and the next call puts the chunk cursor back just after
            // it.
            if (blockIterator.hasNext()) {
                currentBlock = ((PageChunk) blockIterator.next());
                entryIterator = currentBlock.entries.listIterator();
                return;
            }
            currentBlock = ((PageChunk) blockIterator.previous());
            entryIterator = currentBlock.entries.listIteratorAtEnd();
            blockIterator.next();
        }
    }


    /**
     * After a forward step the old deltas are swapped for the replacement's; after a backward step
     * the cursor stays before it. For example, going forward over offset delta 5 replaced by 8,
     * offset 20 becomes 23 and every sum gains 3.
     */
    @Override
    public void set(Object object) {
        PageEntry replacement = (PageEntry) object;
        synchronized (owner) {
            if (lastEntry == null) {
                throw new IllegalStateException();
            }
            entryIterator.set(replacement);
            position -= lastPositionDelta;
            offset -= lastOffsetDelta;
            if (forward) {
                position += replacement.getPositionDelta();
                offset += replacement.getOffsetDelta();
            }

            lastOffsetDelta = 0;
            lastPositionDelta = 0;
            lastOffset = -1;
            lastPosition = -1;
            int diff = replacement.getOffsetDelta() - lastEntry.getOffsetDelta();
            currentBlock.offsetSum += diff;
            expectedLength += diff;
            owner.totalOffset += diff;
            diff = replacement.getPositionDelta() - lastEntry.getPositionDelta();
            currentBlock.positionSum += diff;
            expectedBytes += diff;
            owner.totalPosition += diff;
            owner.maxEntrySize = -1;
            lastEntry = null;
        }
    }


}
