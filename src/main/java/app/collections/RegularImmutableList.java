/*
 * List whose elements are the first size slots of an array. startIndex 0 and endIndex size mark
 * that range for anyone reading internalArray directly.
 */
package app.collections;

import java.util.Objects;

import app.base.Preconditions;

public final class RegularImmutableList extends ImmutableList {
    /**
     * Shared empty instance: size 0 over a zero-length array.
     */
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);
    public final transient Object[] array;
    public final transient int size;

    /**
     * array may be longer than size; only slots below size count as elements.
     */
    public RegularImmutableList(int size, Object[] array) {
        this.array = array;
        this.size = size;
    }

    @Override // app.collections.ImmutableList
    public final int copyInto(Object[] target) {
        Object[] array = this.array;
        int size = this.size;
        // Copies the first size slots to the start of target, which must hold at least size
        // entries, and returns that count.
        System.arraycopy(array, 0, target, 0, size);
        return size;
    }

    @Override // java.util.List
    public final Object get(int i) {
        Preconditions.checkElementIndex(i, this.size);
        Object obj = this.array[i];
        // A null slot inside the range raises NullPointerException instead of being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override // app.collections.ImmutableList
    public final Object[] internalArray() {
        return this.array;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.size;
    }

    @Override // app.collections.ImmutableList
    public final int startIndex() {
        return 0;
    }

    @Override // app.collections.ImmutableList
    public final int endIndex() {
        return this.size;
    }
}
