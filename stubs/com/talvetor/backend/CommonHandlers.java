// Stand-in for the app's backend server (the real one cannot be had): areas, version, menus, adverts and home modules.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Calls made by the start screens and the home tabs; all read the seed data. */
class CommonHandlers {

    private static final String[] AREA_KEYS = {"areaId", "areaName", "parentId", "pinyin"};

    static void register(BackendServer server) {
        final Store store = server.store;
        // type 1 asks for opened cities only.
        server.route("/common/area/listopenedcitys.json", false,
                call -> areas(store, null, call.body.optInt("type") == 1));
        // The area chooser asks for the children of "hot": the opened cities.
        server.route("/common/area/getchildlist.json", false, call -> "hot".equals(call.body.optString("areaId"))
                ? areas(store, null, true)
                : areas(store, call.body.optString("areaId"), call.body.optInt("type") == 1));
        server.route("/common/area/getprovincelist.json", false, call -> areas(store, "0", false));
        server.route("/common/version/getinfo.json", false, call -> {
            JSONObject version = store.seed.getJSONObject("version");
            return new JSONObject().put("versionName", version.getString("versionName"))
                    .put("versionCode", version.getInt("versionCode"))
                    .put("desc", version.getString("desc"))
                    .put("downUrl", version.getString("downUrl"))
                    .put("lowestVersion", version.getDouble("lowestVersion"));
        });
        server.route("/common/businessconfig/remindmenulist.json", false,
                call -> new JSONObject().put("items", store.seedList("discoverMenu")));
        server.route("/rest/common/operate.json", false,
                call -> new JSONObject().put("items", store.seedList("adverts")));
        server.route("/hospital/hospitalarticle/getbanner.json", false, call -> {
            JSONObject hospital = store.hospital(call.body.optString("hospitalId"));
            JSONArray banners = hospital == null ? null : hospital.optJSONArray("banners");
            return new JSONObject().put("items", banners == null ? new JSONArray() : banners);
        });
        server.route("/common/firstpageconfig/list.json", false,
                call -> pageModules(store, call.body.optString("hospitalId")));
    }

    /** Areas whose parent is parentId (any parent when null), optionally opened ones only. */
    private static JSONObject areas(Store store, String parentId, boolean openedOnly) throws Exception {
        JSONArray all = store.seedList("areas");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject area = all.getJSONObject(i);
            if ((parentId == null || parentId.equals(area.optString("parentId")))
                    && (!openedOnly || area.optBoolean("opened"))) {
                JSONObject item = new JSONObject();
                for (String key : AREA_KEYS) {
                    item.put(key, area.optString(key));
                }
                items.put(item);
            }
        }
        return new JSONObject().put("items", items);
    }

    /** The hospital's home modules in the seed's order of "sort". */
    private static JSONObject pageModules(Store store, String hospitalId) throws Exception {
        JSONObject hospital = store.hospital(hospitalId);
        JSONObject catalog = store.seed.getJSONObject("pageModules");
        List<JSONObject> modules = new ArrayList<JSONObject>();
        JSONArray codes = hospital == null ? new JSONArray() : hospital.optJSONArray("modules");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject entry = catalog.getJSONObject(codes.getString(i));
            modules.add(new JSONObject().put("moduleCode", codes.getString(i))
                    .put("title", entry.optString("title")).put("subtitle", entry.optString("subtitle"))
                    .put("icon", entry.optString("icon")).put("url", entry.optString("url"))
                    .put("isNeedLogin", entry.optString("isNeedLogin")).put("sort", entry.optString("sort"))
                    .put("isOpen", "1"));
        }
        Collections.sort(modules, (a, b) -> Integer.compare(a.optInt("sort"), b.optInt("sort")));
        return new JSONObject().put("items", new JSONArray(modules));
    }
}
