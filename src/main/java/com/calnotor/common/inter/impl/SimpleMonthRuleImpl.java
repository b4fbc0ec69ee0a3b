/*
 * Numbering rule with code SIMPLEMON that turns the NOW field into a four-character year-month
 * string. It reports itself as a date rule.
 */
package com.calnotor.common.inter.impl;

import com.product.component.globrule.INORule;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SimpleMonthRuleImpl implements INORule {


    @Override
    public String getRuleCode() {
        return "SIMPLEMON";
    }


    @Override
    public String getCodeStr(String ruleCode, Map<String, Object> fields) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyMM");
        // The yyMM pattern gives a two-digit year followed by a two-digit month, so substring
        // keeps all four characters. A missing NOW value or one that is not a Date or Number makes
        // format throw.
        return df.format(fields.get("NOW")).substring(0, 4);
    }

    @Override
    public boolean isDateRule() {
        return true;
    }
}
