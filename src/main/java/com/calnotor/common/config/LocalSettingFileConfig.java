/*
 * Declares an empty public class with no fields or methods.
 */
package com.calnotor.common.config;

public class LocalSettingFileConfig {
}
