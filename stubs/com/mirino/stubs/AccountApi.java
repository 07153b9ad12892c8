// Stands in for the account part of the SDK's sign-in service (login, registration, SMS codes,
// password and phone changes, real-name check, profile) and for the local account-saving helper.
package com.mirino.stubs;

import com.mirino.stubs.BackendServer.Account;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class AccountApi {

    private final BackendServer server;
    private final Random random = new Random();

    AccountApi(BackendServer server) {
        this.server = server;
    }

    /** The reply for an account path, or null when the path is not one of these. */
    Map<String, Object> handle(String path, Map<String, String> p) {
        switch (path) {
            case "/sms/sendSms.html":
                return sendSms(p);
            case "/ucentersdk/login.html":
                return login(p);
            case "/ucentersdk/register.html":
                return register(p);
            case "/ucentersdk/forgetPwd.html":
                return forgetPwd(p);
            case "/ucentersdk/bindMobile.html":
                return bindMobile(p);
            case "/ucenter/modifyMobile.html":
                return modifyMobile(p);
            case "/ucentersdk/modifyPwd.html":
                return modifyPwd(p);
            case "/ucentersdk/modifyUserName.html":
                return modifyUserName(p);
            case "/ucentersdk/checkIdCard.html":
                return checkIdCard(p);
            case "/ucentersdk/userInfo.html":
                return userInfo(p);
            case "/sdk_save_account":
                server.savedAccounts.put(p.get("id"), p.get("pass"));
                return BackendServer.ok("保存成功", null);
            default:
                return null;
        }
    }

    /**
     * Issues a 4-digit code for the phone. Codes to register or bind need a phone no account
     * holds; codes to log in or reset the password need one that an account holds.
     */
    private Map<String, Object> sendSms(Map<String, String> p) {
        String mobile = p.get("mobile");
        String type = p.get("sms_type");
        if (isEmpty(mobile)) {
            return BackendServer.refuse("请输入手机号");
        }
        boolean bound = server.accountByPhone(mobile) != null;
        if (("register".equals(type) || "bindMobile".equals(type) || "modify_mobile".equals(type)) && bound) {
            return BackendServer.refuse("该手机号已被绑定");
        }
        if (("fast_login".equals(type) || "find_pwd".equals(type)) && !bound) {
            return BackendServer.refuse("该手机号未注册");
        }
        server.smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
        return BackendServer.ok("验证码已发送", null);
    }

    private Map<String, Object> login(Map<String, String> p) {
        Account account;
        if ("1".equals(p.get("login_type"))) {
            account = server.accountByName(p.get("user_name"));
            if (account == null) {
                return BackendServer.refuse("账号不存在");
            }
            if (!account.passwordHash.equalsIgnoreCase(String.valueOf(p.get("user_pwd")))) {
                return BackendServer.refuse("密码错误");
            }
        } else if ("2".equals(p.get("login_type"))) {
            account = server.accountByPhone(p.get("mobile"));
            if (account == null) {
                return BackendServer.refuse("该手机号未注册");
            }
            if (!server.takeSmsCode(p.get("mobile"), p.get("sms_yzm"))) {
                return BackendServer.refuse("验证码错误");
            }
        } else {
            return BackendServer.refuse("登录方式错误");
        }
        return BackendServer.ok("登录成功", session(account, null));
    }

    /**
     * register_type 1: name, password, phone and its SMS code. register_type 3: a guest account
     * with a generated name and password, both returned (the password as oldUserPwd).
     */
    private Map<String, Object> register(Map<String, String> p) {
        if ("3".equals(p.get("register_type"))) {
            String password = randomPassword();
            Account account = server.newAccount(null, BackendServer.md5Upper(password), null, "2");
            account.userName = "bs" + account.guid;
            return BackendServer.ok("注册成功", session(account, password));
        }
        if (!"1".equals(p.get("register_type"))) {
            return BackendServer.refuse("注册方式错误");
        }
        String userName = p.get("user_name");
        if (isEmpty(userName) || isEmpty(p.get("user_pwd"))) {
            return BackendServer.refuse("请输入用户名和密码");
        }
        if (server.accountByName(userName) != null) {
            return BackendServer.refuse("用户名已存在");
        }
        if (server.accountByPhone(p.get("mobile")) != null) {
            return BackendServer.refuse("该手机号已被绑定");
        }
        if (!server.takeSmsCode(p.get("mobile"), p.get("sms_yzm"))) {
            return BackendServer.refuse("验证码错误");
        }
        Account account = server.newAccount(userName, p.get("user_pwd").toUpperCase(), p.get("mobile"), "1");
        return BackendServer.ok("注册成功", session(account, null));
    }

    private Map<String, Object> forgetPwd(Map<String, String> p) {
        if (isEmpty(p.get("user_pwd")) || !p.get("user_pwd").equals(p.get("again_user_pwd"))) {
            return BackendServer.refuse("两次输入的密码不一致");
        }
        Account account = server.accountByPhone(p.get("mobile"));
        if (account == null) {
            return BackendServer.refuse("该手机号未注册");
        }
        if (!server.takeSmsCode(p.get("mobile"), p.get("sms_yzm"))) {
            return BackendServer.refuse("验证码错误");
        }
        account.passwordHash = p.get("user_pwd").toUpperCase();
        return BackendServer.ok("密码重置成功", null);
    }

    private Map<String, Object> bindMobile(Map<String, String> p) {
        Account account = server.accounts.get(p.get("guid"));
        if (account == null) {
            return BackendServer.refuse("用户不存在");
        }
        Map<String, Object> refused = takePhone(account, p);
        if (refused != null) {
            return refused;
        }
        return BackendServer.ok("绑定成功", null);
    }

    private Map<String, Object> modifyMobile(Map<String, String> p) {
        Account account = server.accounts.get(p.get("guid"));
        if (account == null) {
            return BackendServer.refuse("用户不存在");
        }
        if (!account.passwordHash.equalsIgnoreCase(String.valueOf(p.get("user_pwd")))) {
            return BackendServer.refuse("密码错误");
        }
        Map<String, Object> refused = takePhone(account, p);
        if (refused != null) {
            return refused;
        }
        return BackendServer.ok("手机号修改成功", null);
    }

    /** Gives the account the phone sent, checked against its SMS code; a refusal or null. */
    private Map<String, Object> takePhone(Account account, Map<String, String> p) {
        String mobile = p.get("mobile");
        Account holder = server.accountByPhone(mobile);
        if (holder != null && holder != account) {
            return BackendServer.refuse("该手机号已被绑定");
        }
        if (!server.takeSmsCode(mobile, p.get("sms_yzm"))) {
            return BackendServer.refuse("验证码错误");
        }
        account.phone = mobile;
        return null;
    }

    private Map<String, Object> modifyPwd(Map<String, String> p) {
        Account account = server.signedIn(p);
        if (account == null) {
            return BackendServer.invalidToken();
        }
        if (!account.passwordHash.equalsIgnoreCase(String.valueOf(p.get("old_user_pwd")))) {
            return BackendServer.refuse("原密码错误");
        }
        if (isEmpty(p.get("user_pwd")) || !p.get("user_pwd").equals(p.get("again_user_pwd"))) {
            return BackendServer.refuse("两次输入的密码不一致");
        }
        account.passwordHash = p.get("user_pwd").toUpperCase();
        return BackendServer.ok("密码修改成功", null);
    }

    /**
     * Renames the account (once) and, when a password is sent, sets it (once).
     */
    private Map<String, Object> modifyUserName(Map<String, String> p) {
        Account account = server.signedIn(p);
        if (account == null) {
            return BackendServer.invalidToken();
        }
        String userName = p.get("user_name");
        if (isEmpty(userName)) {
            return BackendServer.refuse("请输入用户名");
        }
        if (!userName.equals(account.userName)) {
            if (account.renamed) {
                return BackendServer.refuse("用户名只能修改一次");
            }
            if (server.accountByName(userName) != null) {
                return BackendServer.refuse("用户名已存在");
            }
        }
        if (!isEmpty(p.get("user_pwd")) && account.passwordSet) {
            return BackendServer.refuse("密码只能设置一次");
        }
        if (!userName.equals(account.userName)) {
            account.userName = userName;
            account.renamed = true;
        }
        if (!isEmpty(p.get("user_pwd"))) {
            account.passwordHash = p.get("user_pwd").toUpperCase();
            account.passwordSet = true;
        }
        return BackendServer.ok("修改成功", null);
    }

    private Map<String, Object> checkIdCard(Map<String, String> p) {
        Account account = server.signedIn(p);
        if (account == null) {
            return BackendServer.invalidToken();
        }
        String idNumber = p.get("id_number");
        if (isEmpty(p.get("real_name"))) {
            return BackendServer.refuse("请输入真实姓名");
        }
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return BackendServer.refuse("身份证号码格式错误");
        }
        account.realName = p.get("real_name");
        account.idCard = idNumber;
        return BackendServer.ok("认证成功", null);
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        Account account = server.signedIn(p);
        if (account == null) {
            return BackendServer.invalidToken();
        }
        int vouchers = 0;
        for (BackendServer.Voucher voucher : server.vouchers.values()) {
            if (voucher.guid.equals(account.guid) && !voucher.used && !BackendServer.expired(voucher)) {
                vouchers++;
            }
        }
        int gifts = 0;
        for (BackendServer.Gift gift : server.gifts.values()) {
            if (gift.guid.equals(account.guid)) {
                gifts++;
            }
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("hotActivity", server.hotActivity);
        config.put("customerService", server.customerService);
        config.put("tikectRule", server.ticketRule);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userName", account.userName);
        info.put("guid", account.guid);
        info.put("register_type", account.registerType);
        info.put("rename_num", account.renamed ? "1" : "0");
        info.put("repwd_num", account.passwordSet ? "1" : "0");
        info.put("is_check_idcard", account.idCard == null ? "0" : "1");
        info.put("real_name", account.realName);
        info.put("id_number", account.idCard);
        info.put("tikectCount", String.valueOf(vouchers));
        info.put("accountBalance", BackendServer.money(account.balance));
        info.put("giftCount", gifts);
        info.put("sdkConfig", config);
        return BackendServer.ok("获取成功", info);
    }

    /**
     * What a login or registration answers: a new token and the account's data, plus the
     * generated password for a guest.
     */
    private Map<String, Object> session(Account account, String generatedPassword) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bs_token", server.issueToken(account));
        result.put("bs_guid", account.guid);
        result.put("bs_uname", account.userName);
        result.put("phone", account.phone);
        result.put("rename_num", account.renamed ? "1" : "0");
        result.put("repwd_num", account.passwordSet ? "1" : "0");
        result.put("oldUserPwd", generatedPassword);
        result.put("idCard", account.idCard);
        result.put("age", account.age());
        result.put("is_adult", account.age() >= 18 ? 1 : 0);
        return result;
    }

    private String randomPassword() {
        String letters = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(letters.charAt(random.nextInt(letters.length())));
        }
        return password.toString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
