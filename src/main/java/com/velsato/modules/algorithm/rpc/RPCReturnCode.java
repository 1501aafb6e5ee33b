/*
 * Names the integer codes the recognition services return; zero is success and every other code is
 * negative.
 */
package com.velsato.modules.algorithm.rpc;

/**
 * RPC请求返回结果代码
 * 
 */
public enum RPCReturnCode {
    SUCCESS(0),                   // 处理任务成功
    FAIL(-1),                     // 处理任务失败
    QUEUE_FULL(-3),               // 任务的处理队列已满
    FILE_NOT_FOUND(-10),           // 文件不存在
    READ_FILE_ERROR(-11),          // 读取文件失败
    FILE_FORMAT_ERROR(-12),        // 文件格式错误
    PARAM_ERROR(-20),              // 参数错误
    CONFIG_ERROR(-21),             // 配置错误
    INIT_ERROR(-32),               // 初始化错误
    SYSTEM_BUSY(-40),             // 系统繁忙
    NOT_SUPPORT(-41),              // 不支持该功能
    OBJ_EXIST(-42),               // 对象已存在
    INSUFFIENT_MEMORY(-43),       // 内存不足
    INTERNAL_ERROR(-44),          // 系统内部错误
    SYSTEM_FULL(-45),             // 系统容量已达上限
    MEMORY_ERROR(-46),            // 申请内存失败
    NOT_PROCESSED(-250);           // 不满足音频处理策略,不进行处理

    /**
     * Each constant keeps its code in the single mutable field declared at the end.
     */
    private RPCReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changing a constant's code here affects the whole program; RPCRequestUtil compares replies
     * against SUCCESS.getValue(), so changing SUCCESS moves the success threshold.
     */
    public void setValue(int value) {
        this.value = value;
    }

    // 成员变量
    private int value;

}
