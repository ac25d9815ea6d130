/*
 * Keeps a compact map in two arrays: hashes holds key hash codes in ascending order and array
 * holds each key beside its value. Lookups binary-search the hashes and then scan the run of equal
 * hashes for an equal key; put and removeAt shift the tails of both arrays to keep that order,
 * growing only when full. equals and hashCode follow java.util.Map's rules.
 */
package com.syrania.keepsafe.util;

import java.util.Arrays;
import java.util.Map;

/**
 * Array map: keys sorted by hash in {@code hashes}, with key i at array[2*i] and its value at
 * array[2*i+1]. The Map members here are the ones KeyedMap does not write.
 */
public class BaseArrayMap<K, V> {
    /**
     * The length of hashes is the capacity and array grows to twice it; only the first size slots
     * of each are in use.
     */
    int[] hashes = ContainerHelpers.EMPTY_INTS;
    Object[] array = ContainerHelpers.EMPTY_OBJECTS;
    int size;

    private int indexOf(Object key, int hash) {
        int index = ContainerHelpers.binarySearch(hashes, size, hash);
        // A negative search result already means absent and gives put its insertion slot; a first
        // hit holding an equal key needs no scan.
        if (index < 0 || ContainerHelpers.equal(key, array[index << 1])) {
            return index;
        }
        // Keys with the same hash sit next to each other: look on both sides.
        int end;
        for (end = index + 1; end < size && hashes[end] == hash; end++) {
            if (ContainerHelpers.equal(key, array[end << 1])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (ContainerHelpers.equal(key, array[i << 1])) {
                return i;
            }
        }
        // Absent: the complement of the slot just past the equal-hash run. With hashes [3, 5, 5,
        // 9] and a new key of hash 5, end is 3 and ~3 is -4, so put inserts at 3 and the order
        // holds.
        return ~end;
    }

    public int indexOfKey(Object key) {
        return indexOf(key, key == null ? 0 : key.hashCode());
    }

    public int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (ContainerHelpers.equal(value, array[(i << 1) + 1])) {
                return i;
            }
        }
        return -1;
    }

    public void ensureCapacity(int minimumCapacity) {
        if (hashes.length < minimumCapacity) {
            hashes = Arrays.copyOf(hashes, minimumCapacity);
            array = Arrays.copyOf(array, minimumCapacity << 1);
        }
    }

    public V put(K key, V value) {
        int hash = key == null ? 0 : key.hashCode();
        int index = indexOf(key, hash);
        if (index >= 0) {
            index = (index << 1) + 1;
            V old = (V) array[index];
            array[index] = value;
            return old;
        }
        index = ~index;
        if (size >= hashes.length) {
            // Grows to 4 slots while small, then by half: 4, 6, 9, 13.
            ensureCapacity(size < 4 ? 4 : size + (size >> 1));
        }
        // Moves the tail one slot right, two slots in array, to open index for the new pair.
        System.arraycopy(hashes, index, hashes, index + 1, size - index);
        System.arraycopy(array, index << 1, array, (index + 1) << 1, (size - index) << 1);
        hashes[index] = hash;
        array[index << 1] = key;
        array[(index << 1) + 1] = value;
        size++;
        // null also comes back when a replaced value was null, so the result cannot tell a new key
        // from that case.
        return null;
    }

    public V removeAt(int index) {
        V old = (V) array[(index << 1) + 1];
        System.arraycopy(hashes, index + 1, hashes, index, size - index - 1);
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        // Clears the freed last pair so the map keeps no reference to removed objects; capacity is
        // not reduced.
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        // Drops the current capacity; the next put grows the arrays again.
        hashes = ContainerHelpers.EMPTY_INTS;
        array = ContainerHelpers.EMPTY_OBJECTS;
        size = 0;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) array[(index << 1) + 1] : null;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Map) || ((Map<?, ?>) object).size() != size) {
            return false;
        }
        Map<?, ?> map = (Map<?, ?>) object;
        for (int i = 0; i < size; i++) {
            Object key = array[i << 1];
            Object value = array[(i << 1) + 1];
            // map.get returns null both for a missing key and for a null value, so a null value
            // also needs containsKey.
            if (!ContainerHelpers.equal(value, map.get(key)) || (value == null && !map.containsKey(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < size; i++) {
            Object value = array[(i << 1) + 1];
            // Each entry adds key hash XOR value hash, null counting as 0, which is how
            // java.util.Map defines hashCode, so equal maps hash alike.
            result += hashes[i] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(array[i << 1]).append('=').append(array[(i << 1) + 1]);
        }
        return builder.append('}').toString();
    }
}
