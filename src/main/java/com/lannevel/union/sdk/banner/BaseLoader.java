/*
 * Empty base class for BannerLoader, declaring no members.
 */
package com.lannevel.union.sdk.banner;

public class BaseLoader {
}
