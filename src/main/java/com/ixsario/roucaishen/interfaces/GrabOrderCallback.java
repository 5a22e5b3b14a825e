/*
 * Callback that receives the clicked view and item position for a grab click.
 */
package com.ixsario.roucaishen.interfaces;

import android.view.View;

public interface GrabOrderCallback {
    void GrabClick(View view, int position);
}
