/*
 * Callback a GenericEvent calls with its source, event id and parameter.
 */
package com.nortaria.lib.common.event;

public interface GenericEventListener {
    public void update(Object pSource, String pId, Object pParam);
}
