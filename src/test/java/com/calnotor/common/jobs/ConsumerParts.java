/*
 * Defines three small pieces a consuming service would provide, so the shared library can be
 * exercised against them. A GET handler returns the partner held by VenderSession for the current
 * call. OrderBean is the bean type that OrderCompomentServiceImpl binds the generic base component
 * service to.
 */
package com.calnotor.common.jobs;

import com.calnotor.common.annotation.VenderLoginCheck;
import com.calnotor.common.model.AccountPartner;
import com.calnotor.common.model.VenderSession;
import com.product.component.BaseCompomentServiceImpl;

import java.math.BigDecimal;

import lombok.Data;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/** What consuming services supply: a vendor-only handler and a component service over a bean. */
@RestController
class VenderController {
    @VenderLoginCheck
    @GetMapping("/test/vender")
    public AccountPartner current() {
        return VenderSession.get();
    }
}

@Data
class OrderBean {
    private String code;
    private Integer qty;
    private Long weight;
    private BigDecimal price;
}

@Component
class OrderCompomentServiceImpl extends BaseCompomentServiceImpl<OrderBean> {
    @Override
    public String getCollectionName() {
        // This is the collection name the subclass hands back to the base component service for
        // OrderBean data.
        return "orders";
    }
}
