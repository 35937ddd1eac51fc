package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Changes the logged-in user's password; an auto account sends an empty old password.
 */
public class UpdatePasswordRequest extends BaseRequest<ResponseTypes.UpdatePasswordResult> {

    private String newPassword;
    private String oldPassword;

    public UpdatePasswordRequest(String newPassword, String oldPassword) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }

    @Override
    public int getActionId() {
        return 13007;
    }

    /**
     * Free text is URL-encoded here, as the search requests do.
     */
    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("newpassword", URLEncoder.encode(newPassword));
        map.put("oldpassword", URLEncoder.encode(oldPassword));
        return map;
    }
}
