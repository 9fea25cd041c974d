/*
 * Pairs a flash-sale event with a product list, both created empty on construction, so neither
 * getter returns null until a setter passes null; this list is separate from the one inside the
 * SecKill, and setting either never updates the other.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class SecKillObject {
    SecKill SecKill=new SecKill();
    List<SecKillProductListInfo> SecKillProductList=new ArrayList<SecKillProductListInfo>() ;

    public SecKill getSecKill() {
        return SecKill;
    }

    public void setSecKill(SecKill secKill) {
        SecKill = secKill;
    }

    public List<SecKillProductListInfo> getSecKillProductList() {
        return SecKillProductList;
    }

    public void setSecKillProductList(List<SecKillProductListInfo> secKillProductList) {
        SecKillProductList = secKillProductList;
    }
}
