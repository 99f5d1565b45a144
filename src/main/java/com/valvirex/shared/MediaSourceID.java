/*
 * Holds media source ID constants and a check that treats a null ID and an empty one alike.
 */
package com.valvirex.shared;

/**
 * Description: 媒体源，本地预览媒体源，或者远端用户的媒体源
 */
public class MediaSourceID {

    public static final String EMPTY_SOURCE_ID = "";

    /**
     * 本地预览视图的源ID.
     */
    public static final String SOURCE_ID_LOCAL_PREVIEW = "LocalPreviewID";

    public static final boolean isEmpty(final String id){
        return id == null || EMPTY_SOURCE_ID.equals(id);
    }

}
