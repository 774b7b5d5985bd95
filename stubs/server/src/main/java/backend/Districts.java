// Back-end stand-in: the district service (DISTRICT_BASE, "/district/"): "0" lists the provinces,
// "/district/<label>" the children of the entry whose label (name + suffix) that is - a province's
// cities, a city's districts; a municipality whose only city bears its own name answers with that
// city's districts, as the pickers ask for them by the municipality's label. The entries are the
// app's own region files (src/main/assets: province.txt "pk,name", city.txt and region.txt
// "pk,name,parentPk"). The reply is a bare JSON array of {id, name, parentId, suffix}.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Districts {

    static class District {
        String id;
        String name;
        String parentId;
        String suffix;

        String label() {
            return name + suffix;
        }
    }

    private final List<District> districts = new ArrayList<>();

    void addRoutes(BackendServer server) {
        Path assets = Paths.get("src/main/assets");
        read(assets.resolve("province.txt"), false);
        read(assets.resolve("city.txt"), true);
        read(assets.resolve("region.txt"), true);
        server.route("GET", "district/", false, this::children);
    }

    private void read(Path file, boolean withParent) {
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] fields = line.trim().split(",");
                if (fields.length < (withParent ? 3 : 2)) {
                    continue;
                }
                District district = new District();
                district.id = fields[0].trim();
                String full = fields[1].trim();
                // The suffix is the level word the full name ends in (省, 市, 区, 县).
                boolean hasSuffix = full.length() > 1 && "省市区县".indexOf(full.charAt(full.length() - 1)) >= 0;
                district.name = hasSuffix ? full.substring(0, full.length() - 1) : full;
                district.suffix = hasSuffix ? full.substring(full.length() - 1) : "";
                district.parentId = withParent ? fields[2].trim() : "0";
                districts.add(district);
            }
        } catch (IOException e) {
            System.out.println("district stand-in: no " + file + " (" + e.getMessage() + ")");
        }
    }

    private Object children(Call call) {
        String label = String.join("/", call.segments);
        String parentId = null;
        if ("0".equals(label)) {
            parentId = "0";
        } else {
            for (District district : districts) {
                if (district.label().equals(label)) {
                    parentId = district.id;
                    break;
                }
            }
        }
        List<Map<String, Object>> rows = rows(parentId);
        if (rows.size() == 1 && rows.get(0).get("name").toString().concat(rows.get(0).get("suffix").toString()).equals(label)) {
            rows = rows(rows.get(0).get("id").toString());
        }
        return rows;
    }

    private List<Map<String, Object>> rows(String parentId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (District district : districts) {
            if (district.parentId.equals(parentId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", Integer.parseInt(district.id));
                row.put("name", district.name);
                row.put("parentId", Integer.parseInt(district.parentId));
                row.put("suffix", district.suffix);
                rows.add(row);
            }
        }
        return rows;
    }
}
