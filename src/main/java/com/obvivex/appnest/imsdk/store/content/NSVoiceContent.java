package com.obvivex.appnest.imsdk.store.content;

/**
 * Content of a voice message: the media fields; duration in seconds.
 */
public class NSVoiceContent extends NSMediaContent {

    /**
     * Reads the shared media keys only. Malformed content gives a blank voice content.
     */
    public static NSVoiceContent parseContent(String content) {
        NSVoiceContent voice = new NSVoiceContent();
        voice.fromJson(parse(content));
        return voice;
    }
}
