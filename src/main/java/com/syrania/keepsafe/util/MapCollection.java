/*
 * Provides entry, key and value views over an indexed key-value store that a subclass exposes
 * through the abstract col methods. Each view reads the size and entries through them on every
 * call, so it follows the current contents, and writes through them, so removing from a view or
 * its iterator removes from the map. Positions run from 0 to colGetSize() - 1, and the index
 * lookups give a negative number for absence.
 */
package com.syrania.keepsafe.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The entry, key and value views of an array map, working through the col* methods.
 */
abstract class MapCollection<K, V> {
    EntrySet entrySetView;
    KeySet keySetView;
    ValuesCollection valuesView;

    protected abstract int colGetSize();

    /**
     * Offset 0 reads the key at index and offset 1 its value.
     */
    protected abstract Object colGetEntry(int index, int offset);

    protected abstract int colIndexOfKey(Object key);

    protected abstract int colIndexOfValue(Object value);

    protected abstract Map<K, V> colGetMap();

    protected abstract void colPut(K key, V value);

    /**
     * Its result is what Entry.setValue returns, which by that interface's contract is the value
     * replaced.
     */
    protected abstract V colSetValue(int index, V value);

    protected abstract void colRemoveAt(int index);

    protected abstract void colClear();

    /**
     * Walks the indexes; remove() takes out the last one returned.
     */
    private abstract class IndexIterator<T> implements Iterator<T> {
        /**
         * The last index returned, -1 before the first next().
         */
        int index = -1;
        boolean canRemove;

        @Override
        public final boolean hasNext() {
            // Reads the size on each call, so removals through remove() are seen.
            return index + 1 < colGetSize();
        }

        @Override
        public final T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            index++;
            canRemove = true;
            return at(index);
        }

        abstract T at(int position);

        @Override
        public final void remove() {
            // remove() is allowed once per next(); a second call, or one before next(), throws.
            if (!canRemove) {
                throw new IllegalStateException();
            }
            colRemoveAt(index);
            // Steps back because later entries slid down one: with three entries, removing at 0
            // leaves index -1, and the next next() returns what was at 1, now at 0.
            index--;
            canRemove = false;
        }
    }

    final class EntrySet extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new IndexIterator<Map.Entry<K, V>>() {
                @Override
                Map.Entry<K, V> at(final int position) {
                    // The entry looks up its position at each call instead of holding the pair, so
                    // after a removal ahead of it, it shows whatever moved into that slot.
                    return new Map.Entry<K, V>() {
                        @Override
                        public K getKey() {
                            return (K) colGetEntry(position, 0);
                        }

                        @Override
                        public V getValue() {
                            return (V) colGetEntry(position, 1);
                        }

                        @Override
                        public V setValue(V value) {
                            return colSetValue(position, value);
                        }
                    };
                }
            };
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public void clear() {
            colClear();
        }
    }

    final class KeySet extends AbstractSet<K> {
        @Override
        public Iterator<K> iterator() {
            return new IndexIterator<K>() {
                @Override
                K at(int position) {
                    return (K) colGetEntry(position, 0);
                }
            };
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public boolean contains(Object key) {
            return colIndexOfKey(key) >= 0;
        }

        /**
         * Removes by index lookup; ValuesCollection inherits remove(Object), which walks its
         * iterator and removes through it, and clear on any view empties the whole map.
         */
        @Override
        public boolean remove(Object key) {
            int index = colIndexOfKey(key);
            if (index < 0) {
                return false;
            }
            colRemoveAt(index);
            return true;
        }

        @Override
        public void clear() {
            colClear();
        }
    }

    final class ValuesCollection extends AbstractCollection<V> {
        @Override
        public Iterator<V> iterator() {
            return new IndexIterator<V>() {
                @Override
                V at(int position) {
                    return (V) colGetEntry(position, 1);
                }
            };
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public boolean contains(Object value) {
            return colIndexOfValue(value) >= 0;
        }

        @Override
        public void clear() {
            colClear();
        }
    }
}
