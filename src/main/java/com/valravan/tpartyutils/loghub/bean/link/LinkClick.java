package com.valravan.tpartyutils.loghub.bean.link;

import java.util.List;

/**
 * The URLs that report a click on an ad.
 */
public class LinkClick {
    public List<String> clickUrls;
}
