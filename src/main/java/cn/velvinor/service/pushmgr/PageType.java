/*
 * Page kinds, each with an integer code returned by getValue.
 */
package cn.velvinor.service.pushmgr;

enum PageType {

    PAGE_NULL(-1), PAGE_NORMAL(0),

    PAGE_BRIEF(1);

    int type;

    PageType(int t) {
        type = t;
    }

    public int getValue() {
        return type;
    }
}
