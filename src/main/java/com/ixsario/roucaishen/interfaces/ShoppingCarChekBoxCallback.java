package com.ixsario.roucaishen.interfaces;

/**
 * Callback that is told which row position's checkbox changed.
 */
public interface ShoppingCarChekBoxCallback {
    /**
     * 复选框选中的回调函数
     *
     * @param position
     */
    public void checkBoxCallBack(int position);

}
