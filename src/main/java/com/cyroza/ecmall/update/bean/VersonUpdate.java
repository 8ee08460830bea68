package com.cyroza.ecmall.update.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 检查更新的返回
 */
public class VersonUpdate extends BaseResponse {
    /** "Y" 有新版本 / "N" 已是最新 */
    public String result;
    /** 新版本安装包地址 */
    public String upgradeURL;
    /** "Y" 有增量包 */
    public String diffUpdate;
    public String diffUrl;
    /** "Y" 允许在 Wi-Fi 下自动下载 */
    public String upgradeSwitch;
    /** "Y" 强制升级 */
    public String needForce;
    /** 服务端对 result@upgradeURL@diffUpdate@diffUrl@upgradeSwitch@needForce 的签名 */
    public String sn;
    public String versionName;
    /** 升级说明(可含 html) */
    public String forceRemarks;
}
