/*
 * Collects device and environment values for an init request as strings. Setters for imei, imei2,
 * meid, meid2, adid and mac, and for latitude and longitude, consult the shared FusionUtil
 * instance and store an empty string instead of the value when its channelNum is "3" or null. All
 * other setters store their argument as given. toString builds a multi-line report from some of
 * these fields, static AppConfig values and DeviceIdUtil, and appends extra AppConfig lines chosen
 * by channelNum.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.DeviceIdUtil;

/**
 * The channel gate is applied when each setter runs, so channelNum must already be set before
 * those setters are called; changing it later does not revisit values already stored.
 */
public class ReqInitExtend {
    // 设备信息
    private String imei;
    private String imei2;
    private String meid;
    private String meid2;
    private String oaid;
    private String vaid;
    private String adid;
    private String udid;

    /**
     * Phone and name are stored without the channel gate that the identifier setters apply.
     */
    private String phone;
    private String name;

    private String os;
    private String vendor;
    private String model;
    private String product;
    private String hardware;
    private String screen;
    private String cpu_core;
    private String cpu_arch;
    private String simulator;
    private String osv;
    private String version;
    private String mac;
    private String wifi;
    private String brand;
    private String scale;
    private String dpi_x;
    private String dpi_y;
    private String network;
    private String lang;
    private String landscape;

    /**
     * Like the gated identifiers, both coordinates pass through the channel check in their
     * setters.
     */
    private String latitude;//纬度
    private String longitude;//经度

    public String getImei() {
        return imei;
    }

    /**
     * Keeps imei only when channelNum is non-null and not "3"; for example, with channelNum "1"
     * the value "12345" is kept, while with "3" or null "" is stored, so the getter returns ""
     * rather than null in the blocked case.
     */
    public void setImei(String imei) {
        // Null is checked first because calling equals on a null channelNum would throw.
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")){
            this.imei = imei;
        }else {
            this.imei = "";
        }

    }

    public String getImei2() {
        return imei2;
    }

    /**
     * Same gate as setImei: the value is kept only for a non-null channelNum other than "3".
     */
    public void setImei2(String imei2) {
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")){
            this.imei2 = imei2;
        }else {
            this.imei2 = "";
        }
    }

    public String getMeid() {
        return meid;
    }

    /**
     * Gated the same way as setImei; blocked channels store "".
     */
    public void setMeid(String meid) {
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")){
            this.meid = meid;
        }else {
            this.meid = "";
        }
    }

    public String getMeid2() {
        return meid2;
    }

    /**
     * Gated like setMeid; meid2 is not printed by toString, so in this class it is read only
     * through its getter.
     */
    public void setMeid2(String meid2) {
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")){
            this.meid2 = meid2;
        }else {
            this.meid2 = "";
        }
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Not gated by channel. toString prints the oaid from DeviceIdUtil.getOaid(), not this field,
     * so a value set here does not show in that report.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    /**
     * Stored as given; vaid is absent from toString.
     */
    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAdid() {
        return adid;
    }

    /**
     * Gated like setImei: adid is kept only for a non-null channelNum other than "3", otherwise ""
     * is stored.
     */
    public void setAdid(String adid) {
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")){
            this.adid = adid;
        }else {
            this.adid = "";
        }

    }

    public String getUdid() {
        return udid;
    }

    /**
     * Unlike the gated identifier setters, udid is stored as given regardless of channelNum.
     */
    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getCpu_core() {
        return cpu_core;
    }

    public void setCpu_core(String cpu_core) {
        this.cpu_core = cpu_core;
    }

    public String getCpu_arch() {
        return cpu_arch;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public String getSimulator() {
        return simulator;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMac() {
        return mac;
    }

    /**
     * mac is gated like the other hardware identifiers, so on channel "3" toString shows mac=''.
     */
    public void setMac(String mac) {
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")){
            this.mac = mac;
        }else {
            this.mac = "";
        }

    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getDpi_x() {
        return dpi_x;
    }

    public void setDpi_x(String dpi_x) {
        this.dpi_x = dpi_x;
    }

    public String getDpi_y() {
        return dpi_y;
    }

    public void setDpi_y(String dpi_y) {
        this.dpi_y = dpi_y;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLandscape() {
        return landscape;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * With channelNum "3" or null, "" replaces the given latitude.
     */
    public void setLatitude(String latitude) {
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")){
            this.latitude = latitude;
        }else {
            this.latitude = "";
        }
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Same gate as setLatitude; neither coordinate appears in toString.
     */
    public void setLongitude(String longitude) {
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")){
            this.longitude = longitude;
        }else {
            this.longitude = "";
        }

    }

    /**
     * Builds a diagnostic string of name='value' pairs separated by blank lines. It includes
     * devicesId and the one-click flag from AppConfig, the two oaid values from DeviceIdUtil, and
     * this object's imei, imei2, meid, adid, mac, model, screen, hardware, cpu_core, cpu_arch and
     * osv. Unset fields print as null through string concatenation.
     */
    @Override
    public String toString() {
        String channelInfo = "";
        // A switch on a String requires channelNum to be non-null, unlike the setters, which
        // handle null. Channel "3" and any unlisted value add no extra lines, so channelInfo stays "".
        switch (FusionUtil.getInstance().channelNum) {
            // Channel "1" trace: channelInfo becomes two extra lines, gdt_uid and gdt_appkey, read
            // from AppConfig at the moment toString runs.
            case "1":
                channelInfo = "\n\n gdt_uid='" + AppConfig.gdtUid + "'\n\n gdt_appkey='" + AppConfig.gdtAppKey + "'";
                break;
            case "2":
                channelInfo = "\n\n tt_app_id='" + AppConfig.ttAppId + "'\n\n tt_channel_id='" + AppConfig.ttChannelId + "'";
                break;
            case "4":
                channelInfo = "\n\n bd_app_id='" + AppConfig.bdAppId + "'\n\n bd_app_key='" + AppConfig.bdAppKey + "'";
                break;
            case "5":
                channelInfo = "\n\n uc_app_id='" + AppConfig.ucAppId + "'\n\n uc_app_name='" + AppConfig.ucAppName + "'\n\n uc_channel_id='" + AppConfig.ucChannelId + "'";
                break;
            // Channel "6" adds the most lines, five parameter values.
            case "6":
                channelInfo = "\n\n parameter_one='" + AppConfig.parameterOne + "'\n\n parameter_two='" + AppConfig.parameterTwo + "'\n\n parameter_three='" + AppConfig.parameterThree + "'\n\n parameter_four='" + AppConfig.parameterFour + "'\n\n parameter_five='" + AppConfig.parameterFive + "'";
                break;
        }
        // The one-click key itself is not printed, only true or false for whether it is non-empty,
        // using TextUtils.isEmpty, which treats null and "" alike. channelInfo goes last, so with
        // no channel match the string ends at that key flag.
        return "devicesId='" + AppConfig.devicesId + "'\n\n imei='" + imei +"'\n\n imei2='"+imei2+"'\n\n meid='" + meid + "'\n\n adid='" + adid
                + "'\n\n oaid='" + DeviceIdUtil.getOaid() + "'\n\n oaid2='" + DeviceIdUtil.getOaid2()
                +"'\n\n mac='"+mac+ "'\n\n model='" + model + "'\n\n screen='"
                + screen + "'\n\n hardware='" + hardware + "'\n\n cpu_core='" + cpu_core + "'\n\n cpu_arch='" + cpu_arch + "'\n\n osv='" + osv+"'\n\n oneclick='" + AppConfig.oneClick +"' key:'"+!TextUtils.isEmpty(AppConfig.oneClickKey) +"'"+ channelInfo;

    }

}
