package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The ad service of the app's ad glue at {@code <domain>/ad.ashx}: no ad network is part of this
 * build, so it answers {"Code":0,"message":"no ad"} with no ad and nothing to cache.
 */
final class AdEndpoints {

    private AdEndpoints() {
    }

    static void register(ContentServer s) {
        s.path("/ad.ashx", call -> {
            JSONObject o = new JSONObject(true);
            o.put("Code", 0);
            o.put("message", "no ad");
            return ContentServer.Reply.json(o);
        });
    }
}
