/*
 * Plain holder for one evaluated goods line: picture, goods name, company name, unit price, amount
 * and a separately stored total price.
 */
package com.ixsario.roucaishen.entity;

public class ResturantEvaluationDetailEntity {
    /**
     * sPic : images/goods/snake.png
     * sGooodsName : 海鲜
     * dTotalPrice : 0.0
     * iAmount : 0
     * dGoodsPrice : 12.0
     */

    public String sPic;
    public String sGooodsName;
    public double dTotalPrice;
    public int iAmount;
    public String sCompanyName;
    public double dGoodsPrice;
}
