/*
 * Pairs one buyer identifier with a list of integer buy types; SdkInfo keeps a list of these.
 */
package com.valravan.tpartyutils.warpnet.req;

import java.util.List;

public class BuyType {
    public String buyer;
    public List<Integer> buyType;

    public List<Integer> getBuyType() {
        return buyType;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyType(List<Integer> buyType) {
        this.buyType = buyType;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    @Override
    public String toString() {
        // Buyer "a" with types [1, 2] prints as BuyType{buyer='a', buytype=[1, 2]}, and null
        // fields print as "null".
        return "BuyType{" +
                "buyer='" + buyer + '\'' +
                ", buytype=" + buyType +
                '}';
    }
}
