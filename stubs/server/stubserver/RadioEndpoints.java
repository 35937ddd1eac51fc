package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Live radio data for the Ximalaya SDK replacement (stubs/sdk), from data.radio. Plain JSON whose
 * keys are the bean property names of the SDK model classes, so each reply parses straight into
 * them with fastjson:
 * <ul>
 * <li>GET /ximalaya/provinces: ProvinceList {"provinceList":[{provinceId, provinceCode,
 * provinceName, createdAt}]}</li>
 * <li>GET /ximalaya/radio_categories: RadioCategoryList {"radioCategories":[{id,
 * radioCategoryName}]}</li>
 * <li>GET /ximalaya/radios?radio_category_id=&amp;page=[&amp;province_code=]: RadioListByCategory
 * {"radios":[{dataId, radioName, programName, radioPlayCount, scheduleID, coverUrlSmall,
 * coverUrlLarge, rate24AacUrl, rate64AacUrl}], "totalPage", "totalCount", "currentPage"}, pages
 * of data.radioPageSize</li>
 * <li>GET or POST /ximalaya/live_record?radio_id=&amp;duration=&amp;played_secs=: PostResponse
 * {"code":0,"message":"..."}, the record kept</li>
 * </ul>
 * Every param may come in the query or as a form body.
 */
final class RadioEndpoints {

    private RadioEndpoints() {
    }

    static void register(ContentServer s) {
        s.path("/ximalaya/provinces", call -> {
            JSONObject o = new JSONObject(true);
            o.put("provinceList", radio(s).getJSONArray("provinces"));
            return o;
        });
        s.path("/ximalaya/radio_categories", call -> {
            JSONObject o = new JSONObject(true);
            o.put("radioCategories", radio(s).getJSONArray("categories"));
            return o;
        });
        s.path("/ximalaya/radios", call -> {
            String category = call.param("radio_category_id");
            String province = call.param("province_code");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : radio(s).getJSONArray("radios")) {
                JSONObject r = (JSONObject) o;
                if ((category == null || category.equals(r.getString("categoryId")))
                        && (province == null || province.equals(r.getString("provinceCode")))) {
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
        s.path("/ximalaya/live_record", call -> {
            JSONObject record = new JSONObject(true);
            record.put("UserId", ContentServer.userId(call.user()));
            record.put("radio_id", call.need("radio_id"));
            record.put("duration", call.intParam("duration", 0));
            record.put("played_secs", call.intParam("played_secs", 0));
            s.list("liveRecords").add(record);
            JSONObject o = new JSONObject(true);
            o.put("code", 0);
            o.put("message", "recorded " + record.getString("radio_id"));
            return o;
        });
    }

    private static JSONObject radio(ContentServer s) {
        return s.data().getJSONObject("radio");
    }
}
