/*
 * A read-only real-name result. No code here sets the fields, so any not filled during parsing
 * stay null or 0.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 实名认证结果（服务端返回的 real_name）
 */
public class RealNameInfo {
    private String name;
    private String id_number;
    private int age;

    public String getName() {
        return name;
    }

    public String getId_number() {
        return id_number;
    }

    public int getAge() {
        return age;
    }
}
