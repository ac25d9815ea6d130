/*
 * Adapts a KeyedMap to the MapCollection hooks by reading and writing its flat array, where entry
 * i keeps its key at 2*i and its value at 2*i+1. Lookups, inserts, removals and clearing go back
 * to the map itself.
 */
package com.syrania.keepsafe.util;

import java.util.Map;

final class ArrayMapCollection extends MapCollection {
    final KeyedMap map;
    ArrayMapCollection(KeyedMap map) {
        this.map = map;
    }

    @Override protected final int colGetSize() {
        return map.size;
    }

    @Override protected final Object colGetEntry(int index, int offset) {
        // Offset 0 selects the key and offset 1 the value, so index 2 with offset 1 reads slot 5.
        return map.array[(index<<1) + offset];
    }

    @Override protected final int colIndexOfKey(Object key) {
        return map.indexOfKey(key);
    }

    @Override protected final int colIndexOfValue(Object value) {
        return map.indexOfValue(value);
    }

    @Override protected final Map colGetMap() {
        return map;
    }

    @Override protected final void colPut(Object key, Object value) {
        map.put(key, value);
    }

    @Override protected final Object colSetValue(int index, Object value) {
        int valueIndex = (index << 1) + 1;
        Object oldValue = map.array[valueIndex];
        // The value is overwritten in place, and the key keeps its slot, so the entry's position
        // does not change.
        map.array[valueIndex] = value;
        return oldValue;
    }

    @Override protected final void colRemoveAt(int index) {
        map.removeAt(index);
    }

    @Override protected final void colClear() {
        map.clear();
    }
}
