package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.protocol.BinaryBody;
import com.taldatec.network.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

/**
 * Uploads an image file as the logged-in user's avatar; the reply carries the updated user.
 */
public class AvatarRequest extends PostRequest<ResponseTypes.AccountResult> {

    private File file;

    public AvatarRequest(File file) {
        this.file = file;
    }

    @Override
    public int getActionId() {
        return 13014;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }

    /**
     * The file's bytes; an unreadable file sends an empty body, which the server refuses.
     */
    @Override
    public BinaryBody buildBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            out.reset();
        }
        return new BinaryBody(out.toByteArray());
    }
}
