// Stand-in for the newbie-guide library com.app.hubert.guide, which no registry serves.
// Written from this module's calls.
package com.app.hubert.guide.model;

public class HighlightOptions {

    RelativeGuide relativeGuide;

    public static class Builder {

        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
