/*
 * Holds a camera's id, name and password on top of the inherited host entity data. Equality and
 * hashing extend the superclass result with cameraId only; name and password play no part.
 */
package com.solmeno.data;

public class Camera extends HostDataEntity {
    private static final long serialVersionUID = -4167728086100424572L;
    // 摄像头的id
    private String cameraId;
    // 摄像头的名字
    private String cameraName;
    // 摄像头的密码
    private String camerapwd;

    public Camera() {

    }

    public Camera(String cameraId) {
        this.cameraId = cameraId;
    }

    public Camera(String cameraId, String cameraName, String camerapwd) {
        this.cameraId = cameraId;
        this.cameraName = cameraName;
        this.camerapwd = camerapwd;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCamerapwd() {
        return camerapwd;
    }

    public void setCamerapwd(String camerapwd) {
        this.camerapwd = camerapwd;
    }

    /**
     * 更新相关数据
     */
    public Camera update(Camera camera) {
        // Superclass fields are updated before the self check. A null argument fails at
        // camera.cameraId unless super.update throws first; otherwise all three fields are copied.
        super.update(camera);
        if (this == camera) {
            return this;
        } else if (camera == this) {
            return this;
        }

        cameraId = camera.cameraId;
        cameraName = camera.cameraName;
        camerapwd = camera.camerapwd;

        return this;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int superHash = super.hashCode();
        int result = super.hashCode();
        // superHash and result hold the same value, so the hash is the superclass hash squared
        // plus the id hash. For example, 3 and 10 give 19, a null id adds 0, and overflow wraps.
        result = superHash * result + ((cameraId == null) ? 0 : cameraId.hashCode());
        return result;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Any superclass mismatch returns false at once. Only objects the superclass treats as
        // equal go on to the class and cameraId checks.
        boolean bEquals = super.equals(obj);
        if (bEquals) {
            if (this == obj)
                return true;
            if (!super.equals(obj))
                return false;
            if (getClass() != obj.getClass())
                return false;
            Camera other = (Camera) obj;
            if (cameraId == null) {
                if (other.cameraId != null)
                    return false;
            } else if (!cameraId.equals(other.cameraId))
                return false;
        }

        return bEquals;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // The password is not printed, and a null id or name prints as null, as in {null:Door}.
        return String.format("{%s:%s}", cameraId, cameraName);
    }

    @Override
    protected Camera clone() {
        return (Camera) super.clone();
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
