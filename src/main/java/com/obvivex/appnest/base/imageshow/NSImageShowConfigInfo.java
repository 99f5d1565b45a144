package com.obvivex.appnest.base.imageshow;

import java.io.Serializable;

/**
 * What {@link NSImageShowActivity} shows: the image (URL or local path), whether a "tap to close"
 * hint is shown and whether a save button is offered. Both flags default to true.
 */
public class NSImageShowConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private boolean showHint = true;
    private boolean showSave = true;

    public static Builder builder() {
        return new Builder();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public boolean isShowSave() {
        return showSave;
    }

    public static class Builder {
        /**
         * The builder fills one instance and build() returns that same object, so later builder
         * calls still change a config that was already built.
         */
        private final NSImageShowConfigInfo info = new NSImageShowConfigInfo();

        public Builder imageUrl(String imageUrl) {
            info.imageUrl = imageUrl;
            return this;
        }

        public Builder showHint(boolean showHint) {
            info.showHint = showHint;
            return this;
        }

        public Builder showSave(boolean showSave) {
            info.showSave = showSave;
            return this;
        }

        /**
         * Calling build() twice gives the same object, not a copy.
         */
        public NSImageShowConfigInfo build() {
            return info;
        }
    }
}
