// Stand-in for PictureSelector's LocalMedia (cn.luck.picture.lib, not served): one picked item as a local file.
package cn.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
