/*
 * Plain holder of two public strings: an Android edition number and a download value.
 */
package com.ixsario.roucaishen.entity;

public class AppEntity {

    /**
     * AndroidEditionNum : 1.1
     */

    public String AndroidEditionNum;
    public String AndroidDownload;
}
