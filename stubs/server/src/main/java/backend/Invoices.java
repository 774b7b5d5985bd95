// Back-end stand-in: invoices for the orders a carrier has completed - the invoice profile (title,
// tax id, bank; reviewed before use), the postal addresses and e-mail addresses invoices are sent
// to, the invoice requests with the fee for sending them, and refunds of issued invoices. The
// review, the issuing and the completed orders come through the admin calls (tests make them).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps invoice profiles, postal addresses, e-mail addresses and invoices in lists, gives each new
 * one the next value of the single counter lastId, and handles only records whose owner is the
 * calling account object. addRoutes stores the server, and the order lookups and admin calls read
 * orders and accounts through it. An invoice can only be requested once the caller's profile has
 * passed review, and it covers completed orders that no stored invoice holds yet, refunded ones
 * included. It moves from ISSUING to ISSUED through admin issue and then to REFUNDING through
 * refund. Once any of the account's invoices has left ISSUING, a title change needs an uploaded
 * notice.
 */
class Invoices {

    /** Profile review: "1" pending, "2" passed, "3" rejected. */
    static final String PENDING = "1", PASSED = "2", REJECTED = "3";
    /** Invoice status: "1" being issued, "2" issued, "3" refund in progress. */
    static final String ISSUING = "1", ISSUED = "2", REFUNDING = "3";
    static final String PAPER = "纸质发票", ELECTRONIC = "电子发票";

    static class Profile {
        int id;
        Accounts.Account owner;
        String title;
        String giveType;
        String invoiceType;
        String taxId;
        String bankName;
        String bankNumber;
        String registerAddress;
        String phone;
        String status = PENDING;
        /** The uploaded change notice of the last title change, if it came with one. */
        String noticeImg = "";
    }

    static class PostalAddress {
        int id;
        Accounts.Account owner;
        String name;
        /** "province-city-region" (or "province-region"), as the form builds it. */
        String region;
        String detail;
        String postCode;
        String phone;
        boolean isDefault;
    }

    static class Email {
        int id;
        Accounts.Account owner;
        String address;
        boolean isDefault;
    }

    static class Invoice {
        int id;
        Accounts.Account owner;
        List<Orders.Order> orders = new ArrayList<>();
        String sendType;
        String title;
        String invoiceType;
        double amount;
        double orderAmount;
        String status = ISSUING;
        String createTime = Accounts.now();
        String recipient = "";
        String sendAddress = "";
        String sendDetail = "";
        String postCode = "";
        String phone = "";
        String email = "";
        String expressName = "";
        String expressNumber = "";
        String refundReason = "";
        String refundMemo = "";
        String returnExpress = "";
        String returnExpressNumber = "";
    }

    private BackendServer server;
    final List<Profile> profiles = new ArrayList<>();
    final List<PostalAddress> addresses = new ArrayList<>();
    final List<Email> emails = new ArrayList<>();
    final List<Invoice> invoices = new ArrayList<>();
    private int lastId;

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("GET", "NoInvoiceOrders/", true, this::uninvoicedOrders);
        server.route("POST", "invoices", true, this::requestInvoice);
        server.route("GET", "invoiceOrders/", true, this::invoiceList);
        server.route("GET", "invoiceInfo/", true, this::invoiceDetail);
        server.route("PUT", "invoiceRefund", true, this::refund);

        server.route("GET", "MyInvoiceOption/", true, this::profile);
        server.route("POST", "addMyInvoiceOption", true, this::addProfile);
        server.route("PUT", "MyInvoiceOtherOption", true, this::modifyProfileOther);
        server.route("PUT", "MyInvoiceTitle/", true, this::modifyProfileTitle);
        server.route("GET", "InvoiceTitleModifyCheck/", true, call -> BackendServer.ok(!hasIssued(call.account)));

        server.route("GET", "invoiceAddressList/", true, this::addressBook);
        server.route("GET", "sendAddressList/", true, call -> BackendServer.ok(postalRows(call.account)));
        server.route("GET", "emailAddressList/", true, call -> BackendServer.ok(emailRows(call.account)));
        server.route("POST", "InvoiceSendAddress", true, this::addAddress);
        server.route("PUT", "InvoiceSendAddress", true, this::modifyAddress);
        server.route("DELETE", "InvoiceSendAddress/", true, this::deleteAddress);
        server.route("GET", "invoiceSendAddressInfo/", true, this::addressDetail);
        server.route("POST", "InvoiceSendEmail/", true, this::addEmail);
        server.route("PUT", "InvoiceSendEmail", true, this::modifyEmail);
        server.route("DELETE", "InvoiceSendEmail/", true, this::deleteEmail);
        server.route("GET", "invoiceEmailInfo/", true, this::emailDetail);

        server.route("POST", "admin/completedOrder", false, this::seedCompletedOrder);
        server.route("POST", "admin/invoiceOption/review", false, this::reviewProfile);
        server.route("POST", "admin/invoice/issue", false, this::issue);
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // ---- uninvoiced orders, invoice requests, list, detail, refund ----

    private boolean invoiced(Orders.Order order) {
        for (Invoice invoice : invoices) {
            if (invoice.orders.contains(order)) {
                return true;
            }
        }
        return false;
    }

    private List<Orders.Order> uninvoiced(Accounts.Account account) {
        List<Orders.Order> open = new ArrayList<>();
        for (Orders.Order order : server.orders.completedBy(account.roleType, account.roleId)) {
            if (!invoiced(order)) {
                open.add(order);
            }
        }
        return open;
    }

    /** Keys as InvoiceFragment and OpenedInvoiceFragment read them; the invoice is for the freight. */
    private static Map<String, Object> orderRow(Orders.Order order) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("order_id", order.orderId);
        row.put("order_number", order.orderNumber);
        row.put("goods_name", order.goodsName);
        row.put("go_place", order.goPlace);
        row.put("off_place", order.offPlace);
        row.put("publish_time", order.publishTime);
        row.put("confirmtime", order.completeTime);
        row.put("invoice_price", order.price);
        row.put("price", order.price);
        return row;
    }

    private Object uninvoicedOrders(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Orders.Order order : uninvoiced(call.account)) {
            rows.add(orderRow(order));
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }

    /**
     * One invoice for the listed orders (orderIdList, the ids joined by ",": blank ids
     * skipped), sent on paper to addressId or electronically to emailId (sendType); invoiceAmount
     * must be the orders' freight.
     */
    private Object requestInvoice(Call call) {
        Accounts.Account account = call.account;
        Profile profile = profileOf(account);
        if (profile == null || !PASSED.equals(profile.status)) {
            return BackendServer.fail("发票信息未审核通过,无法开票");
        }
        List<Orders.Order> open = uninvoiced(account);
        Invoice invoice = new Invoice();
        for (String id : call.param("orderIdList").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Orders.Order order = server.orders.byId(parseId(id.trim()));
            if (order == null || !open.contains(order) || invoice.orders.contains(order)) {
                return BackendServer.fail("请选择可开票的订单");
            }
            invoice.orders.add(order);
            invoice.orderAmount += order.price;
        }
        double amount;
        try {
            amount = Double.parseDouble(call.param("invoiceAmount"));
        } catch (NumberFormatException e) {
            return BackendServer.fail("开票金额有误");
        }
        if (money(amount) != money(invoice.orderAmount)) {
            return BackendServer.fail("开票金额与订单运费不符");
        }
        invoice.sendType = call.param("sendType");
        if (PAPER.equals(invoice.sendType)) {
            PostalAddress address = addressOf(account, call.intParam("addressId", 0));
            if (address == null) {
                return BackendServer.fail("请选择收件地址");
            }
            invoice.recipient = address.name;
            invoice.sendAddress = address.region.replace("-", "") + address.detail;
            invoice.sendDetail = address.detail;
            invoice.postCode = address.postCode;
            invoice.phone = address.phone;
        } else if (ELECTRONIC.equals(invoice.sendType)) {
            Email email = emailOf(account, call.intParam("emailId", 0));
            if (email == null) {
                return BackendServer.fail("请选择收件邮箱");
            }
            invoice.email = email.address;
        } else {
            return BackendServer.fail("请选择发票寄送方式");
        }
        invoice.id = ++lastId;
        invoice.owner = account;
        invoice.title = profile.title;
        invoice.invoiceType = profile.invoiceType;
        invoice.amount = money(amount);
        invoices.add(invoice);
        return BackendServer.envelope("0000", "开票申请已提交", "", invoice.id);
    }

    /** One row per invoiced order, newest invoice first. */
    private Object invoiceList(Call call) {
        List<Object> rows = new ArrayList<>();
        for (int i = invoices.size() - 1; i >= 0; i--) {
            Invoice invoice = invoices.get(i);
            if (invoice.owner != call.account) {
                continue;
            }
            for (Orders.Order order : invoice.orders) {
                Map<String, Object> row = orderRow(order);
                row.put("invoice_id", invoice.id);
                row.put("invoice_status", invoice.status);
                row.put("invoice_title", invoice.title);
                row.put("create_time", invoice.createTime);
                rows.add(row);
            }
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }

    private Invoice invoiceOf(Accounts.Account account, int id) {
        for (Invoice invoice : invoices) {
            if (invoice.id == id && invoice.owner == account) {
                return invoice;
            }
        }
        return null;
    }

    /** invoiceInfo/{id}: keys as InvoiceDetailActivity reads them; send_email is set for electronic ones. */
    private Object invoiceDetail(Call call) {
        Invoice invoice = invoiceOf(call.account, parseId(call.segment(0)));
        if (invoice == null) {
            return BackendServer.fail("发票不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invoice_id", invoice.id);
        data.put("invoice_title", invoice.title);
        data.put("invoice_type", invoice.invoiceType);
        data.put("invoice_status", invoice.status);
        data.put("create_time", invoice.createTime);
        data.put("send_email", invoice.email);
        data.put("invoice_recipients", invoice.recipient);
        data.put("invoice_send_address", invoice.sendAddress);
        data.put("invoice_send_detail", invoice.sendDetail);
        data.put("post_code", invoice.postCode);
        data.put("phone", invoice.phone);
        data.put("express_name", invoice.expressName);
        data.put("express_number", invoice.expressNumber);
        return BackendServer.ok(data);
    }

    /** An issued invoice goes to refund; a paper one must say how it is posted back. */
    private Object refund(Call call) {
        Invoice invoice = invoiceOf(call.account, call.intParam("invoiceId", -1));
        if (invoice == null) {
            return BackendServer.fail("发票不存在");
        }
        if (!ISSUED.equals(invoice.status)) {
            return BackendServer.fail("发票尚未开出,无法退票");
        }
        if (PAPER.equals(invoice.sendType) && (blank(call.param("express")) || blank(call.param("expressNumber")))) {
            return BackendServer.fail("请填写寄回发票的物流公司和快递单号");
        }
        invoice.status = REFUNDING;
        invoice.refundReason = call.param("reason");
        invoice.refundMemo = call.param("memo");
        invoice.returnExpress = call.param("express");
        invoice.returnExpressNumber = call.param("expressNumber");
        return BackendServer.envelope("0000", "退票申请已提交", "", "");
    }

    private boolean hasIssued(Accounts.Account account) {
        for (Invoice invoice : invoices) {
            if (invoice.owner == account && !ISSUING.equals(invoice.status)) {
                return true;
            }
        }
        return false;
    }

    // ---- invoice profile ----

    private Profile profileOf(Accounts.Account account) {
        for (Profile profile : profiles) {
            if (profile.owner == account) {
                return profile;
            }
        }
        return null;
    }

    /** MyInvoiceOption/{roleType}/{roleId}: the mio_* keys; a failure code when there is none. */
    private Object profile(Call call) {
        Profile profile = profileOf(call.account);
        if (profile == null) {
            return BackendServer.fail("暂无发票信息");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mio_id", String.valueOf(profile.id));
        data.put("mio_title", profile.title);
        data.put("mio_give_type", profile.giveType);
        data.put("mio_invoice_type", profile.invoiceType);
        data.put("mio_tax_id", profile.taxId);
        data.put("mio_bank_name", profile.bankName);
        data.put("mio_bank_number", profile.bankNumber);
        data.put("mio_register_adress", profile.registerAddress);
        data.put("mio_phone", profile.phone);
        data.put("mio_status", profile.status);
        return BackendServer.ok(data);
    }

    private Object addProfile(Call call) {
        if (profileOf(call.account) != null) {
            return BackendServer.fail("发票信息已存在,请修改");
        }
        if (blank(call.param("title")) || blank(call.param("taxId"))) {
            return BackendServer.fail("请填写发票抬头和税号");
        }
        Profile profile = new Profile();
        profile.id = ++lastId;
        profile.owner = call.account;
        profile.title = call.param("title").trim();
        setOther(profile, call);
        profiles.add(profile);
        return BackendServer.envelope("0000", "添加成功", "", String.valueOf(profile.id));
    }

    private static void setOther(Profile profile, Call call) {
        profile.giveType = call.param("giveType");
        profile.invoiceType = call.param("invoiceType");
        profile.taxId = call.param("taxId").trim();
        profile.bankName = call.param("bankName");
        profile.bankNumber = call.param("bankNumber");
        profile.registerAddress = call.param("registerAddress");
        profile.phone = call.param("phone");
    }

    private Profile ownProfile(Call call) {
        Profile profile = profileOf(call.account);
        return profile != null && String.valueOf(profile.id).equals(call.param("mioId")) ? profile : null;
    }

    /** Every change goes back to review. */
    private Object modifyProfileOther(Call call) {
        Profile profile = ownProfile(call);
        if (profile == null) {
            return BackendServer.fail("发票信息不存在");
        }
        if (blank(call.param("taxId"))) {
            return BackendServer.fail("请输入税号");
        }
        setOther(profile, call);
        profile.status = PENDING;
        return BackendServer.envelope("0000", "修改成功", "", "");
    }

    /**
     * A new title: a mistyped company name is corrected without papers until an invoice has been
     * issued under it (InvoiceTitleModifyCheck); a changed company name brings the uploaded change
     * notice (headImg).
     */
    private Object modifyProfileTitle(Call call) {
        Profile profile = ownProfile(call);
        if (profile == null) {
            return BackendServer.fail("发票信息不存在");
        }
        if (blank(call.param("title"))) {
            return BackendServer.fail("请输入新的发票抬头");
        }
        if (blank(call.param("headImg")) && hasIssued(call.account)) {
            return BackendServer.fail("已开过发票,请上传变更通知书");
        }
        profile.title = call.param("title").trim();
        profile.noticeImg = call.param("headImg");
        profile.status = PENDING;
        return BackendServer.envelope("0000", "修改成功", "", "");
    }

    // ---- postal addresses and e-mail addresses ----

    /** The default first, then the others as they were added (callers take the first as default). */
    private <T> List<T> defaultFirst(List<T> all, List<T> defaults) {
        List<T> ordered = new ArrayList<>(defaults);
        for (T item : all) {
            if (!ordered.contains(item)) {
                ordered.add(item);
            }
        }
        return ordered;
    }

    private List<Object> postalRows(Accounts.Account account) {
        List<PostalAddress> own = new ArrayList<>();
        List<PostalAddress> defaults = new ArrayList<>();
        for (PostalAddress address : addresses) {
            if (address.owner == account) {
                own.add(address);
                if (address.isDefault) {
                    defaults.add(address);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        for (PostalAddress address : defaultFirst(own, defaults)) {
            rows.add(postalRow(address));
        }
        return rows;
    }

    private static Map<String, Object> postalRow(PostalAddress address) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("isa_id", address.id);
        row.put("isa_name", address.name);
        row.put("isa_adress", address.region);
        row.put("detail_address", address.detail);
        row.put("isa_postcode", address.postCode);
        row.put("isa_phone", address.phone);
        row.put("isa_default", address.isDefault ? "y" : "n");
        return row;
    }

    private List<Object> emailRows(Accounts.Account account) {
        List<Email> own = new ArrayList<>();
        List<Email> defaults = new ArrayList<>();
        for (Email email : emails) {
            if (email.owner == account) {
                own.add(email);
                if (email.isDefault) {
                    defaults.add(email);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Email email : defaultFirst(own, defaults)) {
            rows.add(emailRow(email));
        }
        return rows;
    }

    private static Map<String, Object> emailRow(Email email) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ise_id", email.id);
        row.put("ise_email_adress", email.address);
        row.put("ise_default", email.isDefault ? "y" : "n");
        return row;
    }

    /** invoiceAddressList/{roleType}/{roleId}: both kinds, as InvoiceAddressActivity reads them. */
    private Object addressBook(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("address", postalRows(call.account));
        data.put("email", emailRows(call.account));
        return BackendServer.ok(data);
    }

    private PostalAddress addressOf(Accounts.Account account, int id) {
        for (PostalAddress address : addresses) {
            if (address.id == id && address.owner == account) {
                return address;
            }
        }
        return null;
    }

    private Email emailOf(Accounts.Account account, int id) {
        for (Email email : emails) {
            if (email.id == id && email.owner == account) {
                return email;
            }
        }
        return null;
    }

    private void makeDefaultAddress(PostalAddress chosen) {
        for (PostalAddress address : addresses) {
            if (address.owner == chosen.owner) {
                address.isDefault = address == chosen;
            }
        }
    }

    private void makeDefaultEmail(Email chosen) {
        for (Email email : emails) {
            if (email.owner == chosen.owner) {
                email.isDefault = email == chosen;
            }
        }
    }

    private static String postalError(String name, String region, String detail, String postCode, String phone) {
        if (blank(name) || blank(region) || blank(detail) || blank(phone)) {
            return "请填写完整的收件信息";
        }
        if (!postCode.matches("\\d{6}")) {
            return "邮政编码必须为6位数字";
        }
        return null;
    }

    private Object addAddress(Call call) {
        String error = postalError(call.param("isaName"), call.param("isaAddress"), call.param("detailAddress"),
                call.param("isaPostCode"), call.param("isaPhone"));
        if (error != null) {
            return BackendServer.fail(error);
        }
        PostalAddress address = new PostalAddress();
        address.id = ++lastId;
        address.owner = call.account;
        address.name = call.param("isaName");
        address.region = call.param("isaAddress");
        address.detail = call.param("detailAddress");
        address.postCode = call.param("isaPostCode");
        address.phone = call.param("isaPhone");
        addresses.add(address);
        if ("y".equals(call.param("isaDefault"))) {
            makeDefaultAddress(address);
        }
        return BackendServer.envelope("0000", "添加成功", "", address.id);
    }

    /**
     * The form sends every field; "设为默认" in the list sends only isaId and isaDefault "y", so
     * absent fields stay as they are.
     */
    private Object modifyAddress(Call call) {
        PostalAddress address = addressOf(call.account, call.intParam("isaId", -1));
        if (address == null) {
            return BackendServer.fail("地址不存在");
        }
        boolean form = !call.param("isaName").isEmpty();
        if (form) {
            String error = postalError(call.param("isaName"), call.param("isaAddress"), call.param("detailAddress"),
                    call.param("isaPostCode"), call.param("isaPhone"));
            if (error != null) {
                return BackendServer.fail(error);
            }
            address.name = call.param("isaName");
            address.region = call.param("isaAddress");
            address.detail = call.param("detailAddress");
            address.postCode = call.param("isaPostCode");
            address.phone = call.param("isaPhone");
        }
        if ("y".equals(call.param("isaDefault"))) {
            makeDefaultAddress(address);
        } else if ("n".equals(call.param("isaDefault"))) {
            address.isDefault = false;
        }
        return BackendServer.envelope("0000", form ? "修改成功" : "设置默认地址成功", "", "");
    }

    private Object deleteAddress(Call call) {
        PostalAddress address = addressOf(call.account, parseId(call.segment(0)));
        if (address == null) {
            return BackendServer.fail("地址不存在");
        }
        addresses.remove(address);
        return BackendServer.envelope("0000", "删除成功", "", "");
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Object addressDetail(Call call) {
        PostalAddress address = addressOf(call.account, parseId(call.segment(0)));
        return address == null ? BackendServer.fail("地址不存在") : BackendServer.ok(postalRow(address));
    }

    private static boolean emailValid(String address) {
        return address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Object addEmail(Call call) {
        String address = call.param("emailAddress").trim();
        if (!emailValid(address)) {
            return BackendServer.fail("邮箱格式不正确");
        }
        Email email = new Email();
        email.id = ++lastId;
        email.owner = call.account;
        email.address = address;
        emails.add(email);
        if ("y".equals(call.param("iseDefault"))) {
            makeDefaultEmail(email);
        }
        return BackendServer.envelope("0000", "添加成功", "", email.id);
    }

    /** As modifyAddress: "设为默认" sends an empty emailAddress, which leaves the address as it is. */
    private Object modifyEmail(Call call) {
        Email email = emailOf(call.account, call.intParam("iseId", -1));
        if (email == null) {
            return BackendServer.fail("邮箱不存在");
        }
        String address = call.param("emailAddress").trim();
        if (!address.isEmpty()) {
            if (!emailValid(address)) {
                return BackendServer.fail("邮箱格式不正确");
            }
            email.address = address;
        }
        if ("y".equals(call.param("iseDefault"))) {
            makeDefaultEmail(email);
        } else if ("n".equals(call.param("iseDefault"))) {
            email.isDefault = false;
        }
        return BackendServer.envelope("0000", address.isEmpty() ? "设置默认邮箱成功" : "修改成功", "", "");
    }

    private Object deleteEmail(Call call) {
        Email email = emailOf(call.account, parseId(call.segment(0)));
        if (email == null) {
            return BackendServer.fail("邮箱不存在");
        }
        emails.remove(email);
        return BackendServer.envelope("0000", "删除成功", "", "");
    }

    private Object emailDetail(Call call) {
        Email email = emailOf(call.account, parseId(call.segment(0)));
        return email == null ? BackendServer.fail("邮箱不存在") : BackendServer.ok(emailRow(email));
    }

    // ---- admin calls ----

    /** A completed order carried by the account userName for the freight price. */
    private Object seedCompletedOrder(Call call) {
        Accounts.Account carrier = server.accounts.byUserName(call.param("userName"));
        if (carrier == null || Accounts.SHIPPER.equals(carrier.roleType)) {
            return BackendServer.fail("no such carrier");
        }
        double price;
        try {
            price = Double.parseDouble(call.param("price"));
        } catch (NumberFormatException e) {
            return BackendServer.fail("price");
        }
        Orders.Order order = server.orders.addCompleted(carrier.roleType, carrier.roleId, call.param("goodsName"),
                call.param("goPlace"), call.param("offPlace"), price);
        return BackendServer.ok(orderRow(order));
    }

    /** status "2" passes the profile of the account userName, "3" rejects it. */
    private Object reviewProfile(Call call) {
        Accounts.Account account = server.accounts.byUserName(call.param("userName"));
        Profile profile = account == null ? null : profileOf(account);
        String status = call.param("status");
        if (profile == null || !(PASSED.equals(status) || REJECTED.equals(status))) {
            return BackendServer.fail("no such profile or status");
        }
        profile.status = status;
        return BackendServer.ok(status);
    }

    /** Issues the invoice invoiceId; a paper one is posted with expressName and expressNumber. */
    private Object issue(Call call) {
        Invoice found = null;
        for (Invoice invoice : invoices) {
            if (invoice.id == call.intParam("invoiceId", -1)) {
                found = invoice;
            }
        }
        if (found == null || !ISSUING.equals(found.status)) {
            return BackendServer.fail("no invoice being issued");
        }
        found.status = ISSUED;
        found.expressName = call.param("expressName");
        found.expressNumber = call.param("expressNumber");
        return BackendServer.ok(found.id);
    }
}
