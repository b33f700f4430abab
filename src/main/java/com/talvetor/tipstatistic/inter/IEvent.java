package com.talvetor.tipstatistic.inter;

import com.talvetor.tipstatistic.entity.EventEntity;

/**
 * An event is identified by its register id and is stored or sent as an EventEntity.
 */
public interface IEvent {
    /**
     * 获取事件对应的注册id
     * @return
     */
    int getRegisterId();

    /**
     * 统计结果转换成对应的实体类
     * @return
     */
    EventEntity toEntity();

    /**
     * 设置在数据库中存库的次数
     * @param count
     */
    void addFrequency(int count);
}
