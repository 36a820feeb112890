/*
 * Boots the Spring application. It scans components under com.cyvedex and registers as MyBatis
 * mappers only the interfaces that carry the MyBatisJpaMapper annotation. It also turns on
 * scheduled and asynchronous method support.
 */
package com.cyvedex.wx;

import com.simple.mybatis.MyBatisJpaMapper;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the service. Every interface marked @MyBatisJpaMapper under com.cyvedex is a mapper.
 */
@SpringBootApplication(scanBasePackages = "com.cyvedex")
@MapperScan(basePackages = "com.cyvedex", annotationClass = MyBatisJpaMapper.class)
@EnableScheduling
@EnableAsync
public class WxApplication {

    public static void main(String[] args) {
        // Passes the command-line arguments through, so Spring Boot can read property overrides
        // from them.
        SpringApplication.run(WxApplication.class, args);
    }
}
