/*
 * Pairs one page of rows with the total result count. Lombok generates the accessors and
 * constructor.
 */
package com.calnotor.common.utils;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 分页对象
 **/
@Data
@AllArgsConstructor
public class PageInfo {

    private List pageData;
    private Long total_results;
}
