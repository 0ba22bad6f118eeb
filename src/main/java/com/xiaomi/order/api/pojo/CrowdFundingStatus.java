/*
 * Three int status codes, 1, 0 and -1, with an empty nested annotation type.
 */
package com.xiaomi.order.api.pojo;

/**
 * 众筹状态
 */
public class CrowdFundingStatus {
    public static final int SUCCESS = 1;
    public static final int Operating = 0;
    public static final int FAIL = -1;

    public @interface Type {
    }
}
