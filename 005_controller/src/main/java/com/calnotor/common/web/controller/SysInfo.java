package com.calnotor.common.web.controller;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/")
public class SysInfo
{
    @Autowired
    Environment env;
    /*
     * 输出版本信息
     */
    @RequestMapping(value = {"/", "/ver"})
    public String versions()
    {
        // This is served at both "/" and "/ver", and yields null when the property is not set.
        return env.getProperty("calnotor.build.version");
    }
}
