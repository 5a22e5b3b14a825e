/*
 * Callback that receives a clicked view together with its item position.
 */
package com.ixsario.roucaishen.interfaces;

import android.view.View;

public interface BusinessTypeCallback {
    void viewItemClick(View view, int position);
}
