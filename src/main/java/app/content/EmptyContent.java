/*
 * Stands for a payload with no content: a length of zero, a fixed hash, and equality with any
 * EmptyContent.
 */
package app.content;

import payload.Content;

public final class EmptyContent extends Content {
    public static final EmptyContent INSTANCE = new EmptyContent();

    @Override
    public final boolean equals(Object obj) {
        // Any EmptyContent instance counts as equal, not only INSTANCE, which keeps equals
        // consistent with the constant hashCode.
        if (this != obj) {
            return obj instanceof EmptyContent;
        }
        return true;
    }

    @Override
    public final Long getLength() {
        return 0L;
    }

    @Override
    public final int hashCode() {
        // Constant because every instance is equal to every other.
        return 1450860306;
    }

    @Override
    public final String toString() {
        return "EmptyContent";
    }
}
