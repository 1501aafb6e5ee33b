/*
 * Three library operations, each holding the lowercase name that getOpName returns; for example
 * ADD gives "add".
 */
package com.velsato.modules.algorithm;

/**
 * 算法库操作类型
 */
public enum OpType {

    QUERY("query"),
    ADD("add"),
    DELETE("delete");

    private final String opName;

    OpType(String opName) {
        this.opName = opName;
    }

    public String getOpName() {
        return opName;
    }

}
