/*
 * Holds the reply to initialization: the inherited code and message plus a Data object of
 * settings, mostly strings and byte flags, stored under snake_case field names and read through
 * camel-case accessors. One field, moblie_direct_login, is bound to RawStringJsonAdapter, so
 * whatever JSON value arrives there, object, array or primitive, is kept as its JSON text instead
 * of being mapped to a type, and is written back out unchanged as raw JSON.
 */
package com.telralia.library.dto;

import com.google.dgsgson.JsonParser;
import com.google.dgsgson.TypeAdapter;
import com.google.dgsgson.annotations.JsonAdapter;
import com.google.dgsgson.stream.JsonReader;
import com.google.dgsgson.stream.JsonWriter;

import java.io.IOException;

/**
 * Describe:初始化接口返回数据bean
 *
 */
public class InitResponse extends BaseResponse {
    public Data data;

    /**
     * A non-static inner class, so each Data instance is tied to an enclosing InitResponse.
     */
    public class Data {
        private String access_token;
        private String forget_password;
        private String customer_service;
        private String web_loading;
        private String notice;
        private byte shm;
        private byte visitor;
        /**
         * For example, an incoming {"k":1} is kept as the string {"k":1}, and an incoming string
         * value "x" is kept with its quotes, because the adapter stores JSON text rather than the
         * decoded string.
         */
        @JsonAdapter(RawStringJsonAdapter.class)
        private String moblie_direct_login;
        private byte switch_login;
        /**
         * The field is an int while setReport takes a byte, so values set through that setter stay
         * within -128 to 127.
         */
        private int report;
        private String agreement;

        private String privacy;

        private byte logout;
        private String float_icon;
        private String login_logo;
        private byte skin;
        private byte autoLogin;

        public String getAccessToken() {
            return access_token;
        }

        public void setAccessToken(String access_token) {
            this.access_token = access_token;
        }

        public String getForgetPassword() {
            return forget_password;
        }

        public void setForgetPassword(String forget_password) {
            this.forget_password = forget_password;
        }

        public String getCustomerService() {
            return customer_service;
        }

        public void setCustomerService(String customer_service) {
            this.customer_service = customer_service;
        }

        public String getWebLoading() {
            return web_loading;
        }

        public void setWebLoading(String web_loading) {
            this.web_loading = web_loading;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public byte getShm() {
            return shm;
        }

        public void setShm(byte shm) {
            this.shm = shm;
        }

        public byte getVisitor() {
            return visitor;
        }

        public void setVisitor(byte visitor) {
            this.visitor = visitor;
        }

        public String getMoblieDirectLogin() {
            return moblie_direct_login;
        }

        public void setMoblieDirectLogin(String moblie_direct_login) {
            this.moblie_direct_login = moblie_direct_login;
        }

        public byte getSwitchLogin() {
            return switch_login;
        }

        public void setSwitchLogin(byte switch_login) {
            this.switch_login = switch_login;
        }

        public int getReport() {
            return report;
        }

        public void setReport(byte report) {
            this.report = report;
        }

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public byte getLogout() {
            return logout;
        }

        public void setLogout(byte logout) {
            this.logout = logout;
        }

        public String getFloatIcon() {
            return float_icon;
        }

        public void setFloatIcon(String float_icon) {
            this.float_icon = float_icon;
        }

        public String getLoginLogo() {
            return login_logo;
        }

        public void setLoginLogo(String login_logo) {
            this.login_logo = login_logo;
        }

        public byte getSkin() {
            return skin;
        }

        public void setSkin(byte skin) {
            this.skin = skin;
        }

        public byte getAutoLogin() {
            return autoLogin;
        }

        public void setAutoLogin(byte autoLogin) {
            this.autoLogin = autoLogin;
        }

    }

    /**
     * Describe:将原始JSON内容按字符串读写
     */
    public static class RawStringJsonAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // The string is emitted verbatim as JSON, with no quoting or escaping added, so it
            // must already be valid JSON text; a value that came from read goes back out the same.
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // The next value, of any kind, is parsed into a tree and its compact JSON text is
            // returned.
            JsonParser parser = new JsonParser();
            return parser.parse(in).toString();
        }
    }
}
