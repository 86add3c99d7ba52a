package com.renmevo.yyhl.constants;

/**
 * 网络常量接口（NetConnection 实现，常量由其自身声明）
 */
public interface Const {
}
