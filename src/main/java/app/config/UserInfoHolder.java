/*
 * Keeps the latest update data in memory and saves its scheme value to preferences only when none
 * is stored yet. getStoredId returns the in-memory scheme, or the saved value when nothing has
 * been saved during this run.
 */
package app.config;

import android.text.TextUtils;

import util.StringDecoder;

import app.core.AppContext;

import model.UpdateResponse;

import app.device.AppUtils;

public class UserInfoHolder {
    private static UserInfoHolder instance = new UserInfoHolder();
    private UpdateResponse.UpdateData info;

    public static UserInfoHolder getInstance() {
        return instance;
    }

    public void saveUserInfo(UpdateResponse.UpdateData info) {
        this.info = info;
        // The first scheme written stays in preferences even when later info carries another. A
        // null info throws only when nothing is stored yet.
        String id = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(id)) {
            AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), info.scheme);
        }
    }

    public UpdateResponse.UpdateData getUserInfo() {
        return info;
    }

    public String getUid() {
        if (info != null) {
            return getUserInfo().uid;
        }
        return "";
    }

    /**
     * A saved info wins, even if its scheme is null.
     */
    public String getStoredId() {
        if (info != null) {
            return info.scheme;
        }
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
