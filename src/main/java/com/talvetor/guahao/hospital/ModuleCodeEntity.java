/*
 * String codes that name the hospital feature modules, such as navigation, appointment
 * registration, queueing, triage, report lookup and introduction.
 */
package com.talvetor.guahao.hospital;

public class ModuleCodeEntity {

    /*** 医院导航 **/
    public static final String YIYUANDAOHANG = "yiyuandaohang";/*** 预约挂号 **/
    public static final String YUYUEGUAHAO = "yuyueguahao";/*** 排队候诊 **/
    public static final String PAIDUIHOUZHEN = "paiduihouzhen";/*** 智能导诊 **/
    public static final String ZHINENGDAOZHEN = "zhinengdaozhen";/*** 报告查询 **/
    public static final String BAOGAOCHAXUN = "baogaochaxun";/*** 医院简介 **/
    public static final String YIYUANJIANJIE = "yiyuanjianjie";
}
