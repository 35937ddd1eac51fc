package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The pay service the app's pay bridge talks to at {@code <domain>/changdupay.ashx}: a request is
 * a JSON object {Version, MerchantID, AppID, ChannelID, Environment, Body (Base64), Sign}; the
 * reply {"Result":0 done / other refused,"ErrorMsg":..,"ActionID":Version,"Data":..}.
 * Version 11000 answers the pay config ({@code payService} of the data file, with the dynamic key
 * that signs later requests); 120006 is billing: the sign is checked against that key, then the
 * payment answers unpaid (Result 1) unless a test set {@link ContentServer#setPaid(boolean)}.
 */
final class PayEndpoints {

    static final int CONFIG = 11000;
    static final int PAY = 120006;
    static final int UNPAID = 1;
    static final int BAD_SIGN = 2;

    private PayEndpoints() {
    }

    static void register(ContentServer s) {
        s.path("/changdupay.ashx", call -> answer(s, JSON.parseObject(call.bodyText())));
    }

    private static Object answer(ContentServer s, JSONObject request) throws Exception {
        JSONObject config = s.data().getJSONObject("payService");
        int version = request.getIntValue("Version");
        JSONObject reply = new JSONObject(true);
        reply.put("ActionID", version);
        reply.put("ApplicationID", request.getString("AppID"));
        if (version == CONFIG) {
            reply.put("Result", 0);
            reply.put("Data", config.toJSONString());
        } else if (version == PAY) {
            String sign = version + request.getString("MerchantID") + request.getString("AppID")
                    + request.getString("ChannelID") + "2" + request.getString("Body")
                    + config.getString("DynamicKey");
            if (!md5(sign).equals(request.getString("Sign"))) {
                reply.put("Result", BAD_SIGN);
                reply.put("ErrorMsg", "bad sign");
            } else if (ContentServer.isPaid()) {
                reply.put("Result", 0);
                reply.put("Data", new String(Base64.getDecoder().decode(request.getString("Body")), StandardCharsets.UTF_8));
            } else {
                reply.put("Result", UNPAID);
                reply.put("ErrorMsg", "unpaid");
            }
        } else {
            reply.put("Result", 0);
        }
        return ContentServer.Reply.json(reply);
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
