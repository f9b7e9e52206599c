package com.galtedex.saition.service;

/**
 * 传感器监控服务
 */
public class SensorMonitorService {
}
