/*
 * Wraps a string-keyed map so it can travel as a Serializable Intent extra; every stored value
 * must itself be serializable.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import java.io.Serializable;
import java.util.Map;

/**
 * 可通过Intent传递的Map
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
