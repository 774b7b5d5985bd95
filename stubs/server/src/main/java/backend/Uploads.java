// Back-end stand-in: image uploads (uploadImg). The app sends the picked file's local path as
// "file"; the server copies the file's bytes and answers with the stored image's address as the
// whole body (the callers take the reply text itself as the address).
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

class Uploads {

    final List<byte[]> images = new ArrayList<>();

    void addRoutes(BackendServer server) {
        server.route("POST", "uploadImg", true, this::upload);
    }

    private Object upload(Call call) {
        String path = call.param("file");
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(path));
        } catch (IOException | RuntimeException e) {
            return BackendServer.fail("上传失败");
        }
        images.add(bytes);
        int dot = path.lastIndexOf('.');
        return "img/" + images.size() + (dot > path.lastIndexOf('/') ? path.substring(dot) : ".jpg");
    }
}
