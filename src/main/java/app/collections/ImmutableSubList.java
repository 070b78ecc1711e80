/*
 * View of length elements of a parent list starting at offset, sharing the parent's backing array
 * through internalArray and shifting start and end indexes into it. get and subList check their
 * indexes against length and then hand the shifted indexes to the parent.
 */
package app.collections;

import app.base.Preconditions;

public final class ImmutableSubList extends ImmutableList {
    public final transient int length;
    public final ImmutableList parent;
    public final transient int offset;

    /**
     * Nothing is checked here; offset + length must stay within the parent's size.
     */
    public ImmutableSubList(ImmutableList parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override // app.collections.ImmutableList
    public final Object[] internalArray() {
        return this.parent.internalArray();
    }

    @Override // app.collections.ImmutableList
    public final int startIndex() {
        return this.parent.startIndex() + this.offset;
    }

    @Override // app.collections.ImmutableList
    public final int endIndex() {
        // E.g. parent start 2, offset 3 and length 4 give the array range [5, 9).
        return this.parent.startIndex() + this.offset + this.length;
    }

    @Override // app.collections.ImmutableList, java.util.List
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkFromToIndex(fromIndex, toIndex, this.length);
        ImmutableList immutableList = this.parent;
        int offset = this.offset;
        // Moves the range into parent positions, e.g. offset 3 and [1, 2) asks the parent for [4,
        // 5).
        return immutableList.subList(fromIndex + offset, toIndex + offset);
    }

    @Override // java.util.List
    public final Object get(int i) {
        Preconditions.checkElementIndex(i, this.length);
        return this.parent.get(this.offset + i);
    }

    @Override // java.util.Collection
    public final int size() {
        return this.length;
    }
}
