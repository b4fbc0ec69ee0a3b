/*
 * Holds one dictionary entry for an enterprise: a type code, an entry code, and the entry's name
 * and value. getMapKey joins the enterprise, type and entry into the key under which dictionary
 * maps store the entry.
 */
package com.calnotor.common.dict;

public class Dict {

    long entId;
    String dtCode;
    String ddCode;
    String ddName;
    String ddValue;

    /**
     * Joins the parts with "-", so enterprise 5, type "sex" and entry "1" give "5-sex-1".
     * DictUtils.getName rebuilds this exact form to look an entry up.
     */
    public String getMapKey() {
        return this.entId + "-" + this.dtCode + "-" + ddCode;
    }

    public long getEntId() {
        return entId;
    }

    public void setEntId(long entId) {
        this.entId = entId;
    }

    public String getDtCode() {
        return dtCode;
    }

    public void setDtCode(String dtCode) {
        this.dtCode = dtCode;
    }

    public String getDdCode() {
        return ddCode;
    }

    public void setDdCode(String ddCode) {
        this.ddCode = ddCode;
    }

    public String getDdName() {
        return ddName;
    }

    public void setDdName(String ddName) {
        this.ddName = ddName;
    }

    public String getDdValue() {
        return ddValue;
    }

    public void setDdValue(String ddValue) {
        this.ddValue = ddValue;
    }
}
