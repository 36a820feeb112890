/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.enums;

/**
 * Status of a tenant app.
 */
public enum AppStatusEnum {

    NORMAL(1),
    DISABLED(0);

    private final int value;

    AppStatusEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
