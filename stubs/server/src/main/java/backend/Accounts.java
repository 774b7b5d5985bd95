// Back-end stand-in: accounts with their tokens, the SMS codes "sent" (printed to stdout, where a test
// or a person reads them) and the invite codes; the register, login and user-info calls.
package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
    }

    private final SecureRandom random = new SecureRandom();
    final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();

    void addRoutes(BackendServer server) {
        server.route("GET", "ifExist", false, this::ifExist);
        server.route("POST", "identifyingCodeV", false, this::sendSmsCode);
        server.route("POST", "identifyCodeAndPhone", false, this::checkSmsCode);
        server.route("POST", "checkMyPushCode", false, this::checkInviteCode);
        server.route("POST", "registerShipper", false, call -> register(call, SHIPPER));
        server.route("POST", "registerDriver", false, call -> register(call, DRIVER));
        server.route("GET", "login", false, this::login);
        server.route("GET", "personalInfo/getBasicInfo", true, this::basicInfo);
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
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return BackendServer.envelope("0000", "发送成功", "", "");
    }

    /** Checks the code sent to the phone; the phone may then register once. */
    private Object checkSmsCode(Call call) {
        String phone = call.param("userName");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(call.param("code"))) {
            return BackendServer.fail("验证码错误");
        }
        smsCodes.remove(phone);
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

    /** Takes userName (the phone checked by identifyCodeAndPhone) and password; answers as login does. */
    private Object register(Call call, String roleType) {
        String phone = call.param("userName", "user_name");
        String password = call.param("password");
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
        accounts.add(account);
        return BackendServer.ok(session(account));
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
}
