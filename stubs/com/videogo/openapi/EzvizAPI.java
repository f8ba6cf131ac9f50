/* Stand-in for the EZVIZ SDK's EzvizAPI: holds the account's access token ("" when none; EZOpenSDK shares it)
 * and asks the EZVIZ cloud stand-in (standin.EzvizCloud) for the account's cameras. */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.util.List;

import standin.EzvizCloud;

public class EzvizAPI {
    private static final EzvizAPI sInstance = new EzvizAPI();
    private volatile String mAccessToken = "";

    public static EzvizAPI getInstance() {
        return sInstance;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken == null ? "" : accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public List<CameraInfo> getCameraInfoList(GetCameraInfoList request) throws BaseException {
        return EzvizCloud.cameraInfoList(mAccessToken, request.getPageStart(), request.getPageSize());
    }
}
