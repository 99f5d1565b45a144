/*
 * Maps a message's mime string to a numeric kind code and passes its content JSON to the
 * parseContent method of the matching content class. getMimeType returns 0 for a null message, a
 * null mime or any mime not listed here. Each get method parses the content field again on every
 * call; nothing is cached.
 */
package com.obvivex.appnest.imsdk.store.content;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

/**
 * Reads the content JSON of a message as the content class of its kind.
 */
public class NSContentParser {

    /** Mime kind codes: 1 text, 2 image, 3 file, 4 voice, 5 location, 6 small video, 18 big video. */
    public static final int MIME_TEXT = 1;
    public static final int MIME_IMAGE = 2;
    public static final int MIME_FILE = 3;
    public static final int MIME_VOICE = 4;
    public static final int MIME_LOCATION = 5;
    public static final int MIME_SMALLVIDEO = 6;
    /**
     * Big video uses 18, not the next number after 6.
     */
    public static final int MIME_VIDEO = 18;

    /**
     * The kind of a message from its mime string, 0 for kinds without a stored file.
     */
    public static int getMimeType(NSIMCommNormalMessage msg) {
        // Checked first so that a message without a mime returns 0 instead of throwing.
        if (msg == null || msg.getMime() == null) {
            return 0;
        }
        String mime = msg.getMime();
        // Matching is exact and case-sensitive: "Image" or "image " gives 0.
        if ("txt".equals(mime)) return MIME_TEXT;
        if ("image".equals(mime)) return MIME_IMAGE;
        if ("file".equals(mime)) return MIME_FILE;
        if ("voice".equals(mime)) return MIME_VOICE;
        if ("location".equals(mime)) return MIME_LOCATION;
        if ("smallvideo".equals(mime)) return MIME_SMALLVIDEO;
        if ("video".equals(mime)) return MIME_VIDEO;
        return 0;
    }

    public static NSImageContent getImage(NSIMCommNormalMessage msg) {
        // msg must not be null; unlike getMimeType, the get methods call msg.getContent()
        // directly.
        return NSImageContent.parseContent(msg.getContent());
    }

    public static NSVoiceContent getVoice(NSIMCommNormalMessage msg) {
        return NSVoiceContent.parseContent(msg.getContent());
    }

    public static NSDocumentContent getDocumentContent(NSIMCommNormalMessage msg) {
        return NSDocumentContent.parseContent(msg.getContent());
    }

    public static NSSmallvideoContent getSmallvideo(NSIMCommNormalMessage msg) {
        return NSSmallvideoContent.parseContent(msg.getContent());
    }

    public static NSCloudfileContent getCloudfileContent(NSIMCommNormalMessage msg) {
        return NSCloudfileContent.parseContent(msg.getContent());
    }

    public static NSCloudImageContent getCloudImageContent(NSIMCommNormalMessage msg) {
        // NSCloudImageContent.parseContent fills the cloud file fields through
        // NSCloudfileContent.parseInto.
        return NSCloudImageContent.parseContent(msg.getContent());
    }

    public static NSLocationContent getLocationContent(NSIMCommNormalMessage msg) {
        return NSLocationContent.parseContent(msg.getContent());
    }

    public static NSVCardContent getVCardContent(NSIMCommNormalMessage msg) {
        return NSVCardContent.parseContent(msg.getContent());
    }

    public static NSLinkMsgContent getLinkMsgContent(NSIMCommNormalMessage msg) {
        return NSLinkMsgContent.parseContent(msg.getContent());
    }

    public static NSAppmsgContent getAppmsgContent(NSIMCommNormalMessage msg) {
        // appname and content are left null when their keys are missing.
        return NSAppmsgContent.parseContent(msg.getContent());
    }
}
