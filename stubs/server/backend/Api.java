/*
 * Stand-in for the cfph app's backend server: the API the app calls, on in-memory data seeded from
 * stubs/server/backend/seed.json (served by BackendServer). Param names are the ones the app's
 * fragments send, response names the ones its beans read (fastjson). Success is code 0; a request
 * naming what doesn't exist, or that breaks a rule, answers code 1 with the reason in message.
 * Users and files are the AVOS stand-in's, as the real services share one store: ids from
 * AVUser.objectIdForPhone, a signed-in user's fields from AVUser.find, uploads from AVFile.urlOf.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Api {
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(String message) {
            super(message);
            code = 1;
        }
    }

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- state (replaced by load())
    private static JSONObject seed, pages;
    private static Map<String, JSONObject> users, products, carers, lovers, orders, coupons, requests, posts;
    private static List<JSONObject> cities, posters, words, comments, health, replies;
    private static Map<String, Set<String>> unfollowed;
    private static Set<String> files;
    private static int seq;

    private Api() {
    }

    // ---------------------------------------------------------------- seed

    static synchronized void load() {
        String text = readSeed();
        files = new HashSet<>();
        for (Matcher f = Pattern.compile("/files/([^\"/]+)\"").matcher(text); f.find(); )
            files.add(f.group(1));
        // "#<phone>" -> user id; "@<n>d HH:mm" / "@<n>h" -> a date relative to today / now.
        Matcher m = Pattern.compile("\"#(\\d{11})\"").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find())
            m.appendReplacement(sb, "\"" + AVUser.objectIdForPhone(m.group(1)) + "\"");
        m.appendTail(sb);
        m = Pattern.compile("\"@([+-]?\\d+)([dh])(?: (\\d{2}):(\\d{2}))?\"").matcher(sb.toString());
        sb = new StringBuffer();
        while (m.find()) {
            int n = Integer.parseInt(m.group(1).replace("+", ""));
            LocalDateTime t = m.group(2).equals("h") ? LocalDateTime.now().plusHours(n).withNano(0)
                    : m.group(3) == null ? LocalDateTime.now().plusDays(n).withNano(0)
                    : LocalDate.now().plusDays(n).atTime(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
            m.appendReplacement(sb, "\"" + FMT.format(t) + "\"");
        }
        m.appendTail(sb);
        seed = JSON.parseObject(sb.toString(), Feature.OrderedField);
        pages = seed.getJSONObject("pages");
        users = new LinkedHashMap<>();
        for (JSONObject u : arr("users")) {
            u.put("Id", AVUser.objectIdForPhone(u.getString("Phone")));
            users.put(u.getString("Id"), u);
        }
        products = byId(arr("products"), "Id");
        carers = byId(arr("carers"), "Id");
        lovers = byId(arr("lovers"), "Id");
        orders = byId(arr("orders"), "Id");
        coupons = byId(arr("coupons"), "Id");
        requests = byId(arr("requests"), "Id");
        posts = byId(arr("posts"), "ID");
        cities = arr("cities");
        posters = arr("posters");
        words = arr("words");
        comments = arr("comments");
        health = arr("health");
        replies = arr("replies");
        unfollowed = new HashMap<>();
        for (JSONObject o : orders.values())
            price(o);
        seq = 1000;
    }

    private static String readSeed() {
        Path p = Paths.get("stubs/server/backend/seed.json");
        try {
            return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read seed " + p.toAbsolutePath(), e);
        }
    }

    /** Whether the seed names the file /files/{name}. */
    static synchronized boolean seedFile(String name) {
        return files.contains(name);
    }

    private static List<JSONObject> arr(String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++)
            l.add(a.getJSONObject(i));
        return l;
    }

    private static Map<String, JSONObject> byId(List<JSONObject> l, String key) {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject o : l)
            m.put(o.getString(key), o);
        return m;
    }

    // ---------------------------------------------------------------- routing

    static synchronized Object call(String path, Map<String, String> p) {
        switch (path) {
            case "/api/index": return index();
            case "/api/product/family": return productFamily(p);
            case "/api/care/list": return careList(p);
            case "/api/order/open": return careDetail(p);
            case "/api/order/care/comment/list": return careComments(p);
            case "/api/care/default": return careDefault(p);
            case "/api/careTime/list": return careTimeList(p);
            case "/api/careTime/reply": return reply(p);
            case "/api/careTime/reply/delete": return replyDelete(p);
            case "/api/lover/list": return loverList(p);
            case "/api/lover/save": return loverSave(p);
            case "/api/lover/delete": return loverDelete(p);
            case "/api/oneLover/delete": return oneLoverDelete(p);
            case "/api/lover/health": return loverHealth(p);
            case "/api/request/apply": return requestApply(p);
            case "/api/request/accept": return requestAccept(p);
            case "/api/request/delete": return requestDelete(p);
            case "/api/order/submit": return orderSubmit(p);
            case "/api/order/continue": return orderContinue(p);
            case "/api/order/register/list": return orderList(p);
            case "/api/order/detail": return orderDetail(p);
            case "/api/order/cancel": return orderCancel(p);
            case "/api/order/comment": return orderComment(p);
            case "/api/order/pay/getToken": return payToken(p);
            case "/api/recommend/save": return recommendSave(p);
            case "/api/coupon/mine": return couponList(p);
            case "/__paid": return paid(p); // not the app's: Ping++'s "charge.succeeded" webhook, for the billing stand-in
            default: return null;
        }
    }

    static synchronized String page(String id) {
        JSONObject pg = pages.getJSONObject(id);
        String title = pg == null ? "页面不存在" : pg.getString("title");
        String body = pg == null ? "<!--404-->找不到页面 " + esc(id) : esc(pg.getString("body"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2><p>" + body + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- home, products, carers

    private static JSONObject index() {
        JSONObject r = ok("");
        r.put("PosterList", views(posters));
        r.put("WordList", views(words));
        r.put("CityList", views(cities));
        r.put("DefaultProductId", seed.getString("defaultProductId"));
        r.put("HospitalProductId", seed.getString("hospitalProductId"));
        return r;
    }

    private static JSONObject productFamily(Map<String, String> p) {
        String city = s(p, "cityId");
        return list(products.values().stream().filter(pr -> city.isEmpty() || pr.getJSONArray("_cities").isEmpty()
                || pr.getJSONArray("_cities").contains(city)).map(Api::pub).collect(Collectors.toList()), p);
    }

    private static JSONObject careList(Map<String, String> p) {
        String pid = s(p, "productId"), city = s(p, "cityId"), key = s(p, "key").toLowerCase();
        if (!pid.isEmpty() && !products.containsKey(pid))
            throw new Fail("服务项目不存在！");
        double[] price = range(p, "minPrice", "maxPrice"), age = range(p, "minAge", "maxAge");
        boolean onlyFree = "false".equalsIgnoreCase(s(p, "showAllCare"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : carers.values()) {
            JSONObject v = careView(c);
            if ((!pid.isEmpty() && !c.getJSONArray("_products").contains(pid))
                    || (!city.isEmpty() && !city.equals(c.getString("_city")))
                    || (!key.isEmpty() && !v.getString("Name").toLowerCase().contains(key) && !v.getString("Intro").toLowerCase().contains(key))
                    || !in(price, v.getIntValue("NewPrice")) || !in(age, v.getIntValue("Age"))
                    || (onlyFree && v.getIntValue("WorkStatus") != 0))
                continue;
            out.add(v);
        }
        Comparator<JSONObject> by;
        switch (s(p, "sortFiled")) {
            case "careAge": by = Comparator.comparingInt(v -> -v.getIntValue("CareAge")); break;
            case "commentRate": by = Comparator.<JSONObject>comparingInt(v -> -v.getIntValue("CommentsRate"))
                    .thenComparingInt(v -> -v.getIntValue("CommentsNumber")); break;
            case "commentCount": by = Comparator.comparingInt(v -> -v.getIntValue("CommentsNumber")); break;
            default: by = Comparator.comparingLong(v -> v.getLongValue("Distance")); // geoPoint, and the default
        }
        out.sort(by.thenComparing(v -> v.getString("Id")));
        return list(out, p);
    }

    /** The app's filter pairs: "0,0" (or none) = no filter; "0,N" = N and above (e.g. 200元以上); "a,b" = a..b. */
    private static double[] range(Map<String, String> p, String minKey, String maxKey) {
        double min = d(p, minKey), max = d(p, maxKey);
        if ((Double.isNaN(min) || min == 0) && (Double.isNaN(max) || max == 0))
            return null;
        if ((Double.isNaN(min) || min == 0) && max > 0)
            return new double[]{max, Double.MAX_VALUE};
        return new double[]{Double.isNaN(min) ? -Double.MAX_VALUE : min, Double.isNaN(max) ? Double.MAX_VALUE : max};
    }

    private static boolean in(double[] r, double v) {
        return r == null || (v >= r[0] && v <= r[1]);
    }

    private static JSONObject careDetail(Map<String, String> p) {
        String rid = s(p, "registerId"), pid = s(p, "productId"), cid = s(p, "careId");
        JSONObject pr = products.get(pid), r = ok("");
        if (!cid.isEmpty())
            r.put("Care", careView(carer(cid)));
        else if (pr == null)
            throw new Fail("服务项目不存在！");
        if (pr != null) {
            r.put("Product", pub(pr));
            r.put("productImg", pr.getString("ImageUrl"));
            r.put("productUrl", BackendServer.BASE + "/buspromotion/detailInfo/" + pid);
        }
        r.put("DefaultLover", defaultLover(rid));
        r.put("CouponsCount", usableCoupons(rid, pid).size());
        return r;
    }

    private static JSONObject careComments(Map<String, String> p) {
        JSONObject c = carer(need(p, "careId", "护理师不存在！"));
        List<JSONObject> l = comments.stream().filter(x -> c.getString("Id").equals(x.getString("_care")))
                .sorted(Comparator.comparing((JSONObject x) -> x.getString("CreateAt")).reversed())
                .map(x -> {
                    JSONObject v = pub(x);
                    v.put("CommentUserName", name(x.getString("_user")));
                    return v;
                }).collect(Collectors.toList());
        JSONObject r = list(l, p);
        if (!"true".equalsIgnoreCase(s(p, "isOnlySplit")))
            r.put("Care", careView(c));
        return r;
    }

    /** The carer now caring (an order in service) for the given lover, or for the user's first lover in care. */
    private static JSONObject careDefault(Map<String, String> p) {
        String rid = s(p, "registerId"), lid = s(p, "loverId");
        JSONObject none = ok("");
        none.put("Id", "");
        none.put("CareId", "");
        if (rid.isEmpty())
            return none;
        // A loverId that isn't one of this user's (e.g. cached by another login) is ignored.
        List<JSONObject> ls = !lid.isEmpty() && canSee(rid, lid) ? List.of(lovers.get(lid)) : visibleLovers(rid);
        for (JSONObject l : ls) {
            JSONObject o = orders.values().stream().filter(x -> x.getIntValue("OrderStatus") == 3
                    && l.getString("Id").equals(x.getString("_lover")) && carers.containsKey(x.getString("_care")))
                    .findFirst().orElse(null);
            if (o != null) {
                JSONObject v = careView(carers.get(o.getString("_care")));
                v.putAll(ok(""));
                v.put("DefaultLoverId", l.getString("Id"));
                v.put("LoverHeaderImageUrl", l.getString("headerImage"));
                return v;
            }
        }
        return none;
    }

    // ---------------------------------------------------------------- care timeline

    private static JSONObject careTimeList(Map<String, String> p) {
        String rid = need(p, "registerId", "请先登录！");
        JSONObject l = lover(need(p, "loverId", "陪护对象不存在！"));
        if (!canSee(rid, l.getString("Id")))
            throw new Fail("您没有查看该陪护对象的权限！");
        List<JSONObject> timeline = posts.values().stream().filter(x -> l.getString("Id").equals(x.getString("_lover")))
                .sorted(Comparator.comparing((JSONObject x) -> x.getString("CreatedAt")).reversed())
                .map(x -> {
                    JSONObject v = pub(x);
                    v.put("Replys", replies.stream().filter(r -> x.getString("ID").equals(r.getString("_post")))
                            .sorted(Comparator.comparing((JSONObject r) -> r.getString("ReplyDate")))
                            .map(Api::replyView).collect(Collectors.toList()));
                    return v;
                }).collect(Collectors.toList());
        return list(timeline, p);
    }

    private static JSONObject replyView(JSONObject r) {
        JSONObject v = pub(r);
        String rep = r.getString("ReplyUserId"), org = r.getString("OrgUserId");
        v.put("ReplyUserName", name(rep));
        v.put("ReplyUserPhone", phone(rep));
        v.put("OrgUserName", org == null || org.isEmpty() ? "" : name(org));
        v.put("OrgUserPhone", phone(org));
        return v;
    }

    private static JSONObject reply(Map<String, String> p) {
        String content = need(p, "content", "回复内容不能为空！");
        String postId = need(p, "careTimeId", "该动态不存在！");
        if (!posts.containsKey(postId))
            throw new Fail("该动态不存在！");
        JSONObject r = new JSONObject(true);
        r.put("Id", newId("rp"));
        r.put("_post", postId);
        r.put("ReplyUserId", need(p, "replyUserId", "请先登录！"));
        r.put("OrgUserId", s(p, "orgUserId"));
        r.put("Content", content);
        r.put("ReplyDate", now());
        replies.add(r);
        return ok(r.getString("Id"));
    }

    private static JSONObject replyDelete(Map<String, String> p) {
        String id = s(p, "reId");
        if (!replies.removeIf(r -> id.equals(r.getString("Id"))))
            throw new Fail("该回复不存在！");
        return ok("");
    }

    // ---------------------------------------------------------------- lovers and follows

    /** Own lovers (IsCare false), then the lovers of users who accepted this user's follow request (IsCare true). */
    private static List<JSONObject> visibleLovers(String uid) {
        List<JSONObject> l = new ArrayList<>();
        if (uid == null || uid.isEmpty())
            return l;
        Predicate<JSONObject> live = x -> !x.getBooleanValue("_deleted");
        lovers.values().stream().filter(live).filter(x -> uid.equals(x.getString("_owner"))).forEach(l::add);
        Set<String> hidden = unfollowed.getOrDefault(uid, Set.of());
        for (JSONObject rq : requests.values())
            if (rq.getBooleanValue("IsAgree") && uid.equals(rq.getString("_requester")))
                lovers.values().stream().filter(live).filter(x -> rq.getString("_target").equals(x.getString("_owner"))
                        && !hidden.contains(x.getString("Id")) && !l.contains(x)).forEach(l::add);
        return l;
    }

    private static boolean canSee(String uid, String loverId) {
        return visibleLovers(uid).stream().anyMatch(x -> x.getString("Id").equals(loverId));
    }

    private static JSONObject loverView(JSONObject l, String viewer) {
        JSONObject v = pub(l);
        v.put("IsCare", viewer != null && !viewer.equals(l.getString("_owner")));
        return v;
    }

    private static JSONObject defaultLover(String uid) {
        List<JSONObject> vis = visibleLovers(uid);
        if (vis.isEmpty())
            return null;
        JSONObject last = orders.values().stream().filter(o -> uid.equals(o.getString("_user")))
                .filter(o -> vis.stream().anyMatch(x -> x.getString("Id").equals(o.getString("_lover"))))
                .max(Comparator.comparing(o -> o.getString("CreatedDate"))).orElse(null);
        return loverView(last != null ? lovers.get(last.getString("_lover")) : vis.get(0), uid);
    }

    private static JSONObject loverList(Map<String, String> p) {
        String rid = s(p, "registerId");
        JSONObject r = ok("");
        r.put("Lovers", visibleLovers(rid).stream().map(l -> loverView(l, rid)).collect(Collectors.toList()));
        if ("true".equalsIgnoreCase(s(p, "isLoadRequest")))
            r.put("Requests", requests.values().stream().filter(rq -> !rid.isEmpty() && rid.equals(rq.getString("_target")))
                    .sorted(Comparator.comparing((JSONObject rq) -> rq.getString("_created")).reversed())
                    .map(rq -> {
                        String who = rq.getString("_requester");
                        JSONObject v = pub(rq), u = users.get(who);
                        v.put("ChineseName", user(who, "chineseName", "ChineseName")); // none: the app shows the phone
                        v.put("Phone", phone(who));
                        v.put("HeaderImage", u == null ? "" : u.getString("HeaderImage"));
                        return v;
                    }).collect(Collectors.toList()));
        return r;
    }

    private static JSONObject loverSave(Map<String, String> p) {
        String lid = s(p, "loverId");
        if (p.containsKey("headerImageId")) { // the avatar form: headerImageId (AVFile id) + loverId
            JSONObject l = lover(lid);
            String img = AVFile.urlOf(need(p, "headerImageId", "头像文件不存在！"));
            if (img == null)
                throw new Fail("头像文件不存在！");
            l.put("headerImage", img);
            return ok(lid);
        }
        String rid = need(p, "registerId", "请先登录！");
        String addr = need(p, "addr", "请输入地址！"), nick = need(p, "nickName", "请输入关系昵称！");
        JSONObject l;
        if (!lid.isEmpty()) {
            l = lover(lid);
            if (!canSee(rid, lid))
                throw new Fail("您没有修改该陪护对象的权限！");
        } else {
            l = new JSONObject(true);
            l.put("Id", newId("lv"));
            l.put("_owner", rid);
            l.put("RelationId", newId("rel"));
            l.put("headerImage", "");
            lovers.put(l.getString("Id"), l);
        }
        String birth = s(p, "birthDay");
        l.put("Name", s(p, "name"));
        l.put("Nickname", nick);
        l.put("Addr", addr);
        l.put("Sex", "1".equals(s(p, "sex")) ? "男" : "0".equals(s(p, "sex")) ? "女" : "");
        l.put("BirthDay", birth.isEmpty() ? "" : parse(birth).toLocalDate().toString());
        l.put("Height", Double.isNaN(d(p, "height")) ? 0 : (int) d(p, "height"));
        l.put("Phone", s(p, "phone"));
        return ok(l.getString("Id"));
    }

    private static JSONObject loverDelete(Map<String, String> p) {
        JSONObject l = lover(s(p, "loverId"));
        if (orders.values().stream().anyMatch(o -> l.getString("Id").equals(o.getString("_lover"))
                && Arrays.asList(1, 2, 3).contains(o.getIntValue("OrderStatus"))))
            throw new Fail("该陪护对象还有未完成的订单，不能删除！");
        l.put("_deleted", true); // kept for the orders that name it
        return ok(l.getString("Id"));
    }

    private static JSONObject oneLoverDelete(Map<String, String> p) {
        String rid = s(p, "registerId");
        JSONObject l = lover(s(p, "loverId"));
        if (rid.equals(l.getString("_owner")) || !canSee(rid, l.getString("Id")))
            throw new Fail("您没有关注该陪护对象！");
        unfollowed.computeIfAbsent(rid, k -> new HashSet<>()).add(l.getString("Id"));
        return ok(l.getString("Id"));
    }

    private static JSONObject loverHealth(Map<String, String> p) {
        JSONObject l = lover(s(p, "loverId"));
        return list(health.stream().filter(h -> l.getString("Id").equals(h.getString("_lover")))
                .sorted(Comparator.comparing((JSONObject h) -> h.getString("T")).reversed())
                .map(Api::pub).collect(Collectors.toList()), p);
    }

    private static JSONObject requestApply(Map<String, String> p) {
        String rid = need(p, "requesterId", "请先登录！"), phone = s(p, "phone");
        if (!phone.matches("1\\d{10}"))
            throw new Fail("请输入关注人的手机号！");
        String target = AVUser.objectIdForPhone(phone);
        if (target.equals(rid))
            throw new Fail("不能关注自己！");
        for (JSONObject rq : requests.values())
            if (rid.equals(rq.getString("_requester")) && target.equals(rq.getString("_target")))
                throw new Fail(rq.getBooleanValue("IsAgree") ? "您已经关注了对方！" : "您已经提交过关注请求，请等待对方同意！");
        JSONObject rq = new JSONObject(true);
        rq.put("Id", newId("rq"));
        rq.put("_requester", rid);
        rq.put("_target", target);
        rq.put("IsAgree", false);
        rq.put("_created", now());
        requests.put(rq.getString("Id"), rq);
        return ok(rq.getString("Id"));
    }

    private static JSONObject requestAccept(Map<String, String> p) {
        JSONObject rq = request(s(p, "requestId"));
        rq.put("IsAgree", true);
        unfollowed.getOrDefault(rq.getString("_requester"), new HashSet<>())
                .removeIf(id -> rq.getString("_target").equals(lovers.get(id).getString("_owner")));
        return ok(rq.getString("Id"));
    }

    private static JSONObject requestDelete(Map<String, String> p) {
        return ok(requests.remove(request(s(p, "requestId")).getString("Id")).getString("Id"));
    }

    // ---------------------------------------------------------------- orders

    private static JSONObject orderSubmit(Map<String, String> p) {
        String rid = need(p, "registerId", "请先登录！");
        JSONObject l = lover(need(p, "loverId", "请选择陪护地址！"));
        if (!canSee(rid, l.getString("Id")))
            throw new Fail("陪护对象不存在！");
        JSONObject pr = products.get(s(p, "productId"));
        if (pr == null)
            throw new Fail("服务项目不存在！");
        String cid = s(p, "careId");
        JSONObject c = cid.isEmpty() ? null : carer(cid);
        int type = (int) d(p, "dateType");
        String typeName = s(p, "typeName");
        JSONArray plist = c != null ? c.getJSONArray("PriceList") : pr.getJSONArray("PriceList");
        JSONObject price = null;
        for (int i = 0; i < plist.size(); i++) {
            JSONObject x = plist.getJSONObject(i);
            if (x.getIntValue("Type") == type && (price == null || x.getString("Name").equals(typeName)))
                price = x;
        }
        if (price == null)
            throw new Fail("该价格类型不存在！");
        LocalDateTime begin = parse(s(p, "beginDate"));
        if (begin == null)
            throw new Fail("请选择服务开始时间！");
        double count = d(p, "orderCount");
        if (Double.isNaN(count) || count <= 0)
            throw new Fail(type == 2 || type == 3 ? "结束时间必须大于开始时间，请重新选择！" : "请选择购买数量！");
        LocalDateTime end;
        if (type == 2 || type == 3) {
            end = parse(s(p, "endDate"));
            if (end == null)
                throw new Fail("请选择服务结束时间！");
            if (!end.isAfter(begin))
                throw new Fail("结束时间必须大于开始时间，请重新选择！");
        } else
            end = type == 1 ? begin.plusMinutes(Math.round(count * 60)) : begin.plusMinutes(Math.round(count * 1440));
        JSONObject cp = null;
        String cpId = s(p, "couponId");
        if (!cpId.isEmpty()) {
            cp = coupons.get(cpId);
            if (cp == null || !usableCoupons(rid, pr.getString("Id")).contains(cp))
                throw new Fail("优惠券不可用！");
        }
        JSONObject o = new JSONObject(true);
        o.put("Id", newId("o"));
        o.put("_user", rid);
        o.put("_lover", l.getString("Id"));
        o.put("_care", cid);
        o.put("_product", pr.getString("Id"));
        o.put("_city", s(p, "cityId"));
        o.put("_coupon", cpId);
        o.put("_source", s(p, "soruce"));
        o.put("SerialNumber", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()) + seq);
        o.put("CreatedDate", now());
        o.put("BeginDate", FMT.format(begin));
        o.put("EndDate", FMT.format(end));
        o.put("DateType", type);
        o.put("TypeName", price.getString("Name"));
        o.put("PriceName", price.getString("UnitPriceName"));
        o.put("OrderCount", count);
        o.put("UnitPrice", price.getIntValue("Amount"));
        o.put("CouponsAmount", cp == null ? 0 : cp.getIntValue("Amount"));
        o.put("OrderStatus", 1);
        o.put("PayStatus", 0);
        o.put("CommentStatus", 0);
        price(o);
        if (cp != null)
            cp.put("Status", 1);
        orders.put(o.getString("Id"), o);
        return ok(o.getString("Id"));
    }

    /** TotalPrice = UnitPrice x OrderCount; RealyTotalPrice = TotalPrice - coupon, not below 0. */
    private static void price(JSONObject o) {
        double total = o.getIntValue("UnitPrice") * o.getDoubleValue("OrderCount");
        o.put("OrgUnitPrice", o.getIntValue("UnitPrice"));
        o.put("TotalPrice", total);
        o.put("RealyTotalPrice", Math.max(0, total - o.getIntValue("CouponsAmount")));
    }

    private static boolean canContinue(JSONObject o) {
        int t = o.getIntValue("DateType"), st = o.getIntValue("OrderStatus");
        return (t == 2 || t == 3) && (st == 2 || st == 3);
    }

    private static JSONObject orderContinue(Map<String, String> p) {
        JSONObject o = order(s(p, "orderId"));
        if (!canContinue(o))
            throw new Fail("该订单不能续单！");
        LocalDateTime end = parse(s(p, "endDate"));
        if (end == null || !end.isAfter(parse(o.getString("EndDate"))))
            throw new Fail("续单时间必须大于原订单结束时间！");
        double count = d(p, "orderCount");
        if (Double.isNaN(count) || count * o.getIntValue("UnitPrice") <= o.getDoubleValue("TotalPrice"))
            throw new Fail("您选择的时间已经包含在原订单时间范围内,无需续单！");
        o.put("EndDate", FMT.format(end));
        o.put("OrderCount", count);
        price(o);
        return ok(o.getString("Id"));
    }

    private static JSONObject orderView(JSONObject o) {
        JSONObject v = pub(o);
        JSONObject pr = products.get(o.getString("_product"));
        v.put("Product", pr == null ? new JSONObject() : pub(pr));
        JSONArray cares = new JSONArray();
        if (carers.containsKey(o.getString("_care")))
            cares.add(careView(carers.get(o.getString("_care"))));
        v.put("Cares", cares);
        return v;
    }

    private static JSONObject orderList(Map<String, String> p) {
        String rid = need(p, "registerId", "请先登录！"), type = s(p, "searchType");
        Predicate<JSONObject> f;
        switch (type) {
            case "service": f = o -> o.getIntValue("OrderStatus") == 3; break;
            case "other": f = o -> o.getIntValue("OrderStatus") != 3; break;
            case "waitComment": f = o -> o.getIntValue("OrderStatus") == 4 && o.getIntValue("CommentStatus") == 0; break;
            default: throw new Fail("未知的订单查询类型：" + type);
        }
        return list(orders.values().stream().filter(o -> rid.equals(o.getString("_user"))).filter(f)
                .sorted(Comparator.comparing((JSONObject o) -> o.getString("CreatedDate")).reversed())
                .map(Api::orderView).collect(Collectors.toList()), p);
    }

    private static JSONObject orderDetail(Map<String, String> p) {
        JSONObject o = order(s(p, "id")), v = orderView(o);
        v.putAll(ok(""));
        v.put("IsCanContinue", canContinue(o));
        JSONObject l = lovers.get(o.getString("_lover"));
        v.put("lover", l == null ? new JSONObject() : loverView(l, o.getString("_user")));
        String u = o.getString("_user");
        JSONObject reg = new JSONObject(true);
        reg.put("Id", u);
        reg.put("ChineseName", name(u));
        reg.put("Phone", phone(u));
        reg.put("HeaderImage", users.containsKey(u) ? users.get(u).getString("HeaderImage") : "");
        v.put("Register", reg);
        return v;
    }

    private static JSONObject orderCancel(Map<String, String> p) {
        JSONObject o = order(s(p, "orderId"));
        if (o.getIntValue("OrderStatus") != 1)
            throw new Fail("订单当前状态不能取消！");
        o.put("OrderStatus", 99);
        JSONObject cp = coupons.get(o.getString("_coupon"));
        if (cp != null && cp.getIntValue("Status") == 1)
            cp.put("Status", 0); // the coupon comes back
        return ok(o.getString("Id"));
    }

    private static JSONObject orderComment(Map<String, String> p) {
        JSONObject o = order(s(p, "orderId"));
        String cid = s(p, "careId");
        int score = (int) d(p, "score");
        JSONObject c = new JSONObject(true);
        c.put("_care", cid);
        c.put("_order", o.getString("Id"));
        c.put("_user", o.getString("_user"));
        c.put("Score", score);
        c.put("Content", need(p, "content", "给点意见和建议吧！"));
        c.put("CreateAt", now());
        comments.add(c);
        if (commented(o, o.getString("_care"))) // every carer of the order is rated
            o.put("CommentStatus", 1);
        return ok(o.getString("Id"));
    }

    private static boolean commented(JSONObject o, String careId) {
        return comments.stream().anyMatch(c -> o.getString("Id").equals(c.getString("_order")) && careId.equals(c.getString("_care")));
    }

    /** A Ping++-like charge for the stored order, with the fields that tell what is paid (the app parses the answer as a String). */
    private static Object payToken(Map<String, String> p) {
        JSONObject o = order(s(p, "orderId"));
        String ch = s(p, "channel");
        if (o.getIntValue("OrderStatus") == 99)
            throw new Fail("订单已取消，不能支付！");
        if (o.getIntValue("PayStatus") == 1)
            throw new Fail("订单已支付！");
        long amount = Math.round(o.getDoubleValue("RealyTotalPrice") * 100);
        if (amount <= 0)
            throw new Fail("订单无需支付！");
        String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        JSONObject pr = products.get(o.getString("_product"));
        JSONObject charge = new JSONObject(true);
        charge.put("id", id);
        charge.put("object", "charge");
        charge.put("created", Instant.now().getEpochSecond());
        charge.put("channel", ch);
        charge.put("order_no", o.getString("SerialNumber"));
        charge.put("amount", amount);
        charge.put("currency", "cny");
        charge.put("subject", pr == null ? "陪护服务" : pr.getString("Name"));
        o.put("_charge", id);
        return charge;
    }

    /** Marks the order of a charge made by getToken (param charge = its id) as paid. */
    private static JSONObject paid(Map<String, String> p) {
        // The paid charge comes as a form field holding only its id and is not checked against any
        // signature, whereas Ping++'s charge.succeeded webhook posts a signed JSON event carrying
        // the whole charge.
        String ch = s(p, "charge");
        JSONObject o = orders.values().stream().filter(x -> ch.equals(x.getString("_charge"))).findFirst().orElseThrow(() -> new Fail("支付凭证不存在！"));
        if (o.getIntValue("OrderStatus") == 99)
            throw new Fail("订单已取消！");
        o.put("PayStatus", 1);
        return ok(o.getString("Id"));
    }

    // ---------------------------------------------------------------- coupons, recommend

    private static int couponStatus(JSONObject c) {
        int st = c.getIntValue("Status");
        return st == 0 && c.getString("EndDate").compareTo(now()) < 0 ? 3 : st;
    }

    private static List<JSONObject> usableCoupons(String uid, String pid) {
        return coupons.values().stream().filter(c -> uid != null && !uid.isEmpty() && uid.equals(c.getString("_user"))
                && couponStatus(c) == 0 && (pid == null || pid.isEmpty() || c.getString("_product").isEmpty()
                || pid.equals(c.getString("_product")))).collect(Collectors.toList());
    }

    private static JSONObject couponList(Map<String, String> p) {
        String rid = need(p, "registerId", "请先登录！");
        List<JSONObject> l = "true".equalsIgnoreCase(s(p, "isActive")) ? usableCoupons(rid, s(p, "productId"))
                : coupons.values().stream().filter(c -> rid.equals(c.getString("_user"))).collect(Collectors.toList());
        return list(l.stream().sorted(Comparator.comparingInt(Api::couponStatus).thenComparing(c -> c.getString("EndDate")))
                .map(c -> {
                    JSONObject v = pub(c);
                    v.put("Status", couponStatus(c));
                    return v;
                }).collect(Collectors.toList()), p);
    }

    private static JSONObject recommendSave(Map<String, String> p) {
        String rid = need(p, "registerId", "请先登录！"), phone = s(p, "phone");
        if (!phone.matches("1\\d{10}"))
            throw new Fail("请输入邀请人的手机号！");
        if (AVUser.objectIdForPhone(phone).equals(rid))
            throw new Fail("邀请人不能是自己！");
        // The referrer is kept on the signed-in user, where the app reads it back at login.
        AVUser u = AVUser.find(rid);
        if (u == null)
            throw new Fail("请先登录！");
        if (u.containsKey("user_recommend_re"))
            throw new Fail("您已经填写过邀请人了！");
        AVObject re = new AVObject("UserRecommend");
        re.put("phone", phone);
        re.saveInBackground(null);
        u.put("user_recommend_re", re);
        u.saveInBackground(null);
        return ok("");
    }

    // ---------------------------------------------------------------- lookups and views

    private static JSONObject carer(String id) {
        JSONObject c = carers.get(id);
        if (c == null)
            throw new Fail("护理师不存在！");
        return c;
    }

    private static JSONObject lover(String id) {
        JSONObject l = lovers.get(id);
        if (l == null || l.getBooleanValue("_deleted"))
            throw new Fail("陪护对象不存在！");
        return l;
    }

    private static JSONObject order(String id) {
        JSONObject o = orders.get(id);
        if (o == null)
            throw new Fail("订单不存在！");
        return o;
    }

    private static JSONObject request(String id) {
        JSONObject rq = requests.get(id);
        if (rq == null)
            throw new Fail("关注请求不存在！");
        return rq;
    }

    /** A carer with the fields computed from the data: NewPrice/PriceName (default price), comments, WorkStatus. */
    private static JSONObject careView(JSONObject c) {
        JSONObject v = pub(c);
        String id = c.getString("Id");
        v.put("CareId", id);
        JSONArray pl = c.getJSONArray("PriceList");
        JSONObject def = null;
        for (int i = 0; i < pl.size(); i++)
            if (def == null || pl.getJSONObject(i).getBooleanValue("Default") && !def.getBooleanValue("Default"))
                def = pl.getJSONObject(i);
        v.put("NewPrice", def == null ? 0 : def.getIntValue("Amount"));
        v.put("PriceName", def == null ? "" : def.getString("Name").split("/")[0]);
        List<JSONObject> cs = comments.stream().filter(x -> id.equals(x.getString("_care"))).collect(Collectors.toList());
        v.put("CommentsNumber", cs.size());
        v.put("CommentsRate", (int) Math.round(cs.stream().mapToInt(x -> x.getIntValue("Score")).average().orElse(0)));
        boolean busy = c.getIntValue("_work") != 0 || orders.values().stream()
                .anyMatch(o -> o.getIntValue("OrderStatus") == 3 && id.equals(o.getString("_care")));
        v.put("WorkStatus", busy ? 1 : 0);
        return v;
    }

    /** Display name of a user id or carer id. */
    private static String name(String id) {
        if (id == null || id.isEmpty())
            return "匿名用户";
        if (carers.containsKey(id))
            return carers.get(id).getString("Name");
        String n = user(id, "chineseName", "ChineseName");
        return n != null ? n : "用户" + id.substring(0, Math.min(4, id.length()));
    }

    private static String phone(String id) {
        String n = id == null ? null : user(id, "mobilePhoneNumber", "Phone");
        return n != null ? n : "";
    }

    /** A user's field as the signed-in user keeps it, else as the seed has it, else null. */
    private static String user(String id, String key, String seedKey) {
        AVUser u = AVUser.find(id);
        if (u != null && u.getString(key) != null)
            return u.getString(key);
        return users.containsKey(id) ? users.get(id).getString(seedKey) : null;
    }

    /** A copy without the internal ("_") keys. */
    private static JSONObject pub(JSONObject o) {
        JSONObject r = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet())
            if (!e.getKey().startsWith("_"))
                r.put(e.getKey(), e.getValue());
        return r;
    }

    private static List<JSONObject> views(List<JSONObject> l) {
        return l.stream().map(Api::pub).collect(Collectors.toList());
    }

    /** {code, message, Total, Rows}, paged by offset/limit when given. */
    private static JSONObject list(List<JSONObject> all, Map<String, String> p) {
        int off = (int) Math.max(0, nz(d(p, "offset"))), lim = (int) nz(d(p, "limit")), n = all.size();
        JSONObject r = ok("");
        r.put("Total", n);
        r.put("Rows", new ArrayList<>(all.subList(Math.min(off, n), lim > 0 ? Math.min(n, off + lim) : n)));
        return r;
    }

    static JSONObject ok(String message) {
        return fail(0, message);
    }

    static JSONObject fail(int code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    // ---------------------------------------------------------------- params, ids, dates

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static String need(Map<String, String> p, String k, String message) {
        String v = s(p, k);
        if (v.isEmpty())
            throw new Fail(message);
        return v;
    }

    /** The number in a param ("3.5" -> 3.5), NaN when absent. */
    private static double d(Map<String, String> p, String k) {
        String v = s(p, k).trim();
        try {
            return v.isEmpty() ? Double.NaN : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail("参数 " + k + " 不正确：" + s(p, k));
        }
    }

    private static double nz(double v) {
        return Double.isNaN(v) ? 0 : v;
    }

    private static String newId(String prefix) {
        return prefix + (++seq);
    }

    private static String now() {
        return FMT.format(LocalDateTime.now().withNano(0));
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T](\\d{1,2})(?::(\\d{1,2}))?(?::(\\d{1,2}))?)?");

    /** "yyyy-MM-dd[ HH[:mm[:ss]]]" (the app sends "yyyy-MM-dd HH:00" and "yyyy-MM-dd"); null if not a date. */
    private static LocalDateTime parse(String s) {
        Matcher m = DATE.matcher(s == null ? "" : s.trim());
        if (!m.matches())
            return null;
        try {
            int[] f = new int[6];
            for (int i = 0; i < 6; i++)
                f[i] = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
            return LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5]);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
