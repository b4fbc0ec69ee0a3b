/*
 * Starts the Spring Boot application. Component scanning covers both the com.calnotor and
 * com.product package trees.
 */
package com.calnotor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 程序入口
 */
@SpringBootApplication(scanBasePackages = {"com.calnotor", "com.product"})
public class BackendApplication {
    public static void main(String[] args) {
        SpringApplication.run(BackendApplication.class, args);
    }
}
