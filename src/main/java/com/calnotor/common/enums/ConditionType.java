/*
 * Two-valued operator, AND or OR, for combining conditions.
 */
package com.calnotor.common.enums;

/**
 * 条件符号
 */
public enum ConditionType {

    AND,
    OR;
}
