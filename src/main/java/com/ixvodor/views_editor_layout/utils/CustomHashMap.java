/*
 * A HashMap whose clone returns its own type, built by re-inserting every entry.
 */
package com.ixvodor.views_editor_layout.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class CustomHashMap<K,V> extends HashMap<K,V> implements Serializable {
    static final long serialVersionUID = 1L;
    public CustomHashMap() {
        super();
    }
    public CustomHashMap(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Shallow: the new map shares the key and value references, and its capacity starts at the
     * default.
     */
    public CustomHashMap<K,V> clone() {
        final CustomHashMap<K, V> map = new CustomHashMap<K, V>();
        final Set<K> keys = this.keySet();
        for(final K key : keys) {
            map.put(key, this.get(key));
        }
        return map;
    }

}
