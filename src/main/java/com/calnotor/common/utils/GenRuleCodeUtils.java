/*
 * Produces document codes, container numbers and batch numbers from the GlobRuleSrvimpl rule
 * service, which is looked up in Spring once when the class loads. The enterprise id comes from
 * the current session, or 0 when there is none, except in getGenCode(String, JSONObject). The
 * getGenCode(String, String) and getGenCodeTms methods run generation inside LockUtils under a key
 * of the form "<ori or prefix>:<ruleid>", so callers sharing a key get their codes one at a time.
 * Every failure returns null, except in getGenCodeTms, which throws ServiceRuntimeException.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.product.component.globrule.GlobRuleModel;
import com.product.component.globrule.GlobRuleSrvimpl;
import com.product.exception.ServiceException;
import com.product.exception.ServiceRuntimeException;
import com.product.model.ServiceSession;
import com.product.util.SpringContext;

public class GenRuleCodeUtils {
    private static GlobRuleSrvimpl ruleSrv = SpringContext.getContext().getBean(GlobRuleSrvimpl.class);

    public static String getGenCode(String ruleid, String ori) {
        ServiceSession session = SpringContext.getSession();
        JSONObject jsonparam = new JSONObject();
        jsonparam.put("sheettype", ori);
        try {
            // Passes sheettype=ori to the rule service and asks for a batch of one code, then
            // takes element 0. For example, ori "PO" with rule "R1" locks on "PO:R1".
            return LockUtils.execute(ori + ":" + ruleid, () -> (String) ruleSrv.doGenRuleCodeBatch(session==null?0:session.getEnt_id(), ruleid, null, null, 1, jsonparam).get(0));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 生成单据编码的方法，参数有编码规则，基础项
    public static String getGenCode(String ruleid, JSONObject jsonparam) {
        ServiceSession session = SpringContext.getSession();
        try {
            // This variant takes no lock and reads the session without a null check. With no
            // session, the resulting NullPointerException is caught below and the method returns
            // null.
            return (String) ruleSrv.doGenRuleCodeBatch(session.getEnt_id(), ruleid, null, null, 1, jsonparam).get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getLpnidByType(String lpntypeid, Integer length) {
        ServiceSession session = SpringContext.getSession();
        long ent_id = (session==null?0:session.getEnt_id());
        long num = 1;
        try{
            // The rule is always loaded under the fixed key "lpntypeid". Its prefix and total
            // length are then overwritten before getRuleCodeTemplate fills in the code string.
            GlobRuleModel rule = ruleSrv.getrule(ent_id, "lpntypeid");
            rule.setEntId(ent_id);
            rule.setPreStr(lpntypeid);
            rule.setRuleSysLen(length);
            ruleSrv.getRuleCodeTemplate(rule);
            long startSeqNo = ruleSrv.getlast(rule.getEntId(), rule.getRuleId(), rule.getRuleTypeStr(), rule.getRuleTypeDay(), num);
            String baseCode = rule.getRuleCodeStr();
            // This sets the width of the sequence part. The 4 is added back for the "#SEQ"
            // placeholder that gets replaced. For example, a length of 10, a base code of 8
            // characters and lpntypeid "AB" give 10-8+4+2 = 8 digits.
            int seqlen =  rule.getRuleSysLen()-baseCode.length()+4+lpntypeid.length();
            startSeqNo += 1;
            String seqNo = String.valueOf(startSeqNo);
            // len is the number of zeros still needed. A negative value means the number has more
            // digits than seqlen allows.
            int len = seqlen - seqNo.length();
            if (len < 0) {
                throw new ServiceException("10000", "seqno [{0}] length is max [{1}]", new Object[] {seqNo,seqlen});
            }
            len = len + seqNo.length();
            // Left-pads the number by prefixing zeros and keeping the last seqlen characters. For
            // example, seqlen 8 and 42 give "00000042", which then replaces "#SEQ" in the code
            // string.
            seqNo = "00000000000000000000" + seqNo;
            seqNo = seqNo.substring(seqNo.length() - len);
            return rule.getRuleCodeStr().replace("#SEQ",seqNo);
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成批次号
     */
    public static String getlotid() {
        ServiceSession session = SpringContext.getSession();
        long ent_id = (session==null?0:session.getEnt_id());
        long num = 1;
        try{
            GlobRuleModel rule = ruleSrv.getrule(ent_id,"lotid");
            rule.setEntId(ent_id);
            rule.setPreStr("lotid");
            rule.setRuleSysLen(10);
            ruleSrv.getRuleCodeTemplate(rule);
            // Unlike the container-number path, this passes null for the day part of the rule and
            // uses a fixed length of 10.
            long startSeqNo = ruleSrv.getlast(rule.getEntId(),rule.getRuleId(),rule.getRuleTypeStr(),null,num);
            startSeqNo += 1;
            String seqNo = String.valueOf(startSeqNo);
            // Values up to 10 digits pass. The number is returned without zero padding.
            if(startSeqNo>9999999999L){
                throw new ServiceException("10000", "seqno [{0}] length is max [{1}]", new Object[] {seqNo,10});
            }
            return  seqNo;
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static String getGenCodeTms(String ruleid, String prefix) {
        ServiceSession session = SpringContext.getSession();
        try {
            // The prefix goes to the rule service as its third argument, and no extra JSON
            // parameters are sent. On any failure this method throws instead of returning null.
            return LockUtils.execute(prefix + ":" + ruleid, () -> (String) ruleSrv.doGenRuleCodeBatch(session==null?0:session.getEnt_id(), ruleid, prefix, null, 1, null).get(0));
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceRuntimeException("生成单据编码失败");
        }
    }
}
