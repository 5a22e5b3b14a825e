/*
 * Callback that receives only the clicked view, with no position attached.
 */
package com.ixsario.roucaishen.interfaces;

import android.view.View;

public interface ListViewItemCallback {
    void listViewItemClick(View view);
}
