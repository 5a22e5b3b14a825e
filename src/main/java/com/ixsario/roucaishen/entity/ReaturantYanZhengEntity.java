/*
 * Holds a single public picture path string, sPic, with no behavior.
 */
package com.ixsario.roucaishen.entity;

public class ReaturantYanZhengEntity {

    /**
     * sPic : images/id/tongqian.jpg
     */

    public String sPic;
}
