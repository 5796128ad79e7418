package com.valravan.tpartyutils.loghub.bean.link;

import java.util.List;

/**
 * Exposure of an ad: whether it was shown (1) and the URLs that report it.
 */
public class LinkAction {
    public int exposed;
    public List<String> exposureUrls;
}
