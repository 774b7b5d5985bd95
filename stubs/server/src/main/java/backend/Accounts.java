// Back-end stand-in: accounts with their tokens, the SMS codes "sent" (printed to stdout, where a test
// or a person reads them, and kept as the last message to each phone) and the invite codes; the
// register, login, logout, password, bound phone and user-info calls.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Accounts {

    /**
     * Role types as the app's session and lists carry them (t_role_type, roleType): its screens take
     * "3" for a shipper ("3".equals(roleType)), "1" for a driver, "2" for a logistics firm. The
     * registration identities are shipper "0", driver "1", logistics "2".
     */
    static final String SHIPPER = "3", DRIVER = "1", LOGISTICS = "2";

    static class Account {
        String roleType;
        int roleId;
        String userName;
        String password;
        /** "0" not reviewed, "1" reviewed. */
        String examineStatus = "0";
        String nickName;
        String headImg = "";
        String sex = "";
        String birthday = "";
        String qq = "";
        String wechat = "";
        String weChatQR = "";
        String inviteCode;
        String registerTime = now();
        String activityTime = registerTime;
        /** The last position a driver's or logistics firm's app uploaded (personalInfo/modGpsLoc), or null. */
        double[] position;
        /** The invite code given at registration ("" when none). */
        String invitedBy = "";
        /** Documents and service data of a driver or logistics firm (Profiles). */
        final Profiles.Data profile = new Profiles.Data();
    }

    private BackendServer server;
    private final SecureRandom random = new SecureRandom();
    final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    /** The last SMS text sent to each phone (the log a person reads; admin/sms shows it). */
    private final Map<String, String> sentSms = new HashMap<>();

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("GET", "ifExist", false, this::ifExist);
        server.route("POST", "identifyingCodeV", false, this::sendSmsCode);
        server.route("POST", "identifyCodeAndPhone", false, this::checkSmsCode);
        server.route("POST", "checkMyPushCode", false, this::checkInviteCode);
        server.route("POST", "registerShipper", false, call -> register(call, SHIPPER));
        server.route("POST", "registerDriver", false, call -> register(call, DRIVER));
        server.route("POST", "registerLogistics", false, call -> register(call, LOGISTICS));
        server.route("GET", "admin/sms", false, call -> BackendServer.ok(sentSms.getOrDefault(call.param("phone"), "")));
        server.route("GET", "login", false, this::login);
        server.route("DELETE", "logout/", false, this::logout);
        server.route("GET", "phoneNumberVi", false, this::sendResetCode);
        server.route("PUT", "identifyExist", false, this::resetPassword);
        server.route("PUT", "personalInfo/password", true, this::changePassword);
        server.route("GET", "personalInfo/phoneBindingCode", true, this::sendBindingCode);
        server.route("PUT", "personalInfo/bindingPhone", true, this::bindPhone);
        server.route("GET", "personalInfo/getBasicInfo", true, this::basicInfo);
        server.route("PUT", "personalInfo/modBasicInfo", true, this::modifyBasicInfo);
        server.route("GET", "myRegisterCode/", true, call -> BackendServer.ok(call.account.inviteCode));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Account byToken(String token) {
        return tokens.get(token);
    }

    Account byUserName(String userName) {
        for (Account account : accounts) {
            if (account.userName.equals(userName)) {
                return account;
            }
        }
        return null;
    }

    Account byRole(String roleType, int roleId) {
        for (Account account : accounts) {
            if (account.roleType.equals(roleType) && account.roleId == roleId) {
                return account;
            }
        }
        return null;
    }

    /** "0000" when the phone is free to register (RegisterActivity then asks for a code). */
    private Object ifExist(Call call) {
        return byUserName(call.param("userName")) == null ? BackendServer.ok("") : BackendServer.fail("手机号已经注册");
    }

    private Object sendSmsCode(Call call) {
        String phone = call.param("userName");
        if (phone.isEmpty()) {
            return BackendServer.fail("请输入手机号");
        }
        sendCode(phone);
        return BackendServer.envelope("0000", "发送成功", "", "");
    }

    /** "Sends" a new six-digit code to the phone: printed and kept as the phone's last SMS. */
    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        sentSms.put(phone, "验证码: " + code);
        System.out.println("SMS code for " + phone + ": " + code);
    }

    /** True (and the code used up) when the code is the one last sent to the phone. */
    private boolean useCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** Checks the code sent to the phone; the phone may then register once. */
    private Object checkSmsCode(Call call) {
        String phone = call.param("userName");
        if (!useCode(phone, call.param("code"))) {
            return BackendServer.fail("验证码错误");
        }
        verifiedPhones.add(phone);
        return BackendServer.ok("");
    }

    /** data "1" when the invite code belongs to an account. */
    private Object checkInviteCode(Call call) {
        return BackendServer.ok(byInviteCode(call.param("code")) != null ? "1" : "0");
    }

    private Account byInviteCode(String code) {
        for (Account account : accounts) {
            if (account.inviteCode.equalsIgnoreCase(code)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Takes "drd": Base64 of the registration JSON (StringUtil.encrypt) with userRegisterDomain
     * {role_type, user_name (the phone checked by identifyCodeAndPhone), password}, the optional
     * promotionCode and, for a logistics firm, its documents and service data; answers as login does.
     */
    private Object register(Call call, String roleType) {
        JsonObject drd = new JsonObject();
        if (!call.param("drd").isEmpty()) {
            try {
                drd = JsonParser.parseString(new String(Base64.getDecoder().decode(call.param("drd")), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return BackendServer.fail("注册资料有误");
            }
        }
        JsonObject user = drd.has("userRegisterDomain") && drd.get("userRegisterDomain").isJsonObject()
                ? drd.getAsJsonObject("userRegisterDomain") : new JsonObject();
        // Without "drd", the plain parameters userName and password (the tests' short form).
        String phone = user.has("user_name") ? text(user, "user_name") : call.param("userName", "user_name");
        String password = user.has("password") ? text(user, "password") : call.param("password");
        if (!verifiedPhones.contains(phone)) {
            return BackendServer.fail("请先验证手机号");
        }
        if (byUserName(phone) != null) {
            return BackendServer.fail("手机号已经注册");
        }
        if (password.length() < 6) {
            return BackendServer.fail("密码长度不能小于6位");
        }
        verifiedPhones.remove(phone);
        Account account = new Account();
        account.roleType = roleType;
        // Role ids are unique across the roles: the lists tell the user's own row apart by the id
        // alone (DriverListAdapter2, AttentionAdapter and others: "不能查看自己").
        int lastId = 0;
        for (Account other : accounts) {
            lastId = Math.max(lastId, other.roleId);
        }
        account.roleId = lastId + 1;
        account.userName = phone;
        account.password = password;
        account.nickName = phone;
        account.inviteCode = newInviteCode();
        account.invitedBy = text(drd, "promotionCode");
        if (LOGISTICS.equals(roleType)) {
            server.profiles.registerLogistics(account, drd, call.host);
        }
        accounts.add(account);
        return BackendServer.ok(session(account));
    }

    /** The member as text ("" when missing or null). */
    static String text(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private String newInviteCode() {
        String code;
        do {
            code = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
        } while (byInviteCode(code) != null);
        return code;
    }

    private Object login(Call call) {
        Account account = byUserName(call.param("userName"));
        if (account == null || !account.password.equals(call.param("userPass"))) {
            return BackendServer.fail("用户名或密码错误");
        }
        account.activityTime = now();
        return BackendServer.ok(session(account));
    }

    /** logout/{roleType}/{roleId}: the account's token goes stale (99999 from then on). */
    private Object logout(Call call) {
        Account account = pathAccount(call);
        if (account == null) {
            return BackendServer.fail("用户不存在");
        }
        tokens.values().remove(account);
        return BackendServer.ok("");
    }

    /** The account named by the path's {roleType}/{roleId}, or null. */
    Account pathAccount(Call call) {
        try {
            return byRole(call.segment(0), Integer.parseInt(call.segment(1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 找回密码: a code to a registered phone. */
    private Object sendResetCode(Call call) {
        String phone = call.param("userName");
        if (byUserName(phone) == null) {
            return BackendServer.fail("该手机号未注册");
        }
        sendCode(phone);
        return BackendServer.envelope("0000", "发送成功", "", "");
    }

    /** userName, code, pwd and sign (MD5 of userName + pwd): the new password after the SMS code. */
    private Object resetPassword(Call call) {
        String phone = call.param("userName");
        String password = call.param("pwd");
        Account account = byUserName(phone);
        if (account == null) {
            return BackendServer.fail("该手机号未注册");
        }
        if (!md5(phone + password).equals(call.param("sign"))) {
            return BackendServer.fail("签名错误");
        }
        if (password.length() < 6 || password.length() > 16) {
            return BackendServer.fail("密码长度不正确");
        }
        if (!useCode(phone, call.param("code"))) {
            return BackendServer.fail("验证码错误");
        }
        account.password = password;
        return BackendServer.ok("");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 修改密码: oldPaw must be the current password. */
    private Object changePassword(Call call) {
        if (!call.account.password.equals(call.param("oldPaw"))) {
            return BackendServer.fail("当前密码错误");
        }
        String password = call.param("newPaw");
        if (password.length() < 6 || password.length() > 16) {
            return BackendServer.fail("密码长度不正确");
        }
        call.account.password = password;
        return BackendServer.ok("");
    }

    /** 更换绑定手机号: a code to the new phone, which no account may use yet. */
    private Object sendBindingCode(Call call) {
        String phone = call.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return BackendServer.fail("请输入正确的手机号");
        }
        if (byUserName(phone) != null) {
            return BackendServer.fail("该手机号已被绑定");
        }
        sendCode(phone);
        return BackendServer.envelope("0000", "发送成功", "", "");
    }

    /** phoneNUmber and its code: the account's phone (its user name for login) becomes that number. */
    private Object bindPhone(Call call) {
        String phone = call.param("phoneNUmber");
        if (byUserName(phone) != null) {
            return BackendServer.fail("该手机号已被绑定");
        }
        if (!useCode(phone, call.param("code"))) {
            return BackendServer.fail("验证码错误");
        }
        call.account.userName = phone;
        return BackendServer.ok("");
    }

    /** A new token replaces the account's old one, which then gets 99999. */
    private Map<String, Object> session(Account account) {
        tokens.values().remove(account);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("t_role_type", account.roleType);
        data.put("t_role_id", String.valueOf(account.roleId));
        data.put("examine_status", account.examineStatus);
        data.put("user_name", account.userName);
        return data;
    }

    /** The caller's own profile (MemberCenterFragment, DriverUserInfoActivity). */
    private Object basicInfo(Call call) {
        Account account = call.account;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tel", account.userName);
        data.put("nickName", account.nickName);
        data.put("headImg", account.headImg);
        data.put("sex", account.sex);
        data.put("birthday", account.birthday);
        data.put("qq", account.qq);
        data.put("wechat", account.wechat);
        data.put("weChatQR", account.weChatQR);
        return BackendServer.ok(data);
    }

    /** Changes the fields the call carries non-empty: nickName, headImg, sex, birthday, wechat, qq. */
    private Object modifyBasicInfo(Call call) {
        Account account = call.account;
        account.nickName = orOld(call.param("nickName"), account.nickName);
        account.headImg = orOld(call.param("headImg"), account.headImg);
        account.sex = orOld(call.param("sex"), account.sex);
        account.birthday = orOld(call.param("birthday"), account.birthday);
        account.wechat = orOld(call.param("wechat"), account.wechat);
        account.qq = orOld(call.param("qq"), account.qq);
        return BackendServer.ok("");
    }

    private static String orOld(String value, String old) {
        return value.isEmpty() ? old : value;
    }
}
