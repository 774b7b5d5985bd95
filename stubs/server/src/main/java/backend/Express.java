// Back-end stand-in: the express companies and the express numbers with their tracking steps, for
// the express query (company picker, query by number). Nothing is there at the start: the admin
// calls (a test, a person) stand in for the courier's data feed and add companies and steps.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Express {

    static class Company {
        String name;
        String tel;
        /** The company's code (e.g. "SFEXPRESS"), which a query's reply names as its type. */
        String type;
        /** The initial the picker groups and indexes the company under. */
        String letter;
    }

    /** An express number and its steps, oldest first. */
    static class Parcel {
        String number;
        Company company;
        final List<String[]> steps = new ArrayList<>();
    }

    private final List<Company> companies = new ArrayList<>();
    private final List<Parcel> parcels = new ArrayList<>();

    void addRoutes(BackendServer server) {
        server.route("GET", "expressList", false, this::companies);
        server.route("GET", "express/", false, this::query);
        server.route("POST", "admin/expressCompany", false, this::addCompany);
        server.route("POST", "admin/express", false, this::addStep);
    }

    /** The companies sorted by letter, then name; with name, those whose name contains it. */
    private Object companies(Call call) {
        String name = call.param("name").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Company company : companies) {
            if (company.name.contains(name)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", company.name);
                row.put("tel", company.tel);
                row.put("type", company.type);
                row.put("letter", company.letter);
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("letter"))
                .thenComparing(row -> (String) row.get("name")));
        return BackendServer.ok(rows);
    }

    /**
     * express/{number}/{company}: company is the name the picker handed back, or "auto" to find the
     * company from the number. The reply is the courier feed's shape, not the code envelope:
     * status "0" with result {number, type, list: [{time, status}] newest first}, else a status and
     * msg.
     */
    private Object query(Call call) {
        String number = call.segment(0);
        String company = call.segment(1);
        for (Parcel parcel : parcels) {
            if (parcel.number.equals(number) && (company.equals("auto") || parcel.company.name.equals(company))) {
                List<Object> steps = new ArrayList<>();
                for (int i = parcel.steps.size() - 1; i >= 0; i--) {
                    Map<String, Object> step = new LinkedHashMap<>();
                    step.put("time", parcel.steps.get(i)[0]);
                    step.put("status", parcel.steps.get(i)[1]);
                    steps.add(step);
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("number", parcel.number);
                result.put("type", parcel.company.type);
                result.put("list", steps);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("status", "0");
                reply.put("msg", "ok");
                reply.put("result", result);
                return reply;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "205");
        reply.put("msg", "没有信息,请核对单号和快递公司");
        return reply;
    }

    /** Adds a company: name, tel, type (its code) and letter (one capital). */
    private Object addCompany(Call call) {
        Company company = new Company();
        company.name = call.param("name").trim();
        company.tel = call.param("tel").trim();
        company.type = call.param("type").trim();
        company.letter = call.param("letter").trim();
        if (company.name.isEmpty() || company.type.isEmpty() || !company.letter.matches("[A-Z]")) {
            return BackendServer.fail("公司名称、编码或首字母有误");
        }
        for (Company other : companies) {
            if (other.name.equals(company.name) || other.type.equals(company.type)) {
                return BackendServer.fail("公司已存在");
            }
        }
        companies.add(company);
        return BackendServer.ok("");
    }

    /** Adds a step (time "yyyy-MM-dd HH:mm:ss", status) to the number of the company with that type. */
    private Object addStep(Call call) {
        String number = call.param("number").trim();
        String time = call.param("time").trim();
        String status = call.param("status").trim();
        Company company = null;
        for (Company candidate : companies) {
            if (candidate.type.equals(call.param("type"))) {
                company = candidate;
            }
        }
        if (company == null || number.isEmpty() || !time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") || status.isEmpty()) {
            return BackendServer.fail("快递公司、单号、时间或状态有误");
        }
        Parcel parcel = null;
        for (Parcel candidate : parcels) {
            if (candidate.number.equals(number)) {
                parcel = candidate;
            }
        }
        if (parcel == null) {
            parcel = new Parcel();
            parcel.number = number;
            parcel.company = company;
            parcels.add(parcel);
        } else if (parcel.company != company) {
            return BackendServer.fail("单号已属于其他快递公司");
        }
        parcel.steps.add(new String[]{time, status});
        return BackendServer.ok("");
    }
}
