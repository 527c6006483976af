package com.tallalia.dulaimi.shoppingcart.utils;

/**
 * 购物车持有者：GoodsInfoActivity 把它作为字段类型保留，不调用它的任何成员。
 */
public class CartProvider {
}
