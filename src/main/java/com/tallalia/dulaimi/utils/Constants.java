/*
 * Gathers the app's server addresses and a few shared runtime values in one place. Each endpoint
 * is built by string concatenation: BASE plus /api/ gives BASE_URL_JSON, and each URL appends its
 * own path to that. The final URL fields are fixed. The id strings at the top, isBackHome and
 * userId are not final, so they act as global state that any code can overwrite.
 */
package com.tallalia.dulaimi.utils;

public class Constants {
    /**
     * These eight strings are not final, so code elsewhere can reassign them at run time, and
     * readers see whatever value was stored last.
     */
    public static String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";
    public static String BAIDU_APPSID = "YOUR_BAIDU_APPSID";
    public static String TENCENT_APPID = "YOUR_TENCENT_APPID";
    public static String TENCEN_POSID = "YOUR_TENCENT_POSID";
    public static String KS_APP_ID = "YOUR_KS_APP_ID";
    public static String KS_CONTENT_ID = "YOUR_KS_CONTENT_ID";
    public static String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
    public static String CSJ_POSID = "YOUR_CSJ_POSID";

    /**
     * BASE and every URL built from it are compile-time constants, which Java copies into each
     * class that uses them. After a change here, those classes must be recompiled as well or they
     * keep the old text.
     */
    public static final String BASE = "http://www.shop.example:20002";

    /**
     * Every endpoint below concatenates a path onto this prefix. For example, LOGIN_URL becomes
     * BASE followed by /api/user/login.
     */
    public static final String BASE_URL_JSON = BASE + "/api/";

    /**
     * Built directly from BASE rather than BASE_URL_JSON, so this path has no /api/ segment.
     */
    public static final String BASE_URl_IMAGE = BASE + "/atguigu/img";
    /**
     * An absolute address that does not depend on BASE, so changing the server host leaves it
     * unchanged.
     */
    public static final String CALL_CENTER = "https://kefu.ywkefu.com/admin/api/chatGroup/h5/YOUR_CHAT_GROUP_ID";

    /**
     * 用户登录地址
     */
    public static final String LOGIN_URL = BASE_URL_JSON + "user/login";
    //个人中心
    public static final String USER_INDEX = BASE_URL_JSON + "user/index";
    public static final String PHONE_BIND = BASE_URL_JSON + "user/changemobile";
    //修改信息
    public static final String USER_UPDATE = BASE_URL_JSON + "user/profile";
    /**
     * 用户注册地址
     */
    public static final String REGISTER_URL = BASE_URL_JSON + "user/register";


    /**
     * 短信验证码
     */
    public static final String SMS_CODE = BASE_URL_JSON + "user/getcode";

    /**
     * 分类标题获取地址
     */
    public static final String APPCHANNEL_LIST_URL = BASE_URL_JSON + "index/AppChannel";
    /**
     * 首页轮播图地址
     */
    public static final String BANNER_URL = BASE_URL_JSON + "index/index";
    /**
     * 首页列表地址
     */
    public static final String HOME_URL = BASE_URL_JSON + "goods/ListData";
    /**
     * 我的签收地址
     */
    public static final String ORDER_SIGN_URL = BASE_URL_JSON + "order/ConfirmReceipt";

    /**
     * 收货地址添加地址
     */
    public static final String ADDRESS_ADD_URL = BASE_URL_JSON + "user/AddUserAddress";
    /**
     * 收货地址修改地址
     */
    public static final String ADDRESS_EDIT_URL = BASE_URL_JSON + "user/EditUserAddress";
    /**
     * 收货地址删除地址
     */
    public static final String ADDRESS_DELETE_URL = BASE_URL_JSON + "user/DelUserAddress";
    /**
     * 收货地址列表地址
     */
    public static final String ADDRESS_LIST_URL = BASE_URL_JSON + "user/UserAddress";

    /**
     * 下单的地址
     */
    public static final String CREATE_ORDER_URL = BASE_URL_JSON + "order/PlacingAnOrder";
    public static final String CREATE_ORDER_ONE = BASE_URL_JSON + "order/onePlacingAnOrder";
    public static final String ORDER_CLOSE_URL = BASE_URL_JSON + "order/CloseOrder";
    public static final String LOGOUT_LIST_URL = BASE_URL_JSON + "user/logout";
    public static final String RESETPWD_LIST_URL = BASE_URL_JSON + "user/resetpwd";
    /*优惠券*/
    public static final String PROMOTION_LIST_URL = BASE_URL_JSON + "user/promotion";
    /*访问商品信息*/
    public static final String VIEWSLOG_LIST_URL = BASE_URL_JSON + "user/viewsLog";
    /*余额列表*/
    public static final String MONEY_LIST_URL = BASE_URL_JSON + "user/UserWithdrawalAmount";
    /*提现记录*/
    public static final String WITHDRAWALLOG_LIST_URL = BASE_URL_JSON + "user/withdrawalLog";
    /*视频余额*/
    public static final String USERWITHDRAWAL_LIST_URL = BASE_URL_JSON + "user/userWithdrawal";
    /*佣金*/
    public static final String ABONUSLOG_LIST_URL = BASE_URL_JSON + "user/abonusLog";
    /*绑定微信*/
    public static final String UPLOAD_CODE = BASE_URL_JSON + "user/UploadQrCode";
    /*绑定微信*/
    public static final String WECHACONNECT_LIST_URL = BASE_URL_JSON + "user/WechaConnect";
    /*支付记录*/
    public static final String PAYLOG_LIST_URL = BASE_URL_JSON + "user/payLog";
    /*商品详情*/
    public static final String DETAIL_URL = BASE_URL_JSON + "goods/details";

    /*余额转换记录*/
    public static final String TRANSFER_LIST_URL = BASE_URL_JSON + "user/transferringLog";

    /*色子游戏余额转换记录*/
    public static final String USERTRANSFER_LIST_URL = BASE_URL_JSON + "user/userTransfer";

    /*订单列表*/
    public static final String ORDER_LIST_URL = BASE_URL_JSON + "order/OrderList";

    /*会员订单列表*/
    public static final String ROLE_ORDER_LIST_URL = BASE_URL_JSON + "user/RoleOrderList";
    /*会员订单生成*/
    public static final String ROLE_ORDER_CREATE_URL = BASE_URL_JSON + "user/RoleUpgradeOrder";
    /*会员订单支付*/
    public static final String ROLE_ORDER_PAY_URL = BASE_URL_JSON + "user/payRoleOrder";
    /*视频日志*/
    public static final String VIDEOLOG_LIST_URL = BASE_URL_JSON + "video/VideoLog";
    /*团队*/
    public static final String TEAM_LIST_URL = BASE_URL_JSON + "user/Myteam";
    /**
     * 加入购物车
     */
    public static final String ADD_CART = BASE_URL_JSON + "order/joinShoppingCart";

    /**
     * 购物车列表
     */
    public static final String LIST_CART = BASE_URL_JSON + "order/ShoppingCartList";

    /**
     * 删除购物车
     */
    public static final String DELETE_CART = BASE_URL_JSON + "order/delShoppingCart";

    //收藏

    /**
     * 取消/收藏
     */
    public static final String PRODUCT_COLLECT = BASE_URL_JSON + "user/userCollect";
    /**
     * 收藏列表
     */
    public static final String LIST_COLLECT = BASE_URL_JSON + "user/userCollectlist";

    /**
     * 支付
     */
    public static final String PAY_ORDER_URL = BASE_URL_JSON + "order/payOrder";
    /**
     * 支付校验
     */
    public static final String VIDEO_CHECK = BASE_URL_JSON + "video/payVideoRedis";

    public static final String PRODUCT_GUESS = BASE_URL_JSON + "goods/guessYou";
    /**
     * A boxed Boolean that starts as false. Any code that unboxes it throws NullPointerException
     * if null is ever assigned.
     */
    public static Boolean isBackHome = false;

    /**
     * Starts as null and stays null until some code assigns it, so every reader must handle null.
     */
    public static String userId;

}
