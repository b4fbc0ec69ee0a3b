/*
 * Starts the program under @ProgramTest and drives it through MockMvc. The info endpoints must
 * report the build version and the application name. Each of the three failing handlers declared
 * below must come back as a JSON body with a code and a message, so that ErrorsController and Form
 * give the exception advice something to translate.
 */
package com.calnotor.web;

import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import com.calnotor.ocp.common.exception.SysExceptionEnum;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import com.calnotor.support.ProgramTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/** /, /info, /ver and ExceptionControllerAdvice through the started program. */
@ProgramTest
class WebJobsTest {

    @Autowired
    MockMvc mvc;

    @Value("${calnotor.build.version}")
    String version;

    @Test
    void infoAndVersion() throws Exception {
        // / and /info are expected to report the build version shifted eight hours later, while
        // /ver returns it unchanged; a version at 10:00:00 on some day is expected there as
        // 18:00:00 that day. The version must parse as a date-time, or the test fails here.
        String shifted = DateUtil.formatDateTime(DateUtil.offsetHour(DateUtil.parseDateTime(version), 8));
        for (String path : new String[] {"/", "/info"}) {
            mvc.perform(get(path))
                    .andExpect(jsonPath("$['calnotor.build.version']", is(shifted)))
                    .andExpect(jsonPath("$['spring.application.name']", is("backend")));
        }
        mvc.perform(get("/ver")).andExpect(content().string(version));
    }

    @Test
    void exceptionAdvice() throws Exception {
        // A business exception from SysExceptionEnum is expected as code 50000 with x.y placed in
        // its message; a validation failure as 60000; any other exception is checked only for its
        // message.
        mvc.perform(post("/test/business"))
                .andExpect(jsonPath("$.code", is("50000")))
                .andExpect(jsonPath("$.msg", is("参数[x.y]未设置")));
        // The posted {} leaves name null, so @NotBlank yields exactly one error, and the message
        // is expected as the JSON text of that one-element list.
        String list = JSONUtil.toJsonStr(java.util.List.of("错误字段 -> name 错误值 -> null 原因 -> 必填"));
        mvc.perform(post("/test/valid").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(jsonPath("$.code", is("60000")))
                .andExpect(jsonPath("$.msg", is(list)));
        mvc.perform(post("/test/other")).andExpect(jsonPath("$.msg", is("boom")));
    }
}

/** What a consuming service supplies: handlers that fail in each way. */
@RestController
class ErrorsController {
    @PostMapping("/test/business")
    public String business() {
        SysExceptionEnum.CONFIG_NOT_SET.throwThisException("x.y");
        return "";
    }

    @PostMapping("/test/valid")
    public String valid(@Valid @RequestBody Form form) {
        return form.name;
    }

    @PostMapping("/test/other")
    public String other() {
        throw new IllegalStateException("boom");
    }
}

class Form {
    /**
     * Rejects null, empty and whitespace-only names; its message is the reason text the test
     * expects in the error entry.
     */
    @NotBlank(message = "必填")
    public String name;
}

