/* Stand-in for the EZVIZ SDK's GetCameraInfoList request: one page of the account's cameras. */
package com.videogo.openapi.bean.req;

public class GetCameraInfoList {
    private int mPageStart;
    private int mPageSize;

    public int getPageStart() {
        return mPageStart;
    }

    public void setPageStart(int pageStart) {
        mPageStart = pageStart;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }
}
