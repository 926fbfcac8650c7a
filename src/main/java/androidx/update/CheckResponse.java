/*
 * Holds one update-check result as plain fields with getters and setters, and flattens it to a
 * Parcel so it can travel in an Intent extra. writeToParcel and the Parcel constructor walk the
 * fields in the same order, and CREATOR rebuilds an instance from that stream. The boxed Long and
 * Integer fields keep null apart from zero. That is why they go through writeValue and readValue
 * rather than writeLong or writeInt.
 */
package androidx.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 更新检查结果：新版本的版本号、说明与安装包信息。可放入 Intent 传给下载服务，
 * 也以 JSON 形式保存在本地
 */
public class CheckResponse implements Parcelable {

    /**
     * Android finds this field by the name CREATOR when it unparcels the object, so it must stay
     * public static final.
     */
    public static final Creator<CheckResponse> CREATOR = new Creator<CheckResponse>() {
        @Override
        public CheckResponse createFromParcel(final Parcel in) {
            return new CheckResponse(in);
        }

        @Override
        public CheckResponse[] newArray(final int size) {
            return new CheckResponse[size];
        }
    };

    private String fileMd5;
    private String fileName;
    private Long fileSize;
    private String fileUrl;
    private boolean forceUpdate;
    /**
     * Null when the check gave no lower bound.
     */
    private Integer minVersionCode;
    private String packageName;
    private String updates;
    private Integer versionCode;
    private String versionName;

    /**
     * Leaves every field null and forceUpdate false until the setters fill them.
     */
    public CheckResponse() {
    }

    /**
     * Reads must follow writeToParcel field for field. A new field has to go in at the same
     * position in both methods, or every later value is read from the wrong bytes.
     */
    protected CheckResponse(final Parcel in) {
        fileMd5 = in.readString();
        fileName = in.readString();
        fileSize = (Long) in.readValue(Long.class.getClassLoader());
        fileUrl = in.readString();
        // forceUpdate travels as one byte: 1 for true, 0 for false.
        forceUpdate = in.readByte() != 0;
        minVersionCode = (Integer) in.readValue(Integer.class.getClassLoader());
        packageName = in.readString();
        updates = in.readString();
        versionCode = (Integer) in.readValue(Integer.class.getClassLoader());
        versionName = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(fileMd5);
        dest.writeString(fileName);
        dest.writeValue(fileSize);
        dest.writeString(fileUrl);
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeValue(minVersionCode);
        dest.writeString(packageName);
        dest.writeString(updates);
        dest.writeValue(versionCode);
        dest.writeString(versionName);
    }

    /**
     * 安装包的 MD5
     */
    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(final String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    /**
     * 安装包保存的文件名
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * 安装包大小（字节），未知时为 null
     */
    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(final Long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 安装包下载地址
     */
    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * 是否强制更新
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(final boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * 仍可使用的最低版本号
     */
    public Integer getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(final Integer minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    /**
     * 安装包的包名，用于校验下载的文件
     */
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    /**
     * 更新说明
     */
    public String getUpdates() {
        return updates;
    }

    public void setUpdates(final String updates) {
        this.updates = updates;
    }

    /**
     * Boxed, so null means the check gave no version code, as distinct from version zero.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(final Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(final String versionName) {
        this.versionName = versionName;
    }
}
