// Back-end stand-in: uploaded pictures. uploadImg answers, as plain text (not the JSON envelope: the
// screens use the reply itself as the address), the address of the stored upload; the logistics
// registration's pictures come Base64 inside its JSON and are stored the same way. An address
// serves the picture's bytes where the upload carried them.
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class Uploads {

    static class Upload {
        int id;
        Accounts.Account owner;
        String name;
        /** The picture, or null when the upload named a file without its bytes. */
        byte[] bytes;
    }

    private BackendServer server;
    final List<Upload> uploads = new ArrayList<>();

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("POST", "uploadImg", true, this::upload);
        server.route("GET", "upload/", false, this::picture);
    }

    /** "file": the picture's file as the app names it; the reply is the new address. */
    private Object upload(Call call) {
        String file = call.param("file");
        if (file.isEmpty()) {
            return BackendServer.fail("请选择图片");
        }
        return store(call.account, file.substring(file.lastIndexOf('/') + 1), null);
    }

    /** Stores Base64 picture data; "" when there is none or it is not Base64. */
    String storeBase64(Accounts.Account owner, String name, String base64) {
        if (base64.isEmpty()) {
            return "";
        }
        try {
            return store(owner, name, Base64.getDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private String store(Accounts.Account owner, String name, byte[] bytes) {
        Upload upload = new Upload();
        upload.id = uploads.size() + 1;
        upload.owner = owner;
        upload.name = name.isEmpty() ? "image.jpg" : name;
        upload.bytes = bytes;
        uploads.add(upload);
        return server.base() + BackendServer.API + "upload/" + upload.id + "/" + upload.name;
    }

    /** upload/{id}/{name}: the picture's bytes. */
    private Object picture(Call call) {
        try {
            Upload upload = uploads.get(Integer.parseInt(call.segment(0)) - 1);
            if (upload.bytes != null && upload.name.equals(call.segment(1))) {
                return upload.bytes;
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // no such upload
        }
        return BackendServer.fail("图片不存在");
    }
}
