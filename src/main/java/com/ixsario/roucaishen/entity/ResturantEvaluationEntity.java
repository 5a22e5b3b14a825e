package com.ixsario.roucaishen.entity;

public class ResturantEvaluationEntity {

    /**
     * sOrderNo : D201612231722590071920
     * iGoodsID : 30252
     * sGooodsName : 海鲜
     * iCommentID : 0
     * dTotalDiscount : 5.0
     * sPic : images/goods/snake.png
     */

    public String sOrderNo;
    public int iGoodsID;
    public String sGooodsName;
    /**
     * iCommentID is 0 in the sample; 0 is also the int default when the key is absent.
     */
    public int iCommentID;
    public double dTotalDiscount;
    public String sPic;
}
