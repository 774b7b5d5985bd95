// Back-end stand-in: the district lookup the address pickers call (DISTRICT_BASE + "0" for the
// provinces, DISTRICT_BASE + a province's or a city's name for its children), answered from the
// app's region files (src/main/assets: province.txt "pk,name", city.txt and region.txt
// "pk,name,parentPk") as a bare array of {id, name, parentId, suffix}.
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

    private static final Path FILES = Paths.get("src", "main", "assets");

    void addRoutes(BackendServer server) {
        server.route("GET", "/district/", false, this::children);
    }

    /** "0" gives the provinces; a name gives that city's districts, else that province's cities. */
    private Object children(Call call) {
        String name = call.segment(0);
        if (name.equals("0")) {
            return read("province.txt", null);
        }
        for (String[] city : lines("city.txt")) {
            if (city[1].equals(name)) {
                return read("region.txt", city[0]);
            }
        }
        for (String[] province : lines("province.txt")) {
            if (province[1].equals(name)) {
                return read("city.txt", province[0]);
            }
        }
        return new ArrayList<>();
    }

    /** The file's entries under parent (all when parent is null, parentId "0"). */
    private static List<Map<String, Object>> read(String file, String parent) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] line : lines(file)) {
            if (parent == null || line.length > 2 && line[2].equals(parent)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", line[0]);
                row.put("name", line[1]);
                row.put("parentId", parent == null ? "0" : parent);
                row.put("suffix", "");
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<String[]> lines(String file) {
        List<String[]> lines = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(FILES.resolve(file), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    String[] fields = line.trim().split(",");
                    for (int i = 0; i < fields.length; i++) {
                        fields[i] = fields[i].trim();
                    }
                    lines.add(fields);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("region file " + file + " not readable from " + FILES.toAbsolutePath(), e);
        }
        return lines;
    }
}
