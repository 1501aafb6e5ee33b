/*
 * Copies the injected AlgorithmConfig into the static config field after injection, so code
 * outside Spring, such as AbstractResultParser, can read it; config stays null until init runs.
 */
package com.velsato.modules.algorithm;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlgorithmConfigStatic {

    @Autowired
    private AlgorithmConfig algorithmConfig;

    /**
     * Bean初始化后，对静态变量进行赋值
     */
    public static AlgorithmConfig config;

    @PostConstruct
    void init() {
        config = algorithmConfig;
    }

}
