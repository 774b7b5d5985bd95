// Back-end stand-in: the district lookups address forms make (DISTRICT_BASE): "0" gives the
// provinces, a province's or city's name gives the areas under it. The areas are the app's own
// region files (src/main/assets: province.txt "id,name", city.txt and region.txt "id,name,parentId").
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Districts {

    /** Absolute: the lookups are not under API. */
    static final String PATH = "/district/";

    private final List<String[]> provinces = read("province.txt");
    private final List<String[]> cities = read("city.txt");
    private final List<String[]> regions = read("region.txt");

    void addRoutes(BackendServer server) {
        server.route("GET", PATH, false, this::children);
    }

    private static List<String[]> read(String file) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("src/main/assets", file), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    rows.add(line.trim().split(","));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("region file " + file, e);
        }
        return rows;
    }

    /**
     * The reply is the bare list the pickers parse: [{id, name, parentId, suffix}], the label being
     * name + suffix. A name that is both a province and a city (北京市) looks up the city's areas,
     * as the pickers ask for a municipality's districts by that name.
     */
    private Object children(Call call) {
        String name = call.segment(0);
        List<Map<String, Object>> areas = new ArrayList<>();
        if ("0".equals(name)) {
            for (String[] province : provinces) {
                areas.add(area(province[0], province[1], "0"));
            }
            return areas;
        }
        String parentId = idOf(cities, name);
        List<String[]> below = regions;
        if (parentId == null) {
            parentId = idOf(provinces, name);
            below = cities;
        }
        for (String[] row : below) {
            if (row[2].equals(parentId)) {
                areas.add(area(row[0], row[1], row[2]));
            }
        }
        return areas;
    }

    private static String idOf(List<String[]> rows, String name) {
        for (String[] row : rows) {
            if (row[1].equals(name)) {
                return row[0];
            }
        }
        return null;
    }

    private static Map<String, Object> area(String id, String name, String parentId) {
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("id", id);
        area.put("name", name);
        area.put("parentId", parentId);
        area.put("suffix", "");
        return area;
    }
}
