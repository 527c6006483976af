/*
 * Declares an empty adapter class with no members.
 */
package com.tallalia.dulaimi.home.adapter;

public class BannerAdapter {
}
