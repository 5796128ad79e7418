/*
 * Bundles the tracking parts of one ad request. Each part is created with the object and is final,
 * so callers change it through its getter, as ADSdk does when it sets requestKey and cacheKey on
 * the constant part.
 */
package com.valravan.tpartyutils.loghub.bean.link;

import sdk.core.net.data.link.bean.LinkConstant;

/**
 * The tracking facts of one ad request: constants, request, exposure and click.
 */
public class LinkData {
    private final LinkConstant linkConstant = new LinkConstant();
    private final LinkRequest linkRequest = new LinkRequest();
    private final LinkAction linkAction = new LinkAction();
    private final LinkClick linkClick = new LinkClick();

    public LinkConstant getLinkConstant() {
        return linkConstant;
    }

    public LinkRequest getLinkRequest() {
        return linkRequest;
    }

    public LinkAction getLinkAction() {
        return linkAction;
    }

    public LinkClick getLinkClick() {
        return linkClick;
    }
}
