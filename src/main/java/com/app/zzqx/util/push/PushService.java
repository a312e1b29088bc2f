package com.app.zzqx.util.push;

import cn.jpush.android.service.JCommonService;

/**
 * JPush通用通道服务扩展类
 */
public class PushService extends JCommonService {
}
