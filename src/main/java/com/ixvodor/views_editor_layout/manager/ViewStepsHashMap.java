/*
 * A Serializable HashMap whose clone returns a new ViewStepsHashMap holding the same key and value
 * references, so the values themselves are shared with the original.
 */
package com.ixvodor.views_editor_layout.manager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 克隆HashMap
 */
public class ViewStepsHashMap<K,V> extends HashMap<K,V> implements Serializable {

    public ViewStepsHashMap() {
        super();
    }

    public ViewStepsHashMap(int initialCapacity){
        super(initialCapacity);
    }

    @Override
    public ViewStepsHashMap<K,V> clone() {
        ViewStepsHashMap<K, V> clone = new ViewStepsHashMap<>();
        for(K key:this.keySet()){
            clone.put(key,this.get(key));
        }
        return clone;
    }

    static final long serialVersionUID = 1L;
}
