package com.talvetor.tipstatistic;

/**
 * 事件类型，EventFactory.createEvent按此选择事件；目前没有定义任何类型
 */
public enum TypeEnum {
}
