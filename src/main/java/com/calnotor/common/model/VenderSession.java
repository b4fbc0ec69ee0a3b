/*
 * Keeps the current AccountPartner for each thread through static set, get and remove.
 */
package com.calnotor.common.model;

/**
 * 将当前登录合作方的缓存类
 */
public class VenderSession {

    /**
     * The private constructor stops instances being made, so access goes through the static
     * methods only.
     */
    private VenderSession(){ }

    private static final ThreadLocal<AccountPartner> local = new ThreadLocal<>();
  
    public static void set(AccountPartner accountPartner){
        local.set(accountPartner);
    }

    public static AccountPartner get(){
        return local.get();
    }

    /**
     * On pooled threads, call this once the work is done, or the next task on that thread will see
     * the old partner.
     */
    public static void remove(){
        local.remove();
    }
}
