package com.product.component.globrule;

import java.util.Map;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public interface INORule {
    String getRuleCode();

    String getCodeStr(String ruleCode, Map<String, Object> fields) throws Exception;

    boolean isDateRule();
}
