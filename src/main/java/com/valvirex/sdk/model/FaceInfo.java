package com.valvirex.sdk.model;

/**
 * Face information of an enterprise AI user: id, name and position.
 */
public class FaceInfo {

    /**
     * This class has setters but no getters: outside code fills it, and only toString reads the
     * values back.
     */
    private long faceId;
    private String name;
    private String position;

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "FaceInfo{faceId=" + faceId + ", name='" + name + "', position='" + position + "'}";
    }
}
