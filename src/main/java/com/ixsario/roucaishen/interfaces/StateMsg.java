/*
 * Callback that carries a single boolean state to its implementer.
 */
package com.ixsario.roucaishen.interfaces;

public interface StateMsg {
    public void stateCallBack(boolean state);
}
