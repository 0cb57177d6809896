/*
 * Holds the text for an SSL certificate warning dialog: Chinese when the device locale's language
 * code ends in "zh", English otherwise. One instance is built lazily by the first getInstance call
 * and reused afterwards. Because of that, the language is fixed by the locale at that first call,
 * and later locale changes are not reflected.
 */
package com.youdao.sdk.other;

import android.content.Context;

public class SslWarningStrings
{
    public String warningTitle;
    public String warningMessage;
    public String viewCertLabel;
    public String cancelLabel;
    public String continueLabel;
    public String certDetailLabel;
    public String confirmLabel;
    public String issuedToLabel;
    public String issuedFromLabel;
    public String validDateLabel;
    public String certFingerprintLabel;
    public String otherLabel;
    private boolean isChinese = true;

    private SslWarningStrings(Context context)
    {
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        // Language codes such as "zh" match; "en" or any other code switches every label to
        // English.
        if (!lang.endsWith("zh")) {
            isChinese = false;
        }
        this.warningTitle = (this.isChinese ? "安全警告" : "Security Warning");
        this.warningMessage = (this.isChinese ? "当前网站证书非法或来自不可信任的授权中心，是否信任并继续访问？" : "The current site certificate is illegal or issued from an untrusted authorization center. Trusted it and continued?");

        this.viewCertLabel = (this.isChinese ? "查看" : "check");
        this.cancelLabel = (this.isChinese ? "取消" : "cancel");
        this.continueLabel = (this.isChinese ? "继续" : "continue");
        this.certDetailLabel = (this.isChinese ? "证书详情" : "Cert detail");
        this.confirmLabel = (this.isChinese ? "确定" : "confirm");
        this.issuedToLabel = (this.isChinese ? "颁发给：" : "IssuedTo: ");
        // These labels start with a newline so they can be appended after issuedToLabel to build
        // multi-line certificate details.
        this.issuedFromLabel = (this.isChinese ? "\n颁发者：" : "\nIssuedFrom: ");
        this.validDateLabel = (this.isChinese ? "\n有效期：" : "\nValid date: ");
        this.certFingerprintLabel = (this.isChinese ? "\n证书指纹：" : "\nCert fingerprint: ");
        this.otherLabel = (this.isChinese ? "\n其他：" : "\nOther: ");
    }

    private static SslWarningStrings instance = null;

    /**
     * Synchronized, so concurrent first calls build only one instance; the context is read only on
     * the call that creates it.
     */
    public static synchronized SslWarningStrings getInstance(Context context) {
        if (instance == null) {
            instance = new SslWarningStrings(context);
        }
        return instance;
    }
}
