/*
 * Read-only two-way cursor over an ImmutableList, where index is the gap between elements: next
 * reads at index and then moves right, and previous moves left and then reads. The list size is
 * taken once in the constructor, so hasNext and the bounds check both compare against that
 * captured value. add and set always throw UnsupportedOperationException.
 */
package app.collections;

import java.util.ListIterator;

import app.base.Preconditions;
import app.check.Check;
import app.iterators.AbstractIndexedIterator;

public final class ImmutableListIterator extends AbstractIndexedIterator implements ListIterator {
    /**
     * Position in [0, size]; nextIndex returns it unchanged and previousIndex returns one less, so
     * at 0 previousIndex gives -1.
     */
    public int index;
    public final ImmutableList list;
    public final int size;

    public ImmutableListIterator(ImmutableList list, int index) {
        super(1);
        int size = list.size();
        // Equal to size is allowed and starts the cursor after the last element, e.g. size 3 and
        // index 3 gives hasNext false and previous returning element 2.
        if (index < 0 || index > size) {
            Check.fail(Preconditions.format("index", index, size));
            // Reached only if Check.fail returns; throwing null raises a NullPointerException, so
            // no iterator is ever built with an out-of-range index.
            throw null;
        }
        this.size = size;
        this.index = index;
        this.list = list;
    }

    @Override // app.iterators.AbstractIndexedIterator
    public final Object getElement(int i) {
        return this.list.get(i);
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            // The element at the old index is returned, e.g. index 0 returns element 0 and leaves
            // index 1.
            int i = this.index;
            this.index = i + 1;
            return getElement(i);
        }
        androidx.fragment.app.a_2.m();
        return null;
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.index;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (hasPrevious()) {
            // Decrementing before the read means next followed by previous returns the same
            // element twice.
            int i = this.index - 1;
            this.index = i;
            return getElement(i);
        }
        androidx.fragment.app.a_2.m();
        return null;
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.index - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
