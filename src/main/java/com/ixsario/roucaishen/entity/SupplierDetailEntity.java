package com.ixsario.roucaishen.entity;

public class SupplierDetailEntity {



    /**
     * iSupplierGoodID : 1
     * sPic : images/goods/snake.png
     * sGoodsName : 海鲜
     * dPrice : 12.0
     * iSaleVolume : 7
     */

    public String sName;//店铺名称
    /**
     * iSupplierGoodID and ID are separate fields; both default to 0.
     */
    public int iSupplierGoodID;
    public String sPic;//店铺图片
    public String sGoodsName;//店铺类型蔬菜，肉禽，海鲜。
    public double dPrice;
    public int iSaleVolume;
    public int ID;//SupplierGoodsID


}
