/*
 * A stub /rest endpoint that ignores method and param and always answers returncode "0" with a
 * data object of two orders (ids 1 and 2) and total_results 101, beside a component registered
 * under the bean name orderservice whose getcollectionName returns "orders".
 */
package com.calnotor.isce.demo.controller;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** A consuming service's /rest controller: every method answers two orders of 101 in all. */
@RestController
public class DataController {
    @RequestMapping("/rest")
    public Object rest(@RequestParam String method, @RequestParam(required = false) String param) {
        JSONObject data = new JSONObject();
        data.put("orders", List.of(Map.of("id", 1), Map.of("id", 2)));
        // total_results is set on its own and does not count the list, so a caller sees 101 in all
        // while only two orders come back.
        data.put("total_results", 101);
        JSONObject result = new JSONObject();
        result.put("returncode", "0");
        result.put("data", data);
        return result;
    }
}

/** The component behind method=orderservice.query. */
@Component("orderservice")
class OrderQueryService {
    public String getcollectionName() {
        return "orders";
    }
}
