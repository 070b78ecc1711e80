/*
 * Reversed view of a forward list: position i maps to forward position size - 1 - i, with size
 * read from forward on each call. contains is passed straight through, indexOf and lastIndexOf
 * swap roles, and reverse returns the wrapped list itself rather than stacking a second reversed
 * view.
 */
package app.collections;

import app.base.Preconditions;

public final class ReverseImmutableList extends ImmutableList {
    public final transient ImmutableList forward;

    public ReverseImmutableList(ImmutableList immutableList) {
        this.forward = immutableList;
    }

    @Override // java.util.Collection, java.util.List
    public final boolean contains(Object obj) {
        return this.forward.contains(obj);
    }

    @Override // app.collections.ImmutableList
    public final ImmutableList reverse() {
        return this.forward;
    }

    @Override // java.util.List
    public final ImmutableList subList(int fromIndex, int toIndex) {
        ImmutableList immutableList = this.forward;
        Preconditions.checkFromToIndex(fromIndex, toIndex, immutableList.size());
        // Range [fromIndex, toIndex) here is forward range [size - toIndex, size - fromIndex), reversed. E.g. size 5, [1, 3)
        // becomes forward [2, 4).
        return immutableList.subList(immutableList.size() - toIndex, immutableList.size() - fromIndex).reverse();
    }

    @Override // java.util.List
    public final Object get(int i) {
        ImmutableList immutableList = this.forward;
        Preconditions.checkElementIndex(i, immutableList.size());
        // E.g. size 5: i 0 reads forward 4 and i 4 reads forward 0.
        return immutableList.get((immutableList.size() - 1) - i);
    }

    @Override // java.util.List
    public final int indexOf(Object obj) {
        ImmutableList immutableList = this.forward;
        // The first match in reversed order is the last match going forward, e.g. size 5 with a
        // forward last match at 3 gives 1.
        int lastIndexOf = immutableList.lastIndexOf(obj);
        if (lastIndexOf >= 0) {
            return immutableList.size() - 1 - lastIndexOf;
        }
        return -1;
    }

    @Override // java.util.List
    public final int lastIndexOf(Object obj) {
        ImmutableList immutableList = this.forward;
        // Mirror of indexOf: size 5 with a forward first match at 0 gives 4.
        int indexOf = immutableList.indexOf(obj);
        if (indexOf >= 0) {
            return immutableList.size() - 1 - indexOf;
        }
        return -1;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.forward.size();
    }
}
