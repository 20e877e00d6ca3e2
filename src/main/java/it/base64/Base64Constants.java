package it.base64;

/**
 *  本类为 Base64 算法, 工具类 相关的 常量 提供定义
 */
class Base64Constants {
    static char PAD = '=';

    /**
     * A character's index here is its 6-bit value. Both streams depend on this order.
     */
    static String ALPHABET = //
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ" //
                    + "abcdefghijklmnopqrstuvwxyz" //
                    + "0123456789+/";
}
