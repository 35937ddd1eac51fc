package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice area's answers (radio by type, for TypeListFragment through the Ximalaya replacement's
 * CommonRequest.getRadios):
 * <ul>
 * <li>GET /ximalaya/live_radios?radio_type=&amp;province_code=&amp;page=: RadioList {"radios",
 * "totalPage", "totalCount", "currentPage"}. Type 1 (national) and 3 (online) are the stations
 * listed under data.radioTypes; type 2 (provincial) is every station of province_code.</li>
 * </ul>
 */
final class VoiceEndpoints {

    private VoiceEndpoints() {
    }

    static void register(ContentServer s) {
        s.path("/ximalaya/live_radios", call -> {
            String type = call.need("radio_type");
            String province = call.param("province_code");
            JSONArray ofType = s.data().getJSONObject("radioTypes").getJSONArray(type);
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.data().getJSONObject("radio").getJSONArray("radios")) {
                JSONObject r = (JSONObject) o;
                if ("2".equals(type) ? r.getString("provinceCode").equals(province)
                        : ofType != null && ofType.contains(r.getInteger("dataId"))) {
                    found.add(r);
                }
            }
            int size = s.data().getIntValue("radioPageSize");
            int page = Math.max(1, call.intParam("page", 1));
            JSONObject o = new JSONObject(true);
            o.put("radios", new JSONArray(new ArrayList<Object>(ContentServer.page(found, page, size))));
            o.put("totalPage", ContentServer.pageCount(found.size(), size));
            o.put("totalCount", found.size());
            o.put("currentPage", page);
            return o;
        });
    }
}
