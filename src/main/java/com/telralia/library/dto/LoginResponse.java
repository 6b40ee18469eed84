/*
 * Holds a login reply: the inherited code and message plus a Data object with the user name,
 * openid, an auto-login token, game and game session fields, a notice and a user-center value.
 * Data has getters only, so code outside it can read these fields but not set them.
 */
package com.telralia.library.dto;

/**
 * Describe:登录成功返回的数据bean
 *
 */
public class LoginResponse extends BaseResponse {
    public Data data;

    public class Data {
        private String auto_login_token;
        private String game;
        private String game_session_id;
        private String user_notice;
        private String openid;
        private String uname;

        private String user_center;

        public String getAuto_login_token() {
            return auto_login_token;
        }

        public String getGame() {
            return game;
        }

        public String getGame_session_id() {
            return game_session_id;
        }

        public String getUser_notice() {
            return user_notice;
        }

        public String getOpenid() {
            return openid;
        }

        public String getUname() {
            return uname;
        }

        public String getUser_center() {
            return user_center;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "auto_login_token='" + auto_login_token + '\'' +
                    ", game='" + game + '\'' +
                    ", game_session_id='" + game_session_id + '\'' +
                    ", user_notice='" + user_notice + '\'' +
                    ", openid='" + openid + '\'' +
                    ", uname='" + uname + '\'' +
                    ", user_center='" + user_center + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // data is appended through Data.toString, and reads data=null when absent; the full text
        // includes the auto-login token.
        return "LoginResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
