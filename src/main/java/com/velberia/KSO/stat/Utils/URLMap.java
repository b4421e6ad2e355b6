package com.velberia.KSO.stat.Utils;

/**
 * 各种网址的封装
 */

public class URLMap {
    //功能计数
    public static final String MAIL_DATA_UPLOAD_URL = "https://counter.stats.example:443/index2.php";

    //测试
    public static final String MAIL_DATA_UPLOAD_URL_FOR_TEST = "https://apollo.stats.example/index2.php";

    //获取guid
    public static final String GET_GUID_FROM_KSO_BACKSTAGE_URL = "http://uid.stats.example:18080/mobile/";

    //询问采集频率
    public static final String REQUEST_DATA_COLLECTION_FREQUENCY_URL = "https://event.stats.example/list";
}
