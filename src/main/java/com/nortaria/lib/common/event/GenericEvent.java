/*
 * Keeps listeners in registration order and, on fire, calls each one with the given source, this
 * event's id and the parameter.
 */
package com.nortaria.lib.common.event;

import java.util.Vector;

/**
 * A named event that tells its registered listeners.
 */
public class GenericEvent {
    private String mId;
    private Vector mListeners = new Vector();

    public GenericEvent(String pId) {
        mId = pId;
    }

    public void register(GenericEventListener pListener) {
        // A listener already registered, as judged by equals, is not added twice.
        if (!mListeners.contains(pListener))
            mListeners.add(pListener);
    }

    public void fire(Object pSource, Object pParam) {
        for (int i = 0; i < mListeners.size(); i++)
            ((GenericEventListener) mListeners.get(i)).update(pSource, mId, pParam);
    }
}
