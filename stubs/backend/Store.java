// Stand-in for the app's backend (the real server can't be had): the state and the rules behind every
// call of ../shared/API.md, kept in memory. BackendServer does the HTTP side and calls call(path, params).
//
// Rules chosen where the contract is open (see also BackendServer):
// - A new account starts with START_POINTS (1000) points, grade 0 (普通会员) and no orders.
// - Logging in issues a new token; the older one then gets 207 (one session per user). Logout and resetpwd
//   drop the token. A missing id/token gives 207 "请先登录", a wrong one 207 "登录已失效，请重新登录",
//   except index/AppChannel, which answers anonymous calls with the public channel list (points "0").
// - SMS: getcode makes a 6-digit code per phone (valid 10 minutes, used once) and prints it to System.out.
//   A code login for an unknown phone creates that account (no inviter). changemobile checks the code sent to
//   the new mobile and refuses a mobile bound to another account.
// - Register: username must be a mobile number (1 + 10 digits); a non-empty invitation code must exist.
// - resetpwd: `mobile` must be the account's mobile.
// - Orders: 206 = user_address_id empty or not one of the user's addresses (creation only). 205 = a goods is
//   short of stock (creation or payment), or, at payment, the order is no longer unpaid (closed, timed out or
//   paid). "400" "积分不足" when points run short. An unpaid order closes after 5 minutes (it leaves every list).
//   Payment takes the order's points, lowers stock, raises redeemed_count and writes payLog type 1; an address
//   id sent with payOrder replaces the order's address, an empty/unknown one keeps the address it was made with.
//   Staff ship through BackendServer's /admin/ship (1 -> 2); ConfirmReceipt takes OrderMsg.id (2 -> 3).
// - Roles: grades 普通/白银/黄金/钻石会员 cost 0/300/600/1000 points. RoleUpgradeOrder makes (or reuses) an
//   unpaid order for the next grade; payRoleOrder pays it (payLog type 0) and approves at once (status 1, the
//   grade goes up). RoleOrderList lists the user's paid upgrade orders; its `type` is ignored.
// - Videos: see CHANNELS. payVideoRedis refuses ("400") once today's views reach randomcount, answers state "1"
//   during the spacing cooldown, else issues a one-time orderNumber, starts the cooldown and writes a viewsLog
//   row with status 0 (失败) and no points. VideoLog accepts each orderNumber once (for its user), credits the
//   channel's reward, counts the view and turns that row into status 1 (成功) with the points (viewsLogCount and a
//   member's videoTotal count these rows);
//   the inviter (if any) gets a 10% bonus (at least 1 point) as an abonusLog row with status 1.
// - Withdrawal: amounts are yuan, 100 points per yuan plus a 5% fee (payLog type 2); the withdrawalLog row
//   stays status 0 (未到账). Transfer moves whole points to the user with that mobile.
// - AppChannel: TodayStask = number of channels, completedChannels = channels whose daily cap is reached.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Serves each app call through the synchronized call(), which rejects non-PUBLIC paths lacking a
 * matching id and token, then routes to a private handler. Handlers read and change the in-memory
 * maps and lists and wrap their answer with reply() as code, msg and data. A single seq counter
 * numbers orders, cart rows, addresses, upgrade orders, log records, video tickets and upload
 * names, while user ids come from the user count. Unpaid orders are closed lazily by expire() when
 * they are looked up, listed or serialized, not by a timer. Paged lists go through slice(), which
 * returns clones of the stored rows.
 */
final class Store {
    static final String HOST = "http://www.shop.example:20002";
    static final long START_POINTS = 1000;
    static final long POINTS_PER_YUAN = 100;
    static final long FEE_PERCENT = 5;
    static final long UNPAID_TIMEOUT = 5 * 60;
    static final long SMS_VALID = 10 * 60;
    static final String[] GRADE_NAMES = {"普通会员", "白银会员", "黄金会员", "钻石会员"};
    static final long[] GRADE_PRICES = {0, 300, 600, 1000};
    static final String[] GRADE_COLORS = {"#999999", "#4A90E2", "#F5A623", "#9013FE"};
    static final String[] AMOUNTS = {"1", "5", "10", "20", "50", "100"};
    /** id, nickName, name, appKey, motivationVideoId, randomcount (daily cap), spacing (minutes), reward. */
    static final Object[][] CHANNELS = {
            {"1", "穿山甲激励视频", "CSJ", "5001001", "1001", 10, 1, 10},
            {"2", "快手激励视频", "KS", "90002", "1002", 10, 2, 10},
            {"3", "优量汇激励视频", "GDT", "1110003", "1003", 5, 3, 15},
            {"4", "百度激励视频", "BAIDU", "a0004", "1004", 3, 0, 20},
    };
    /** name, points, stock; goods ids are 1..12 in this order (the last one is sold out). */
    static final Object[][] GOODS = {
            {"保温杯", 200, 50}, {"蓝牙耳机", 800, 20}, {"充电宝", 500, 30}, {"抽纸（一箱）", 100, 200},
            {"洗衣液", 150, 100}, {"晴雨伞", 120, 80}, {"数据线", 60, 300}, {"毛巾套装", 90, 150},
            {"不粘锅", 600, 15}, {"运动水杯", 80, 120}, {"电动牙刷", 900, 10}, {"护眼台灯", 300, 0},
    };
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("index/index", "goods/ListData",
            "goods/details", "goods/guessYou", "user/getcode", "user/login", "user/register"));

    /** Request parameters: "" and "null" count as missing. */
    static final class Params {
        final Map<String, String> map = new LinkedHashMap<>();
        byte[] file;
        String fileName;

        String get(String key) {
            String v = map.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** Parses a query or form body (see decode). */
        void parse(String raw) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                map.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        /** Percent-escapes decoded as UTF-8 (as URLDecoder does), but a raw '+' stays '+' (the app never encodes
         *  a space as '+') and a '%' that starts no escape stays as it is: many values arrive unencoded. */
        static String decode(String s) {
            if (s.indexOf('%') < 0) return s;
            byte[] in = s.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i++) {
                int hi = i + 2 < in.length ? Character.digit(in[i + 1], 16) : -1;
                int lo = hi < 0 ? -1 : Character.digit(in[i + 2], 16);
                if (in[i] == '%' && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                } else {
                    out.write(in[i]);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static final class User {
        String id, mobile, password, nickname, avatar, token, paymentCode = "", invitationCode, inviterId;
        int grade;
        long score, createtime;
        final List<JSONObject> payLog = new ArrayList<>(), abonusLog = new ArrayList<>(),
                withdrawalLog = new ArrayList<>(), viewsLog = new ArrayList<>(), addresses = new ArrayList<>(),
                cart = new ArrayList<>();
        final LinkedHashMap<String, Long> collects = new LinkedHashMap<>();
        final Map<String, long[]> views = new HashMap<>(); // channel id -> {epoch day, count}
        final Map<String, Long> cooldownUntil = new HashMap<>();
    }

    static final class Goods {
        String id, name;
        long integral;
        int inventory, redeemed;
    }

    static final class Order {
        String id, sn, userId, addressId;
        int status; // -1 closed, 0 unpaid, 1 paid, 2 shipped, 3 received
        long integral, createtime, paytime, deliverytime, signingtime;
        String trackingNumber = "", company = "";
        final LinkedHashMap<String, Integer> items = new LinkedHashMap<>();
        JSONObject address;
    }

    static final class RoleOrder {
        String id, userId;
        int grade;
        boolean paid;
        long createtime, paytime;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, RoleOrder> roleOrders = new LinkedHashMap<>();
    private final Map<String, String[]> tickets = new HashMap<>(); // orderNumber -> {user id, channel id, used}
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, time}
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    Store() {
        for (int i = 0; i < GOODS.length; i++) {
            Goods g = new Goods();
            g.id = String.valueOf(i + 1);
            g.name = (String) GOODS[i][0];
            g.integral = (Integer) GOODS[i][1];
            g.inventory = (Integer) GOODS[i][2];
            g.redeemed = (i * 37 + 11) % 90;
            goods.put(g.id, g);
        }
        User demo = newUser("13800138000", "123456", null);
        demo.nickname = "演示用户";
        demo.invitationCode = "888888";
    }

    // ---------------------------------------------------------------- dispatch

    synchronized JSONObject call(String path, Params p) {
        User u = null;
        if (!PUBLIC.contains(path)) {
            String id = p.get("id"), token = p.get("token");
            if (id == null || token == null) {
                if (!path.equals("index/AppChannel")) return reply("207", "请先登录", null);
            } else {
                u = users.get(id);
                if (u == null || !token.equals(u.token)) return reply("207", "登录已失效，请重新登录", null);
            }
        }
        switch (path) {
            case "index/index": return index();
            case "index/AppChannel": return appChannel(u);
            case "goods/ListData": return listData(p);
            case "goods/details": return details(p);
            case "goods/guessYou": return guessYou();
            case "order/onePlacingAnOrder": return placeOrder(u, p, false);
            case "order/PlacingAnOrder": return placeOrder(u, p, true);
            case "order/payOrder": return payOrder(u, p);
            case "order/OrderList": return orderList(u, p);
            case "order/CloseOrder": return closeOrder(u, p);
            case "order/ConfirmReceipt": return confirmReceipt(u, p);
            case "order/joinShoppingCart": return joinCart(u, p);
            case "order/ShoppingCartList": return cartList(u);
            case "user/getcode": return getCode(p);
            case "user/login": return login(p);
            case "user/register": return register(p);
            case "user/changemobile": return changeMobile(u, p);
            case "user/logout": u.token = null; return reply("200", "已退出登录", null);
            case "user/resetpwd": return resetPwd(u, p);
            case "user/profile": return profile(u, p);
            case "user/index": return reply("200", "ok", obj("user", userJson(u)));
            case "user/promotion": return promotion(u);
            case "user/UploadQrCode": return upload(p);
            case "user/UserAddress": return addressList(u);
            case "user/AddUserAddress": return addAddress(u, p);
            case "user/EditUserAddress": return editAddress(u, p);
            case "user/DelUserAddress": return delAddress(u, p);
            case "user/userCollect": return collect(u, p);
            case "user/userCollectlist": return collectList(u, p);
            case "user/Myteam": return team(u, p);
            case "user/RoleUpgradeOrder": return roleUpgradeOrder(u);
            case "user/payRoleOrder": return payRoleOrder(u, p);
            case "user/RoleOrderList": return roleOrderList(u, p);
            case "user/payLog": return page(u.payLog, p);
            case "user/abonusLog": return page(u.abonusLog, p);
            case "user/withdrawalLog": return page(u.withdrawalLog, p);
            case "user/viewsLog": return page(u.viewsLog, p);
            case "user/UserWithdrawalAmount": return amounts(u);
            case "user/userWithdrawal": return withdraw(u, p);
            case "user/userTransfer": return transfer(u, p);
            case "video/payVideoRedis": return payVideoRedis(u, p);
            case "video/VideoLog": return videoLog(u, p);
            default: return reply("404", "接口不存在", null);
        }
    }

    // ---------------------------------------------------------------- index and goods

    private JSONObject index() {
        JSONArray banner = new JSONArray(), hot = new JSONArray(), config = new JSONArray(), channel = new JSONArray();
        for (int i = 1; i <= 3; i++) banner.add(obj("id", String.valueOf(i), "image", img("banner_" + i)));
        for (String gid : new String[]{"2", "9", "11"}) hot.add(obj("goods_id", gid, "image", img("goods_" + gid)));
        for (String[] c : config()) config.add(obj("name", c[0], "value", c[1]));
        for (Object[] c : CHANNELS) {
            channel.add(obj("id", c[0], "name", c[2], "nickName", c[1], "appKey", c[3], "motivationVideoId", c[4]));
        }
        return reply("200", "ok", obj("banner", banner, "homepagebanner", hot, "Config", config, "Channel", channel));
    }

    static String[][] config() {
        return new String[][]{
                {"isvideo", "0"}, {"istask", "1"},
                {"UserAgreement", "<h3>用户协议</h3><p>欢迎使用积分商城。观看视频获得积分，积分可兑换商品或申请提现。</p>"
                        + "<p>请勿以任何作弊方式获取积分，否则积分将被清零。</p>"},
                {"PrivacyPolicy", "<h3>隐私政策</h3><p>我们仅收集提供服务所需的手机号、收货地址和收款码。</p>"
                        + "<p>这些信息不会提供给第三方。</p>"},
                {"customerCode", img("customer_code")},
                {"customerService", "客服微信：shop-service（9:00-18:00）"},
                {"manualPayment", "1"}, {"weChatPayment", "1"},
        };
    }

    private JSONObject listData(Params p) {
        String search = p.get("search");
        List<JSONObject> found = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (search == null || g.name.toLowerCase().contains(search.trim().toLowerCase())) found.add(goodsJson(g));
        }
        int page = Math.max(1, p.getInt("page", 1)), limit = Math.max(1, p.getInt("limit", 10));
        return reply("200", "ok", obj("goodsList", slice(found, page, limit), "count", found.size()));
    }

    private JSONObject details(Params p) {
        Goods g = p.get("id") == null ? null : goods.get(p.get("id"));
        if (g == null) return reply("404", "商品不存在", null);
        return reply("200", "ok", obj("details", goodsJson(g)));
    }

    /** The four most redeemed goods in stock. */
    private JSONObject guessYou() {
        List<Goods> all = new ArrayList<>(goods.values());
        all.sort((a, b) -> b.redeemed - a.redeemed);
        JSONArray list = new JSONArray();
        for (Goods g : all) if (g.inventory > 0 && list.size() < 4) list.add(goodsJson(g));
        return reply("200", "ok", obj("list", list));
    }

    static String img(String name) {
        return HOST + "/img/" + name + ".png";
    }

    private JSONObject goodsJson(Goods g) {
        String images = img("goods_" + g.id + "_1") + "," + img("goods_" + g.id + "_2") + "," + img("goods_" + g.id + "_3");
        return obj("id", g.id, "name", g.name, "image", img("goods_" + g.id), "images", images,
                "integral", String.valueOf(g.integral), "inventory", String.valueOf(g.inventory),
                "redeemed_count", g.redeemed, "guarantee", "正品保障 · 包邮",
                "figure", "/goods_" + g.id + ".png",
                "content", "<p>" + g.name + "，" + g.integral + "积分兑换，包邮到家。</p><img src=\""
                        + img("goods_" + g.id + "_1") + "\"/>");
    }

    // ---------------------------------------------------------------- orders and cart

    private JSONObject placeOrder(User u, Params p, boolean fromCart) {
        JSONObject address = address(u, p.get("user_address_id"));
        if (address == null) return reply("206", "请选择收货地址", null);
        JSONArray items;
        try {
            items = JSON.parseArray(p.get("shoppingcart"));
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null || items.isEmpty()) return reply("400", "请选择商品", null);
        Order o = new Order();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            Goods g = goods.get(item.getString("id"));
            if (g == null) return reply("400", "商品不存在", null);
            int n = Math.max(1, item.getIntValue("number"));
            o.items.merge(g.id, n, Integer::sum);
        }
        for (Map.Entry<String, Integer> e : o.items.entrySet()) {
            Goods g = goods.get(e.getKey());
            if (g.inventory < e.getValue()) return reply("205", g.name + "库存不足", null);
            o.integral += g.integral * e.getValue();
        }
        o.id = String.valueOf(++seq);
        o.createtime = now();
        o.sn = "SN" + o.createtime + o.id;
        o.userId = u.id;
        o.addressId = address.getString("id");
        o.address = address.clone();
        orders.add(o);
        if (fromCart) u.cart.removeIf(row -> o.items.containsKey(row.getString("goods_id")));
        JSONObject list = obj("id", o.id, "order_sn", o.sn, "integral", String.valueOf(o.integral), "status", 0,
                "createtime", o.createtime);
        return reply("200", "下单成功", obj("list", list, "goods", orderGoods(o)));
    }

    private JSONObject payOrder(User u, Params p) {
        Order o = order(u, p.get("order_sn"), null);
        if (o == null) return reply("400", "订单不存在", null);
        if (o.status == -1) return reply("205", "订单已关闭", null);
        if (o.status != 0) return reply("205", "订单已支付", null);
        JSONObject address = address(u, p.get("user_address_id"));
        if (address != null) {
            o.addressId = address.getString("id");
            o.address = address.clone();
        }
        for (Map.Entry<String, Integer> e : o.items.entrySet()) {
            Goods g = goods.get(e.getKey());
            if (g.inventory < e.getValue()) return reply("205", g.name + "库存不足", null);
        }
        if (u.score < o.integral) return reply("400", "积分不足", null);
        for (Map.Entry<String, Integer> e : o.items.entrySet()) {
            Goods g = goods.get(e.getKey());
            g.inventory -= e.getValue();
            g.redeemed += e.getValue();
        }
        u.score -= o.integral;
        o.status = 1;
        o.paytime = now();
        u.payLog.add(0, record(o.integral, 1, 1, "order_sn", o.sn));
        return reply("200", "支付成功", obj("order_sn", o.sn, "status", 1, "score", String.valueOf(u.score)));
    }

    private JSONObject orderList(User u, Params p) {
        int type = p.getInt("type", -1);
        List<JSONObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId.equals(u.id) && expire(o).status >= 0 && (type < 0 || o.status == type)) list.add(orderJson(o));
        }
        return reply("200", "ok", obj("list", slice(list, p.getInt("page", 1), p.getInt("limit", 10)), "count", list.size()));
    }

    private JSONObject closeOrder(User u, Params p) {
        Order o = order(u, p.get("order_sn"), null);
        if (o == null) return reply("400", "订单不存在", null);
        if (o.status != 0) return reply("400", "只能取消待支付的订单", null);
        o.status = -1;
        return reply("200", "取消成功", null);
    }

    private JSONObject confirmReceipt(User u, Params p) {
        Order o = order(u, null, p.get("order_id"));
        if (o == null) return reply("400", "订单不存在", null);
        if (o.status != 2) return reply("400", "订单尚未发货", null);
        o.status = 3;
        o.signingtime = now();
        return reply("200", "收货成功", null);
    }

    /** Staff shipping (BackendServer's /admin/ship): a paid order becomes shipped. */
    synchronized JSONObject ship(String sn, String trackingNumber, String company) {
        Order o = null;
        for (Order x : orders) if (x.sn.equals(sn)) o = x;
        if (o == null) return reply("404", "订单不存在", null);
        if (o.status != 1) return reply("400", "只能发货已付款的订单", null);
        o.status = 2;
        o.deliverytime = now();
        o.trackingNumber = trackingNumber != null ? trackingNumber : "SF" + (1000000000L + Long.parseLong(o.id));
        o.company = company != null ? company : "顺丰速运";
        return reply("200", "发货成功", orderJson(o));
    }

    /** The user's order by order_sn or by id; an unpaid order past UNPAID_TIMEOUT is closed on the way. */
    private Order order(User u, String sn, String id) {
        for (Order o : orders) {
            if (o.userId.equals(u.id) && (o.sn.equals(sn) || o.id.equals(id))) return expire(o);
        }
        return null;
    }

    private Order expire(Order o) {
        if (o.status == 0 && now() - o.createtime >= UNPAID_TIMEOUT) o.status = -1;
        return o;
    }

    private JSONArray orderGoods(Order o) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : o.items.entrySet()) {
            JSONObject g = goodsJson(goods.get(e.getKey()));
            g.put("number", e.getValue());
            list.add(g);
        }
        return list;
    }

    private JSONObject orderJson(Order o) {
        expire(o);
        return obj("id", o.id, "order_sn", o.sn, "integral", String.valueOf(o.integral), "status", o.status,
                "createtime", o.createtime, "paytime", o.paytime, "deliverytime", o.deliverytime,
                "signingtime", o.signingtime, "trackingNumber", o.trackingNumber, "company", o.company,
                "user_id", o.userId, "user_address_id", o.addressId, "goods_id", String.join(",", o.items.keySet()),
                "goods", orderGoods(o), "userAddresss", o.address.clone());
    }

    private JSONObject joinCart(User u, Params p) {
        Goods g = p.get("goods_id") == null ? null : goods.get(p.get("goods_id"));
        if (g == null) return reply("400", "商品不存在", null);
        int n = Math.max(1, p.getInt("number", 1));
        for (JSONObject row : u.cart) {
            if (row.getString("goods_id").equals(g.id)) {
                row.put("number", row.getIntValue("number") + n);
                return reply("200", "添加购物车成功", null);
            }
        }
        u.cart.add(obj("id", String.valueOf(++seq), "goods_id", g.id, "number", n));
        return reply("200", "添加购物车成功", null);
    }

    private JSONObject cartList(User u) {
        JSONArray list = new JSONArray();
        for (JSONObject row : u.cart) {
            JSONObject r = row.clone();
            r.put("goods", goodsJson(goods.get(row.getString("goods_id"))));
            list.add(r);
        }
        return reply("200", "ok", obj("list", list));
    }

    // ---------------------------------------------------------------- account

    private User newUser(String mobile, String password, String inviterId) {
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.mobile = mobile;
        u.password = password;
        u.nickname = "用户" + mobile.substring(mobile.length() - 4);
        u.avatar = img("avatar");
        u.score = START_POINTS;
        u.createtime = now();
        u.inviterId = inviterId;
        do {
            u.invitationCode = String.valueOf(100000 + random.nextInt(900000));
        } while (byInvitation(u.invitationCode) != null);
        users.put(u.id, u);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User byInvitation(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.invitationCode)) return u;
        return null;
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private JSONObject getCode(Params p) {
        String phone = p.get("account");
        if (!isMobile(phone)) return reply("400", "请输入正确的手机号", null);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(now())});
        System.out.println("SMS code for " + phone + ": " + code);
        return reply("200", "验证码已发送", null);
    }

    synchronized String lastSmsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    /** True (and the code is used up) when code is the one last sent to phone and still valid. */
    private boolean useCode(String phone, String code) {
        String[] c = phone == null ? null : smsCodes.get(phone);
        if (c == null || !c[0].equals(code) || now() - Long.parseLong(c[1]) > SMS_VALID) return false;
        smsCodes.remove(phone);
        return true;
    }

    private JSONObject login(Params p) {
        String account = p.get("account");
        User u;
        if ("1".equals(p.get("type"))) {
            if (p.get("code") == null) return reply("400", "请输入验证码", null);
            if (!useCode(account, p.get("code"))) return reply("400", "验证码错误或已过期", null);
            u = byMobile(account);
            if (u == null) u = newUser(account, null, null);
        } else {
            u = account == null ? null : byMobile(account);
            if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
                return reply("400", "账号或密码错误", null);
            }
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return reply("200", "登录成功", obj("userinfo", userJson(u)));
    }

    private JSONObject register(Params p) {
        String mobile = p.get("username"), password = p.get("password"), code = p.get("code");
        if (!isMobile(mobile)) return reply("400", "请输入正确的手机号", null);
        if (password == null) return reply("400", "请输入密码", null);
        if (!password.equals(p.get("DuplicatePassword"))) return reply("400", "两次输入的密码不一致", null);
        if (byMobile(mobile) != null) return reply("400", "该手机号已注册", null);
        User inviter = code == null ? null : byInvitation(code.trim());
        if (code != null && inviter == null) return reply("400", "邀请码不存在", null);
        User u = newUser(mobile, password, inviter == null ? null : inviter.id);
        return reply("200", "注册成功，请登陆", obj("id", u.id));
    }

    private JSONObject changeMobile(User u, Params p) {
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) return reply("400", "请输入正确的手机号", null);
        User other = byMobile(mobile);
        if (other != null && other != u) return reply("400", "该手机号已被其他账号绑定", null);
        if (!useCode(mobile, p.get("captcha"))) return reply("400", "验证码错误或已过期", null);
        u.mobile = mobile;
        return reply("200", "绑定成功", null);
    }

    private JSONObject resetPwd(User u, Params p) {
        if (!u.mobile.equals(p.get("mobile"))) return reply("400", "手机号与当前账号不一致", null);
        if (p.get("newpassword") == null) return reply("400", "请输入新密码", null);
        u.password = p.get("newpassword");
        u.token = null;
        return reply("200", "修改成功,请重新登陆", null);
    }

    private JSONObject profile(User u, Params p) {
        if (p.get("nickname") != null) u.nickname = p.get("nickname");
        if (p.get("paymentCode") != null) u.paymentCode = p.get("paymentCode");
        return reply("200", "修改成功", null);
    }

    private JSONObject userJson(User u) {
        long bonus = 0;
        for (JSONObject r : u.abonusLog) bonus += r.getLongValue("integral");
        return obj("id", u.id, "token", u.token, "mobile", u.mobile, "nickname", u.nickname, "avatar", u.avatar,
                "paymentCode", u.paymentCode, "grade", u.grade, "GradeName", GRADE_NAMES[u.grade],
                "InvitationCode", u.invitationCode, "UserUpgradation", String.valueOf(u.grade < GRADE_NAMES.length - 1),
                "score", String.valueOf(u.score), "abonusSum", String.valueOf(bonus),
                "viewsLogCount", String.valueOf(rewardedViews(u)), "appid", "", "secret", "",
                "customerService", config()[5][1], "createtime", u.createtime);
    }

    private JSONObject promotion(User u) {
        return reply("200", "ok", obj("url", HOST + "/invite?code=" + u.invitationCode, "PromotionCode", img("poster"),
                "InvitationCode", u.invitationCode, "avatar", u.avatar, "nickname", u.nickname,
                "PromotionalLanguage", "看视频赚积分，积分兑好礼"));
    }

    private JSONObject upload(Params p) {
        if (p.file == null || p.file.length == 0) return reply("400", "请选择图片", null);
        String name = "qr" + (++seq) + ".png";
        uploads.put(name, p.file);
        return reply("200", "上传成功", obj("url", HOST + "/uploads/" + name));
    }

    synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    // ---------------------------------------------------------------- addresses and collections

    private JSONObject address(User u, String id) {
        for (JSONObject a : u.addresses) if (a.getString("id").equals(id)) return a;
        return null;
    }

    private JSONObject addressList(User u) {
        JSONArray list = new JSONArray();
        for (JSONObject a : u.addresses) if ("1".equals(a.getString("ondefault"))) list.add(a.clone());
        for (JSONObject a : u.addresses) if (!"1".equals(a.getString("ondefault"))) list.add(a.clone());
        return reply("200", "ok", obj("userAddress", list));
    }

    private static final String[] ADDRESS_FIELDS = {"contacts", "phone", "economize", "market", "county", "calculatedAddress"};

    private void setAddress(User u, JSONObject a, Params p) {
        for (String f : ADDRESS_FIELDS) if (p.get(f) != null) a.put(f, p.get(f));
        if ("1".equals(p.get("ondefault"))) for (JSONObject other : u.addresses) other.put("ondefault", "0");
        a.put("ondefault", "1".equals(p.get("ondefault")) ? "1" : "0");
        a.put("address", a.getString("economize") + a.getString("market") + a.getString("county")
                + a.getString("calculatedAddress"));
    }

    private JSONObject addAddress(User u, Params p) {
        if (p.get("contacts") == null || p.get("phone") == null || p.get("calculatedAddress") == null) {
            return reply("400", "请填写完整的收货信息", null);
        }
        JSONObject a = obj("id", String.valueOf(++seq), "user_id", u.id);
        for (String f : ADDRESS_FIELDS) a.put(f, "");
        setAddress(u, a, p);
        u.addresses.add(a);
        return reply("200", "新增成功", obj("id", a.getString("id")));
    }

    private JSONObject editAddress(User u, Params p) {
        JSONObject a = address(u, p.get("Address_id"));
        if (a == null) return reply("400", "地址不存在", null);
        setAddress(u, a, p);
        return reply("200", "编辑成功", null);
    }

    private JSONObject delAddress(User u, Params p) {
        JSONObject a = address(u, p.get("Address_id"));
        if (a == null) return reply("400", "地址不存在", null);
        u.addresses.remove(a);
        return reply("200", "删除成功", null);
    }

    private JSONObject collect(User u, Params p) {
        Goods g = p.get("goods_id") == null ? null : goods.get(p.get("goods_id"));
        if (g == null) return reply("400", "商品不存在", null);
        if (u.collects.remove(g.id) != null) return reply("200", "已取消收藏", obj("collect", false));
        u.collects.put(g.id, now());
        return reply("200", "收藏成功", obj("collect", true));
    }

    private JSONObject collectList(User u, Params p) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : u.collects.entrySet()) {
            list.add(0, obj("id", e.getKey(), "goods_id", e.getKey(), "createtime", e.getValue(),
                    "goods", goodsJson(goods.get(e.getKey()))));
        }
        return reply("200", "ok", obj("list", slice(list, p.getInt("page", 1), p.getInt("limit", 10)), "count", list.size()));
    }

    // ---------------------------------------------------------------- team and roles

    private JSONObject team(User u, Params p) {
        List<JSONObject> list = new ArrayList<>();
        for (User m : users.values()) {
            if (u.id.equals(m.inviterId)) {
                list.add(0, obj("id", m.id, "nickname", m.nickname, "avatar", m.avatar,
                        "user_grade_name", GRADE_NAMES[m.grade], "colorData", GRADE_COLORS[m.grade],
                        "videoTotal", String.valueOf(rewardedViews(m)), "createtime", m.createtime));
            }
        }
        return reply("200", "ok", obj("TotalCount", String.valueOf(list.size()),
                "list", slice(list, p.getInt("page", 1), p.getInt("limit", 10))));
    }

    private JSONObject roleUpgradeOrder(User u) {
        if (u.grade >= GRADE_NAMES.length - 1) return reply("400", "已是最高等级", null);
        RoleOrder ro = null;
        for (RoleOrder r : roleOrders.values()) {
            if (r.userId.equals(u.id) && !r.paid && r.grade == u.grade + 1) ro = r;
        }
        if (ro == null) {
            ro = new RoleOrder();
            ro.id = String.valueOf(++seq);
            ro.userId = u.id;
            ro.grade = u.grade + 1;
            ro.createtime = now();
            roleOrders.put(ro.id, ro);
        }
        return reply("200", "ok", obj("list", roleJson(ro)));
    }

    private JSONObject payRoleOrder(User u, Params p) {
        RoleOrder ro = p.get("Order_id") == null ? null : roleOrders.get(p.get("Order_id"));
        if (ro == null || !ro.userId.equals(u.id)) return reply("400", "升级订单不存在", null);
        if (ro.paid) return reply("400", "升级订单已支付", null);
        if (ro.grade != u.grade + 1) return reply("400", "升级订单已失效", null);
        long price = GRADE_PRICES[ro.grade];
        if (u.score < price) return reply("400", "积分不足", null);
        u.score -= price;
        u.payLog.add(0, record(price, 0, 1, "grade_name", GRADE_NAMES[ro.grade]));
        u.grade = ro.grade;
        ro.paid = true;
        ro.paytime = now();
        return reply("200", "角色升级成功", obj("GradeName", GRADE_NAMES[u.grade], "score", String.valueOf(u.score)));
    }

    private JSONObject roleOrderList(User u, Params p) {
        List<JSONObject> list = new ArrayList<>();
        for (RoleOrder r : roleOrders.values()) if (r.userId.equals(u.id) && r.paid) list.add(0, roleJson(r));
        return reply("200", "ok", obj("list", slice(list, p.getInt("page", 1), p.getInt("limit", 10)), "count", list.size()));
    }

    private JSONObject roleJson(RoleOrder r) {
        return obj("id", r.id, "grade", r.grade, "grade_name", GRADE_NAMES[r.grade], "payment", String.valueOf(GRADE_PRICES[r.grade]),
                "colorData", GRADE_COLORS[r.grade], "status", r.paid ? 1 : 0, "createtime", r.createtime, "paytime", r.paytime);
    }

    // ---------------------------------------------------------------- points: records, withdrawal, transfer

    private JSONObject page(List<JSONObject> rows, Params p) {
        return reply("200", "ok", obj("list", slice(rows, p.getInt("page", 1), p.getInt("limit", 10)), "count", rows.size()));
    }

    private JSONObject record(long integral, int type, int status, String key, Object value) {
        return obj("id", String.valueOf(++seq), "createtime", now(), "integral", String.valueOf(integral),
                "type", type, "status", status, key, value);
    }

    private JSONObject amounts(User u) {
        JSONArray list = new JSONArray();
        for (String m : AMOUNTS) {
            int count = 0;
            for (JSONObject r : u.withdrawalLog) if (m.equals(r.getString("money"))) count++;
            list.add(obj("money", m, "frequency", "0", "withdrawalCount", String.valueOf(count)));
        }
        return reply("200", "ok", list);
    }

    private JSONObject withdraw(User u, Params p) {
        double money;
        try {
            money = Double.parseDouble(p.get("money").trim());
        } catch (RuntimeException e) {
            money = 0;
        }
        if (!(money > 0)) return reply("400", "请选择提现金额", null);
        String type = "0".equals(p.get("type")) ? "0" : "1";
        long points = Math.round(money * POINTS_PER_YUAN), fee = (points * FEE_PERCENT + 99) / 100;
        if (u.score < points + fee) return reply("400", "积分不足", null);
        u.score -= points + fee;
        String shown = p.get("money").trim().replaceAll("\\.0+$", "");
        u.withdrawalLog.add(0, record(points, Integer.parseInt(type), 0, "money", shown));
        if (fee > 0) u.payLog.add(0, record(fee, 2, 1, "money", shown));
        return reply("200", "提现成功", obj("score", String.valueOf(u.score)));
    }

    private JSONObject transfer(User u, Params p) {
        long points;
        try {
            points = Long.parseLong(p.get("money").trim());
        } catch (RuntimeException e) {
            points = 0;
        }
        if (points <= 0) return reply("400", "请输入正确的积分数量", null);
        User to = p.get("phone") == null ? null : byMobile(p.get("phone").trim());
        if (to == null) return reply("400", "对方账号不存在", null);
        if (to == u) return reply("400", "不能转赠给自己", null);
        if (u.score < points) return reply("400", "积分不足", null);
        u.score -= points;
        to.score += points;
        return reply("200", "转赠成功", obj("score", String.valueOf(u.score)));
    }

    // ---------------------------------------------------------------- task channels and videos

    private Object[] channel(String id) {
        for (Object[] c : CHANNELS) if (c[0].equals(id)) return c;
        return null;
    }

    private long rewardedViews(User u) {
        return u.viewsLog.stream().filter(r -> r.getIntValue("status") == 1).count();
    }

    private long viewsToday(User u, String channelId) {
        long[] v = u.views.get(channelId);
        return v == null || v[0] != LocalDate.now().toEpochDay() ? 0 : v[1];
    }

    private JSONObject appChannel(User u) {
        JSONArray list = new JSONArray();
        int completed = 0;
        for (Object[] c : CHANNELS) {
            long seen = u == null ? 0 : viewsToday(u, (String) c[0]);
            if (seen >= (Integer) c[5]) completed++;
            list.add(obj("id", c[0], "nickName", c[1], "name", c[2], "appKey", c[3], "motivationVideoId", c[4],
                    "randomcount", c[5], "spacing", c[6], "integral", c[7], "userViewCount", seen));
        }
        return reply("200", "ok", obj("TodayStask", String.valueOf(CHANNELS.length),
                "completedChannels", String.valueOf(completed), "points", u == null ? "0" : String.valueOf(u.score),
                "Channel", list));
    }

    private JSONObject payVideoRedis(User u, Params p) {
        Object[] c = channel(p.get("channel_id"));
        if (c == null) return reply("400", "渠道不存在", null);
        if (viewsToday(u, (String) c[0]) >= (Integer) c[5]) return reply("400", "今日次数已用完", null);
        Long until = u.cooldownUntil.get((String) c[0]);
        if (until != null && now() < until) {
            return reply("200", "ok", obj("state", "1", "orderNumber", "", "remaining", until - now()));
        }
        String number = "V" + now() + (++seq);
        tickets.put(number, new String[]{u.id, (String) c[0], "0"});
        u.cooldownUntil.put((String) c[0], now() + 60L * (Integer) c[6]);
        JSONObject row = record(0, 3, 0, "score", "0");
        row.put("channel_id", c[0]);
        row.put("channelName", c[1]);
        row.put("orderNumber", number);
        u.viewsLog.add(0, row);
        return reply("200", "ok", obj("state", "0", "orderNumber", number));
    }

    private JSONObject videoLog(User u, Params p) {
        String number = p.get("orderNumber");
        String[] t = number == null ? null : tickets.get(number);
        if (t == null || !t[0].equals(u.id)) return reply("400", "无效的奖励单号", null);
        if (t[2].equals("1")) return reply("400", "奖励已发放，请勿重复领取", null);
        if (p.get("channel_id") != null && !p.get("channel_id").equals(t[1])) return reply("400", "渠道不匹配", null);
        t[2] = "1";
        Object[] c = channel(t[1]);
        long reward = (Integer) c[7];
        u.score += reward;
        u.views.put(t[1], new long[]{LocalDate.now().toEpochDay(), viewsToday(u, t[1]) + 1});
        for (JSONObject row : u.viewsLog) {
            if (number.equals(row.getString("orderNumber"))) {
                row.fluentPut("status", 1).fluentPut("integral", String.valueOf(reward)).put("score", String.valueOf(reward));
            }
        }
        User inviter = u.inviterId == null ? null : users.get(u.inviterId);
        if (inviter != null) {
            long bonus = Math.max(1, reward / 10);
            inviter.score += bonus;
            inviter.abonusLog.add(0, record(bonus, 1, 1, "from", u.nickname));
        }
        return reply("200", "已发放奖励", obj("integral", String.valueOf(reward), "score", String.valueOf(u.score)));
    }

    // ---------------------------------------------------------------- helpers

    /** Unix seconds. Not System.currentTimeMillis(): Robolectric rewrites that call in sandboxed classes to its
     *  paused fake clock, while the server keeps real time. */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    static JSONObject reply(String code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data == null ? new JSONObject() : data);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray slice(List<JSONObject> rows, int page, int limit) {
        JSONArray out = new JSONArray();
        page = Math.max(1, page);
        limit = Math.max(1, limit);
        for (Iterator<JSONObject> it = rows.listIterator(Math.min(rows.size(), (page - 1) * limit)); it.hasNext() && out.size() < limit; ) {
            out.add(it.next().clone());
        }
        return out;
    }
}
