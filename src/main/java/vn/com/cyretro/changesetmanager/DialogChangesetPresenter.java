package vn.com.cyretro.changesetmanager;

/**
 * Thin wrapper that passes asset reads on to FileUtils.
 */
public class DialogChangesetPresenter {
    FileUtils fileUtils;

    public DialogChangesetPresenter(FileUtils fileUtils) {
        this.fileUtils = fileUtils;
    }

    /**
     * Dữ liệu changeset
     * @param fileName Tên file json
     * @return Dữ liệu string
     */
    public String getDataFromAssetsFile(String fileName) {
        return fileUtils.getDataFromAssets(fileName);
    }
}
