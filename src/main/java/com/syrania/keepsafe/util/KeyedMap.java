/*
 * Exposes the array map from BaseArrayMap through the java.util.Map interface and adds bulk insert
 * plus the entry, key and values views. The views come from one MapCollection bound to this map.
 * It is created on first request and cached together with each view, so repeated calls return the
 * same view objects.
 */
package com.syrania.keepsafe.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class KeyedMap<K, V> extends BaseArrayMap<K, V> implements Map<K, V> {

    MapCollection<K, V> collections;

    private MapCollection<K, V> getCollection() {
        if (collections == null) {
            collections = new ArrayMapCollection(this);
        }
        return collections;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Room for the worst case, where no incoming key already exists, is requested before the
        // loop so the storage can be sized once rather than per put.
        ensureCapacity(size + map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        MapCollection<K, V> collection = getCollection();
        if (collection.entrySetView == null) {
            collection.entrySetView = collection.new EntrySet();
        }
        return collection.entrySetView;
    }

    @Override
    public Set<K> keySet() {
        MapCollection<K, V> collection = getCollection();
        if (collection.keySetView == null) {
            collection.keySetView = collection.new KeySet();
        }
        return collection.keySetView;
    }

    @Override
    public Collection<V> values() {
        MapCollection<K, V> collection = getCollection();
        if (collection.valuesView == null) {
            collection.valuesView = collection.new ValuesCollection();
        }
        return collection.valuesView;
    }
}
