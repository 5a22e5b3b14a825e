/*
 * Callback with one argument-free method that implementers run on a save click.
 */
package com.ixsario.roucaishen.interfaces;

public interface SaveDPriceCallback {
    void saveDPriceClick();
}
