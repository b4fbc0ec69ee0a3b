/*
 * Shared constants: record status codes kept as strings, and the request parameter keys for field
 * selection, sort order and paging.
 */
package com.calnotor.common.entity;

public interface BeanConstant {

    public static interface Status {
        public static final String INVALID = "0";
        public static final String NORMAL = "1";
        public static final String PUBLISH = "2";
    }

    /**
     * Key names exactly as they appear in request parameters.
     */
    public static interface QueryField {
        public static final String PARAMKEY_FIELDS = "fields";
        public static final String PARAMKEY_ORDERFLD = "order_field";
        public static final String PARAMKEY_ORDERDIR = "order_direction";
        public static final String PARAMKEY_PAGENO = "page_no";
        public static final String PARAMKEY_PAGESIZE = "page_size";
    }

}
